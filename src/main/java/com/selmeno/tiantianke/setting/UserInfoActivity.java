/*
 * Shows the signed-in user's profile from the static UserInfo store, lets each editable field be
 * changed in a separate SetEachActivity screen, and sends all fields back to the server in one
 * request. Tapping a row opens the editor with the field's current text and a request code, and
 * onActivityResult writes the returned value into the matching TextView. The text views therefore
 * hold the pending edits until finish_btn calls doUpdate. Tapping the avatar opens a bottom dialog
 * that launches PickPhotoActivity to take or choose a picture, which is uploaded at once. Its
 * returned URL is kept in avatarUrl, saved to UserInfo and displayed. doUpdate posts the text-view
 * values plus avatarUrl, and only when error_code is "0" does it copy them into UserInfo and close
 * the screen.
 */
package com.selmeno.tiantianke.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.image.imageviewer.PickPhotoActivity;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.NetUtil;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.widget.MyToast;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息详情界面
 */
public class UserInfoActivity extends BaseActivity {

	private ImageView mobile_change_btn;
	private ImageView email_change_btn;
	private ImageView desc_change_btn;
	private ImageView bank_name_change_btn;
	private ImageView bank_card_change_btn;
	private ImageView teaching_time_change_btn;
	private ImageView userImg;

	private TextView user_name_textview;
	private TextView card_info_textview;
	private TextView school_class_info_textview;
	private TextView email_textview;
	private TextView mobile_textview;
	private TextView desc_textview;
	private TextView desc_blank;
	private TextView bank_name_textview;
	private TextView bank_name_blank;
	private TextView bank_card_textview;
	private TextView bank_card_blank;
	private TextView teaching_time_textview;

	/**
	 * Set by getPhoto to the file the camera should write to; onActivityResult only logs it for
	 * REQUEST_IMAGE and REQUEST_PHOTO.
	 */
	private String photoImgPath = "";
	/**
	 * Stays null until an upload succeeds in this activity instance; doUpdate sends it as the
	 * "logo" value either way.
	 */
	String avatarUrl;
	/**
	 * A new dialog is created for each upload in onActivityResult and dismissed in that upload
	 * handler's onFinish.
	 */
	private ProgressDialog mPg;

	/**
	 * Editor request codes that the switch in onActivityResult maps back to their TextViews. The
	 * photo picker uses 0x6f and 0xde (111 and 222), which lie outside 101 to 108, so a picker
	 * result never lands in a field case.
	 */
	final int REQUEST_EMAIL = 101;
	final int REQUEST_MOBILE = 102;
	final int REQUEST_INTRO = 103;
	final int REQUEST_BANK_NAME = 104;
	final int REQUEST_BANK_CARD = 105;
	final int REQUEST_TEACHING_TIME = 106;
	final int REQUEST_IMAGE = 107;
	final int REQUEST_PHOTO = 108;

