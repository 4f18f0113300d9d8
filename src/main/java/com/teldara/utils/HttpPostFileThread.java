/*
 * Sends form fields and files as one multipart/form-data POST to MyContants.DO_MAIN plus the given
 * path, on a thread started by the constructor. The result goes through the HttpHandler: what 200
 * with the UTF-8 reply body, or MyContants.HTTP_OTHRE_WRONG with empty text after any exception.
 * Fields are written first, then the file part chosen by type: 1 sends every listed path as an
 * image[] part, 2 sends only the first path as audio, 3 sends only the first as video, and any
 * other value sends the fields alone.
 */
package com.teldara.utils;

import com.selmeno.tiantianke.utils.Methods;
import com.teldara.MyContants;
import android.os.Message;
import android.util.Log;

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

public class HttpPostFileThread {
	private int errorCode;
	private String path;
	private HttpHandler handler;
	private HashMap<String, Object> map;
	private MyThread thread;
	private ArrayList<String> imgList = new ArrayList<String>();
	private List<String> resourceList = new ArrayList<String>();
	private int type;//资源类型1图片,2语音，3视频
	
	public HttpPostFileThread(String path, HttpHandler handler,
			HashMap<String,Object> map, List<String> resourceList, int type) {
		this.path = path;
		this.handler = handler;
		this.map = map;
		// Both list fields refer to the caller's list, which must be an ArrayList or this cast
		// throws ClassCastException before any thread starts.
		this.imgList = (ArrayList<String>) resourceList;
		this.resourceList = resourceList;
		this.type = type;
		// The upload begins here, so every argument must be ready before construction.
		doThread();
	}

	private void doThread() {
		thread = new MyThread();
		thread.start();
	}

	private void sendMsg(int code, String info) {
		// The message is handled on the handler's own thread, not on this worker.
		Message msg = handler.obtainMessage();
		msg.what = code;
		msg.obj = info;
		handler.sendMessage(msg);
	}

	private void doHttpPostFile() {
		// new一个URL对象
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			// Each part opens with "--" plus this boundary and CRLF, and the body ends with "--",
			// the boundary, then "--".
			String boundary = "---------------------------7da2137580612";
			URL url = new URL("http://" + MyContants.DO_MAIN
					+ path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// 设置一些属性
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);

			con.setRequestMethod("POST");

			con.setRequestProperty("Referer", "http://" + MyContants.DO_MAIN);
			// 指定为表单提交
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);

			// Streams the body in 100 KB chunks instead of buffering it whole to learn its length.
			con.setChunkedStreamingMode(1024 * 100);

			DataOutputStream dos = null;
			InputStream is = null;
			try {
			// 确定传输内容
			dos = new DataOutputStream(con.getOutputStream());

			Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
			List<String> keyList = new ArrayList<String>();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator
						.next();
				System.out.println("map=" + entry.getKey() + ":"
						+ entry.getValue());
				keyList.add(entry.getKey() + "");
			}
			String[] keyArray = new String[keyList.size()];
			keyList.toArray(keyArray);
			for (int i = 0; i < keyArray.length; i++) {
				String key = keyArray[i];
				// A field uid with value 7 becomes "--" plus the boundary, "Content-Disposition:
				// form-data;name=uid", a blank line, then 7 and CRLF; writeBytes keeps only the
				// low eight bits of each char.
				dos.writeBytes(twoHyphens + boundary + end);
				dos.writeBytes("Content-Disposition: form-data;name=" + key
						+ end + end + map.get(key));
				dos.writeBytes(end);
			}

			switch (type) {
			case 1:
				for (int i = 0; i < imgList.size(); i++) {// 开辟file循环
					String srcPath = imgList.get(i);
					dos.writeBytes(twoHyphens + boundary + end);
					dos.writeBytes("Content-Disposition: form-data; "
							+ "name=\"image[]\"; filename=\""
							+ srcPath.substring(srcPath.lastIndexOf("/") + 1)
							+ "\"" + end);
					dos.writeBytes(end);
					FileInputStream fstream = new FileInputStream(srcPath);
					try {
					byte[] buffer = new byte[1024];
					int length = -1;
					while ((length = fstream.read(buffer)) != -1) {
						dos.write(buffer, 0, length);
					}
					dos.writeBytes(end);
					// Only the last image is followed by the closing boundary, so an empty list
					// writes neither file parts nor a closing boundary.
					if (i == imgList.size() - 1) {
						dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
					}
					} finally {
					fstream.close();
					}
				}
				break;
			case 2:
				// An empty list throws IndexOutOfBoundsException here, which the outer catch turns
				// into the error message.
				String voicePath = resourceList.get(0);
				System.out.println("voicePath=======" + voicePath);
				dos.writeBytes(twoHyphens + boundary + end);
				dos.writeBytes("Content-Disposition: form-data; name=\"audio\"; filename=\""+voicePath.substring(voicePath.lastIndexOf("/") + 1)+"\""+end);
				dos.writeBytes(end);
				FileInputStream fstream = new FileInputStream(voicePath);
				try {
				byte[] buffer = new byte[1024 ];
				int length = -1;
				while ((length = fstream.read(buffer)) != -1) {
					dos.write(buffer, 0, length);
				}
				dos.writeBytes(end);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				} finally {
				fstream.close();
				}
				break;
			case 3:
				String path = resourceList.get(0);
				dos.writeBytes(twoHyphens + boundary + end);
				dos.writeBytes("Content-Disposition: form-data; name=\"video\"; filename=\""+path.substring(path.lastIndexOf("/") + 1)+"\""+end);
				dos.writeBytes(end);
				FileInputStream fstreamVideo = new FileInputStream(path);
				try {
				int BUFFER_SIZE =  1024*100;  //100kb
				byte[] buffer2 = new byte[BUFFER_SIZE];
				int length2 = -1;
				int i = 0;
				while ((length2 = fstreamVideo.read(buffer2)) != -1) {
					dos.write(buffer2, 0, length2);
					Log.d("ljx", "i:"+i++);
				}
				dos.writeBytes(end);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				} finally {
				fstreamVideo.close();
				}
				break;
			default:
				break;
			}

			dos.flush();
			// Closing the request stream finishes the body before the reply is read.
			dos.close();
			// 获取相应
			is = con.getInputStream();

			StringBuffer b = new StringBuffer(); // 用来保存响应的内容
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Collects every byte first and decodes UTF-8 once, so multibyte characters are never
			// split.
			for (int ch; (ch = is.read()) != -1;) {
				bos.write(ch);
			}
			b.append(bos.toString("UTF-8"));
			System.out.println("===================================" + b);
			is.close();
			sendMsg(200, b.toString());
			} finally {
				// Releases the streams and the connection on every path, including after an
				// exception.
				Methods.closeQuietly(dos);
				Methods.closeQuietly(is);
				con.disconnect();
			}
		} catch (Exception e) {
			System.out.println(e);
			sendMsg(MyContants.HTTP_OTHRE_WRONG, "");

		}

	}

	class MyThread extends Thread {
		@Override
		public void run() {
			doHttpPostFile();
		}
	}

}
