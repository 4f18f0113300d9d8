/*
 * Builds the main-screen panel that shows the teachers the user has chosen, with one label for
 * type 1 and one for type 2, and opens the teacher list for either type. The constructor inflates
 * the layout, wires the clicks and makes a first request; onResume repeats the request so the
 * labels reflect a choice made on another screen. parseChoosedTeacher replaces mListData from the
 * response, and updateLayout applies it on the UI thread. The Context must be an Activity for
 * updateLayout, and a MainActivity for the menu button.
 */
package com.selmeno.tiantianke.choose;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is not itself a View: callers embed the layout returned by getChooseTeacherView.
 */
public class ChooseTeacherView implements View.OnClickListener {

    private Context context;

    private View mView;

    private LinearLayout mSportsLayout;

    private TextView mSportsTeacherTxt;

    private LinearLayout mCheckLayout;

    private TextView mCheckTeacherTxt;
    
    private ImageButton mMenuBtn;

    /**
     * Latest chosen-teacher entries, rebuilt on each successful response.
     */
    private List<ChoosedBean> mListData = new ArrayList<ChoosedBean>();

    public ChooseTeacherView(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Returns the layout inflated in the constructor; every call returns the same instance.
     */
    public View getChooseTeacherView() {
        return mView;
    }

    /**
     * Each call sends a new request; a label changes only when its type appears in the response.
     */
    public void onResume() {
        getChoosedTeacher();
    }

    private void initView() {
        // Inflated with no parent, so the caller has to attach the view to a container.
        mView = LayoutInflater.from(context).inflate(R.layout.main_table_chooseteacher, null);
        mSportsTeacherTxt  = (TextView)mView.findViewById(R.id.sports_teacher_name_id);
        mCheckTeacherTxt = (TextView)mView.findViewById(R.id.check_teacher_name_id);
        mSportsLayout = (LinearLayout)mView.findViewById(R.id.sports_id);
        mCheckLayout = (LinearLayout)mView.findViewById(R.id.check_id);
        mMenuBtn  = (ImageButton)mView.findViewById(R.id.main_menu_btn);
        
        mSportsLayout.setOnClickListener(this);
        mCheckLayout.setOnClickListener(this);
        mMenuBtn.setOnClickListener(this);
        // The first load starts during construction, so the constructor must be given a Context
        // that can handle the response.
        getChoosedTeacher();
    }

    private void getChoosedTeacher() {
        MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(context) {
            public void onSuccess(String content) {
                super.onSuccess(content);
                SSLog.d("content:" + content);
                parseChoosedTeacher(content);
            };
            
            // When the handler reports a successful login, the same request is sent again.
            public void loginSucces(boolean isLoginSuc) {
                super.loginSucces(isLoginSuc);
                if (isLoginSuc) {
                    getChoosedTeacher();
                }
            };

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
        AppRequestClient.getChoosed(responseHandler);
    }

    private void parseChoosedTeacher(String content) {
        JSONObject jo;
        try {
            jo = new JSONObject(content);
            int errorCode = jo.getInt("error_code");
            if (errorCode == 0) {
                JSONArray dataArray = jo.getJSONArray("data");
                // Entries are replaced on each load; updateLayout applies them in order, so the last
                // entry of each type sets the label.
                mListData.clear();
                for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    ChoosedBean bean = new ChoosedBean();
                    bean.mTeacherId = object.getLong("teacher_id");
                    bean.mType = object.getInt("type");
                    // Each entry must carry both user_info and group_info objects; if either is
                    // missing, an exception is thrown and updateLayout is skipped.
                    JSONObject userJo = object.getJSONObject("user_info");
                    bean.nickName = userJo.getString("nick");
                    bean.mUid = userJo.getLong("uid");
                    JSONObject groupjo = object.getJSONObject("group_info");
                    bean.mGroupId = groupjo.getLong("id");
                    bean.mGroupName = groupjo.getString("name");
                    mListData.add(bean);
                }
                updateLayout();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The cast requires context to be an Activity; the labels are set inside runOnUiThread because
     * they are views.
     */
    private void updateLayout(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < mListData.size(); i++){
                    ChoosedBean chooseBean = mListData.get(i);
                    // For the nick "coach" and the group "team1", the label reads "coach(team1)".
                    String teacherName = chooseBean.nickName + "("+chooseBean.mGroupName+")";
                    // Types other than 1 and 2 are ignored, and a type missing from the response
                    // leaves its label as it was.
                    if(chooseBean.mType == 1){
                        mSportsTeacherTxt.setText(teacherName);
                    }else if (chooseBean.mType == 2){
                        mCheckTeacherTxt.setText(teacherName);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The type of the clicked area goes to AllTeacherActivity, which stamps it on every
        // teacher bean.
        case R.id.sports_id:
            AllTeacherActivity.startAllTeacherActivity(context,1);
            break;

        case R.id.check_id:
            AllTeacherActivity.startAllTeacherActivity(context,2);
            break;
        case R.id.main_menu_btn:
            ((MainActivity)context).mainOpenPane();
            break;
        default:
            break;
        }
    }
}
