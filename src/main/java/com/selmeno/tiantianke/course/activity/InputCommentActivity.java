/*
 * Collects a line of text and either posts it as a comment through AppRequestClient or hands it
 * back to the calling screen, depending on an integer mode carried in the launch Intent. One of
 * the two static starters puts the mode and either a serializable map or an id string into the
 * Intent. setContentView reads them back into fields, findViews binds the widgets and initView
 * wires the send button. initView relies on findViews having run first, since it uses the button
 * found there. A progress dialog is shown on each send and dismissed when the request finishes or
 * when the text is returned directly.
 */
package com.selmeno.tiantianke.course.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.course.model.ReplyBean;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InputCommentActivity extends BaseActivity {
	private ProgressDialog        mProgressDialog;
	private EditText              mInputEditTxt;
	private Button                mInputBtn;
	private int                   mType;
	private String                mTypeId;
	/**
	 * Row data for mode 1, read under the keys "reply", "lessonid", "id" and "uid"; mode 1
	 * replaces this empty default with the map from the Intent.
	 */
	private HashMap<String,Object> mHashMap = new HashMap<String, Object>();
	
	/**
	 * Mode 1 launcher: the map travels as a serializable extra, so every value in it must be
	 * serializable for the Intent to carry it.
	 */
	public static void startInputCommentActivity(Context context,int type,HashMap<String,Object> map){
		Intent intent = new Intent(context,InputCommentActivity.class);
		intent.putExtra("type",type);
		intent.putExtra("map",map);
		context.startActivity(intent);
	}
	
	/**
	 * Mode 2 launcher, carrying only the id that the new comment is attached to.
	 */
	public static void startInputCommentActivity(Context context,int type,String typeid){
		Intent intent = new Intent(context,InputCommentActivity.class);
		intent.putExtra("type",type);
		intent.putExtra("typeId",typeid);
		context.startActivity(intent);
	}


	@Override
	protected void setContentView() {
		setContentView(R.layout.input_comment);
		Intent intent = getIntent();
		if(intent !=null){
		     // Defaults to -1 when the extra is absent; only modes 1 and 2 load extra data, and
		     // the other modes need none.
		     mType = intent.getIntExtra("type", -1);
		     if(mType==1){
		    	 mHashMap = (HashMap<String, Object>) intent.getSerializableExtra("map");
		     }else if(mType == 2){
		    	 mTypeId = intent.getStringExtra("typeId");
		     }else if(mType == 3){
		     }
		}

	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mInputEditTxt = (EditText) findViewById(R.id.input_text);
		mInputBtn = (Button) findViewById(R.id.input_send_btn);
	}

	@Override
	protected void initView() {
		mProgressDialog = new ProgressDialog(this);
		mInputBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown before branching; the branches that return text dismiss it
				// themselves, while the network branches leave that to onFinish.
				mProgressDialog.show();
				String content = mInputEditTxt.getText().toString();
				if(mType == 1){
					// If the tapped row already has replies, the new comment takes the parent ids
					// (pid, pUid) of its first reply; otherwise the row's own "id" and "uid"
					// become the parent.
					ArrayList<ReplyBean> list = (ArrayList<ReplyBean>) mHashMap.get("reply");
					if(list != null && list.size()>0){
						String pid = list.get(0).pid;
						String pUid = list.get(0).pUid;
						addComment((String) mHashMap.get("lessonid"), content, pid, pUid);
					}else{
						String pid = (String) mHashMap.get("id");
						String puid = (String) mHashMap.get("uid");
						addComment((String) mHashMap.get("lessonid"), content, pid, puid);
					}
					
				}else if(mType == 2){
					// Mode 2 posts a top-level comment with no parent ids.
					addComment(mTypeId, content, null, null);
				}else if(mType == 3){
					// Modes 3 and 4 make no network call: the text goes back as the "content"
					// result extra, so the caller only receives it if it started this screen for a
					// result.
					Intent intent = new Intent();
					intent.putExtra("content", content);
					setResult(RESULT_OK,intent);
					mProgressDialog.dismiss();
					finish();
				}else if(mType == 4){
					Intent intent = new Intent();
					intent.putExtra("content", content);
					setResult(RESULT_OK,intent);
					mProgressDialog.dismiss();
					finish();
				}
			}
		});
		
	}

	/**
	 * Posts the comment with type "2" and the given ids; the parameters are final so the handler
	 * can send the same request again.
	 */
	private void addComment(final String typeid,final String content,final String pid,final String puid){
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(this){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				SSLog.d("content:"+content);
				try {
					JSONObject object = new JSONObject(content);
					// Only error_code 0 shows the toast and closes the screen; any other code or
					// an unparsable body leaves the screen open with the text still entered.
					int errorCode = object.getInt("error_code");
					if(errorCode == 0){
						CommonUtils.showToast("回复成功", 0);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				// When this callback reports true, the same comment is posted again with the same
				// arguments.
				if(isLoginSuc){
					addComment(typeid, content, pid, puid);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after the request ends either way, so the dialog shown on send is closed
				// even on failure.
				mProgressDialog.dismiss();
			}
		};
		AppRequestClient.addComment("2", typeid, content, pid, puid, responseHandler);
	}
}
