/*
 * Builds the settings page that MainActivity shows as one of its panes: it inflates the layout,
 * fills in the user's nick, school and avatar from UserInfo, and routes each row's click to a
 * screen or dialog. Logout finishes the host, opens login and stops the chat service, and clearing
 * history empties both chat stores before broadcasting a refresh. Camera and gallery requests go
 * through mContext.startActivityForResult, so their results arrive in MainActivity, which can
 * fetch the camera file's path through getPhotoPath. The host must call onResume to refresh the
 * avatar.
 */
package com.selmeno.tiantianke.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.LoginActivity;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.db.business.imp.ChatSingleDBImp;
import com.selmeno.tiantianke.db.business.imp.SessionDBImp;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.io.File;

public class SettingView {
	/**
	 * Typed as MainActivity rather than a plain Context because the menu button calls mainOpenPane
	 * and the picture requests need startActivityForResult.
	 */
	private MainActivity mContext;
	private View settingView = null;
	private ImageView logoImageView;
	private TextView userNameTextView, schoolTextView;
	private TextView title_bar_textview; // 标题栏文字
	private TextView emailAddrTextView;

	// 调用系统图库的请求码
	private final int REQUEST_IMAGE = 100;

	/**
	 * The two request codes let the host tell camera results from gallery results.
	 */
	private final int REQUEST_PHOTO = 102;// 调用系统相机的请求码

	private String userName;
	private String logo;
	/**
	 * Set by getPhoto just before the camera starts, and null until then.
	 */
	private String photoImgPath;

	public SettingView(MainActivity mContext) {
		super();

		this.mContext = mContext;
		// Inflated without a parent; the caller places it in the layout through getSettingView.
		settingView = View.inflate(mContext, R.layout.setting, null);
		initView();
	}

