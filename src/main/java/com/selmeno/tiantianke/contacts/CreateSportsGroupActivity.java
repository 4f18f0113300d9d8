/*
 * Collects a name and a type for a new group and submits them to the server. Tapping the type row
 * opens ChooseSportsTypeActivity for a result, whose "group_type" extra fills group_type and its
 * label. The finish button checks that name and type are non-empty, then calls createSpecialGroup
 * and closes the screen on error_code "0".
 */
package com.selmeno.tiantianke.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.teldara.activity.BaseActivity;
import com.teldara.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateSportsGroupActivity extends BaseActivity {
	private TextView group_type_textview;
	/**
	 * Request code that ties the type chooser's result back to onActivityResult.
	 */
	private final int REQUEST_SET_TYPE = 100;
	private String group_type = "";
	private String group_name = "";
	@Override
	protected void setContentView() {
		setContentView(R.layout.create_sports_group);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		findViewById(R.id.choose_type_rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSetType();
			}
		});
		group_type_textview = (TextView) findViewById(R.id.group_type_textview);
		findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doCreateSportsGroup();
			}
		});
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so backing out of the chooser keeps the earlier type; the
		// chooser always puts group_type in the intent it returns with RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SET_TYPE:
				group_type = data.getStringExtra("group_type");
				group_type_textview.setText(group_type);
				break;

			default:
				break;
			}
		}
	}

	private void doSetType() {
		Intent intent = new Intent();
		intent.setClass(mContext, ChooseSportsTypeActivity.class);
		this.startActivityForResult(intent,REQUEST_SET_TYPE);
	}
	
	private void doCreateSportsGroup() {
		TextView textview = (TextView) findViewById(R.id.name_edittext);
		group_name = textview.getText().toString();
		// The name is checked before the type, so with both empty only the name warning shows.
		if(group_name.length() == 0) {
			MyToast.showAtCenter(mContext, "请输入群组名称");
		} else if(group_type.length() == 0) {
			MyToast.showAtCenter(mContext, "请选择群组类型");
		} else {
			MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
					mContext) {
				public void onSuccess(String content) {
					super.onSuccess(content);
					// pg.show precedes the request, and dismiss is called both here and in
					// onFinish.
					pg.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.get("error_code").toString().equals("0")) {
							MyToast.showAtCenter(mContext, "创建成功");
							finish();
						} else {
							String errorMsg = jsonObject.get("error_msg").toString();
							MyToast.showAtCenter(mContext, errorMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyToast.showAtCenter(mContext, "创建失败");
					}
				}

				@Override
				public void loginSucces(boolean isLoginSuc) {
					
				}

				public void onFinish() {

					super.onFinish();
					pg.dismiss();
				}
			};
			pg.show();
			AppRequestClient.createSpecialGroup(119, group_name, "", "", "", "", 1, "体育", group_type, 0, responseHandler);
		}
	}
}
