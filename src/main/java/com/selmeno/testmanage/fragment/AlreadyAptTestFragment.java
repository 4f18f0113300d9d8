/*
 * Shows the user's booked tests as a paged list built on the same adapter type as AllTestFragment,
 * with a different mode argument. Each response is appended to the list the adapter wraps. The id
 * of the last item becomes the cursor that onLoadMore sends as the next page index, and this
 * continues until the server's hasnext flag is "0". Only pull-to-load is enabled. The item
 * listener from newInstance is static, so the most recent call applies to all instances.
 */
package com.selmeno.testmanage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmeno.testmanage.adapter.AllTestAdapter;
import com.selmeno.testmanage.bean.AllTestBean;
import com.selmeno.testmanage.bean.AllTestItemBean;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.testmanage.net.AppRequestClient;
import com.selmeno.testmanage.net.MyAsyncHttpResponseHandler;
import com.selmeno.testmanage.resole.ResponseText;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.widget.YListView;

import java.util.ArrayList;

public class AlreadyAptTestFragment extends Fragment implements YListView.IYListViewListener{

	private static final String LOGTAG = LogUtil.makeLogTag(AlreadyAptTestFragment.class);
	
	private YListView  listview = null;
	private AllTestAdapter mAdapter = null;
	private ArrayList<AllTestItemBean>list = null;
	private AllTestBean allTestBean = null;
	private boolean isNext = false;
	/**
	 * Static, so a later newInstance call replaces the listener for every instance, including ones
	 * already shown.
	 */
	private static AllTestAdapter.TestItemListener tlistener ;
	/**
	 * Cursor sent as the page index, either "0" or the id of the last loaded item.
	 */
	private String pageCurid = "0";// default value
	
	public static final AlreadyAptTestFragment newInstance(AllTestAdapter.TestItemListener listener){
		AlreadyAptTestFragment f = new AlreadyAptTestFragment();
		f.setArguments(null);
		tlistener = listener;
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceSate) {
		 super.onCreate(savedInstanceSate);
		 pageCurid = "0";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_already_apt_test, null);	
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listview = (YListView) view.findViewById(R.id.fragment_alreadyupload_listview);
		list = new ArrayList<AllTestItemBean>();
		// The list below is rebuilt for each new view, so the cursor resets to start from the
		// first page.
		pageCurid = "0";
		// Passes mode 2 where AllTestFragment passes 1, so the shared adapter can tell the two
		// screens apart.
		mAdapter = new AllTestAdapter(getActivity(), list, 2,tlistener);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setAdapter(mAdapter);
		// display data
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initData() throws Exception {
		doRequest(""+pageCurid, "");
	}

	private void doRequest(String pageIndex, String pageCount)
			throws Exception {
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				getActivity()) {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					SSLog.d(LOGTAG, "content:" + content);
					allTestBean = ResponseText
							.getMyOrderTest(content);
					list.addAll(allTestBean.getItemlist());
					// Only the exact string "0" stops paging; any other hasnext value allows
					// another load.
					if (allTestBean.getHasnext().equals("0")) {
						isNext = false;
					} else {
						isNext = true;
					}
					// With ids 3, 8 and 15 loaded, the next load sends "15"; an empty list makes
					// this index out of range and control goes to the catch.
					pageCurid = list.get(list.size()-1).getId();
					SSLog.d(LOGTAG, "pageCurid:"+pageCurid);
					mAdapter.notifyDataSetChanged();
					listview.stopLoadMore();
				} catch (Exception e) {
					// The footer is closed on both paths, so a parse error inside onSuccess does
					// not leave it spinning.
					listview.stopLoadMore();
					e.printStackTrace();
				}
			}
		};

		AppRequestClient.getMyOrderTest(pageIndex, pageCount, responseHandler);
	}

	@Override
	public void onRefresh() {
		 
	}

	@Override
	public void onLoadMore() {
		// isNext comes from the last response, so no request goes out after the server reports no
		// more pages.
		if(isNext){
			try {
				doRequest(""+pageCurid, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			listview.stopLoadMore();
		}
	}

}
