/*
 * Shows a contact's profile from the launching intent and sends three server requests from
 * initView: the contact's full user info, the friendship status, and, on demand, adding or
 * deleting the friend. Each request uses a MyAsyncHttpResponseHandler whose loginSucces override
 * sends the same request again when login succeeds, and whose onSuccess passes the JSON text to a
 * parser. Each parser updates the views or finishes the screen. The friendship check decides which
 * of the send-message, friend-options and add-friend buttons are visible or clickable. Deleting
 * goes through a bottom dialog and then a confirmation alert before the request is sent.
 */
package com.selmeno.tiantianke.contacts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.chat.activity.ChatActivity;
import com.selmeno.tiantianke.chat.session.SessionModel;
import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.selmeno.tiantianke.db.business.imp.SessionDBImp;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.DensityUtil;
import com.teldara.utils.cache.ImageLoaderUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetailActivity extends BaseActivity {

	private ContactBean contact;
	//是否可以发送消息
	private Boolean enable_chat_flag = false;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.contact_detail);
		Intent intent = getIntent();
		if(null != intent){
			// If the extra is missing, contact stays null and initView skips all view setup and
			// every request.
			contact = (ContactBean) intent.getSerializableExtra("person_bean");
			// The default is true, so a caller that omits the extra keeps the send button enabled
			// for non-friends; SearchFriendActivity passes false.
			enable_chat_flag = intent.getBooleanExtra("enable_chat",true);
		}
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void initView() {
		// All listeners and requests are set up inside this guard, because every request uses
		// contact's uid.
		if (contact != null) {
		TextView userNameTextView = (TextView) findViewById(R.id.userinfo_username);
		userNameTextView.setText(contact.getName());
		ImageView logoImageView = (ImageView) findViewById(R.id.userinfo_logo);
		ImageLoaderUtils.getInstance().displayAvatarImage(contact.getLogo(), logoImageView);
			
			findViewById(R.id.contact_send_msg).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only person-type contacts open a chat; a tap on any other type does nothing.
					if (contact.getContactType().equals("person")) {
						SessionModel model = new SessionModel();
						StringBuilder sb = new StringBuilder();
						// The session id joins my uid, "0", the contact's uid and "0"; for
						// example, uid 12 and contact 34 give "120340", which is parsed as a long
						// below.
						sb.append(UserInfo.getUid()).append("0").append(contact.getUid()).append("0");
						String sessionId = sb.toString();
						// The sender id is the logged-in user name parsed as a number; parseLong
						// throws NumberFormatException if the name is not numeric.
						model.setSenderId(Long.parseLong((UserInfo.getUserName())));
						model.setReceiveId(contact.getUid());
						model.setSesssionId(Long.parseLong((sessionId)));
						model.setHeadUrl(contact.getLogo());
						model.setName(contact.getNickName());
						ChatActivity.startChatActivity(PersonDetailActivity.this, model);
						// The chat screen is started first, then the session is stored with
						// mContext.
						SessionDBImp.getInstance().saveSession(mContext, model);
					}
				}
			});
			
			findViewById(R.id.contact_add_firend).setOnClickListener(new MyOnClickListener());
			findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener());
			findViewById(R.id.right_btn).setOnClickListener(new MyOnClickListener());
			// Both requests go out back to back without waiting on each other; the profile result
			// fills the text fields, and the friendship result sets the buttons.
			doGetContactsList();
			doCheckFriend();
		}
	}
	/**
	 * 返回、好友操作、加为好友按钮的点击处理
	 *
	 */
	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * One instance is attached to each of three buttons and dispatches by view id; any other
		 * id is ignored.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.right_btn:
				showPersonDialog();
				break;
			case R.id.contact_add_firend:
				doAddFriend();
				break;
			}
		}

	}
	
	/**
	 * Shows the progress dialog pg before the request; both onSuccess and onFinish dismiss it. A
	 * successful re-login calls this method again, which shows pg and sends a new request.
	 */
	private void doAddFriend() {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				pg.dismiss();
				doAddSuccess(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc) {
					doAddFriend();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pg.dismiss();
			}
		};
		pg.setMessage("处理中，请稍候...");
		pg.show();
		// The numeric uid is turned into a string for the request; the other requests use the same
		// pattern.
		AppRequestClient.addFriend(new StringBuilder().append(contact.getUid()).toString(), responseHandler);
	}
	/**
	 * 检查是否是好友
	 *
	 */
	private void doCheckFriend() {
		// Sends no progress dialog; the status reply goes to doCheckSucce, which sets the buttons.
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doCheckSucce(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc) {
					doCheckFriend();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};
		AppRequestClient.checkFriend(new StringBuilder().append(contact.getUid()).toString(), responseHandler);
	}
	/**
	 * 删除好友
	 *
	 */
	private void doDeleteFriend() {
		// Called only after the user confirms in deleteFriend; a successful reply finishes this
		// screen through deDeleteFriendSucce.
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				deDeleteFriendSucce(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc) {
					doDeleteFriend();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};
		AppRequestClient.delFriend(new StringBuilder().append(contact.getUid()).toString(), responseHandler);
	}
	
	/**
	 * 获取联系人的用户信息
	 *
	 */
	private void doGetContactsList() {
		// Requests the profile for the contact's uid; doGetPersonInfoSucce parses it into the text
		// fields.
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doGetPersonInfoSucce(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc) {
					doGetContactsList();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};
		AppRequestClient.getUserInfoByUid(new StringBuilder().append(contact.getUid()).toString(), responseHandler);
	}
	/**
	 * 处理检查好友关系的结果
	 * @param result
	 */
	private void doCheckSucce(String result) {
		// Only error_code "0" is handled; any other code leaves the buttons as the layout defines
		// them. The code is read with get().toString(), so a numeric 0 and a string "0" both
		// match.
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.get("error_code").toString();
			if (code.equals("0")) {
				String msg = jsonObject.get("error_msg").toString();
				JSONObject datajsonObj = new JSONObject(jsonObject.getString("data"));
				int status = datajsonObj.getInt("status");
				String myUserName = UserInfo.getUserName();
				// The own-profile check comes before the status: when the logged-in user name
				// equals the contact's name, all three buttons are hidden whatever the status is.
				if(null != contact && !TextUtils.isEmpty(myUserName) && myUserName.equals(contact.getName())){
					findViewById(R.id.contact_send_msg).setVisibility(View.GONE);
					findViewById(R.id.right_btn).setVisibility(View.GONE);
					findViewById(R.id.contact_add_firend).setVisibility(View.GONE);
				} else if(1 == status){//已是好友
					findViewById(R.id.contact_send_msg).setVisibility(View.VISIBLE);
					findViewById(R.id.contact_send_msg).setClickable(true);
					findViewById(R.id.right_btn).setVisibility(View.VISIBLE);
					findViewById(R.id.contact_add_firend).setClickable(false);
					findViewById(R.id.contact_add_firend).setBackgroundResource(R.drawable.add_friend_unpint);
				}else if(2 == status){//不是好友
					findViewById(R.id.contact_add_firend).setVisibility(View.VISIBLE);
					findViewById(R.id.contact_add_firend).setClickable(true);
					findViewById(R.id.right_btn).setVisibility(View.GONE);
					if(!enable_chat_flag){
						findViewById(R.id.contact_send_msg).setBackgroundResource(R.drawable.send_message_unpoint);
						findViewById(R.id.contact_send_msg).setClickable(false);
					}
				}
			}
		} catch (JSONException e) {
			// A malformed reply is only logged, and the buttons keep their current state.
			e.printStackTrace();
		}
	}
	/**
	 * 处理添加好友请求的结果
	 * @param result
	 */
	private void doAddSuccess(String result) {
		// A zero code toasts success; any other code toasts the server's error_msg after the
		// failure text.
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.get("error_code").toString();
			if (code.equals("0")) {
				String msg = jsonObject.get("error_msg").toString();
				CommonUtils.showToast("添加请求发送成功", 0);
			} else {
				String msg = jsonObject.get("error_msg").toString();
				CommonUtils.showToast("添加请求发送失败："+msg,0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 处理删除好友的结果
	 * @param result
	 */
	private void deDeleteFriendSucce(String result) {
		// On success the screen closes; on failure only a toast is shown.
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.get("error_code").toString();
			if (code.equals("0")) {
				String msg = jsonObject.get("error_msg").toString();
				finish();
			} else {
				CommonUtils.showToast("删除失败",0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds five display strings from the "user", "school" and "class" parts of the reply. Any
	 * missing key throws a JSONException before the views are touched, so the fields keep their
	 * previous text.
	 */
	private void doGetPersonInfoSucce(String result) {
		try {
			String email = "";
			String phone = "";
			String card_info ="";
			String school_class_info="";
			String intro = "";
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.get("error_code").toString();
			if (code.equals("0")) {
				JSONObject user_jsonObject = new JSONObject(jsonObject.getString("user"));
				email = user_jsonObject.getString("email").toString();
				phone = user_jsonObject.getString("telephone").toString();
				String card_id= user_jsonObject.getString("idNumber").toString();
				intro = user_jsonObject.getString("intro").toString();
				String uid = user_jsonObject.getString("uid").toString();
				// For example, idNumber "A1" and uid "34" give "A1 34".
				card_info = card_id+" "+uid;
				school_class_info = "";
				// "class" is read as text and parsed into an array further down.
				String class_jssonObject = jsonObject.getString("class").toString();
				JSONArray shool_jsonObject = jsonObject.getJSONArray("school");
				//学校信息
				if(shool_jsonObject.length()>0){
					school_class_info = shool_jsonObject.getJSONObject(0).getString("name");
				}
				JSONArray class_jsonObject = new JSONArray(class_jssonObject);
				if(class_jsonObject.length()>0){
					if(school_class_info.length() == 0){
						school_class_info = class_jsonObject.getJSONObject(0).getString("name").toString();
					}else{
						school_class_info = school_class_info+" "+class_jsonObject.getJSONObject(0).getString("name").toString();
					}
				}
				// The views are looked up and set only after every field has been parsed.
				TextView emailTextView = (TextView) findViewById(R.id.userinfo_email_name);
				TextView phoneTextView = (TextView) findViewById(R.id.userinfo_phone_name);
				TextView school_class_info_textview = (TextView) findViewById(R.id.school_class_info_textview);
				TextView card_info_textview = (TextView) findViewById(R.id.card_info_textview);
				TextView intro_textview = (TextView) findViewById(R.id.intro);
				
				
				emailTextView.setText(email);
				phoneTextView.setText(phone);
				school_class_info_textview.setText(school_class_info);
				card_info_textview.setText(card_info);
				intro_textview.setText(intro);
			} else {
				String msg = jsonObject.get("error_msg").toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens a bottom-aligned dialog on a transparent background, sized 320 dp square and converted
	 * to pixels with DensityUtil. The cancel button only closes it.
	 */
	private void showPersonDialog(){
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.person_dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
        Drawable dr = getResources().getDrawable(R.color.transparent);
        window.setBackgroundDrawable(dr);
		window.setLayout(DensityUtil.dip2px(this, 320), DensityUtil.dip2px(this, 320));
		
		dialog.findViewById(R.id.person_dialog_quxiao_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.person_dialog_delete_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The confirmation alert is opened first, then this dialog is dismissed; nothing
				// is deleted until the alert is confirmed.
				deleteFriend();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * The positive button sends the delete request; the negative button only dismisses the alert.
	 */
	private void deleteFriend(){
		new AlertDialog.Builder(this).setTitle("确定删除").setMessage("确定删除该好友吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doDeleteFriend();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
}
