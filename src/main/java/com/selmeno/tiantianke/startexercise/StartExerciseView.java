/*
 * Builds the exercise-start list screen as a standalone view that a host screen embeds through
 * getStartExerciseView. The constructor inflates the layout, wires the pull-to-refresh list to an
 * adapter backed by the shared mListdata list, and immediately requests all sports tasks. A
 * successful response is parsed into typed rows that replace the list contents, and the handler's
 * onFinish stops the refresh indicator. Pull-to-refresh sends the same request again, while
 * load-more is switched off.
 */
package com.selmeno.tiantianke.startexercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.utils.DateUtil;
import com.teldara.widget.YListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartExerciseView implements View.OnClickListener, YListView.IYListViewListener{

	private Context context;
	private View mView;
	
	private YListView mListView;
	private StartExerciseAdapter mAdapter;
	/**
	 * The adapter is built over this same list instance, and parseSportData clears and refills it
	 * in place before passing it to refresh.
	 */
	private List<JSONObject> mListdata = new ArrayList<JSONObject>();
	private ImageButton mMenuBtn;
	
	public StartExerciseView(Context context) {
		this.context = context;
		initView();
	}
	public View getStartExerciseView(){
        return mView;
    }
	/**
	 * The request is started last, after the adapter and listener are in place, so the response
	 * handler has an adapter to fill.
	 */
	private void initView() {
		mView = LayoutInflater.from(context).inflate(R.layout.main_table_startexercise, null);
		mListView = (YListView)mView.findViewById(R.id.startexercise_list);
		mMenuBtn = (ImageButton)mView.findViewById(R.id.main_menu_btn);
		mMenuBtn.setOnClickListener(this);
		
		mAdapter = new StartExerciseAdapter(context, mListdata);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		// Only pull-to-refresh is active, and onLoadMore is deliberately empty.
		mListView.setPullLoadEnable(false);
		getAllSportsTask();
	}

	private void getAllSportsTask(){
		MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(context){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				SSLog.d("content:"+content);
				parseSportData(content);
			}

			// After the handler reports a successful login, the same request is sent again with a
			// new handler.
			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if(isLoginSuc){
					getAllSportsTask();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				onLoad();
			}
			
		};
		AppRequestClient.getAllSportsTask(refreshHandler);
		
	}
	/**
	 * This runs from onFinish, so the refresh header is cleared whether or not parsing succeeded,
	 * and it shows the time of the last finished request.
	 */
	void onLoad() {
		String currentTime = DateUtil.getCurrentDate();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(currentTime);
    }
	
	// Item types: 1 sunshine run, 2 exercise, 3 course task, 4 sports task
	private void parseSportData(String content){
		try {
			JSONObject jo = new JSONObject(content);
			int errorid = jo.getInt("error_code");
			// Any nonzero error_code leaves the rows from the previous load in place.
			if(0 == errorid){
				mListdata.clear();
				// getJSONObject throws JSONException when sunshine_run or exercise is absent,
				// which jumps to the catch block.
				JSONObject object1 = jo.getJSONObject("sunshine_run");
				// The added type field separates the rows. Order is sunshine run, exercise, course
				// tasks, then sports tasks, so two course tasks and one sports task give five rows
				// typed 1, 2, 3, 3, 4.
				object1.put("type", 1);
				JSONObject object2 = jo.getJSONObject("exercise");
				object2.put("type", 2);
				mListdata.add(object1);
				mListdata.add(object2);
				
				// optJSONArray returns null on a missing key, so an absent array adds no rows;
				// entries that are not objects are skipped.
				JSONArray coursetaskArray = jo.optJSONArray("course_task");
				if(null != coursetaskArray){
					for(int i = 0; i < coursetaskArray.length(); i++)
					{
						JSONObject object = coursetaskArray.optJSONObject(i);
						if(null == object) continue;
						object.put("type", 3);
						mListdata.add(object);
					}
				}
				JSONArray sportstaskArray = jo.optJSONArray("sports_task");
				if(null != sportstaskArray){
					for(int i = 0; i <sportstaskArray.length(); i++)
					{
						JSONObject object = sportstaskArray.optJSONObject(i);
						if(null == object) continue;
						object.put("type", 4);
						mListdata.add(object);
					}
				}
				mAdapter.refresh(mListdata);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		  // The cast requires the context passed to the constructor to be a MainActivity.
		  switch (v.getId()){
		        case R.id.main_menu_btn:{
		            ((MainActivity)context).mainOpenPane();
		        }break;

		        default:break;
		    }
	}
	@Override
	public void onRefresh() {
		getAllSportsTask();
	}
	@Override
	public void onLoadMore() {
		
	}
	

}
