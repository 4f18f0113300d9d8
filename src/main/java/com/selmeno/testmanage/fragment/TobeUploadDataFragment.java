/*
 * Loads the logged-in user's locally stored test records that are waiting for upload, using a
 * background task, and lists them. When the upload activity calls onLoading, each listed record is
 * expanded into one JSON entry per stored result row and posted as a single array. Records whose
 * opttype is "2" or "4" read timing rows; all other records read input rows. On a reply with
 * error_code "0", the records are marked as uploaded through TestRecordServer and the list is
 * emptied; any other reply leaves the list as it was.
 */
package com.selmeno.testmanage.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selmeno.testmanage.UploadDataActivity;
import com.selmeno.testmanage.adapter.UploadAdapter;
import com.selmeno.testmanage.bean.InputingBean;
import com.selmeno.testmanage.bean.TestRecordBean;
import com.selmeno.testmanage.bean.TimingBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.model.server.InputingServerImpl;
import com.selmeno.testmanage.model.server.TestRecordServerImpl;
import com.selmeno.testmanage.model.server.TimingServerImpl;
import com.selmeno.testmanage.model.server.impl.InputingServer;
import com.selmeno.testmanage.model.server.impl.TestRecordServer;
import com.selmeno.testmanage.model.server.impl.TimingServer;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.testmanage.utils.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待上传数据测试
 */
public class TobeUploadDataFragment extends Fragment
        implements UploadDataActivity.UploadListener {

    private static final String LOGTAG = LogUtil
            .makeLogTag(TobeUploadDataFragment.class);
    private ListView listView = null;
    private UploadAdapter mAdapter = null;
    private ArrayList<TestRecordBean> list = null;
    
    public TobeUploadDataFragment(){
        
    }
    
    /**
     * The arguments bundle is empty; the fragment carries no state from its creator.
     */
    public static final TobeUploadDataFragment newInstance(){
        TobeUploadDataFragment fragment = new TobeUploadDataFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SSLog.d(LOGTAG, "onCreate");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tobeupload, null);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.fragmnet_tobeupload_listview);
        // The list and adapter are created before initData starts the task, so onPostExecute has
        // something to fill. Both are built anew each time the view is created.
        list = new ArrayList<TestRecordBean>();
        mAdapter = new UploadAdapter(getActivity(), list);
        listView.setAdapter(mAdapter);
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void initData() throws Exception{
        // The database query runs off the main thread, and its result is applied on the main
        // thread in onPostExecute.
        new LoadingData().execute();
    }

    
    /**
     * 自动上传数据调用
     */
    @Override
    public void onLoading() {
        // The upload sends whatever the list holds at that moment; if LoadingData has not
        // finished, the list is still empty and the array sent is "[]".
        try {
            upload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean isHiden() {
        // Returns Fragment.isVisible(), which is true while the fragment is shown.
        return isVisible();
    }
    
    
    private void upload() throws Exception{
        // The whole pending list is turned into JSON before the request is built.
        doRequest("", queryRecord());
    }
    /**
     * Builds a JSON array with one entry (user_id, test_id, test_data, test_time)
     * per stored test result of the pending records.
     * 
     * @return
     * @throws Exception
     */
    private String queryRecord() throws Exception {
        // Each record gives zero or more entries; for example, a record of opttype "2" with three
        // matching timing rows gives three objects that share its test_time.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            TestRecordBean bean = list.get(i);
            if (bean.getOpttype().equals("2")
                    || bean.getOpttype().equals("4")) {
                // Timing rows are matched by the record's user id, test id and exact stored
                // testtime; test_data is taken from contime.
                List<TimingBean> listData = query(bean.getUserid(), bean.getOptid(), bean.getTesttime());
                for(int j = 0; j < listData.size(); j++) {
                    TimingBean tiBean = listData.get(j);
                    JSONObject json = new JSONObject();
                    json.put("user_id", tiBean.getStuid());
                    json.put("test_id", tiBean.getOptid());
                    json.put("test_data", tiBean.getContime());
                    // The stored testtime selects rows; its day is sent as test_time,
                    // in seconds.
                    json.put("test_time", "" + DateUtil.getTime(bean.getTesttime()));
                    jsonArray.put(json);
                }

            } else {
                // Input rows use the same three keys; test_data is taken from testdata.
                List<InputingBean> inputData = queryInputData(bean.getUserid(), bean.getOptid(), bean.getTesttime());
                for(int j = 0; j < inputData.size(); j++) {
                    InputingBean tiBean = inputData.get(j);
                    JSONObject json = new JSONObject();
                    json.put("user_id", tiBean.getStuid());
                    json.put("test_id", tiBean.getOptid());
                    json.put("test_data", tiBean.getTestdata());
                    json.put("test_time", "" + DateUtil.getTime(bean.getTesttime()));
                    jsonArray.put(json);
                }
            }
        }
        SSLog.d(LOGTAG, "user_data:"+jsonArray.toString());
        return jsonArray.toString();
    }
    

    /**
     * A new server object is made per call, and the query runs on whichever thread calls upload.
     */
    private List<TimingBean> query(String userid, String optid, String testtime) {
        TimingServer server = new TimingServerImpl();
        return server.queryForTestRecord(getActivity(), userid, optid, testtime);
    }
    
    private List<InputingBean> queryInputData(String userid, String optid, String testtime){
        InputingServer server = new InputingServerImpl();
        return server.queryAllByUser(getActivity(), userid, optid, testtime);
    }

    private void doRequest(String orderid, String testData) throws Exception {
        MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
                getActivity()) {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    SSLog.d(LOGTAG, "content:" + content);
                    JSONObject json = new JSONObject(content);
                    String resCode = json.getString("error_code");
                    // A missing field makes getString throw; that, or any code other than "0",
                    // goes to the catch block, so the records stay listed and a later onLoading
                    // sends them again.
                    if (resCode == null || !resCode.equals("0")) {
                        throw new IllegalArgumentException(
                                json.getString("error_msg"));
                    }
                    // update status for request success
                    update(MyContants.APP_LOGIN_USERNAME);
                    
                    // The list is cleared only after the status update, and the adapter is told so
                    // that the screen empties.
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AppRequestClient.getUploadTestData(orderid, testData, responseHandler);
    }
    
    /**
     * Returns whatever updateUpStatus returns; the success callback does not use it.
     */
    public long update(String userid) {
        TestRecordServer server = new TestRecordServerImpl();
        return server.updateUpStatus(getActivity(), userid);
    }
    
    
    /**
     * Queries the login user's records with status argument "201" and puts them in the fragment's
     * list once loaded.
     */
    class LoadingData extends AsyncTask<Void, Void, List<TestRecordBean>>{

        @Override
        protected List<TestRecordBean> doInBackground(Void... params) {
            TestRecordServer server = new TestRecordServerImpl();
            // This local list hides the fragment's field; the field itself is changed only in
            // onPostExecute, on the main thread.
            List<TestRecordBean> list = server.queryUploadStatus(getActivity(),
                    MyContants.APP_LOGIN_USERNAME, "201");
            return list;
        }
        
        @Override
        protected void onPostExecute(List<TestRecordBean> result) {
            super.onPostExecute(result);
            // The contents are replaced in place so the adapter keeps the same list instance.
            list.clear();
            list.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
        
    }
}
