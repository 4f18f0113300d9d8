/*
 * Fragment that binds an empty list to its ListView, then loads uploaded test records for the
 * logged-in user on a background thread and appends them on the main thread.
 */
package com.selmeno.testmanage.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selmeno.testmanage.adapter.UploadAdapter;
import com.selmeno.testmanage.bean.TestRecordBean;
import com.selmeno.testmanage.model.server.TestRecordServerImpl;
import com.selmeno.testmanage.utils.MyContants;
import com.selmeno.tiantianke.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已上传的测试记录（isupload "200"）
 */
public class AlreadyUploadDataFragment extends Fragment {

	private ArrayList<TestRecordBean> list = null;
	private UploadAdapter mAdapter = null;

	public static final AlreadyUploadDataFragment newInstance() {
		return new AlreadyUploadDataFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_alreadyupload, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A fresh list and adapter on each view creation keep a recreated view from showing
		// earlier records twice.
		list = new ArrayList<TestRecordBean>();
		mAdapter = new UploadAdapter(getActivity(), list);
		((ListView) view.findViewById(R.id.fragment_alreadyupload_listview)).setAdapter(mAdapter);
		new AsyncTask<Void, Void, List<TestRecordBean>>() {
			@Override
			protected List<TestRecordBean> doInBackground(Void... params) {
				// Runs off the main thread, using the logged-in user name from MyContants.
				return new TestRecordServerImpl().queryUploadStatus(getActivity(), MyContants.APP_LOGIN_USERNAME, "200");
			}

			@Override
			protected void onPostExecute(List<TestRecordBean> result) {
				// Runs on the main thread. result must not be null, and notifyDataSetChanged makes
				// the ListView redraw with the new rows.
				list.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
