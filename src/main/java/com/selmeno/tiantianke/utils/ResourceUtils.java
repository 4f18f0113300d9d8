/*
 * Uploads local image, video or audio files to the server in one multipart/form-data POST and
 * keeps the data part of the reply as JSON text. A caller sets the resource type, adds file paths,
 * optionally sets from and the use type, and then calls getResourceJson. That method sends the
 * token, from, use_type and file_type text fields first, followed by the file parts. The result is
 * kept in resourceJson, which a successful upload replaces. When nothing is set up, or the upload
 * fails, the earlier value (initially empty) is returned. The request runs on the calling thread.
 */
package com.selmeno.tiantianke.utils;

import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.app.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResourceUtils
{
	private String tag;
	private int resourceType = 0;										// 要上传的资源的类型：0无，1图片，2视频，3音频
	private ArrayList<String> resourceList = new ArrayList<String> ();		// 要上传的资源
	private String fileType = "";										// 要上传的资源的类型：image,video,audio,无
	private String from = "eagle";										// 调用此方法的组件名
	private String useType = "common";									// 上传资源的用处
	/**
	 * Holds the data field from the last successful upload. It starts empty and is returned as is
	 * whenever no upload happens or an upload fails.
	 */
	private String resourceJson = "";

	public ResourceUtils() {}
	
	/*
	 * 获取要添加的资源的类型
	 * @return 要添加的资源的类型：1图片，2视频，3音频，0无
	 */
	public int getResourceType ()
	{
		return resourceType;
	}

	/*
	 * 设置要添加的资源的类型
	 * @param type 要添加的资源的类型
	 */
	public void setResourceType ( int type ) {
		// Values of 0 or below are ignored, so the earlier type is kept. A value above 3 is stored
		// but leaves fileType unchanged. On a fresh instance fileType therefore stays empty, and
		// getResourceJson skips the upload.
		if ( type > 0 ) {
			resourceType = type;
			if ( type == 1 ) {
				fileType = "image";
			} else if ( type == 2 ) {
				fileType = "video";
			} else if ( type == 3 ) {
				fileType = "audio";
			}
		}
	}
	
	/*
	 * 得到要上传的资源列表
	 * @return 要上传的资源列表
	 */
	public ArrayList<String> getResourceList () {
		// Returns the field itself, so changes the caller makes to the list affect the next
		// upload.
		return resourceList;		
	}
	
	/*
	 * 添加要上传的资源列表
	 * @param file_path 要添加到资源列表的的资源地址
	 */
	public void addResourceList ( String file_path ) {
		resourceList.add ( file_path );
	}
	
	/*
	 * 得到资源列表的大小
	 * @return 资源列表的大小
	 */
	public int getResourceListSize () {
		return resourceList.size ();
	}
	
	/*
	 * 清空资源列表
	 */
	public void clearResourceList () {
		resourceList.clear ();
	}
	
	/*
	 * 设置调用此方法的组件名
	 * @param from 调用此方法的组件名
	 */
	public void setFrom ( String from ) {
		this.from = from;
	}
	
	/*
	 * 设置上传资源的用处
	 * @param use_type 上传资源的用处
	 */
	public void setUseType ( String use_type ) {
		this.useType = use_type;
	}
	
	/*
	 * 上传资源
	 * @return 上传的资源文件的json
	 */
	public String getResourceJson () {
		// 如果没有要上传的文件，直接返回当前的resourceJson
		if ( resourceType == 0 || resourceList.size () == 0 ||fileType.length () == 0 ) {
			return resourceJson;
		}
		
		String end = "\r\n";
		String twoHyphens = "--";
		// Each part starts with "--" followed by this boundary, and the body ends with "--", the
		// boundary and "--". The boundary must not appear inside any field value or file bytes.
		String boundary = "---------------------------7da2137580612";
		
		Map <String, Object> map = new HashMap <String, Object> ();
		map.put ( "token", UserInfo.getToken () );
		map.put ( "from", from );
		map.put ( "use_type", useType );
		map.put ( "file_type", fileType );
		
		SSLog.d("resource type = " + this.resourceType);
		SSLog.d("from = " + this.from);
		SSLog.d("use type = " + this.useType);
		SSLog.d("file type = " + this.fileType);
		HttpURLConnection con = null;
		DataOutputStream dos = null;
		InputStream is = null;
		try {			
			// 通过URL指向要发送到的地址
			SSLog.d("http://" + MyContants.DO_MAIN + "/index.php?app=interface&mod=Resource&act=upload");
			URL url = new URL( "http://" + MyContants.DO_MAIN + "/index.php?app=interface&mod=Resource&act=upload" );
			// 打开连接
			con = (HttpURLConnection)url.openConnection();
			// 允许读取输入流和写入输出流
			con.setDoInput(true);
			con.setDoOutput(true);
			// 不使用缓存
			con.setUseCaches(false);
			// 请求数据通过post
			con.setRequestMethod("POST");
			// 设置头部
			con.setRequestProperty("Referer", "http://" + MyContants.DO_MAIN);
			// 设置为保持长连接
			con.setRequestProperty("Connection", "Keep-Alive");
			// 设置为字符编码
			con.setRequestProperty("Charset", "UTF-8");
			// 设置数据类型为表单数据
			con.setRequestProperty ( "Content-Type", "multipart/form-data;boundary=" + boundary );
			
			dos = new DataOutputStream ( con.getOutputStream () );
			
			// 遍历参数
			Iterator <?> it = map.entrySet ().iterator ();
			List <String> list = new ArrayList <String> ();
			while ( it.hasNext () ) {
				Map.Entry m = ( Map.Entry )it.next ();
				System.out.println ( "map=" + m.getKey () + ":" + ( "token".equals ( m.getKey () ) ? "***" : m.getValue () ) );
				list.add ( m.getKey () + "" );
			}
			String[] urlParam = new String[list.size ()];
			list.toArray ( urlParam );
			// 添加参数
			for ( int i = 0; i < urlParam.length; ++i ) {
				String attr = urlParam[i];
				StringBuffer sb = new StringBuffer ();
				sb.append ( twoHyphens + boundary + end );
				// Each text part is laid out as: the boundary line, a Content-Disposition line
				// with an unquoted name, an empty line, the value, and then CRLF. For example,
				// from is sent with the value eagle unless setFrom changed it.
				sb.append ( "Content-Disposition: form-data;name=" + attr + end + end + map.get ( attr ) );
				dos.writeBytes ( sb.toString () );
				dos.writeBytes ( end );
			}
			
			switch ( resourceType ) {
			case 1:			// 图片
				// For images, every path becomes its own part under the field name image[], with
				// the filename taken from after the last '/'. The closing boundary is written only
				// after the last file.
				for ( int i = 0; i < resourceList.size (); ++i ) {
					String srcPath = resourceList.get ( i );
					
					StringBuffer sb = new StringBuffer ();
					sb.append ( twoHyphens + boundary + end );
					sb.append ( "Content-Disposition: form-data; name=\"" + fileType + "[]\"; filename=\"" + srcPath.substring ( srcPath.lastIndexOf ( "/" ) + 1 ) + "\"" + end );
					dos.writeBytes ( sb.toString () );
					dos.writeBytes ( end );
					
					FileInputStream fstream = new FileInputStream ( srcPath );
					try {
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = -1;
					while ( ( length = fstream.read ( buffer ) ) != -1 ) {
						dos.write ( buffer, 0, length );
					}
					dos.writeBytes ( end );
					if ( i == resourceList.size () - 1 ) {
						dos.writeBytes ( twoHyphens + boundary + twoHyphens + end );
					}
					} finally {
						fstream.close ();
					}
				}
				break;
			case 2:			// 视频
			case 3:			// 音频
				// For video and audio, only the first path in the list is sent, under a field
				// named by fileType without brackets, and any other paths are ignored.
				String srcPath = resourceList.get ( 0 );
				
				StringBuffer sb = new StringBuffer ();
				sb.append ( twoHyphens + boundary + end );
				sb.append ( "Content-Disposition: form-data; name=\"" + fileType + "\"; filename=\"" + srcPath.substring ( srcPath.lastIndexOf ( "/" ) + 1 ) + "\"" + end );
				dos.writeBytes ( sb.toString () );
				dos.writeBytes ( end );
				
				FileInputStream fstream = new FileInputStream ( srcPath );
				try {
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				while ( ( length = fstream.read ( buffer ) ) != -1 ) {
					dos.write ( buffer, 0, length );
				}
				dos.writeBytes ( end );
				dos.writeBytes ( twoHyphens + boundary + twoHyphens + end );
				} finally {
					fstream.close ();
				}
				break;
			default:
				break;
			}
			// 发送数据
			dos.flush ();
			
			// 获取输入流
			is = con.getInputStream ();
			ByteArrayOutputStream b = new ByteArrayOutputStream ();
			// The reply is read one byte at a time until end of stream and then decoded as UTF-8
			// for JSON parsing.
			while ( true ) {
				int ch = is.read ();
				if ( ch == -1 ) {
					break;
				}
				b.write ( ch );
			}
			dos.close ();
			is.close ();
			
			JSONObject jsonObject = new JSONObject ( b.toString ( "UTF-8" ) );
			String error_code = jsonObject.get ( "error_code" ).toString ();
			String error_msg = jsonObject.get ( "error_msg" ).toString ();
			// Only error_code "0" updates resourceJson. Any other code, a missing key or
			// unparsable text leaves the earlier value, because the exception is only printed.
			if ( error_code.equals ( "0" ) ) {
				resourceJson = jsonObject.get ( "data" ).toString ();
			}
		} catch ( Exception e ) {
			System.out.println ( e );
		} finally {
			// Closing here again releases the streams and the connection even when an exception
			// skipped the explicit close calls above.
			Methods.closeQuietly ( dos );
			Methods.closeQuietly ( is );
			if ( con != null ) con.disconnect ();
		}
			
		return resourceJson;
	}

	/**
	 * Keeps the caller's list itself, so later addResourceList calls add to that same list. A null
	 * list makes getResourceJson throw at its size check, which sits before the try block.
	 */
	public void setResourceList(ArrayList<String> resourceList) {
		this.resourceList = resourceList;
	}	
}
