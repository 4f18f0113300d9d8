/*
 * Screen for composing a new prescription. The user enters text, picks target classes in another
 * activity, and attaches photos (camera or picker) or a voice recording, which appear in a
 * horizontal list. onActivityResult dispatches each child result by request code and appends
 * AttachResouceBean entries to attList, the same list the adapter renders. The isNext flag records
 * whether the ViewSwitcher already shows the attachment list, so it is advanced only once;
 * onDelete switches it back when the list empties. Confirming needs a class selection; the
 * attachments are uploaded first, and only the upload success callback sends the text, returned
 * JSON and class ids, closing the screen when error_code is "0".
 */
package com.selmeno.testmanage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.selmeno.testmanage.adapter.HExprTeaListViewAdapter;
import com.selmeno.testmanage.bean.AttachResouceBean;
import com.selmeno.testmanage.bean.MyClassBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.utils.MyContants;
import com.selmeno.tiantianke.utils.Methods;
import com.selmeno.tiantianke.utils.OpenFile;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.utils.AddDyResource;
import com.teldara.utils.UploadFile;

import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 新建处方
 */
public class ExercisePrescriptionActivity extends Activity implements
		View.OnClickListener, HExprTeaListViewAdapter.OnPlayerListener {

	private static final String LOGTAG = LogUtil.makeLogTag(ExercisePrescriptionActivity.class);

	private final static int REQUEST_SELECT_OBJ_CODE = 2000;// 选择处方对象code

	/**
	 * onActivityResult treats a child returning this code as success, just like RESULT_OK.
	 */
	public final static int RESULT_SELECT_OBJ_CODE = 2001;// 返回处方对象code

	private final static int REQUEST_TAKEPHOTO = 3000;// 拍照

	private final static int REQUEST_CHOOSEPHOTO = 4000;// 选择照片

	private final static int REQUEST_VOICE = 5000;// 语音

	private Button btnBack = null;// 返回

	private TextView btnConfim = null;// 确定

	private EditText editInput = null;// 输入内容

	private RelativeLayout btnSelectObj = null;// 选择处方对象

	private TextView txtObj = null;// 处方对象

	/**
	 * Stays null until a class selection result arrives; isNull relies on that null to block
	 * confirming.
	 */
	private ArrayList<MyClassBean> liclass = null;// 返回list

	/**
	 * Ids joined by "|" with no trailing separator, e.g. ids 3 and 7 give "3|7"; sent as the
	 * classids parameter.
	 */
	private StringBuffer strClassid = null;// 班级ID

	StringBuffer stringCalssname = null;

	private Button btnCamera = null;// 拍照

	private Button btnImage = null;// 相册

	private Button btnVoice = null;// 语音

	private Button btnAddImage = null;

	private ArrayList<AttachResouceBean> attList = null;

	private HListView hlistview = null;// 横向ListView

	private ViewSwitcher viewSwitcher = null;// 切换

	private View footview = null;// 尾布局

	/**
	 * True once the ViewSwitcher has been advanced to the attachment list; cleared again only in
	 * onDelete.
	 */
	private boolean isNext = false;// 是否上下转换
	private HExprTeaListViewAdapter heMadapter;
	private String uid = "";
	/**
	 * Derived in onSubmitResouce from the last attachment, so it must be computed before it is
	 * read.
	 */
	private int resourceType = 0;// 本地资源类型 1:图片 2：语音

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_prescription);
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_ex_pr_title_back);
		btnConfim = (TextView) findViewById(R.id.activity_ex_pr_confim);
		editInput = (EditText) findViewById(R.id.activity_ex_pr_edit_input);
		btnSelectObj = (RelativeLayout) findViewById(R.id.activity_ex_pr_rel_selectobj);
		txtObj = (TextView) findViewById(R.id.activity_ex_pr_text_obj);
		btnCamera = (Button) findViewById(R.id.activity_ex_pr_btn_camera);
		btnImage = (Button) findViewById(R.id.activity_ex_pr_btn_image);
		btnVoice = (Button) findViewById(R.id.activity_ex_pr_btn_voice);
		hlistview = (HListView) findViewById(R.id.activity_tec_expr_hListView1);
		hlistview.setBackgroundColor(getResources().getColor(R.color.white));
		viewSwitcher = (ViewSwitcher) findViewById(R.id.activity_ex_pr_view_switcher);
		// The footer holds the add-image button and is attached once here; recordVoice may later
		// remove it.
		footview = LayoutInflater.from(this).inflate(
				R.layout.activity_tea_h_ex_pr_listview_footview, null);
		btnAddImage = (Button) footview
				.findViewById(R.id.activity_tea_h_expr_btnadd);
		hlistview.addFooterView(footview);

		btnBack.setOnClickListener(this);
		btnConfim.setOnClickListener(this);
		btnSelectObj.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnImage.setOnClickListener(this);
		btnVoice.setOnClickListener(this);
		btnAddImage.setOnClickListener(this);
		// Created before initResouceAdapter because the adapter is given this list instance; later
		// additions show up through notifyDataSetChanged.
		attList = new ArrayList<AttachResouceBean>();
		initResouceAdapter();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.activity_ex_pr_title_back) {
			finish();
		} else if (id == R.id.activity_ex_pr_confim) {
			// The IllegalArgumentException from isNull becomes a toast with its message; any other
			// failure is only printed.
			try {
				onConfom();
			} catch (IllegalArgumentException e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.activity_ex_pr_rel_selectobj) {// 选择处方对象
			Intent intent = new Intent(this, SelectClassObjectActivity.class);
			startActivityForResult(intent, REQUEST_SELECT_OBJ_CODE);
		} else if (id == R.id.activity_ex_pr_btn_camera) {// 拍照
			doTakePhotoAction();
		} else if (id == R.id.activity_ex_pr_btn_image) {// 相册
			Intent intent2 = new Intent();
			ArrayList<String> strPath = new ArrayList<String>();
			intent2.putStringArrayListExtra("path", strPath);
			intent2.setClass(ExercisePrescriptionActivity.this,
					SelectImgsActivity.class);
			startActivityForResult(intent2, REQUEST_CHOOSEPHOTO);
		} else if (id == R.id.activity_ex_pr_btn_voice) {// 语音
			Intent intent1 = new Intent();
			intent1.setClass(ExercisePrescriptionActivity.this,
					DynamicVoiceActivity.class);
			startActivityForResult(intent1, REQUEST_VOICE);
		} else if (id == R.id.activity_tea_h_expr_btnadd) {
			// Same picker and request code as the album button, so both results go through the
			// same handling.
			Intent intent3 = new Intent();
			ArrayList<String> strPath1 = new ArrayList<String>();
			intent3.putStringArrayListExtra("path", strPath1);
			intent3.setClass(ExercisePrescriptionActivity.this,
					SelectImgsActivity.class);
			startActivityForResult(intent3, REQUEST_CHOOSEPHOTO);
		}
	}

	/**
	 * Target file for the camera, set in doTakePhotoAction and read back in callbackImageData, so
	 * it must be assigned before the camera result arrives.
	 */
	Uri uri;
	/**
	 * 拍照调用
	 */
	private void doTakePhotoAction() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The directory is created ahead of time so the camera app has somewhere to write the
		// file.
		String imgFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ttk/chat/image";
		File f = new File(imgFilePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		// Named by the current millisecond time, so each capture gets a new file.
		String photoImgPath = imgFilePath + "/" + System.currentTimeMillis() + ".jpg";
		uri = Uri.fromFile(new File(photoImgPath));

		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, getWindowManager().getDefaultDisplay().getOrientation());
		intent.putExtra("return-data", true);

		startActivityForResult(intent, REQUEST_TAKEPHOTO);
	}

	private void initResouceAdapter() {
		heMadapter = new HExprTeaListViewAdapter(this, attList, this);
		hlistview.setAdapter(heMadapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancel, ignores the returned data entirely.
		if (resultCode == RESULT_OK || resultCode == RESULT_SELECT_OBJ_CODE) {
			switch (requestCode) {
				case REQUEST_SELECT_OBJ_CODE:
					try {
						callbackObj(data.getExtras());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case REQUEST_TAKEPHOTO:
					try {
						callbackImageData(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REQUEST_CHOOSEPHOTO:
					if (!isNext) {// 控制上下转换
						viewSwitcher.showNext();
						// On the first switch to the list, the footer is re-added if a voice
						// recording had removed it.
						if (hlistview.getFooterViewsCount() == 0) {
							hlistview.addFooterView(footview);
						}
					}
					// The picker returns the chosen file paths under "path"; each becomes an image
					// entry.
					ArrayList<String> resourceList = data
							.getStringArrayListExtra("path");
					addImage(resourceList);
					isNext = true;
					break;

				case REQUEST_VOICE:
					// Voice switches views only when the list is not already shown.
					if (!isNext) {
						viewSwitcher.showNext();
					}
					isNext = true;
					// The recorder returns its file path under "result".
					String voicePath = data.getExtras().getString("result");
					recordVoice(voicePath);
					break;
			}
		}
	}
	
	private void callbackImageData(Intent data) throws Exception {
		// Resolves the file the camera wrote, using the uri saved before launching it.
		String capturedPicFilePath = getPathFromURI(uri);
		String imgFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ttk/chat/image";
		File f = new File(imgFilePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		// A decoded copy is re-encoded as JPEG under a new name in the same directory, while the
		// list receives the original captured path.
		Bitmap bi = decodeImage(capturedPicFilePath);
		if (bi != null) {
			saveImageData(System.currentTimeMillis() + ".jpg", bi, imgFilePath);
		}

		if (!isNext) {
			viewSwitcher.showNext();
		}
		isNext = true;
		addImage(capturedPicFilePath);
	}
	
	/**
	 * Returns null when the file cannot be opened, decoding throws, or memory runs out; the stream
	 * is closed in the finally block on every decode attempt.
	 */
	private Bitmap decodeImage(String path) {
		Bitmap bitmap = null;
		FileInputStream input = null;
		try {
			File file = new File(path);
			input = new FileInputStream(file);
			if (input == null) {
				return null;
			}
		} catch (IOException e) {
			return null;
		} catch (Exception e) {
			return null;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// RGB_565 uses 2 bytes per pixel instead of 4, halving the decoded image's memory.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			bitmap = BitmapFactory.decodeStream(input, null, opts);
			return bitmap;
		} catch (Exception e) {
			// decoding failed, fall through to null
		} catch (OutOfMemoryError e) {
			// image too large to decode
		} finally {
			Methods.closeQuietly(input);
		}
		return null;
	}
	
	/**
	 * Reads the MediaStore DATA column from the first cursor row; with no cursor it falls back to
	 * the uri's own path, and a null uri yields null.
	 */
	public String getPathFromURI(Uri contentUri) {
		String res = null;
		if (contentUri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				res = cursor.getString(column_index);
			} else
				res = contentUri.getPath();
		}
		return res;
	}
	
	/**
	 * 保存图片
	 * @param  imgFileName 图片名称
	 * @param  bitmap      图片对象
	 * @param  filePath    文件路径
	 * @throws Exception 
	 */
	public static int saveImageData(String imgFileName,
			Bitmap bitmap, String filePath) throws Exception {
		// Result code: 0 when the file ends up written or already present, -1 when writing failed.
		int flag = -1;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					baos);

			File fileDir = new File(filePath);
			// mkdir creates only the last path level; an existing file with the same name is
			// deleted so the write below creates a fresh one.
			if (!fileDir.exists()) {
				fileDir.mkdir();
			} else {
				File fileImg = new File(filePath, imgFileName);
				if (fileImg.exists()) {
					fileImg.delete();
				}
			}

			File fileImg = new File(filePath, imgFileName);
			if (!fileImg.exists()) {
				byte[] bytes = null;
				bytes = baos.toByteArray();
				try {
					fileImg.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(fileImg);
					fos.write(bytes);
					fos.flush();
					flag = 0;
				} catch (FileNotFoundException e) {
					flag = -1;
					e.printStackTrace();
				} catch (IOException e) {
					flag = -1;
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// Reached only if a same-named file survived the delete attempt; that is still
				// reported as 0.
				flag = 0;
			}
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				// The bitmap is recycled whatever the outcome, so callers must not use it after
				// this call.
				if (bitmap.isRecycled() == false) {
					bitmap.recycle();
				}
				System.gc();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	/**
	 * 处方对象
	 * @throws Exception 
	 */

	private void callbackObj(Bundle bundle) throws Exception {
		// Names are each followed by a comma, e.g. "A,B,", while ids are pipe-joined; an empty
		// list leaves both strings empty but liclass non-null, which still passes isNull.
		liclass = bundle.getParcelableArrayList("classobj");// 对象班级
		stringCalssname = new StringBuffer();// 对象班级名称
		strClassid = new StringBuffer();// 班级ID
		int count = liclass.size();
		for (int i = 0; i < count; i++) {
			MyClassBean bean = liclass.get(i);
			SSLog.d(LOGTAG, "licalss:"+bean.toString());
			stringCalssname.append(bean.getName()).append(",");
			strClassid.append(bean.getId());
			if(i!=count-1){
				strClassid.append("|");
			}
		}
		txtObj.setText(stringCalssname.toString());
	}
	
	/**
	 * Throws when no class was picked. onClick catches it and shows the message to the user.
	 */
	private void isNull() throws Exception{
		if(liclass==null){
			throw new IllegalArgumentException("请选择处方对象");
		}
	}

	/** 确定 **/
	private void onConfom() throws Exception {
		// Runs before any upload, so nothing is sent without a class selection.
		isNull();
		AddDyResource res = new AddDyResource();
		// onSubmitResouce must run before setResourceType because it is what sets resourceType.
		res.setResourceList(onSubmitResouce());
		res.setResourceType(resourceType);
		res.setPermission(0);
		UploadFile.doSendDynamicResource(this, res, MyContants.APP_TEACHER_TOKEN, uid,
				new UploadFile.uploadCallback() {

					@Override
					public void uploadSuccess(String json) {
						SSLog.d(LOGTAG, "json" + json);
						try {
							// The text is read when the upload succeeds, not when confirm was
							// pressed.
							doSendRequest(editInput.getText().toString(),
									json, strClassid.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void uploadFailed(String json) {

					}
				});

	}
	
	private void doSendRequest(String content, String resource, String classids) throws Exception{
		MyAsyncHttpResponseHandler handler = new MyAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					SSLog.d(LOGTAG, "content:"+content);
					JSONObject json = new JSONObject(content);
					// error_code is compared as the string "0"; any other value leaves the screen
					// open.
					if(json.getString("error_code").equals("0")){
						ExercisePrescriptionActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		AppRequestClient.getEditPrescripthon(content, resource, classids, handler);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void addImage(String url) {
		AttachResouceBean bean = new AttachResouceBean();
		bean.setType("1");
		bean.setUrl("file://" + url);
		bean.setPath(url);
		attList.add(bean);
		heMadapter.notifyDataSetChanged();
	}

	private void addImage(ArrayList<String> urllist) {
		for (int i = 0; i < urllist.size(); i++) {
			AttachResouceBean bean = new AttachResouceBean();
			bean.setType("1");
			bean.setUrl("file://" + urllist.get(i));
			bean.setPath(urllist.get(i));
			attList.add(bean);
		}
		heMadapter.notifyDataSetChanged();
	}

	private void recordVoice(String url) {
		AttachResouceBean bean = new AttachResouceBean();
		// Voice entries are type "3"; onSubmitResouce maps every type other than "1" to resource
		// type 2.
		bean.setType("3");
		bean.setUrl("file://" + url);
		bean.setPath(url);
		attList.add(bean);
		// Removing the footer hides the add-image button once a recording is attached.
		hlistview.removeFooterView(footview);
		heMadapter.notifyDataSetChanged();
	}
	
	/**
	 * resourceType follows the last entry, e.g. [image, voice] gives 2; an empty list leaves the
	 * earlier value, initially 0.
	 */
	private ArrayList<String> onSubmitResouce(){
		ArrayList<String> tmplist = new ArrayList<String>();
		for (int i = 0; i < attList.size(); i++) {
			AttachResouceBean attbean = attList.get(i);
			tmplist.add(attbean.getPath());
			if(attbean.getType().equals("1")){
				resourceType = 1;//图片
			}else{
				resourceType = 2;//语音
			}
		}
		SSLog.d(LOGTAG, "tmplist:"+tmplist.toString());
		return tmplist;
	}

	@Override
	public void onPlayer(String voiceUrl) throws Exception {
		// Playback of a voice attachment is delegated to OpenFile.
		OpenFile.getInstance().openVoice(voiceUrl);
	}

	@Override
	public void onDelete() {
		// When the list is empty, the view switches back and isNext is cleared, so the next
		// attachment advances the switcher again.
		if(attList != null){
			if(attList.isEmpty()){
				viewSwitcher.showPrevious();
				isNext = false;
			}
		}
	}
}
