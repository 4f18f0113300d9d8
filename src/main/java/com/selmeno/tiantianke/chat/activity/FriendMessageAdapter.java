/*
 * Shows friend-related chat messages as rows with sender name, content, formatted time and avatar.
 * Rows of message type 120 are not clickable. Of those, only subtype 0 shows two buttons, and each
 * button opens a progress dialog and calls confirmFriendRequest with status 1 or 2. A reply with
 * error_code 0 sets the subtype to 2 and redraws, which hides the buttons. Rows of any other type
 * open DynamicActivity when tapped.
 */
package com.selmeno.tiantianke.chat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.contacts.bean.GroupBean;
import com.selmeno.tiantianke.dynamic.activity.DynamicActivity;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendMessageAdapter extends BaseAdapter {

	private Context context;
	private List<ChatMessageMode> list;

	public FriendMessageAdapter(Context context, List<ChatMessageMode> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps in the caller's list reference as it is, without copying entries, then asks the list
	 * view to rebind every visible row.
	 */
	public void refresh(List<ChatMessageMode> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Shared by all getView calls; each call reassigns it from a new Holder or the recycled view's
	 * tag before reading it.
	 */
	Holder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its views are looked up once, then stored as the view's tag so
		// that recycled rows skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.friend_msg_item_layout,
					null);
			holder.mContentTxt = (TextView) convertView
					.findViewById(R.id.content_id);
			holder.mTimeTxt = (TextView) convertView
					.findViewById(R.id.time_id);
			holder.mSysIconImg = (ImageView) convertView
					.findViewById(R.id.sys_icon_id);
			holder.mNameTxt = (TextView) convertView
					.findViewById(R.id.name_id);
			holder.mBtnLayout = (LinearLayout) convertView.findViewById(R.id.btn_layout);
			holder.mBtn1 = (Button) convertView.findViewById(R.id.btn1_id);
			holder.mBtn2 = (Button) convertView.findViewById(R.id.btn2_id);
			
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final ChatMessageMode mode = list.get(position);
		// Rows are recycled, so each branch sets the click listener and button visibility again;
		// clearing the listener here stops a reused row from keeping the one set in the else
		// branch.
		if(mode.getMsgType() == 120){
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
			int msg_subtype = mode.getMsgSubType();
			if(msg_subtype == 1){ //1.加我为好友
				holder.mBtnLayout.setVisibility(View.GONE);
			}else if(msg_subtype == 3){//3.创建群天团
				holder.mBtnLayout.setVisibility(View.GONE);
			}else if(msg_subtype == 2){//2.同意（拒绝）别人请求加好友               
				holder.mBtnLayout.setVisibility(View.GONE);
			}else if(msg_subtype == 0){//0.请求加我为好友
				holder.mBtnLayout.setVisibility(View.VISIBLE);
				
				// Both listeners capture this position's final mode, so a tap answers the message
				// the row shows at bind time: the first button sends status 1, the second status
				// 2.
				holder.mBtn1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPg = new ProgressDialog(context);
						mPg.setMessage("正在发送请求中...");
						mPg.show();
						confirmFriendRequest(mode, 1);
					}
				});
				
				holder.mBtn2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPg = new ProgressDialog(context);
						mPg.setMessage("正在发送请求中...");
						mPg.show();
						confirmFriendRequest(mode, 2);
					}
				});
			}
		}else{
			holder.mBtnLayout.setVisibility(View.GONE);
			// Button layout is hidden and the whole row opens the friends' dynamic feed, passed as
			// a GroupBean with id 0 and type 0 under the "group" extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GroupBean group=new GroupBean();
					group.setId(0);
					group.setName("好友运动圈");
					group.setType(0);
					Intent intent=new Intent(context, DynamicActivity.class);
					intent.putExtra("group", group);
					context.startActivity(intent);
				}
			});
		}
		
		holder.mContentTxt.setText(mode.getMsgContent());
		holder.mNameTxt.setText(mode.getUserName());
		holder.mTimeTxt.setText(DateUtil.getDate1000(mode.getMsgDate()));
		ImageLoaderUtils.getInstance().displayAvatarImage(mode.getHeadUrl(), holder.mSysIconImg);
		return convertView;
	}

	/**
	 * Dialog opened by the most recent button tap and closed in the request handler's onFinish.
	 */
	ProgressDialog mPg;
	
	/**
	 * status is 1 or 2, as set by the two buttons. The message is marked answered (its row loses
	 * the buttons) only when the response parses and error_code is 0.
	 */
	private void confirmFriendRequest(final ChatMessageMode mode, final int status) {
		// Handler callbacks tie the reply back to this message: success may hide the row's
		// buttons, a successful re-login repeats the same call, and onFinish closes the dialog.
		MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(

		context) {
			@Override
			public void onSuccess(String content) {
				SSLog.d("content:" + content);
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					int errorCode = object.getInt("error_code");
					if(errorCode == 0){
						// The subtype change and redraw are posted to a Handler created on the
						// thread that runs onSuccess.
						new Handler().post(new Runnable() {
								@Override
								public void run() {
									mode.setMsgSubType(2); // answered: no buttons
									notifyDataSetChanged();
								}
							});
					}
				} catch (JSONException e) {
				}
				
			}
			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				// retry the request once the login has succeeded
				if(isLoginSuc){
					confirmFriendRequest(mode, status);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Closes whatever dialog mPg holds at this moment, the one shown by the tap that
				// started the request.
				mPg.dismiss();
			}
		};
		// Sender id becomes a String by concatenation with "", so the request identifies the
		// person who asked.
		AppRequestClient.confirmFriendRequest(mode.getSenderId()+"", status, refreshHandler);
	}
	
	final class Holder {
		TextView mContentTxt;
		TextView mTimeTxt;
		ImageView mSysIconImg;
		TextView mNameTxt;
		LinearLayout mBtnLayout;
		Button mBtn1;
		Button mBtn2;
	}

}
