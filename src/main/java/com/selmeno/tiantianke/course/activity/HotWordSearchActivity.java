/*
 * Shows two grids of suggested search words, "hot" and "new", fetched from the server when the
 * screen opens. Tapping a word, or pressing the button, opens CourseListActivity's search with
 * that word or with the typed text. The two lists are shared with their adapters: parseWords
 * refills them in place and then notifies the adapters.
 */
package com.selmeno.tiantianke.course.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.course.adapter.RecommendWordAdapter;
import com.selmeno.tiantianke.utils.NestedGridView;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.NetUtil;
import com.teldara.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//热词界面

public class HotWordSearchActivity extends BaseActivity {
	private EditText mSearchTxt;
	private Button mCancelBtn;
	
	private NestedGridView mHotGridView;
	private NestedGridView mNewGridView;
	
	private RecommendWordAdapter mHotAdapter;
	private RecommendWordAdapter mNewAdapter;
	
	/**
	 * The adapters hold these same list objects, so they must be cleared and refilled, never
	 * reassigned, for notifyDataSetChanged to show new words.
	 */
	private List<String> mHotListData = new ArrayList<String>();
	private List<String> mNewListData = new ArrayList<String>();

	@Override
	protected void setContentView() {
		setContentView(R.layout.hotword_layout);
	}

	@Override
	protected void findViews() {
		mSearchTxt = (EditText) findViewById(R.id.search_txt_id);
		mCancelBtn = (Button) findViewById(R.id.cancel_id);
		mHotGridView = (NestedGridView) findViewById(R.id.hot_tuijian);
		mNewGridView = (NestedGridView) findViewById(R.id.latest_tuijian);
	}

	@Override
	protected void initView() {
		mHotAdapter = new RecommendWordAdapter(this,mHotListData);
		mNewAdapter = new RecommendWordAdapter(this,mNewListData);
		
		mHotGridView.setAdapter(mHotAdapter);
		mNewGridView.setAdapter(mNewAdapter);
		
		mHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the list directly because the adapter was built on that list.
				CourseListActivity.startSearchCourseActivity(HotWordSearchActivity.this ,"search", mHotListData.get(position));
			}
		});
		
		mNewGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CourseListActivity.startSearchCourseActivity(HotWordSearchActivity.this ,"search", mNewListData.get(position));
			}
		});
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs a search with whatever is typed, which may be an empty string.
				CourseListActivity.startSearchCourseActivity(HotWordSearchActivity.this ,"search", mSearchTxt.getText().toString());
			}
		});
		
		getHotWords();
	}
	
	private void getHotWords(){
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, "网络不可用");
		} else {
			MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					parseWords(content);
				}

				@Override
				public void loginSucces(boolean isLoginSuc) {
					super.loginSucces(isLoginSuc);
					if (isLoginSuc) {
						// After a successful re-login the word request is sent again.
						getHotWords();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			};
            AppRequestClient.getSearchHotWrods(responseHandler);
		}
	}
	
	  private void parseWords(String content){
	    	// Clearing happens before parsing, but the adapters are told only on the success path.
	    	mHotListData.clear();
	    	mNewListData.clear();
	    	try {
				JSONObject jsonObject = new JSONObject(content);
				// Words are read only when error_code is "0"; any other code leaves both lists
				// empty.
				if (jsonObject.get("error_code").toString().equals("0")) {
					// Both arrays are required. If either is missing, getJSONArray throws, the
					// exception is swallowed, and neither adapter is notified.
					JSONArray hotArray = jsonObject.getJSONArray("hot");
					JSONArray newArray = jsonObject.getJSONArray("new");
					for (int i = 0; hotArray != null && i < hotArray.length(); i++) {
						mHotListData.add(hotArray.getString(i));
					}
					for (int j = 0; newArray != null && j < newArray.length(); j++) {
						mNewListData.add(newArray.getString(j));
					}
					mHotAdapter.notifyDataSetChanged();
					mNewAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
			}
	    }

}
