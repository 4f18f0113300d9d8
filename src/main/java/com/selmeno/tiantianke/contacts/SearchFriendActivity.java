/*
 * Searches for people or groups as the user types; the "type" extra picks which kind of result is
 * parsed and sets the screen's hint and title. Each text change clears the shared result list and
 * sends a contactsSearch request. A sequence number drops replies to older queries, so only the
 * latest query fills the list. Tapping a result opens PersonDetailActivity with chat disabled, or
 * GroupDetailActivity.
 */
package com.selmeno.tiantianke.contacts;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.contacts.adapter.SearchContactsAdapter;
import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.teldara.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索好友或群
 * 
 */
public class SearchFriendActivity extends BaseActivity {

	/**
	 * Comes from the "type" extra, default 0. A value of 1 parses "friends" and 2 parses "groups";
	 * any other value parses nothing, so the list stays empty.
	 */
	private int type;
	private boolean isSearchOver = true;
	/**
	 * Incremented on every doSearch. Each handler keeps the value it was created with and acts
	 * only while that value is still current.
	 */
	private int searchSeq = 0;
	/**
	 * The same list instance is handed to the adapter, cleared and refilled by doSearch and
	 * doSearchSucce.
	 */
	private List<ContactBean> contactsList = new ArrayList<ContactBean>();
	private SearchContactsAdapter adapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.searchfriend);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void initView() {
		type = getIntent().getIntExtra("type", 0);
		EditText searchNameEditText = (EditText) findViewById(R.id.search_friend_name);
		TextView titleTextView = (TextView) findViewById(R.id.search_title);
		
		// Only type 2 changes the hint and title; other types keep the layout's text.
		if(2 == type){
			searchNameEditText.setHint("群名称、群ID");
			titleTextView.setText("群搜索");
		}
		ListView searchResultListView = (ListView)findViewById(R.id.add_friend_listview);
		adapter = new SearchContactsAdapter(this, contactsList);
		searchResultListView.setAdapter(adapter);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row position indexes contactsList directly; a contact type other than person
				// or group is ignored.
				if(contactsList.get(arg2).getContactType().equals("person")){
					Intent intent = new Intent();
					intent.setClass(SearchFriendActivity.this, PersonDetailActivity.class);
					intent.putExtra("enable_chat", false);
					intent.putExtra("person_bean", contactsList.get(arg2));
					startActivity(intent);
				}else if(contactsList.get(arg2).getContactType().equals("group")){
					Intent intent = new Intent();
					intent.setClass(SearchFriendActivity.this, GroupDetailActivity.class);
					intent.putExtra("group_bean", contactsList.get(arg2));
					startActivity(intent);
				}
			}
		});
		searchNameEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Runs on every edit, including deleting down to an empty field.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				doSearch(s.toString());

			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void doSearch(final String name) {
		// The sequence number is incremented before the empty check, so even an empty query
		// cancels pending replies. For example, typing "a" then "ab" gives seq 1 and 2; a late
		// reply for "a" sees 1 != 2 and is dropped.
		final int seq = ++searchSeq;
		// The list is emptied and shown empty at once, before any reply arrives.
		contactsList.clear();
		adapter.refresh(contactsList);

		if (isSearchOver) {
			// An empty query sends no request, so the list stays cleared.
			if (name.length() > 0) {
				MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (seq == searchSeq) {
							doSearchSucce(content);
						}
					}

					@Override
					public void loginSucces(boolean isLoginSuc) {
						super.loginSucces(isLoginSuc);
						// A retry after re-login happens only if this is still the latest query;
						// the retry itself takes a new sequence number.
						if (isLoginSuc && seq == searchSeq) {
							doSearch(name);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				};
				AppRequestClient.contactsSearch(name, 1, responseHandler);
			}
		}

	}

	/**
	 * Appends to contactsList, which doSearch has just cleared, so the list holds one query's
	 * results. Array entries that read as "null" are skipped.
	 */
	private void doSearchSucce(String result) {

		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.get("error_code").toString();
			if (code.equals("0")) {
				if(1 == type){
					JSONArray friendJesonArrar = new JSONArray(jsonObject.getString("friends"));
					for (int i = 0; i < friendJesonArrar.length(); i++) {
						ContactBean  contacts = new ContactBean();
						if(!friendJesonArrar.getString(i).equals("null")){
							contacts.setUid(friendJesonArrar.getJSONObject(i).getLong("uid"));
							contacts.setNickName(friendJesonArrar.getJSONObject(i).getString("nick"));
							contacts.setName(friendJesonArrar.getJSONObject(i).getString("name"));
							contacts.setLogo(friendJesonArrar.getJSONObject(i).getString("logo"));
							contacts.setType(friendJesonArrar.getJSONObject(i).getInt("type"));
							contacts.setContactType("person");
							contactsList.add(contacts);
						}
					}
				}else if(2 == type){
					JSONArray groupsJesonArrar = new JSONArray(jsonObject.getString("groups"));
					for (int i = 0; i < groupsJesonArrar.length(); i++) {
						ContactBean  contacts = new ContactBean();
						if(!groupsJesonArrar.getString(i).equals("null")){
							contacts.setUid(groupsJesonArrar.getJSONObject(i).getLong("id"));
							// Group names get a "#" prefix.
							contacts.setName("#"+groupsJesonArrar.getJSONObject(i).getString("name"));
							// SearchContactsAdapter shows the nick name, so a group shows its name there.
							contacts.setNickName(contacts.getName());
							contacts.setType(groupsJesonArrar.getJSONObject(i).getInt("type"));
							contacts.setContactType("group");
							contacts.setCtime(groupsJesonArrar.getJSONObject(i).getString("create_time"));
							contacts.setLogo(groupsJesonArrar.getJSONObject(i).getString("logo"));
							contactsList.add(contacts);
						}
					}
				}
				// The adapter is refreshed only when there are results; an empty reply leaves the
				// list already cleared by doSearch.
				if (contactsList.size() > 0) {
					adapter.refresh(contactsList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