	@Override
	protected void setContentView() {
		setContentView(R.layout.user_info);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.finish_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doUpdate();
			}
		});
		findViewById(R.id.email_re).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row sends its title and the currently displayed text as old_data, and the
				// editor's answer comes back under the "data" extra for the matching request code.
				Intent intent = new Intent();
				intent.setClass(UserInfoActivity.this.mContext,
						SetEachActivity.class);
				intent.putExtra("title_bar_name", "邮箱");
				intent.putExtra("old_data",
						UserInfoActivity.this.email_textview.getText());
				startActivityForResult(intent, REQUEST_EMAIL);
			}
		});
		findViewById(R.id.mobile_re).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserInfoActivity.this.mContext,
						SetEachActivity.class);
				intent.putExtra("title_bar_name", "手机号");
				intent.putExtra("old_data",
						UserInfoActivity.this.mobile_textview.getText());
				startActivityForResult(intent, REQUEST_MOBILE);
			}
		});
		findViewById(R.id.desc_re).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserInfoActivity.this.mContext,
						SetEachActivity.class);
				intent.putExtra("title_bar_name", "个人简介");
				intent.putExtra("old_data",
						UserInfoActivity.this.desc_textview.getText());
				startActivityForResult(intent, REQUEST_INTRO);
			}
		});
		findViewById(R.id.bank_name_re).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(UserInfoActivity.this.mContext,
								SetEachActivity.class);
						intent.putExtra("title_bar_name", "银行账户");
						intent.putExtra("old_data",
								UserInfoActivity.this.bank_name_textview
										.getText());
						startActivityForResult(intent, REQUEST_BANK_NAME);
					}
				});
		findViewById(R.id.bank_card_re).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(UserInfoActivity.this.mContext,
								SetEachActivity.class);
						intent.putExtra("title_bar_name", "银行卡号码");
						intent.putExtra("old_data",
								UserInfoActivity.this.bank_card_textview
										.getText());
						startActivityForResult(intent, REQUEST_BANK_CARD);
					}
				});
		findViewById(R.id.teaching_time_re).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(UserInfoActivity.this.mContext,
								SetEachActivity.class);
						intent.putExtra("title_bar_name", "教龄");
						intent.putExtra("old_data",
								UserInfoActivity.this.teaching_time_textview
										.getText());
						startActivityForResult(intent, REQUEST_TEACHING_TIME);
					}
				});
		findViewById(R.id.userImg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a bottom-anchored dialog with a transparent background, so only the
				// layout's own buttons are visible, sized from dp to pixels.
				final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
				dialog.setContentView(R.layout.dynamic_img_dailog);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);

				Drawable dr = mContext.getResources().getDrawable(
						R.color.transparent);
				window.setBackgroundDrawable(dr);

				// At density 2.0 this is 640 by 520 pixels; at 1.5 it is 480 by 390.
				window.setLayout(dip2px(320), dip2px(260));
				dialog.findViewById(R.id.img_quxiao_btn).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

				dialog.findViewById(R.id.img_paizhao_btn).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent_take = new Intent(
										UserInfoActivity.this,
										PickPhotoActivity.class);
								intent_take.putExtra("mode", 1);
								startActivityForResult(intent_take, 0x6f);
								dialog.dismiss();
							}
						});

				dialog.findViewById(R.id.img_tupian_btn).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent_choose = new Intent(
										UserInfoActivity.this,
										PickPhotoActivity.class);
								intent_choose.putExtra("mode", 2);
								startActivityForResult(intent_choose, 0xde);
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		});
	}

	/**
	 * Despite the parameter name, the input is in dp: it is multiplied by screen density and
	 * rounded half up. For example, 260 dp at 1.5 gives 390.5, which truncates to 390.
	 */
	private int dip2px(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker results are handled first. A valid picker result starts an upload and returns
		// before the field switch is reached.
		if (requestCode == 0xde || requestCode == 0x6f) {
			if (data != null) {
				// A missing isCanSend flag counts as true. When the flag is false, or data is
				// null, control falls through to the switch below, where 111 and 222 match no
				// case, so nothing happens.
				boolean isCanSend = data.getBooleanExtra("isCanSend", true);
				if (isCanSend) {
					mPg = new ProgressDialog(this);
					mPg.setTitle("正在上传,请稍候...");
					mPg.show();
					// The progress dialog is shown before the upload starts, because uploadPhoto's
					// onFinish dismisses mPg.
					String img_path = data.getStringExtra("img_path");
					uploadPhoto(img_path);
					return;
				}
			}
		}
		// -1 is Activity.RESULT_OK. A cancelled editor leaves the old text in place.
		if (resultCode == -1) {
			String new_data;
			switch (requestCode) {
			case REQUEST_EMAIL:
				new_data = data.getStringExtra("data");
				email_textview.setText(new_data);
				break;
			case REQUEST_MOBILE:
				new_data = data.getStringExtra("data");
				mobile_textview.setText(new_data);
				break;
			case REQUEST_INTRO:
				new_data = data.getStringExtra("data");
				desc_textview.setText(new_data);
				break;
			case REQUEST_BANK_NAME:
				new_data = data.getStringExtra("data");
				bank_name_textview.setText(new_data);
				break;
			case REQUEST_BANK_CARD:
				new_data = data.getStringExtra("data");
				bank_card_textview.setText(new_data);
				break;
			case REQUEST_TEACHING_TIME:
				new_data = data.getStringExtra("data");
				teaching_time_textview.setText(new_data);
				break;
			// These codes belong to getPhoto and callGalleryForInputImage. Their results are only
			// logged, and nothing is uploaded or shown.
			case REQUEST_IMAGE:
				SSLog.d("photoImgPath = " + photoImgPath);
				break;
			case REQUEST_PHOTO:
				SSLog.d("photoImgPath = " + photoImgPath);
				break;
			}
		}
	}

	/**
	 * Sends the image file through AppRequestClient.uploadLogo. On success the avatar URL is saved
	 * to avatarUrl and UserInfo and shown in userImg; on a non-zero error_code a toast is shown
	 * instead.
	 */
	private void uploadPhoto(final String imgPath) {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				SSLog.d("content:" + content);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					// Reading the code through get().toString() makes a numeric 0 and a string "0"
					// both count as success.
					String status = jsonObject.get("error_code").toString();
					if (status.equals("0")) {

						String url = jsonObject.getJSONObject("data")
								.getString("url").toString();
						avatarUrl = url;
						// The head URL is written to UserInfo immediately, not in doUpdate, so the
						// local avatar changes even if the user leaves with the back button
						// without saving.
						UserInfo.setHeadUrl(url);
						ImageLoaderUtils.getInstance().displayAvatarImage(url,
								userImg);
					} else {
						Toast.makeText(UserInfoActivity.this, "上传头像失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Repeats the whole upload with the same path and a new handler, so a second request
			// (and its onFinish) follows the first.
			public void loginSucces(boolean isLoginSuc) {
				uploadPhoto(imgPath);
			};

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs whether the upload succeeded or failed, so the progress dialog from
				// onActivityResult is closed in both cases.
				mPg.dismiss();
			}

		};
		AppRequestClient.uploadLogo(imgPath, responseHandler);
	}

	@Override
	protected void initView() {
		user_name_textview = (TextView) findViewById(R.id.user_name_textview);
		card_info_textview = (TextView) findViewById(R.id.card_info_textview);
		school_class_info_textview = (TextView) findViewById(R.id.school_class_info_textview);
		email_textview = (TextView) findViewById(R.id.email_textview);
		mobile_textview = (TextView) findViewById(R.id.mobile_textview);
		desc_textview = (TextView) findViewById(R.id.desc_textview);
		desc_blank = (TextView) findViewById(R.id.desc_blank);
		bank_name_textview = (TextView) findViewById(R.id.bank_name_textview);
		bank_name_blank = (TextView) findViewById(R.id.bank_name_blank);
		bank_card_textview = (TextView) findViewById(R.id.bank_card_textview);
		bank_card_blank = (TextView) findViewById(R.id.bank_card_blank);
		teaching_time_textview = (TextView) findViewById(R.id.teaching_time_textview);
		userImg = (ImageView) findViewById(R.id.userImg);

		email_change_btn = (ImageView) findViewById(R.id.email_change_btn);
		mobile_change_btn = (ImageView) findViewById(R.id.mobile_change_btn);
		desc_change_btn = (ImageView) findViewById(R.id.desc_change_btn);
		bank_name_change_btn = (ImageView) findViewById(R.id.bank_name_change_btn);
		bank_name_change_btn = (ImageView) findViewById(R.id.bank_name_change_btn);
		teaching_time_change_btn = (ImageView) findViewById(R.id.teaching_time_change_btn);
		// Fills every view from UserInfo's current values, so the screen always opens with the
		// stored profile rather than any earlier unsaved edits.
		ImageLoaderUtils.getInstance().displayAvatarImage(
				UserInfo.getHeadUrl().toString(), userImg);

		user_name_textview.setText(UserInfo.getNick());
		// The ID number and uid are joined with two spaces, e.g. "A1" and "7" become "A1  7".
		// School and class below are joined with "|".
		card_info_textview.setText(UserInfo.getIdNum() + "  "
				+ UserInfo.getUid());
		school_class_info_textview.setText(UserInfo.getSchoolName() + "|"
				+ UserInfo.getClassName());
		email_textview.setText(UserInfo.getEmail());
		mobile_textview.setText(UserInfo.getTelephone());
		desc_textview.setText(UserInfo.getIntro());
		// Only user type 1 sees the bank name, bank card and teaching-time rows. Other types have
		// those rows and their spacer views hidden, but doUpdate still sends whatever text those
		// views hold.
		if (UserInfo.getUserType() == 1) {
			bank_name_textview.setText(UserInfo.getBankName());
			bank_card_textview.setText(UserInfo.getBankCard());
			teaching_time_textview.setText(UserInfo.getTeachingTime());
		} else {
			findViewById(R.id.bank_name_re).setVisibility(View.GONE);
			findViewById(R.id.bank_card_re).setVisibility(View.GONE);
			findViewById(R.id.teaching_time_re).setVisibility(View.GONE);
			desc_blank.setVisibility(View.GONE);
			bank_name_blank.setVisibility(View.GONE);
			bank_card_blank.setVisibility(View.GONE);
		}
	}

	/**
	 * Uploads every editable field in one request and updates the local store only after the
	 * server accepts the change.
	 */
	private void doUpdate() {
		// When no network is detected, the user only sees a centered toast and no request is
		// built.
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, "网络不可用");
		} else {
			MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
					mContext) {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						String status = jsonObject.get("error_code").toString();
						// The local copy is refreshed from the text views as they are now, which
						// are the same values that were sent in the request.
						if (status.equals("0")) {
							// 存储数据到本地
							UserInfo.setEmail(email_textview.getText()
									.toString());
							UserInfo.setBankName(bank_name_textview.getText()
									.toString());
							UserInfo.setIntro(desc_textview.getText()
									.toString());
							UserInfo.setBankCard(bank_card_textview.getText()
									.toString());
							UserInfo.setTeachingTime(teaching_time_textview
									.getText().toString());
							UserInfo.setTelephone(mobile_textview.getText()
									.toString());
							// Closing the screen happens only on success; on an error the user
							// stays here with their edits intact.
							finish();
						} else {
							// The server's error_msg is shown as-is. A JSON error is only printed,
							// leaving the screen open with no message.
							String errorMsg = jsonObject.get("error_msg")
									.toString();
							MyToast.showAtCenter(UserInfoActivity.this.mContext, errorMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Unlike the handler in uploadPhoto, this one does not resend the request.
				public void loginSucces(boolean isLoginSuc) {
				};

				@Override
				public void onFinish() {
					super.onFinish();
				}
			};
			String email = email_textview.getText().toString();
			String intro = desc_textview.getText().toString();
			String bank_name = bank_name_textview.getText().toString();
			String bank_card = bank_card_textview.getText().toString();
			String teaching_time = teaching_time_textview.getText().toString();
			String telephone = mobile_textview.getText().toString();
			// Each key is the field name the server request is built from. "logo" carries
			// avatarUrl, which is null when no upload has succeeded here.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("email", email);
			map.put("intro", intro);
			map.put("bank_name", bank_name);
			map.put("bank_card", bank_card);
			map.put("teaching_time", teaching_time);
			map.put("telephone", telephone);
			map.put("logo", avatarUrl);
			AppRequestClient.changeUserInfo(map, responseHandler);
		}

	}

	private void getPhoto(int nRequestCode) {
		// Asks a camera app to write its picture to a file under the external storage directory in
		// /ttk/chat/image, creating the folders first if needed.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String imgFilePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ttk/chat/image";
		File f = new File(imgFilePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		// The file name is the current millisecond time plus ".jpg", so two captures taken in
		// different milliseconds get different files.
		photoImgPath = imgFilePath + "/" + System.currentTimeMillis() + ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(photoImgPath)));
		mContext.startActivityForResult(intent, nRequestCode);
	}

	private void callGalleryForInputImage(int nRequestCode) {
		Intent galleryIntent = new Intent();
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		galleryIntent.setType("image/*");
		mContext.startActivityForResult(galleryIntent, nRequestCode);
	}

}
