/*
 * Shows one teacher's profile from a QaTeacherInfoBean passed in the launching intent, and offers
 * a single action button to a student viewer. When is_teacher_flag is 0, the button opens
 * QaAddActivity to ask this teacher a question if choose_flag is "1". Otherwise it sends a
 * choose-teacher request through doChooseQaTeacher. A successful choose request shows a toast and
 * closes the screen.
 */
package com.selmeno.tiantianke.qa;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.qa.bean.QaTeacherInfoBean;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.NetUtil;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class QaTeacherInfoActivity extends BaseActivity {
    private TextView contentTitleTextView;
    private TextView userNmaeTextView;
    private TextView schoolTextView;
    private TextView qaDescTextView;
    private TextView goodAtFieldTextView;
    private TextView introTextView;
    private Button studentBtn;
    
    private ImageView userHeadImageView;
 
    @Override
    protected void setContentView() {
        setContentView(R.layout.qa_teacher_info);
    }

    @Override
    protected void findViews() {
        contentTitleTextView = (TextView) findViewById(R.id.content_title);
        userNmaeTextView = (TextView) findViewById(R.id.user_name_textview);
        schoolTextView = (TextView) findViewById(R.id.school_textview);
        qaDescTextView = (TextView) findViewById(R.id.qa_desc_textview);
        goodAtFieldTextView = (TextView) findViewById(R.id.good_at_field_textview);
        introTextView = (TextView) findViewById(R.id.intro_textview);
        studentBtn = (Button) findViewById(R.id.student_btn);
        userHeadImageView = (ImageView) findViewById(R.id.user_head_imageview);
        
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
    	
    	Intent intent = getIntent();
    	// The bean is used below without a check, so the launcher must supply teacher_info_bean.
    	final QaTeacherInfoBean bean = (QaTeacherInfoBean) intent.getSerializableExtra("teacher_info_bean");
    	
    	int flag = intent.getIntExtra("is_teacher_flag", 0);

    	// Any value other than 0 hides the button, which leaves a read-only profile.
    	if(flag == 0){
        	studentBtn.setVisibility(View.VISIBLE);
    	
        	// choose_flag is compared with the string "1"; any other value counts as not yet
        	// chosen.
        	if(bean.choose_flag.equals("1")){	// 已选
        		studentBtn.setText("提问");
        		
        		studentBtn.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				Intent intent = new Intent(QaTeacherInfoActivity.this, QaAddActivity.class);
        				// Passes "0" as the id extra together with the teacher's user_id, both as
        				// strings.
        				intent.putExtra("id", "0");
        				intent.putExtra("teacher_uid", bean.user_id);
        				startActivity(intent);
        			}
        		});
        		
        	}else{	// 未选
        		studentBtn.setText("选择");
        		studentBtn.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				doChooseQaTeacher(bean.user_id);
        			}
        		});
        	}

    	}else{
        	studentBtn.setVisibility(View.GONE);
    	}
    	
    
    	ImageLoaderUtils.getInstance().displayAvatarImage(bean.user_logo , userHeadImageView);
    	
    	contentTitleTextView.setText(bean.user_nick);
        userNmaeTextView.setText(bean.user_nick);
        schoolTextView.setText(bean.user_school_name);
        
        introTextView.setText(bean.user_intro);
        goodAtFieldTextView.setText(bean.good_at_field_desc);
        
        // Follower and question counts are joined into one line, with fixed spacing between the
        // labels.
        qaDescTextView.setText("关注  "+bean.attention_num + "    问题  " + bean.question_num);
    }
    
	private void doChooseQaTeacher(String uTeacherID) {
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, getString(R.string.network_offline));
		} else {
			AsyncHttpResponseHandler requestHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					try {
						JSONObject jo = new JSONObject(content);
						String errormsg = "";

						int errorcode = jo.getInt("error_code");
						errormsg = jo.getString("error_msg");

						// A non-zero error_code shows the server message and keeps the screen
						// open.
						if (errorcode != 0) {
							MyToast.show(mContext, "获取数据异常：" + errormsg);
						} else {
							MyToast.show(mContext, "操作成功");
							// The screen closes only after the server confirms the choice; with no
							// network the request is never sent.
							finish();
						}

					} catch (JSONException e) {
						// A malformed reply is only logged, so no toast appears and the screen
						// stays open.
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			};

			// Sends the teacher id with a fixed "0" as the second argument.
			AppRequestClient.chooseQaTeacher(uTeacherID, "0", requestHandler);
		}
	}
    
}
