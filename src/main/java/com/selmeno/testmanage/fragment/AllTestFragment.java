/*
 * Shows a paged list of test items from the server. Each page is appended to the same list the
 * adapter wraps, and the adapter is then notified. Paging uses a cursor: after each response the
 * id of the last item becomes pageCurid, and onLoadMore sends it as the next page index while the
 * server's hasnext flag is not "0". Pull-to-refresh is switched off and onRefresh does nothing.
 * The item listener passed to newInstance is kept in a static field, so the latest call sets it
 * for every instance.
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

public class AllTestFragment extends Fragment implements YListView.IYListViewListener {

	private static final String LOGTAG = LogUtil.makeLogTag(AllTestFragment.class);

	private YListView listView = null;
	private AllTestAdapter mAdapter = null;
	private ArrayList<AllTestItemBean> list = null;
	private AllTestBean allTestBean = null;
	private static AllTestAdapter.TestItemListener tlistener ;
	/**
	 * Holds the id of the last loaded item, sent as the page index; "0" requests the first page.
	 */
	private String pageCurid = "0";// default value
	private boolean isNext = false;
	
	
	public static final AllTestFragment newInstance(AllTestAdapter.TestItemListener listener) {
		AllTestFragment f = new AllTestFragment();
		tlistener = listener;
		Bundle bundle = null;
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceSate) {
		super.onCreate(savedInstanceSate);
		SSLog.d(LOGTAG, "onCreate");
		pageCurid = "0";
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_test, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (YListView) view.findViewById(R.id.fragmnet_apt_listview);
		list = new ArrayList<AllTestItemBean>();
		// A newly created view starts with an empty list, so the cursor goes back to "0" to load
		// from the first page again.
		pageCurid = "0";
		mAdapter = new AllTestAdapter(getActivity(), list, 1 ,tlistener);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setAdapter(mAdapter);
		// display data
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() throws Exception {
		// The first request sends the cursor as the page index and an empty page count.
		doRequest("" + pageCurid, "");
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
							.getAllOrderItemText(content);
					list.addAll(allTestBean.getItemlist());
					// Any hasnext value other than "0" means more pages exist.
					if (allTestBean.getHasnext().equals("0")) {
						isNext = false;
					} else {
						isNext = true;
					}
					// The last item's id becomes the cursor: if the list holds ids 5, 9 and 12,
					// the next load sends "12". If the list is empty, the index -1 is out of range
					// and control goes to the catch below.
					pageCurid = list.get(list.size()-1).getId();
					SSLog.d(LOGTAG, "pageCurid:"+pageCurid);
					mAdapter.notifyDataSetChanged();
					listView.stopLoadMore();
				} catch (Exception e) {
					// Closing the footer here as well means a parse failure inside onSuccess still
					// ends the loading state.
					listView.stopLoadMore();
					e.printStackTrace();
				}
			}
		};

		AppRequestClient.getAllOrderItem(pageIndex, pageCount, responseHandler);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// When the last response reported no further page, the loading footer is closed at once
		// and no request is sent.
		if(isNext){
			try {
				doRequest(""+pageCurid, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			listView.stopLoadMore();
		}
	}


}
