/*
 * Lets the user pick one group for a teacher and returns it to the caller as an activity result.
 * initView reads the teacher id and group type from the intent and requests the groups. parseJson
 * rebuilds mListData from the "sports" array with the first entry marked selected, and the
 * adapter's selection callback keeps mPos in step with the user's pick. The send button packs the
 * bean at mPos into the result, so the caller has to start this screen for a result to receive it;
 * TeacherDetailsActivity does this with request code 100.
 */
package com.selmeno.tiantianke.choose;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.contacts.bean.GroupBean;
import com.selmeno.tiantianke.homework.adapter.GroupAdapter;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSportsGroupActivity extends BaseActivity{
    
    private ListView mList;

    /**
     * Teacher whose groups are requested; 0 if the intent lacked the extra.
     */
    private long mTeacherId;
    
    /**
     * Group type passed unchanged to the request; TeacherDetailsActivity supplies the bean's
     * choose_type cast to long.
     */
    private long mGroupType;
    
    private List<GroupBean> mListData = new ArrayList<GroupBean>();
    
    private Button mButton;
    
    private GroupAdapter mAdapter;
    
    /**
     * Index of the chosen group; it starts at 0 to match the first entry that parseJson marks
     * selected.
     */
    private int mPos;
    
    /**
     * This helper uses startActivity, so no result reaches the caller; to get the pick back, a
     * caller needs startActivityForResult with these same extras.
     */
    public static void startChooseGroupActivity(Context context, long teacherid, long group_type){
        Intent intent = new Intent(context, ChooseSportsGroupActivity.class);
        intent.putExtra("teacherid", teacherid);
        intent.putExtra("group_type", group_type);
        context.startActivity(intent);
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.choose_sports_group);
    }

    @Override
    protected void findViews() {
        mList = (ListView) findViewById(R.id.choose_list_item);
        mButton = (Button) findViewById(R.id.sports_send_btn);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no groups loaded there is nothing to return, so the press is ignored and
                // the screen stays open.
                if(mListData == null || mListData.size() < 1){
                    return;
                }
                Intent data = new Intent();
                // The bean goes back under "bean" and its list index under "type";
                // TeacherDetailsActivity reads only "bean".
                data.putExtra("bean", (Serializable) mListData.get(mPos));
                data.putExtra("type", mPos);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // pg is dismissed in the request handler's onFinish.
        pg = new ProgressDialog(mContext);
        Intent intent = getIntent();
        if(intent != null){
            mTeacherId = intent.getLongExtra("teacherid", 0);
            mGroupType = intent.getLongExtra("group_type", 0);
        }
        mAdapter = new GroupAdapter(this, mListData);
        // Each selection in the adapter updates mPos, which the send button reads.
        mAdapter.setOnSelectedListener(new GroupAdapter.OnSelectedListener() {
            @Override
            public void onSelectItem(int pos) {
                mPos = pos;
            }
        });
        mList.setAdapter(mAdapter);
        getSportsGroupByTeacherId(mTeacherId, mGroupType);
    }
    

    /**
     * The parameters are final so the login retry can repeat the request with the same values.
     */
    private void getSportsGroupByTeacherId(final long teacherid, final long group_type){
        MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(this){
            public void onSuccess(String content) {
                super.onSuccess(content);
                SSLog.d("getSportsGroupByTeacherId:" + content);
                parseJson(content);
            };
            
            public void loginSucces(boolean isLoginSuc) {
                super.loginSucces(isLoginSuc);
                if (isLoginSuc) {
                    //登录成功，重新请求一次
                    getSportsGroupByTeacherId(teacherid,group_type);
                }
            };
            
            @Override
            public void onFinish() {
                // Dismisses the dialog before the base handler's own finish work.
                pg.dismiss();
                super.onFinish();
            }
        };
        SSLog.d("group_type = " + group_type);
        AppRequestClient.getSportsGroupByTeacherId(teacherid, group_type, responseHandler);
    }
    
    private void parseJson(String json){
        // Clearing first makes each response replace the list, so a retried request does not
        // duplicate groups.
        mListData.clear();
        try{
            JSONObject jo = new JSONObject(json);
            int errorcode = jo.getInt("error_code");
            if(errorcode == 0){
                JSONArray arrayJo = jo.getJSONArray("sports");
                for(int i = 0; arrayJo != null && i < arrayJo.length(); i++){
                    JSONObject eachJo = arrayJo.getJSONObject(i);
                    GroupBean bean = new GroupBean();
                    bean.setId(eachJo.getInt("id"));
                    bean.setName(eachJo.getString("name"));
                    bean.setType(eachJo.getInt("type"));
                    // Marking index 0 matches mPos's starting value of 0, so the highlighted
                    // default and the returned group agree.
                    if(i==0){
                        bean.setSelected(true);
                    }
                    mListData.add(bean);
                }
                mAdapter.refresh(mListData);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
