/*
 * Shows the details of one group, handed in as a ContactBean under "group_bean", and lets the user
 * act on it. On opening, it fills the header from that bean and then asks the server for more
 * group info, which fills the owner, member count and description. The info reply also stores the
 * owner's raw JSON in the bean, which the owner row later parses to open that person's profile.
 * Leaving the group takes three steps: the bottom dialog, then a confirmation alert, then the quit
 * request, which closes this screen when the server accepts it.
 */
package com.selmeno.tiantianke.contacts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.selmeno.tiantianke.contacts.bean.GroupBean;
import com.selmeno.tiantianke.dynamic.activity.DynamicActivity;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.cache.ImageLoaderUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity {
	/**
	 * Group passed in by the caller. It is filled in setContentView and read by every later step,
	 * so initView and the click handlers need it to be non-null.
	 */
	private ContactBean contact;
	ContactBean contactbean = new ContactBean();

	@Override
	protected void setContentView() {
		setContentView(R.layout.contact_group_detail);

		// 获取传递的数据
		Intent intent = this.getIntent();
		if (intent != null) {

			contact = (ContactBean) intent.getSerializableExtra("group_bean");

		}
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void initView() {

		TextView fullNameTextView = (TextView) findViewById(R.id.userinfo_username);
		TextView nickTextView = (TextView) findViewById(R.id.userinfo_userid);
		TextView groupNameTextView = (TextView) findViewById(R.id.group_name);
		String qunName = contact.getName();
		// Drops the first character of the stored name before showing it, so "xTeam" is shown as
		// "Team". The dynamic-feed click does the same.
		qunName = qunName.substring(1, qunName.length());
		fullNameTextView.setText(qunName);
		groupNameTextView.setText(qunName);
		// Shows the group's uid as text. Concatenating with "" turns the long into a String, so
		// setText is not given a resource id.
		nickTextView.setText(contact.getUid() + "");
		ImageView logoImageView = (ImageView) findViewById(R.id.userinfo_logo);

		ImageLoaderUtils.getInstance().displayAvatarImage(contact.getLogo(),
				logoImageView);

		findViewById(R.id.group_place_li).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.right_btn).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.group_user_re).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.groupinfo_qunzhu_re).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.back_btn).setOnClickListener(
				new MyOnClickListener());

		// The header above is drawn from the passed-in bean at once. The server reply later
		// overwrites the logo and fills the remaining fields.
		doGetGroupMsg();

	}

	/**
	 * Converts a dip value to pixels using the screen density and rounds to the nearest pixel. For
	 * example, at density 2.0 a value of 320 gives 320*2+0.5 = 640.5, truncated to 640.
	 */
	public int dip2px(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5f);
	}

	private void showGroupDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);// 创建自定义样式dialog
		dialog.setContentView(R.layout.group_dialog); // 设置布局
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		Drawable dr = getResources().getDrawable(R.color.transparent);
		window.setBackgroundDrawable(dr);

		// Sizes the bottom dialog in dip, so it keeps the same physical size on any screen. At
		// density 1.5 this is 480 by 300 pixels.
		window.setLayout(dip2px(320), dip2px(200)); // 设置大小

		dialog.findViewById(R.id.person_dialog_quxiao_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss(); // 关闭dialog
					}
				});

		dialog.findViewById(R.id.group_dialog_out_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the confirmation alert and dismisses this dialog. No request is
						// sent until the alert's positive button is pressed.
						quitGroupM();
						dialog.dismiss(); // 关闭dialog
					}
				});

		dialog.show();
	}

	private void quitGroupM() {
		new AlertDialog.Builder(GroupDetailActivity.this)
				.setTitle("确定退出")
				.setMessage("确定退出该群组吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							// 显示确认按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								doOutGroup();

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							// 显示取消按钮
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 获取群信息
	 */
	private void doGetGroupMsg() {

		// Sends the group-info request. If the handler reports a successful login, the same
		// request is sent again by calling this method recursively.
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				GroupDetailActivity.this.mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doGetGroupInfoSucce(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);

				if (isLoginSuc) {
					doGetGroupMsg();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};

		// The request is keyed by the group's type and uid from the passed-in bean.
		AppRequestClient.getGroupInfo(contact.getType(), contact.getUid(),
				responseHandler);

	}

	/**
	 * 执行退群操作
	 */
	private void doOutGroup() {
		// Same retry pattern as doGetGroupMsg: after a successful login, the quit request is sent
		// again.
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				GroupDetailActivity.this.mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doQuitGroupSucce(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);

				if (isLoginSuc) {
					doOutGroup();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};

		AppRequestClient.quitGroup(contact.getUid(), responseHandler);

	}

	private void doQuitGroupSucce(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// error_code is compared as text, so a numeric 0 and a string "0" both count as
			// success. Any other code leaves the screen open without notice.
			if (jsonObject.get("error_code").toString().equals("0")) {
				GroupDetailActivity.this.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses the group-info reply. "info" holds the group, and its "owner" field is itself a JSON
	 * object in string form. Any missing key throws JSONException, which is printed and skips the
	 * rest of the update.
	 */
	private void doGetGroupInfoSucce(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.get("error_code").toString().equals("0")) {
				JSONObject infoObject = new JSONObject(
						jsonObject.getString("info"));
				JSONObject userObject = new JSONObject(
						infoObject.getString("owner"));
				// Keeps the owner JSON as a raw string on the group bean. The owner-row click
				// parses it again, so that row does nothing until this reply has succeeded.
				contact.setOwner(infoObject.getString("owner"));
				String username = userObject.getString("nick");
				String userCount = infoObject.getString("memberCount");
				contactbean.setUid(userObject.getLong("uid"));
				contactbean.setLogo(userObject.get("logo").toString());
				// A blank nick is replaced by the fixed string "zhulwoly#sns". The owner click and
				// the member-list item click check for this same string.
				if (!userObject.get("nick").toString().trim().equals("")) {
					contactbean.setName(userObject.get("nick").toString()
							.trim());
				} else {
					contactbean.setName("zhulwoly#sns");
				}
				contactbean.setType(userObject.getInt("type")); // 联系人类型
				contactbean.setContactType("person"); // 联系人分类
				TextView groupUserCountTextView = (TextView) findViewById(R.id.groupinfo_chengyuan_count);
				TextView groupUserNameTextView = (TextView) findViewById(R.id.groupinfo_qunzhu_name);
				TextView groupUTypeTextView = (TextView) findViewById(R.id.group_type);
				groupUTypeTextView.setText(infoObject.getString("description"));
				groupUserNameTextView.setText(username);
				// Shows the member count with the 人 suffix, so for example "12人".
				groupUserCountTextView.setText(userCount + "人");
				ImageView logoImageView = (ImageView) findViewById(R.id.userinfo_logo);
				ImageLoaderUtils.getInstance().displayAvatarImage(
						infoObject.getString("logo"), logoImageView);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A single click handler shared by all five rows and buttons, which dispatches on the clicked
	 * view's id.
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.group_place_li:

				GroupBean gb = new GroupBean();
				// The uid is narrowed from long to int for GroupBean, so uids above the int range
				// would wrap.
				gb.setId((int) contact.getUid());
				gb.setName(contact.getName().substring(1));
				gb.setType(contact.getType());
				Intent intent = new Intent();
				intent.setClass(GroupDetailActivity.this, DynamicActivity.class);
				intent.putExtra("group", gb);
				GroupDetailActivity.this.startActivity(intent);

				break;
			case R.id.right_btn:
				showGroupDialog();
				break;
			case R.id.back_btn:
				GroupDetailActivity.this.finish();
				break;
			case R.id.groupinfo_qunzhu_re:

				// 启动查看联系人详图的Activity
				if (contact.getOwner().length() > 0) {
					try {
						JSONObject jo = new JSONObject(contact.getOwner());
						ContactBean cb = new ContactBean();
						cb.setUid(jo.getLong("uid"));
						// The current time in milliseconds, as a string, is used as the ctime of
						// this built bean.
						cb.setCtime(System.currentTimeMillis() + "");
						cb.setLogo(jo.getString("logo"));
						if (!jo.get("nick").toString().trim().equals("")) {
							cb.setName(jo.get("nick").toString());
						} else {
							cb.setName("zhulwoly#sns");
						}
						cb.setType(jo.getInt("type")); // 联系人类型
						cb.setContactType("person"); // 联系人分类

						Intent uintent = new Intent();
						uintent.setClass(GroupDetailActivity.this,
								PersonDetailActivity.class);
						uintent.putExtra("person_bean", cb);
						GroupDetailActivity.this.startActivity(uintent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.group_user_re:
				Intent gintent = new Intent();
				gintent.setClass(GroupDetailActivity.this,
						GroupUserListActivity.class);
				// The member list reads these three extras by name as strings, so the uid and type
				// are turned into text here. The group name is sent unchanged, including its first
				// character.
				gintent.putExtra("pid", contact.getUid() + "");
				gintent.putExtra("grouptype", contact.getType() + "");
				gintent.putExtra("groupname", contact.getName());
				GroupDetailActivity.this.startActivity(gintent);
				break;
			}
		}

	}

}
