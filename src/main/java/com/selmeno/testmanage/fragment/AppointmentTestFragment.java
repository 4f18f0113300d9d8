/*
 * Appointment screen holding two lists: test items fetched once from the server, and students
 * picked through SearchStudentActivity. Tapping the input field opens that activity through the
 * host activity. Students come back through the OnSearchStudentListener callbacks, where
 * onSearchadd appends a student unless one with the same uid is already present. Tapping a test
 * item passes that item to the listener given to newInstance. The listener is held in a static
 * field, so the last call applies to every instance.
 */
package com.selmeno.testmanage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selmeno.testmanage.OnSearchStudentListener;
import com.selmeno.testmanage.SearchStudentActivity;
import com.selmeno.testmanage.adapter.MyAptAdapter;
import com.selmeno.testmanage.adapter.SearchStudentAdapter;
import com.selmeno.testmanage.bean.AllTestBean;
import com.selmeno.testmanage.bean.AllTestItemBean;
import com.selmeno.testmanage.bean.StudentBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.resole.ResponseText;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;

public final class AppointmentTestFragment extends Fragment implements
		View.OnClickListener, MyAptAdapter.OnItemCheckedListener,OnSearchStudentListener,
		AdapterView.OnItemClickListener {

	private static final String LOGTAG = LogUtil.makeLogTag(AppointmentTestFragment.class);

	private ListView listViewOpt = null;
	private ListView listViewStudent = null;
	private EditText editInput = null;
	private Button btnAdd = null;
	
	/**
	 * Static, so every instance uses the listener from the most recent newInstance call.
	 */
	private static onItemlitenter ilistener = null;
	private ArrayList<AllTestItemBean>list = null;
	private AllTestBean allTestBean = null;
	private boolean isNext = false;
	private MyAptAdapter mAdapter = null;
	/**
	 * Never reassigned, so every request from this screen asks for page 0.
	 */
	private int pageIndex   = 0;
	
	private SearchStudentAdapter stuAdapter = null;
	private ArrayList<StudentBean>stulist = null;
	
	public static AppointmentTestFragment newInstance(String content,onItemlitenter listener) {
		AppointmentTestFragment f = new AppointmentTestFragment();
		f.setArguments(null);
		ilistener = listener;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both lists are created before the view, so the adapters built in initView wrap these
		// same objects and later changes appear after notifyDataSetChanged.
		list = new ArrayList<AllTestItemBean>();
		stulist = new ArrayList<StudentBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_appointmenttest, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View v) {
		editInput = (EditText) v.findViewById(R.id.fragment_appointment_edit_input);
		btnAdd = (Button) v.findViewById(R.id.fragment_appointment_btn_add);
		listViewOpt = (ListView) v.findViewById(R.id.fragment_appointment_listview_opt);
		listViewStudent = (ListView) v.findViewById(R.id.fragment_apponitment_listview_student);
		
		btnAdd.setOnClickListener(this);
		editInput.setOnClickListener(this);
		listViewOpt.setOnItemClickListener(this);
		initAdapter();
		initSearchAdapter();
		try {
			doRequest(""+pageIndex, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initAdapter(){
		mAdapter = new MyAptAdapter(getActivity(), list, this);
		listViewOpt.setAdapter(mAdapter);
	}
	
	private void initSearchAdapter(){
		stuAdapter = new SearchStudentAdapter(getActivity(), stulist);
		listViewStudent.setAdapter(stuAdapter);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_appointment_btn_add:
			
			break;
		case R.id.fragment_appointment_edit_input:
			Intent intent = new Intent(getActivity(),SearchStudentActivity.class);
			// The request goes through the host activity, so the result with request code 3000
			// reaches the activity's onActivityResult and not this fragment's.
			getActivity().startActivityForResult(intent, 3000);
			break;
		}
	}
	

	public interface onItemlitenter{
		public void onItemClick(AllTestItemBean bean);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View contentView,
			int position, long id) {
		// position indexes list directly because the adapter of listViewOpt wraps that same list.
		ilistener.onItemClick(list.get(position));
	}
	
	
	/**
	 * A linear scan by uid finds duplicates: with uids 3 and 7 present, adding 7 changes nothing,
	 * while adding 8 appends it. The loop does not stop at a match, so each call visits every
	 * entry.
	 */
	private void onCallbackData(StudentBean bean){
		if (stulist.isEmpty()) {
			stulist.add(bean);
		} else {
			boolean isContain = false;
			for (int i = 0; i < stulist.size(); i++) {
				StudentBean tmpBean = stulist.get(i);
				if (tmpBean.getUid().equals(bean.getUid())) {
					isContain = true;
				}
			}
			if (!isContain) {
				stulist.add(bean);
			}
		}
		stuAdapter.notifyDataSetChanged();
	}

	private void doRequest(String pageIndex, String pageCount) throws Exception {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(getActivity()) {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					SSLog.d(LOGTAG,"content:"+content);
					allTestBean = ResponseText.getAllOrderItemText(content);
					// Refills the list the adapter was built on, then notifies the adapter.
					list.clear();
					list.addAll(allTestBean.getItemlist());
					// isNext is only ever set to true here; a later response with "0" leaves it
					// unchanged.
					if(!allTestBean.getHasnext().equals("0")){
						isNext = true;
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		AppRequestClient.getAllOrderItem(pageIndex, pageCount, responseHandler);
	}
	
	@Override
	public void onItemUnChecked(AllTestItemBean bean) {
	
	}

	@Override
	public void onItemChecked(AllTestItemBean bean) {
		
	}

	@Override
	public void onSearchadd(StudentBean bean) {
		onCallbackData(bean);
	}

	@Override
	public void onSearchremove(StudentBean bean) {
		
	}
	
	@Override
	public ArrayList<StudentBean> onCallback() {
		// Returns the live list, not a copy, so callers see and change the same entries the
		// student adapter shows.
		return stulist;
	}
	
	@Override
	public boolean isFragmentVisible() {
		 // isVisible is true only while the fragment is added, not hidden, and its view is
		 // attached to a window.
		 return this.isVisible();
	}
	
	private void dealloc(){
		if(listViewOpt!=null){
			listViewOpt.destroyDrawingCache();
			listViewOpt = null ;
		}
		if(listViewStudent!=null){
			listViewStudent.destroyDrawingCache();
			listViewStudent = null;
		}
		if(editInput!=null){
			editInput = null;
		}
		if(btnAdd!=null){
			btnAdd = null;
		}
	}
}
