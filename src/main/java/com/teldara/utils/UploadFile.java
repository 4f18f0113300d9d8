/*
 * Uploads an AddDyResource's files: type 1, 2 or 3 becomes file_type "image", "audio" or "video"
 * beside token, uid, from and use_type fields, and HttpPostFileThread posts them to the resource
 * upload path. The reply reaches UploadHttpHandle, which calls uploadSuccess with the JSON data
 * field when error_code is "0". It calls uploadFailed("error") on any other code, bad JSON or
 * non-200 message. An empty list or any other type sends nothing and calls no callback.
 */
package com.teldara.utils;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFile {

	private static final String INTER_RESOURCE_UPLOAD = "/index.php?app=interface&mod=Resource&act=upload";

	public interface uploadCallback{
		public void uploadSuccess(String resources);
		public void uploadFailed(String resources);
	}
	
	/**
	 * 上传资源
	 * @param addDyResource
	 */
	public static void doSendDynamicResource(Context mContext,AddDyResource addDyResource,String token,String uid,uploadCallback cb) {

		if (addDyResource.getResourceList().size() > 0) {
			String res_type = "";
			if (addDyResource.getResourceType() == 1) {
				res_type = "image";
			} else if (addDyResource.getResourceType() == 2) {
				res_type = "audio";
			} else if (addDyResource.getResourceType() == 3) {
				res_type = "video";
			}

			if (res_type.length() > 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("token", token);
				map.put("uid", uid);
				map.put("from", "");
				map.put("use_type", "common");
				map.put("file_type", res_type);
				new HttpPostFileThread(UploadFile.INTER_RESOURCE_UPLOAD,
						new UploadFile.UploadHttpHandle(mContext,
								"do_http_upload_resource",cb), map,
						addDyResource.getResourceList(),
						addDyResource.getResourceType());
			}
		}
	}
	
	static class UploadHttpHandle extends HttpHandler{
		String tag;
		uploadCallback cb;
		
		public UploadHttpHandle(Context context, String tag,uploadCallback cb) {
			super(context, tag);
			this.tag = tag;
			this.cb = cb;
		}
		@Override
		public void handleMessage(Message msg) {
			// For non-200 messages the parent shows its Toast before uploadFailed runs.
			super.handleMessage(msg);
			if (msg.what == 200) {
				System.out.println("______返回值开始_____________");
				System.out.println(msg.obj);
				System.out.println("________返回值结束____________");
				// Both literals are the same interned String, so == matches the tag set in
				// doSendDynamicResource.
				if(tag == "do_http_upload_resource"){
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String error_code = jsonObject.get("error_code").toString();
						// The value is unused, but a missing error_msg key throws and reports
						// failure.
						jsonObject.get("error_msg").toString();
						if(!error_code.equals("0")){//如果错误码不为0则上传失败
							cb.uploadFailed("error");
						}else{
							String getdata = jsonObject.get("data").toString();
							String resource = getdata;
							cb.uploadSuccess(resource);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						cb.uploadFailed("error");
					}
				}
			} else {
				cb.uploadFailed("error");
			}
		}
	};
}