	private void initView() {

		title_bar_textview = (TextView) settingView.findViewById(R.id.content_title);
		title_bar_textview.setText("设置");

		logoImageView = (ImageView) settingView.findViewById(R.id.set_userhead);

		// Each view gets its own MyOnClickListener, which dispatches on the clicked view's id.
		settingView.findViewById(R.id.out_login).setOnClickListener(new MyOnClickListener());
		settingView.findViewById(R.id.msg_set_li).setOnClickListener(new MyOnClickListener());
		settingView.findViewById(R.id.set_user_ifo_li)
				.setOnClickListener(new MyOnClickListener());
		settingView.findViewById(R.id.msg_repassword_li).setOnClickListener(
				new MyOnClickListener());
		settingView.findViewById(R.id.msg_set_guanyu)
				.setOnClickListener(new MyOnClickListener());
		settingView.findViewById(R.id.msg_clear).setOnClickListener(new MyOnClickListener());
		logoImageView.setOnClickListener(new MyOnClickListener());

		userNameTextView = (TextView) settingView.findViewById(R.id.set_username);
		userNameTextView.setText(UserInfo.getNick());
		schoolTextView = (TextView) settingView.findViewById(R.id.set_user_school);
		schoolTextView.setText(UserInfo.getSchoolName());

		ImageLoaderUtils.getInstance().displayAvatarImage(UserInfo.getHeadUrl().toString(),
				logoImageView);

		emailAddrTextView = (TextView) settingView.findViewById(R.id.email_addr);
		// setFlags replaces all existing paint flags with the underline flag alone.
		emailAddrTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		emailAddrTextView.setTextColor(Color.BLUE);
		emailAddrTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The recipient is the text currently shown in emailAddrTextView, and a chooser
				// lets the user pick the mail app.
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("plain/text");
				// 设置收件人的邮箱
				email.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { (String) emailAddrTextView.getText() });
				// 设置邮件的主题
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, "建议及反馈");
				// 设置邮件的正文
				email.putExtra(android.content.Intent.EXTRA_TEXT, "");
				// 设置发出邮件
				mContext.startActivity(Intent.createChooser(email,
						"请选择邮件发送软件"));

			}
		});

		settingView.findViewById(R.id.main_menu_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mContext.mainOpenPane();

					}
				});
	}

	public View getSettingView() {
		return settingView;
	}

	/**
	 * Reloads the avatar from the head URL UserInfo holds now, so a logo changed elsewhere shows
	 * each time the host resumes.
	 */
	public void onResume() {
		ImageLoaderUtils.getInstance().displayAvatarImage(UserInfo.getHeadUrl().toString(),
				logoImageView);
	}

	public String getPhotoPath() {
		return this.photoImgPath;
	}

	// 注销
	private void outLogin() {
		new AlertDialog.Builder(mContext).setTitle("确定注销")
				.setMessage("退出将不能及时收到最先消息，确定注销当前用户吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The host finishes before login opens and the chat service stops, so the
						// login screen appears with no main page behind it.
						mContext.finish();

						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);

						Intent chatServer = new Intent("com.selmeno.tiantianke.chat.service.ChatService");
						// API 21+ refuses a service intent without a package
						chatServer.setPackage(mContext.getPackageName());

						mContext.stopService(chatServer);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Converts a dp value to pixels by the display density, adding 0.5 before truncating so the
	 * result rounds, e.g. 320 at density 1.5 gives 480.5 and so 480.
	 */
	private int dip2px(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5f);
	}

	// 关于
	private void showAboutMe() {

		Intent intent = new Intent();
		intent.setClass(mContext, AboutMeActivity.class);
		mContext.startActivity(intent);

	}

	private void confirmClearChatDB() {
		new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage("确定要清除所有聊天记录吗")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The session list and chat records are cleared before the broadcast, so
						// listeners reload from stores that are already empty.
						SessionDBImp.getInstance().clearSessionDB(mContext);

						ChatSingleDBImp.getInstance().clearChatDB(mContext);
						// the Messages list reloads (now empty)
						mContext.sendBroadcast(new Intent("intent_create_session"));

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	private void showImgFujianDialog() {

		final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
		dialog.setContentView(R.layout.dynamic_img_dailog);

		// The dialog is pinned to the bottom with a transparent background and sized 320 by 260 dp
		// through dip2px.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		Drawable dr = mContext.getResources().getDrawable(R.color.transparent);
		window.setBackgroundDrawable(dr);
		window.setLayout(dip2px(320), dip2px(260));

		dialog.findViewById(R.id.img_quxiao_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.img_paizhao_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhoto(REQUEST_PHOTO);
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.img_tupian_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callGalleryForInputImage(REQUEST_IMAGE);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void getPhoto(int nRequestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String imgFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/ttk/chat/image";

		File f = new File(imgFilePath);

		// The folder under external storage is created on first use so the camera has somewhere to
		// write.
		if (!f.exists()) {
			f.mkdirs();
		}

		// The file name is the current time in milliseconds, giving each capture a new file.
		photoImgPath = imgFilePath + "/" + System.currentTimeMillis() + ".jpg";

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoImgPath)));
		// Because EXTRA_OUTPUT is set, the camera writes the photo to photoImgPath instead of
		// returning it in the result intent.
		mContext.startActivityForResult(intent, nRequestCode);

	}

	private void callGalleryForInputImage(int nRequestCode) {
		Intent galleryIntent = new Intent();
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		galleryIntent.setType("image/*");
		mContext.startActivityForResult(galleryIntent, nRequestCode);
	}

	/**
	 * 重设密码
	 */
	private void goReSetPass() {

		Intent intent = new Intent();
		intent.setClass(mContext, ReSetPasswordActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * 个人信息设置
	 */
	private void getUserInfo() {

		Intent intent = new Intent();
		intent.setClass(mContext, UserInfoActivity.class);
		mContext.startActivity(intent);

	}

	/**
	 * 通用设置
	 */
	private void goUniversalSet() {}

	/**
	 * 消息提醒设置
	 */
	private void goMsgSet() {

		Intent intent = new Intent();
		intent.setClass(mContext, MsgSetActivity.class);
		mContext.startActivity(intent);
	}

	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Ids without a case fall through, and the click does nothing.
			switch (v.getId()) {
				case R.id.msg_set_li:
					goMsgSet();
					break;
				case R.id.set_user_ifo_li:
					getUserInfo();
					break;
				case R.id.msg_repassword_li:
					goReSetPass();
					break;
				case R.id.msg_set_guanyu:
					showAboutMe();
					break;
				case R.id.msg_clear:
					confirmClearChatDB();
					break;
				case R.id.out_login:
					outLogin();
					break;
			}
		}
	}
}
