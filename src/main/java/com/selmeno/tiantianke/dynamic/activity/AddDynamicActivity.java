/*
 * Screen for writing a post made of text plus one kind of attachment: images from the camera, the
 * gallery or a drawing, one voice clip, or one video. Each attach action first checks the resource
 * type held in addDyResource and then launches another screen for a result. onActivityResult
 * writes the returned paths back through changeList, changeVoice or changeVideo, which set the
 * type code (0 none, 1 images, 2 audio, 3 video) and show or hide views. Sending uses a plain text
 * request when the type is 0 and a file upload otherwise, and both routes end in doSendDynamicSuc.
 */
package com.selmeno.tiantianke.dynamic.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.SelectImgsActivity;
import com.selmeno.tiantianke.app.activity.ShowListImageActivity;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.HttpHandler;
import com.selmeno.tiantianke.app.request.HttpPostFileThread;
import com.selmeno.tiantianke.dynamic.adapter.DynamicAddImgAdapter;
import com.selmeno.tiantianke.dynamic.model.AddDyResource;
import com.selmeno.tiantianke.utils.OpenFile;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.NetUtil;
import com.teldara.utils.StringUtil;
import com.teldara.widget.MyToast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDynamicActivity extends BaseActivity {
	private ImageButton dynamicAddVoice;
	private ImageButton dynamicAddVideo;
	private EditText contentEditText;
	private GridView dynamicAddImgGridview;
	private DynamicAddImgAdapter imgAdapter ;
	private TextView permissionTextView;
	private TextView contentSizeView;
	private AddDyResource addDyResource;
	private String gid;
	private String groupType;
	
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult to tell which
	 * screen has returned.
	 */
	private final int REQUEST_IMAGE = 100;
	private final int REQUEST_VOICE = 101;
	private final int REQUEST_PHOTO = 102;
	private final int REQUEST_VIDEO = 103;
	private final int REQUEST_TUYA  = 104;
	private final int REQUEST_CONTACTS = 106;
	private final int REQUEST_PERMISSION = 107;
	private final int REQUEST_SHOW_IMAGE = 108;
	
	/**
	 * Shown while a post is being published; it is dismissed in the text handler's onFinish or in
	 * DynamicAddHttpHandle.handleMessage.
	 */
	private ProgressDialog pg = null;
	@Override
	protected void setContentView() {
		setContentView(R.layout.add_dynamic) ;		
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish() ;	
			}
		}) ;
		findViewById(R.id.dynamic_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				doSendDynamic() ;				
			}
		}) ;
		findViewById(R.id.dynamic_add_set_re).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				doSetPermission() ;		
			}
		}) ;
		findViewById(R.id.dynamic_add_photo_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				photo() ;				
			}
		}) ;
		findViewById(R.id.dynamic_add_img_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				selecteImg() ;				
			}
		}) ;
		findViewById(R.id.dynamic_add_tuya_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				getTuya() ;				
			}
		}) ;
		findViewById(R.id.dynamic_add_voice_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				getVoice() ;				
			}
		}) ;
		findViewById(R.id.dynamic_add_video_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				getVideo() ;
			}
		}) ;
	}
	
	@Override
	protected void initView() {
		addDyResource =new AddDyResource() ;
		pg = new ProgressDialog(mContext);
		permissionTextView = (TextView) findViewById(R.id.permissionTextView) ;
		contentSizeView = (TextView) findViewById(R.id.contentSizeView) ;
		contentEditText = (EditText) findViewById(R.id.dynamic_add_content) ;
		dynamicAddImgGridview = (GridView) findViewById(R.id.dynamic_add_img_gridview) ;
		dynamicAddVoice = (ImageButton) findViewById(R.id.dy_add_voice_btn) ;
		dynamicAddVideo = (ImageButton) findViewById(R.id.dy_add_video_btn) ;
		
		// The adapter starts on the list object held by addDyResource; changeList later swaps in
		// the returned list and calls refresh.
		imgAdapter = new DynamicAddImgAdapter(mContext, addDyResource.getResourceList()) ;
		dynamicAddImgGridview.setAdapter(imgAdapter) ;
		dynamicAddImgGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the position equal to the list size opens the image picker; with 3
				// images, position 3 opens the picker and positions 0 to 2 open the viewer at that
				// index, whose result comes back as REQUEST_SHOW_IMAGE and replaces the list.
				if (position == addDyResource.getResourceList().size()) {
                   selecteImg() ;
				} else {
				   Intent intent =new Intent() ;
                   intent.setClass(mContext, ShowListImageActivity.class) ;
                   intent.putExtra("type", "2") ;
                   intent.putExtra("num", position) ;
                   intent.putStringArrayListExtra("paths", addDyResource.getResourceList()) ;
                   startActivityForResult(intent,REQUEST_SHOW_IMAGE) ;
				}			
			}
		}) ;
		/**
		 * 播放音频
		 */
		dynamicAddVoice.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Playback runs only when exactly one resource is held and the type is audio (2).
				if (addDyResource.getResourceList().size() == 1 && addDyResource.getResourceType() == 2) {
					OpenFile.getInstance().openVoice(addDyResource.getResourceList().get(0)) ;
				}								
			}
		}) ;
		contentEditText.addTextChangedListener(new TextWatcher() {
			// Keeps the latest text from onTextChanged so afterTextChanged can read its length.
			private CharSequence temp ;
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s ;
			}
			
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override public void afterTextChanged(Editable s) {
				// Shows how many of 200 characters remain, so 37 typed characters show 163;
				// nothing here caps input, so the count goes negative past 200.
				contentSizeView.setText(""+(200 - temp.length())) ;
			}
		}) ;
		
		// type and gid are kept in fields for the upload form and also copied into addDyResource
		// for the text request.
		groupType = getIntent().getStringExtra("type") ;
		gid = getIntent().getStringExtra("gid") ;
		addDyResource.setGid(gid) ;
		addDyResource.setType(groupType) ;
		// 根据传入的资源类型直接打开对应的功能
		
		int resourceType = getIntent().getIntExtra("resourceType", 0) ;
		// Lets the caller open an attach action at once: 1 camera, 2 gallery, 3 drawing, 4 voice,
		// 5 video; 0 or any other value opens nothing.
		switch (resourceType) {
			case 1:
				photo() ;
				break;
			case 2:
				selecteImg() ;
				break;
			case 3:
				getTuya() ;
				break;
			case 4:
				getVoice() ;
				break;
			case 5:
				getVideo() ;
				break;
			default:
				break;
		}
	}
	/**
	 * 检查图片选择是否有效
	 * @return
	 */
	private boolean checkImgList() {
		// Images may be added when nothing is attached (type 0), or when images are attached and
		// fewer than 9 are held; with 8 held it passes, with 9 it shows a toast. Audio or video
		// blocks images.
		boolean result =false ;
		int count = addDyResource.getResourceList().size() ;
		switch (addDyResource.getResourceType()) {
			case 0:
				result =true ;
				break;
			case 1:
				if (count >= 9 ) {
					MyToast.showAtCenter(mContext, "最多一次发9张图片!") ;					
				} else {
					result =true ;
				}
				break;
			default:
				MyToast.showAtCenter(mContext, "动态中已经存在音频或者视频文件!") ;
				break;
		}
		return result ;
	}
	
	/**
	 * 检查语音选择是否有效
	 * @return
	 */
	private boolean checkVoice() {
		   // Voice is allowed when nothing is attached or audio is already attached, so a new
		   // recording replaces the old one; onActivityResult clears the list before adding it.
		   boolean result = false ;
		   switch (addDyResource.getResourceType()) {
			case 0:
				result =true ;
				break;
			case 2:
				result =true ;
				break;
			default:
				MyToast.showAtCenter(mContext, "动态中已经存在图片或者视频文件!") ;
				break;
			}
		   return result ;	
	}
	/**
	 * 选择照片
	 */
	private void selecteImg() {
		if (checkImgList()) {
			Intent intent =new Intent() ;
			// The current selection goes out under "path" so the picker can start from it, and the
			// result is read back from the same key.
			intent.putStringArrayListExtra("path", addDyResource.getResourceList()) ;
		    intent.setClass(mContext, SelectImgsActivity.class) ;
		    startActivityForResult(intent,REQUEST_IMAGE) ;
		}
	}
	/**
	 * 执行拍照
	 */
	private String photoImgPath ; 
	private void photo() {
		if (checkImgList()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE) ;
			// The path is kept in photoImgPath because the REQUEST_PHOTO result is handled by
			// reading this field, not the returned intent. The timestamp file name keeps earlier
			// shots from being overwritten.
			String ext_file_name = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ttk/chat/image" ; 
			File ext_file = new File(ext_file_name) ;
			if (!ext_file.exists()) {
			      ext_file.mkdirs() ;
			}
			photoImgPath = ext_file_name + "/" + System.currentTimeMillis() +".jpg" ;
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(photoImgPath))) ;
		    startActivityForResult(intent,REQUEST_PHOTO) ;
		}
	}
	/**
	 * 获取涂鸦板
	 */
	private void getTuya() {
		if (checkImgList()) {
			Intent intent =new Intent() ;
			intent.setClass(mContext, DynamicTuYaActivity.class) ;
			startActivityForResult(intent, REQUEST_TUYA) ;
		}
	}	
	/**
	 * 获取声音
	 */
	private void getVoice() {
		if (checkVoice()) {
			Intent intent =new Intent() ;
			intent.setClass(mContext, DynamicVoiceActivity.class) ;
			startActivityForResult(intent, REQUEST_VOICE) ;
		}
	}	
	String mVideoPath;// 录影保存完整路径字段
	/**
	 * 录制视频
	 */
	private void getVideo() {
		// This action runs no type check before recording, and the fixed path means each recording
		// replaces the file of the one before.
		mVideoPath = "/mnt/sdcard/test/dynamic_video.mp4";
		File vFile = new File(mVideoPath);
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		}
		// 开始拍摄
		Uri uri = Uri.fromFile(vFile);
		int minutes = 5;
		int seconds = 0;
		int quality = 0;
		// The size limit works out to 1,064,960 bytes and the duration limit to 5 * 60 + 0 = 300
		// seconds; quality 0 asks the camera app for low quality.
		int sizeLimit = 1040 * 1024;
		int durationLimit = minutes * 60 + seconds;
		Intent recordIntent = new Intent( MediaStore.ACTION_VIDEO_CAPTURE);
		recordIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality);
		recordIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);
		recordIntent.putExtra(
				MediaStore.EXTRA_DURATION_LIMIT,durationLimit);
		recordIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				
	    startActivityForResult(recordIntent, REQUEST_VIDEO);
		
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	ArrayList<String> resourceList =null; 
    	// Only RESULT_OK results change state, so a cancelled screen leaves the attachments as
    	// they were.
    	if (resultCode == Activity.RESULT_OK) {
    		switch (requestCode) {
				// The viewer and the gallery picker both return the whole list under "path", and
				// that list replaces the current one.
				case REQUEST_SHOW_IMAGE:
				case REQUEST_IMAGE:
					resourceList = data.getStringArrayListExtra("path") ;
					changeList(resourceList) ;
					break;
				case REQUEST_PHOTO:
					// The new photo is appended to the current images; checkImgList ran before the
					// camera opened, so at most 8 were held.
					addDyResource.getResourceList().add(photoImgPath) ;
					changeList(addDyResource.getResourceList()) ;
					break;
				case REQUEST_TUYA:
					String resultImg = data.getExtras().getString("result");
					addDyResource.getResourceList().add(resultImg) ;
					changeList(addDyResource.getResourceList()) ;
					break;
				case REQUEST_VOICE:
					String voicePath = data.getExtras().getString("result") ;
					// Voice and video clear the list first so it holds exactly one path.
					addDyResource.getResourceList().clear() ;
					addDyResource.getResourceList().add(voicePath) ;
					changeVoice(addDyResource.getResourceList()) ;
					break;
				case REQUEST_VIDEO:
					addDyResource.getResourceList().clear() ;
					addDyResource.getResourceList().add(mVideoPath) ;
					changeVideo(addDyResource.getResourceList()) ;
					break;
                case REQUEST_PERMISSION:
                	addDyResource.setPermission(data.getExtras().getInt("permission")) ;
                	setPermission() ;
                	break;
				default:
					break;
			}
    	}
    }
    /**
     * 更改资源的封装类
     * @param resourceList
     */
    private void changeList(ArrayList<String> resourceList) {
    	// A non-empty list sets type 1 and shows the grid; an empty list sets type 0, so every
    	// attach kind is allowed again.
    	dynamicAddVoice.setVisibility(View.GONE) ;
		if (resourceList.size() > 0) {
             addDyResource.setResourceType(1) ;
			 addDyResource.setResourceList(resourceList) ;
			 dynamicAddImgGridview.setVisibility(View.VISIBLE) ;
			 imgAdapter.refresh(resourceList,dynamicAddImgGridview) ;			 
		} else {
			 addDyResource.setResourceType(0) ;
			 addDyResource.setResourceList(resourceList) ;
			 dynamicAddImgGridview.setVisibility(View.GONE) ;
		}
		System.out.println("resourceList.size()=========" + resourceList.size()) ;
    }
    /**
     * 更改资源的封装类
     * @param resourceList
     */
    private void changeVoice(ArrayList<String> resourceList) {  
		   // Type 2 makes the playback button and the send path treat the single entry as audio.
		   addDyResource.setResourceType(2) ;
		   dynamicAddVoice.setVisibility(View.VISIBLE) ;
		   addDyResource.setResourceList(resourceList) ;
    }
    /**
     * 更改资源的封装类
     * @param resourceList
     */
    private void changeVideo(ArrayList<String> resourceList) {  
		   addDyResource.setResourceType(3) ;
		   dynamicAddVideo.setVisibility(View.VISIBLE) ;
		   dynamicAddImgGridview.setVisibility(View.GONE) ;
		   addDyResource.setResourceList(resourceList) ;
 }
    /**
     * Nothing happens without a network connection. Empty trimmed text is rejected even when files
     * are attached. Type 0 goes to the text request and every other type goes to the upload.
     */
    private void doSendDynamic() {
    	if (NetUtil.detectAvailable(mContext)) {
    		String content = contentEditText.getText().toString().trim() ;
    		if (StringUtil.isEmpty(content)) {
				MyToast.showAtCenter(mContext, getString(R.string.dynamic_add_content_em)) ;
			} else {
				addDyResource.setContent(content) ;
				switch (addDyResource.getResourceType()) {
				case 0:
					doSendDynamicText() ;
					break;
				default:
					doSendDynamicResource() ;
					break;
				}
			}
		}
    }
   /**
    * Maps permission 0, 1 and 2 to their labels; any other value shows the same label as 0.
    */
   private void setPermission() {
	  switch (addDyResource.getPermission()) {
      case 0:
    	  permissionTextView.setText(getString(R.string.dynamic_add_all_o)) ;
    	  break; 
      case 1:
    	  permissionTextView.setText(getString(R.string.dynamic_add_friends_o)) ;
    	  break;
      case 2:
    	  permissionTextView.setText(getString(R.string.dynamic_add_me_o)) ;
    	  break;
    	default:
    		permissionTextView.setText(getString(R.string.dynamic_add_all_o)) ;
    		break;
      }
   }
   /**
    * 设置权限
    */
   private void doSetPermission() {
	   Intent intent =new Intent() ;
	   intent.setClass(mContext, AddDynamicSetActivity.class) ;
	   // The current permission is sent so the settings screen can start from it, and the new
	   // value comes back under the same key.
	   intent.putExtra("permission", addDyResource.getPermission()) ;
       startActivityForResult(intent, REQUEST_PERMISSION) ;  
	}   
   
   /**
    * 发送纯文本
    */
   private void doSendDynamicText() {
	   // onFinish dismisses the dialog after the request ends, and a successful body goes on to
	   // doSendDynamicSuc.
	   AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		   @Override
		public void onSuccess(String content) {
			   super.onSuccess(content);
			   doSendDynamicSuc(content) ;
		    }
		   
		   @Override
		public void onFinish() {
			   super.onFinish();
			   pg.dismiss() ;
		    }
	   } ;
       pg.setTitle(getString(R.string.wait));
       pg.setMessage(getString(R.string.publishing));
       pg.show();
	   AppRequestClient.addTextDynamic(addDyResource, responseHandler) ;
   }
 
   /**
    * 发送资源文件
    */
   private void doSendDynamicResource() {
       pg.setTitle("请稍等");
       pg.setMessage("正在发表中...");
       pg.show();
       // Form fields sent with the files; the text itself travels in the URL query, encoded as
       // UTF-8, so "hi there" becomes "hi+there".
       HashMap<String, Object> map = new HashMap<String, Object>() ;
		map.put("token", UserInfo.getToken()) ;
		map.put("permission", addDyResource.getPermission()) ;
		map.put("type", groupType) ;
		map.put("gid", gid) ;
		map.put("at_ids", "".trim()) ;
		String url ;
		switch (addDyResource.getResourceType()) {
		case 1:
			map.put("resource_type", "image") ;
			try {
				 url ="/index.php?app=interface&mod=Xuehu&act=addDynamic&content="+URLEncoder.encode(addDyResource.getContent(),"utf-8") ;
				 // Images go in the first list slot and audio or video in the second, and the last
				 // argument (1, 2 or 3) matches the resource type.
				 new HttpPostFileThread(url,new DynamicAddHttpHandle(mContext,"do_http_dynamic_add"),map,addDyResource.getResourceList(),null,1) ;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			map.put("resource_type", "audio") ;
			try {
				 url ="/index.php?app=interface&mod=Xuehu&act=addDynamic&content="+URLEncoder.encode(addDyResource.getContent(),"utf-8") ;
				 new HttpPostFileThread(url,new DynamicAddHttpHandle(mContext,"do_http_dynamic_add"),map,null,addDyResource.getResourceList(),2) ;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			map.put("resource_type", "video") ;
			try {
				 url ="/index.php?app=interface&mod=Xuehu&act=addDynamic&content="+URLEncoder.encode(addDyResource.getContent(),"utf-8") ;
				 new HttpPostFileThread(url,new DynamicAddHttpHandle(mContext,"do_http_dynamic_add"),map,null,addDyResource.getResourceList(),3) ;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		// Type 0 never gets here because doSendDynamic sends it as text.
		default:
			break;
		}
   }
   
   /**
    * 发送消息成功
    * @param result
    */
   private void doSendDynamicSuc(String result) {
	   try {
		// The response must contain error_code and error_msg; if either is missing, a
		// JSONException is printed and the screen stays open. A code other than "0" shows the
		// server's message, and "0" sets the refresh flag and closes the screen.
		JSONObject jsonObject =new JSONObject(result) ;
		String errorCode = jsonObject.get("error_code").toString() ;
		String errorMsg = jsonObject.get("error_msg").toString() ;
		  if (!errorCode.equals("0")) {
			  MyToast.showAtCenter(mContext, errorMsg) ;
		  } else {
			  UserInfo.setRefreshDynamic(true) ;
		      finish() ;
		  }
	} catch (JSONException e) {
		e.printStackTrace();
	}
   }
   
   /**
    * Handles the upload reply: the dialog is dismissed on every message, and only what == 200 with
    * this tag is parsed as the post result.
    */
   class DynamicAddHttpHandle extends HttpHandler {
	   String tag ;
	   public DynamicAddHttpHandle(Context context, String tag) {
		 super(context, tag) ;
		 this.tag = tag ;
	}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		    pg.dismiss() ;
			if (msg.what ==200) {
				System.out.println("______返回值开始_____________") ;
				System.out.println(msg.obj) ;
				System.out.println("________返回值结束____________") ;
				if (tag == "do_http_dynamic_add") {
					doSendDynamicSuc((String)msg.obj) ;
				}
			}
		}
   }
}
