/*
 * Lists teachers fetched from the server and opens a detail screen for the one tapped. A caller
 * starts it through startAllTeacherActivity with a type, and initView reads that type into
 * choose_type before it requests data. getTeacher's handler passes the response body to
 * parseResult, which turns each entry into a SportsTeacherBean stamped with that type and appends
 * it to listData. The adapter and the click listener share listData, so a tapped position indexes
 * the same bean the row shows.
 */
package com.selmeno.tiantianke.choose;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllTeacherActivity extends BaseActivity{
    
    private ListView mListView;
    
    private SportsTeacherAdapter mAdapter;
    
    /**
     * Backing list shared by the adapter and the item click handler; parseResult appends to it and
     * does not clear it.
     */
    private List<SportsTeacherBean> listData = new ArrayList<SportsTeacherBean>();
    
    /**
     * Copied into every parsed bean so the detail screen knows which choose type to send;
     * ChooseTeacherView passes 1 or 2, and it is 0 when the extra is missing.
     */
    private int choose_type;
    
    /**
     * The extra key "type" must match the one initView reads.
     */
    public static void startAllTeacherActivity(Context context, int type){
        Intent intent = new Intent(context, AllTeacherActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.all_teacher_layout);
    }

    @Override
    protected void findViews() {
        mListView = (ListView) findViewById(R.id.teacher_list_view);
        
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        mAdapter = new SportsTeacherAdapter(this, listData);
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TeacherDetailsActivity.startDetailsActivity(AllTeacherActivity.this, listData.get(position));
            }
        });
        // The type is read before getTeacher runs so that each bean built by parseResult carries
        // it.
        Intent intent = getIntent();
        if(intent != null){
            choose_type = intent.getIntExtra("type", 0);
        }else{
            choose_type = 0;
        }
        getTeacher();
    }
    
    private void getTeacher(){
        // On success the body goes to parseResult; when the handler reports a successful login,
        // the same request is sent again.
        MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(this){
            public void onSuccess(String content) {
                super.onSuccess(content);
                SSLog.d("content:" + content);
                parseResult(content);
            };
            
            public void loginSucces(boolean isLoginSuc) {
                super.loginSucces(isLoginSuc);
                if (isLoginSuc) {
                    //登录成功，重新请求一次
                    getTeacher();
                }
            };
            
            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
        AppRequestClient.getTeacher(responseHandler);
    }
    
    private void parseResult(String content){
        JSONObject jo;
        try {
            jo = new JSONObject(content);
            // Only error_code 0 counts as success; any other code leaves the list unchanged and
            // shows nothing.
            int errorCode = jo.getInt("error_code");
            if(errorCode == 0){
                JSONArray dataArray = jo.getJSONArray("data");
                for(int i = 0; dataArray != null && i < dataArray.length(); i++){
                    JSONObject object = dataArray.getJSONObject(i);
                    SportsTeacherBean bean = new SportsTeacherBean();
                    bean.uid = object.getLong("uid");
                    bean.email = object.getString("email");
                    bean.idNum = object.getString("idNumber");
                    bean.logo = object.getString("logo");
                    bean.name = object.getString("name");
                    bean.nickName = object.getString("nick");
                    bean.mIntro = object.getString("intro");
                    bean.choose_type = choose_type;
                    // Only the first school entry is kept, so the bean holds a single schoolId and
                    // schooleName.
                    JSONArray schoolArray = object.getJSONArray("school");
                    if(schoolArray != null){
                        bean.schoolId = schoolArray.getJSONObject(0).getLong("id");
                        bean.schooleName = schoolArray.getJSONObject(0).getString("name");
                    }
                    listData.add(bean);
                }
                // refresh is handed the same list object the adapter was built with.
                mAdapter.refresh(listData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
