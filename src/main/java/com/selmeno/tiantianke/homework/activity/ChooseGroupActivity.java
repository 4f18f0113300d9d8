/*
 * Shows the contact groups fetched from the server so one can be chosen, with the first group
 * preselected. The starter puts the type and homework bean into the intent, and initView reads the
 * bean back, binds the adapter to mListData, then requests groups. The response handler passes the
 * body to parseJson, which refills that same list and refreshes the adapter. After a successful
 * re-login the request is sent again, and the progress dialog is dismissed when each request
 * finishes.
 */
package com.selmeno.tiantianke.homework.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.contacts.bean.GroupBean;
import com.selmeno.tiantianke.homework.adapter.GroupAdapter;
import com.selmeno.tiantianke.homework.bean.HomeWorkBean;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseGroupActivity extends BaseActivity {
    private HomeWorkBean mBean;
    private ListView mList;
    private GroupAdapter mAdapter;
    /**
     * The adapter is built on this same list instance, and parseJson clears and refills it in
     * place rather than replacing it.
     */
    private List<GroupBean> mListData = new ArrayList<GroupBean>();
    /**
     * The bean goes in as a Serializable extra because initView reads it back with
     * getSerializableExtra under the same "bean" key.
     */
    public static void startChooseGroupActivity(Context context,int type, HomeWorkBean bean) {
        Intent intent = new Intent(context, ChooseGroupActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.choose_group);
    }

    @Override
    protected void findViews() {
        mList = (ListView) findViewById(R.id.choose_list_item);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void initView() {
        pg = new ProgressDialog(mContext);
        Intent intent = getIntent();
        // If there is no intent, mBean stays null.
        if(intent != null){
            mBean = (HomeWorkBean) intent.getSerializableExtra("bean");
        }
        // The adapter must be attached before getGroup runs so that parseJson has a target to
        // refresh.
        mAdapter = new GroupAdapter(ChooseGroupActivity.this, mListData);
        mList.setAdapter(mAdapter);
        getGroup();
    }
    private void getGroup() {
        MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
                ChooseGroupActivity.this) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                SSLog.d("getGroup:"+content);
                parseJson(content);
            }
            @Override
            public void loginSucces(boolean isLoginSuc) {
                super.loginSucces(isLoginSuc);
                // A successful re-login sends the group request again with a new handler.
                if(isLoginSuc){
                    getGroup();
                }
            }
            @Override
            public void onFinish() {
                pg.dismiss();
                super.onFinish();
            }
        };
        AppRequestClient.getContacts( responseHandler);
    }

    private void parseJson(String json) {
        mListData.clear();
        try {
            JSONObject jo = new JSONObject(json);
            // A missing error_code or groups key throws JSONException, which is caught below after
            // the list was already cleared, so the adapter is not refreshed.
            int errorcode = jo.getInt("error_code");
            if(errorcode==0){
                JSONArray arrayJo = jo.getJSONArray("groups");
                for(int i = 0;arrayJo!= null && i < arrayJo.length();i++){
                    JSONObject eachJo = arrayJo.getJSONObject(i);
                    GroupBean bean = new GroupBean();
                    bean.setId(eachJo.getInt("id"));
                    bean.setName(eachJo.getString("name"));
                    // Only index 0 is marked, so for groups [A, B, C] only A starts selected.
                    if(i==0){
                        bean.setSelected(true);
                    }
                    mListData.add(bean);
                }
                // This runs only when error_code is 0, so an error reply leaves the list empty but
                // the adapter not notified.
                mAdapter.refresh(mListData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
