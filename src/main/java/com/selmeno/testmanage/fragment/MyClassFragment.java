/*
 * Shows a list of classes loaded from the server beside a list of students chosen through a search
 * screen. Check and uncheck events from the class list go to an OnCheckBoxListener kept in a
 * static field set by newInstance. Students arrive through the onSearchadd callback and are added
 * only if their uid is new. onCallback hands out that same student list. Tapping the input field
 * makes the host activity open SearchStudentActivity with request code 2000.
 */
package com.selmeno.testmanage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.selmeno.testmanage.OnSearchStudentListener;
import com.selmeno.testmanage.SearchStudentActivity;
import com.selmeno.testmanage.adapter.MyClassAdapter;
import com.selmeno.testmanage.adapter.SearchStudentAdapter;
import com.selmeno.testmanage.bean.MyClassBean;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.resole.ResponseText;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;

/**
 * 到课界面
 */
public final class MyClassFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, MyClassAdapter.OnItemCheckedListener, OnSearchStudentListener {

    private static final String LOGTAG = LogUtil
            .makeLogTag(MyClassFragment.class);
    /**
     * The listener is stored in a static field shared by every instance, so check events from any
     * MyClassFragment go to the listener from the most recent call.
     */
    public static MyClassFragment newInstance(String content, OnCheckBoxListener listener){
        MyClassFragment fragment = new MyClassFragment();
        Bundle bundle = null;
        fragment.setArguments(bundle);
        tlistener = listener;
        return fragment;
    }
    
    /**
     * Receives class rows as they are checked or unchecked; onItemChecked and onItemUnChecked pass
     * the adapter's events on to it.
     */
    public interface OnCheckBoxListener {    
        public void onChecked(MyClassBean bean);
        public void onUnChecked(MyClassBean bean);
    }   
    
    private static OnCheckBoxListener tlistener = null;

    private ListView listViewClass = null;
    private ListView listViewStudent = null;
    private AutoCompleteTextView editInput = null;
    private Button btnAdd = null;

    private ArrayList<StudentBean> stulist = null;
    private ArrayList<String> autoList = null;
    private ArrayList<MyClassBean> list = null;
    private MyClassAdapter myClassAdapter = null;
    private SearchStudentAdapter mAdapter = null;

    /**
     * The three lists are created once and then changed in place; the adapters hold these same
     * instances, so later updates clear and refill them rather than replace them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoList = new ArrayList<String>();
        list = new ArrayList<MyClassBean>();
        stulist = new ArrayList<StudentBean>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myclass, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Views are bound and adapters attached before the class request is sent, so the request's
     * callback always finds myClassAdapter ready to refresh.
     */
    private void initView(View v) {
        editInput = (AutoCompleteTextView) v.findViewById(R.id.fragmetn_myclass_edit_input);
        btnAdd = (Button) v.findViewById(R.id.fragment_myclass_btn_add);
        listViewClass = (ListView) v.findViewById(R.id.fragment_myclass_listview_class);
        listViewStudent = (ListView) v.findViewById(R.id.fragment_myclass_listview_student);
        btnAdd.setOnClickListener(this);
        listViewClass.setOnItemClickListener(this);
        initClassAdapter();
        initSearchStudent();
        editInput.setOnClickListener(this);
        
        // A failure while building or sending the request is printed and dropped, so the view
        // still appears, with an empty class list.
        try {
            doRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    private void initClassAdapter(){
        myClassAdapter = new MyClassAdapter(getActivity(), list, this);
        listViewClass.setAdapter(myClassAdapter);
    }
    
    private void initSearchStudent(){
        mAdapter = new SearchStudentAdapter(getActivity(), stulist);
        listViewStudent.setAdapter(mAdapter);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_myclass_btn_add:
                
                break;
            // The search screen is started through the host activity, so the result for request
            // code 2000 reaches the activity's onActivityResult, not this fragment's.
            case R.id.fragmetn_myclass_edit_input:
                Intent intent = new Intent(getActivity(), SearchStudentActivity.class);
                getActivity().startActivityForResult(intent, 2000);
                break;
        }
    }
    
    /**
     * Appends the student unless an entry with an equal uid is already listed; with uids [A, B],
     * adding B leaves the list as it is, while adding C gives [A, B, C]. The adapter is refreshed
     * in both cases.
     */
    private void onCallbackData(StudentBean bean) {
        if(stulist.isEmpty()) {
            stulist.add(bean);
        } else {
            // add the student only if no entry with the same uid exists yet
            boolean exists = false;
            for(int i=0; i<stulist.size(); i++) {
                StudentBean tmpBean = stulist.get(i);
                if(tmpBean.getUid().equals(bean.getUid())){
                    exists = true;
                    break;
                }
            }
            if(!exists) {
                stulist.add(bean);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View parentView,
            int position, long id) {
        SSLog.d(LOGTAG, "childAt:"+adapterView.getChildAt(0));
    }
    
    private void doRequest() throws Exception {
        // The parsed copy is built before list.clear(), so a parse exception leaves the classes
        // already shown untouched.
        MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(getActivity()){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    SSLog.d(LOGTAG, "content:"+content);
                    ArrayList<MyClassBean> parsed = new ArrayList<MyClassBean>(
                            ResponseText.getAllClassText(content));
                    list.clear();
                    list.addAll(parsed);
                    myClassAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AppRequestClient.getAllClass(responseHandler);
    }
    
    private void dealloc() {
        if (listViewClass != null) {
            listViewClass.destroyDrawingCache();
            listViewClass = null;
        }
        if (listViewStudent != null) {
            listViewStudent.destroyDrawingCache();
            listViewStudent = null;
        }
        if( editInput != null) {
            editInput = null;
        }
        
        if( btnAdd != null) {
            btnAdd = null;
        }
        
    }
    
    /**
     * Passes the event on to the listener stored by newInstance.
     */
    @Override
    public void onItemChecked(MyClassBean bean) {
            tlistener.onChecked(bean);
    }
    
    @Override
    public void onItemUnChecked(MyClassBean bean){
            tlistener.onUnChecked(bean);
    }
    
    @Override
    public void onSearchadd(StudentBean stu) {
            onCallbackData(stu);
    }

    @Override
    public void onSearchremove(StudentBean stu) {
    }
    
    /**
     * Returns the live list, not a copy, so the caller sees later additions, and any change it
     * makes alters what the student adapter shows.
     */
    @Override
    public ArrayList<StudentBean> onCallback(){
            return stulist;
    }
    
    /**
     * Fragment.isVisible is true only while the fragment is added, not hidden and attached to a
     * window.
     */
    @Override
    public boolean isFragmentVisible(){
        return isVisible();
    }
}
