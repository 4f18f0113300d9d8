/*
 * Uploads form fields and files as a multipart/form-data POST to MyContants.DO_MAIN plus path, on
 * a background thread that the constructor starts itself. The body holds every map entry as a text
 * part, then files chosen by type: every imgList path as image[] for 1, or the first resourceList
 * path as audio for 2 or as video for 3. The result goes to the HttpHandler. On success it sends
 * what 200 with the UTF-8 response body; on any exception it sends MyContants.HTTP_OTHRE_WRONG
 * with an empty string.
 */
package com.selmeno.tiantianke.app.request;

import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.utils.Methods;
import android.os.Message;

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
	private String path;
	private ArrayList<String> imgList = new ArrayList<String>();
	private List<String> resourceList = new ArrayList<String>();
	private HashMap<String, Object> map;
	private int type, errorCode;
	private HttpHandler handler;
	private MyThread thread;

	/**
	 * The upload starts before the constructor returns, so every argument must be ready. For type
	 * 2 or 3, resourceList needs at least one entry; for type 1, imgList supplies the files.
	 */
	public HttpPostFileThread(String path, HttpHandler handler,
			HashMap<String, Object> map, ArrayList<String> imgList,
			List<String> resourceList, int type) {
		super();
		this.path = path;
		this.handler = handler;
		this.map = map;
		this.imgList = imgList;
		this.resourceList = resourceList;
		this.type = type;
		doThread();
	}

	private void doThread() {
		thread = new MyThread();
		thread.start();
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			doHttpPostFile();
		};
	}

	/**
	 * Messages are queued to the handler, so handleMessage runs on the handler's Looper thread,
	 * not on this upload thread.
	 */
	private void sendMsg(int errorCode, String content) {
		Message msg = handler.obtainMessage();
		msg.what = errorCode;
		msg.obj = content;
		handler.sendMessage(msg);
	}

	private void doHttpPostFile() {
		String end = "\r\n";
		// Every part opens with twoHyphens, boundary and CRLF. The last file part is followed by
		// the same marker with an extra trailing twoHyphens, which closes the body.
		String twoHyphens = "--", boundary = "---------------------------7da2137580612";
		HttpURLConnection con = null;
		DataOutputStream dos = null;
		InputStream is = null;
		FileInputStream fstream = null;
		try {
			URL url = new URL("http://" + MyContants.DO_MAIN + path);

			/*
			 * 通过HTTP请求与服务器建立连接
			 */

			con = (HttpURLConnection) url.openConnection();

			/*
			 * 设置传送的method=POST
			 */

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Referer", "http://" + MyContants.DO_MAIN);
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			/*
			 * 设置DataOutputStream
			 */
			dos = new DataOutputStream(con.getOutputStream());
			// Keys are copied to an array first. Each value is then fetched with map.get and
			// turned into text with + "", so a null value is sent as the text null.
			Iterator it = map.entrySet().iterator();
			List<String> list = new ArrayList<String>();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				System.out.println("map=" + entry.getKey() + ":"
						+ entry.getValue());
				list.add(entry.getKey() + "");
			}
			String[] str = new String[list.size()];
			list.toArray(str);

			for (int i = 0; i < str.length; i++) {

				String name = str[i];
				String params = map.get(str[i]) + "";
				dos.writeBytes(twoHyphens + boundary + end);
				// The name is sent without quotes. For key uid with value 5, the part reads
				// Content-Disposition: form-data;name=uid, then a blank line, then 5.
				dos.writeBytes("Content-Disposition: form-data;" + "name="
						+ name + end + end + params);
				dos.writeBytes(end);
			}
			// 1: 图片, 2: 音频, 3: 视频
			switch (type) {
			case 2:
				String voicePath = resourceList.get(0);
				System.out.println("voicePath=======" + voicePath);
				dos.writeBytes(twoHyphens + boundary + end);
				// The filename is the text after the last slash, so /sdcard/rec/a.amr gives a.amr.
				// A path with no slash is kept whole, because lastIndexOf returns -1 and -1 + 1 is
				// 0.
				dos.writeBytes("Content-Disposition: form-data; name=\"audio\"; filename=\""
						+ voicePath.substring(voicePath.lastIndexOf("/") + 1)
						+ "\"" + end);
				dos.writeBytes(end);
				fstream = new FileInputStream(voicePath);
				byte[] buffer = new byte[1024];
				int length = -1;
				// Copies the file in 1 KB chunks straight into the request stream, so the whole
				// file is never held in memory at once.
				while ((length = fstream.read(buffer)) != -1) {
					dos.write(buffer, 0, length);
				}
				dos.writeBytes(end);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				fstream.close();
				break;
			case 3:
				String videoPath = resourceList.get(0);
				dos.writeBytes(twoHyphens + boundary + end);
				dos.writeBytes("Content-Disposition: form-data; name=\"video\"; filename=\""
						+ videoPath
								.substring(videoPath.lastIndexOf("/") + 1)
						+ "\"" + end);
				dos.writeBytes(end);

				fstream = new FileInputStream(videoPath);
				buffer = new byte[1024];
				length = -1;
				while ((length = fstream.read(buffer)) != -1) {
					dos.write(buffer, 0, length);
				}
				dos.writeBytes(end);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				fstream.close();
				break;

			case 1:
				for (int i = 0; i < imgList.size(); i++) {
					String imgPath = imgList.get(i);
					dos.writeBytes(twoHyphens + boundary + end);
					dos.writeBytes("Content-Disposition: form-data; name=\"image[]\"; filename=\""
							+ imgPath
									.substring(imgPath.lastIndexOf("/") + 1)
							+ "\"" + end);
					dos.writeBytes(end);
					fstream = new FileInputStream(imgPath);
					buffer = new byte[1024];
					length = -1;
					while ((length = fstream.read(buffer)) != -1) {
						dos.write(buffer, 0, length);
					}
					dos.writeBytes(end);
					// Only the last image is followed by the closing boundary. Earlier images end
					// with CRLF, and the next part opens with its own boundary.
					if (i == imgList.size() - 1) {
						dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
					}
					fstream.close();
				}

				break;
			}
			dos.flush();

			/*
			 * 读取响应内容
			 */

			is = con.getInputStream();
			// Calling getInputStream sends the request. The response is read byte by byte into
			// memory and decoded as UTF-8 only once it is complete, so multi-byte characters are
			// never split.
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				b.write(ch);
			}
			System.out.println("===================================" + b);

			dos.close();
			is.close();
			sendMsg(200, b.toString("UTF-8"));
		} catch (Exception e) {
			System.out.println(e);
			// Any failure ends here: a bad URL, a missing file, or an HTTP error status, which
			// getInputStream raises as an IOException.
			sendMsg(MyContants.HTTP_OTHRE_WRONG, "");

		} finally {
			// Runs on both the success and the failure path. fstream, dos and is may already be
			// closed by then, and disconnect releases the connection.
			Methods.closeQuietly(fstream);
			Methods.closeQuietly(dos);
			Methods.closeQuietly(is);
			if (con != null) con.disconnect();
		}
	}

}
