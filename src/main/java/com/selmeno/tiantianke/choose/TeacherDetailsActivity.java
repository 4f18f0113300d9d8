/*
 * Shows one teacher's profile and lets the user choose that teacher together with a group. The
 * bean arrives as an intent extra read in setContentView; initView fills the labels and seeds
 * mType and gid from it. Tapping the group row opens ChooseSportsGroupActivity for a result with
 * request code 100, and onActivityResult replaces the group label and gid with the pick. The
 * confirm button refuses to send until both are set, then shows a progress dialog and calls
 * chooseTeacher, which closes the screen when the server returns error_code 0.
 */
package com.selmeno.tiantianke.choose;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.contacts.bean.GroupBean;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.cache.ImageLoaderUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherDetailsActivity extends BaseActivity{
    
    private TextView mNameTxt;
    
    private TextView mIdNumTxt;
    
    private TextView mUidTxt;
    
    private TextView mSchoolTxt;
    
    private ImageView mAvatarImg;
    
    private TextView mIntroTxt;
    
    private TextView mEmailTxt;
    
    private TextView mPhoneTxt;
    
    private TextView mTeachingTimeTxt;
    
    private TextView mGroupTxt;
    
    /**
     * Read from the intent in setContentView; initView and the click handlers dereference it.
     */
    private SportsTeacherBean mData;
    
    private ProgressDialog mProgressDialog;
    
    private Button mConfirmBtn;
    
    private LinearLayout mGroupLayout;
    
    /**
     * Choose type sent with the request; set from the bean at start and again when a group is
     * picked.
     */
    private int mType;
    
    /**
     * Group id sent with the request; 0 means no group has been picked, and the confirm check
     * rejects it.
     */
    private long gid;
    
    
    /**
     * The bean is passed as a Serializable extra under "bean", the key setContentView reads.
     */
    public static void startDetailsActivity(Context context , SportsTeacherBean bean){
        Intent intent = new Intent(context, TeacherDetailsActivity.class);
        intent.putExtra("bean",bean);
        context.startActivity(intent);
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.teacher_details_layout);
        Intent intent = getIntent();
        if(intent != null){
            mData  = (SportsTeacherBean) intent.getSerializableExtra("bean");
        }
    }

    @Override
    protected void findViews() {
        mNameTxt = (TextView) findViewById(R.id.name_id);
        mIdNumTxt = (TextView) findViewById(R.id.idnum_id);
        mUidTxt = (TextView) findViewById(R.id.uid);
        mSchoolTxt = (TextView) findViewById(R.id.school_id);
        mAvatarImg = (ImageView) findViewById(R.id.avatar_id);
        mIntroTxt = (TextView) findViewById(R.id.intro_id);
        mEmailTxt = (TextView) findViewById(R.id.email_id);
        mPhoneTxt = (TextView) findViewById(R.id.phone_id);
        mTeachingTimeTxt = (TextView) findViewById(R.id.years_id);
        mGroupTxt = (TextView) findViewById(R.id.group_id);
        mGroupLayout = (LinearLayout) findViewById(R.id.group_layout_id);
        mGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same extras as startChooseGroupActivity but starts the screen for a
                // result, so onActivityResult receives the pick.
                Intent intent = new Intent(TeacherDetailsActivity.this,ChooseSportsGroupActivity.class);
                intent.putExtra("teacherid", mData.uid);
                // Cast to long because ChooseSportsGroupActivity reads group_type with
                // getLongExtra, which returns its default 0 for an int extra.
                intent.putExtra("group_type", (long)mData.choose_type);
                startActivityForResult(intent, 100);
            }
        });
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupstr =  mGroupTxt.getText().toString();
                // An empty group label or an unset group id means no group has been picked.
                if(TextUtils.isEmpty(groupstr) || gid == 0){
                    CommonUtils.showToast("必须选择群组", 0);
                    return;
                }
                // A new dialog is created on each press; chooseTeacher's onFinish dismisses it.
                mProgressDialog = new ProgressDialog(TeacherDetailsActivity.this);
                mProgressDialog.setMessage("请稍候...");
                mProgressDialog.show();
                // mType and gid come from the bean or onActivityResult; ids go out as decimal strings.
                chooseTeacher(mData.uid+"", mType, gid+"");
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a code other than RESULT_OK and leaves the current group as it
        // is.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
            case 100:
                // The GroupBean at the index chosen in ChooseSportsGroupActivity.
                GroupBean bean = (GroupBean)data.getSerializableExtra("bean");
                String groupName = bean.getName();
                // mType is taken again from the teacher bean; the picked group's own type is not
                // used.
                mType = mData.choose_type;
                gid = bean.getId();
                mGroupTxt.setText(groupName);
                break;

            default:
                break;
            }
        }
    }

    @Override
    protected void initView() {
        mNameTxt.setText(mData.nickName);
        mIdNumTxt.setText(mData.idNum);
        mUidTxt.setText(mData.uid+"");
        mSchoolTxt.setText(mData.schooleName);
        ImageLoaderUtils.getInstance().displayAvatarImage(mData.logo, mAvatarImg);
        mIntroTxt.setText(mData.mIntro);
        mEmailTxt.setText(mData.email);
        mPhoneTxt.setText(mData.telephone);
        // The bean has no teaching-time field, so this label is cleared.
        mTeachingTimeTxt.setText("");
        // For beans built by AllTeacherActivity, groupName and gid are never set, so the label
        // starts empty and gid stays 0 until a group is picked.
        mGroupTxt.setText(mData.groupName);
        // A group the bean already carries is sent as picked.
        mType = mData.choose_type;
        gid = mData.gid;
    }
    
    /**
     * The parameters are final so the login retry can resend them unchanged.
     */
    private void chooseTeacher(final String teacherId, final int type , final String gid){
        MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
                this) {
            public void onSuccess(String content) {
                super.onSuccess(content);
                SSLog.d("content:" + content);
                try{
                    JSONObject jo = new JSONObject(content);
                    int errorCode = jo.getInt("error_code");
                    // Only error_code 0 closes the screen; any other code shows a retry toast and
                    // keeps the screen open.
                    if(errorCode == 0){
                        finish();
                    }else{
                        CommonUtils.showToast("选择老师失败，请重试", 0);
                    }
                }catch (JSONException e) {
                }
            }

            public void loginSucces(boolean isLoginSuc) {
                super.loginSucces(isLoginSuc);
                if (isLoginSuc) {
                    chooseTeacher(teacherId, type , gid);
                }
            };

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the dialog created by the confirm press after the base handler's
                // finish work.
                mProgressDialog.dismiss();
            }
        };
        AppRequestClient.chooseTeacher(teacherId, type , gid, responseHandler);
    }

}
