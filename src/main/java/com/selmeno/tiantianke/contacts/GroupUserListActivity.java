/*
 * Shows a group's members as a list sorted by name, with a side index bar that jumps through the
 * list. The group id, type and name come from the intent, and the members are fetched from the
 * server and parsed into ContactBeans. While the index bar is used, it sends UPDATE_VIEW_TIPS
 * messages to this screen's Handler, which shows a tip text. A timer then hides the tip 500 ms
 * after the last update.
 */
package com.selmeno.tiantianke.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.contacts.adapter.ContactsListViewAdapter;
import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.teldara.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUserListActivity extends BaseActivity {
	private Context context;
	private SideBar indexBar;
	private TextView scrollTipView;
	private ListView listView;
	private List<ContactBean> mContactList = new ArrayList<ContactBean>();
	private ContactsListViewAdapter adapter;
	/**
	 * Index-bar width to restore when the tip hides. initView overwrites the default of 50 with
	 * the width from the layout.
	 */
	private int sideBarWidth = 50;
	private Timer timer;
	private TimerTask task;
	public static final int UPDATE_VIEW_TIPS = 1;
	public static final int HIDDEN_VIEW_TIPS = 2;
	/**
	 * Delay in milliseconds between the last index update and hiding the tip.
	 */
	private long timeToDelay = 500;

	/**
	 * Runs on the main thread, so the timer thread can only change the views by sending
	 * HIDDEN_VIEW_TIPS here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW_TIPS:
				if (scrollTipView != null) {
					ViewGroup.LayoutParams layoutParams = indexBar
							.getLayoutParams();
					indexBar.setLayoutParams(layoutParams);
					// msg.obj carries the tip text, so an update message must have a non-null obj.
					String tips = msg.obj.toString();
					scrollTipView.setText(tips);
					scrollTipView.setVisibility(View.VISIBLE);
					// Cancels the pending hide and starts a new one. Because of this, fast index
					// changes keep the tip visible until 500 ms after the last change.
					if (task != null)
						task.cancel();
					if (timer != null)
						timer.cancel();
					task = new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(HIDDEN_VIEW_TIPS);
						}
					};
					// A daemon timer, so a pending hide does not keep the process alive.
					timer = new Timer(true);
					timer.schedule(task, timeToDelay);
				}
				break;
			case HIDDEN_VIEW_TIPS:
				if (scrollTipView != null) {
					scrollTipView.setVisibility(View.INVISIBLE);
					ViewGroup.LayoutParams layoutParams = indexBar
							.getLayoutParams();
					layoutParams.width = sideBarWidth;
					indexBar.setLayoutParams(layoutParams);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setContentView() {

		setContentView(R.layout.group_user);
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void initView() {
		context = this.mContext;
		// 获取参数
		Intent intent = this.getIntent();
		String gid = intent.getStringExtra("pid");
		String type = intent.getStringExtra("grouptype");
		String name = intent.getStringExtra("groupname");
		TextView gTextView = (TextView) findViewById(R.id.content_title);
		// Strips every '#' from the title, so "#Team#" becomes "Team". An empty name leaves the
		// layout's title unchanged.
		if (name.length() > 0) {
			gTextView.setText(name.replaceAll("#", ""));
		}

		indexBar = (SideBar) findViewById(R.id.sideBar);
		listView = (ListView) findViewById(R.id.contacts_listview);
		adapter = new ContactsListViewAdapter(context, mContactList);
		listView.setAdapter(adapter);

		// Reads the layout width here so the hide step can restore it.
		sideBarWidth = indexBar.getLayoutParams().width;

		indexBar.setListView(listView);
		indexBar.setHandler(handler);
		scrollTipView = (TextView) findViewById(R.id.tvScrollSectionShow);
		scrollTipView.setVisibility(View.INVISIBLE);
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GroupUserListActivity.this.finish();
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int pos, long id) {
				// Clears the fixed name given to members with a blank nick, so the detail screen
				// gets an empty name. This changes the list entry itself.
				if (mContactList.get(pos).getName().equals("zhulwoly#sns")) {
					mContactList.get(pos).setName("");
				}

				// Every member built by the parser is a "person", so the "group" branch only
				// applies to beans of another type.
				if (mContactList.get(pos).getContactType().equals("person")) {
					Intent intent = new Intent();
					intent.setClass(context, PersonDetailActivity.class);
					intent.putExtra("person_bean", mContactList.get(pos));
					context.startActivity(intent);
				} else if (mContactList.get(pos).getContactType()
						.equals("group")) {
					Intent intent = new Intent();
					intent.putExtra("group_bean", mContactList.get(pos));
					intent.setClass(context, GroupDetailActivity.class);
					context.startActivity(intent);
				}

			}
		});

		doGetGroupUserList(type, gid);

	}

	/**
	 * 更新内容
	 */
	private void refreshListView() {
		adapter.refresh(mContactList);
		indexBar.setListView(listView);
	}

	/**
	 * Parses the member reply and adds each user to mContactList, sorts the list and refreshes the
	 * adapter. The list is not cleared first, so a repeated request appends duplicates.
	 */
	private void doGetGroupUserListSucce(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.get("error_code").toString().equals("0")) {
				
				JSONArray userArray = jsonObject.getJSONArray("users");
				int count = userArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject object = userArray.getJSONObject(i);
					ContactBean mContacts = new ContactBean();
					// The uid is parsed from its string form as an Integer, so a non-numeric uid
					// throws NumberFormatException, which this catch does not handle.
					mContacts.setUid(Integer.valueOf(object.getString("uid")));
					mContacts.setCtime(System.currentTimeMillis() + "");
					mContacts.setLogo(object.get("logo").toString());
					if (!object.get("nick").toString().trim().equals("")) {
						mContacts.setName(object.get("nick").toString().trim());
						mContacts.setNickName(object.get("nick").toString()
								.trim());
					} else {
						mContacts.setName("zhulwoly#sns");
					}
					mContacts.setNickPinyin(object.get("nick_pinyin").toString()
							.trim());

					mContacts.setType(object.getInt("type")); // 联系人类型
					mContacts.setContactType("person"); // 联系人分类
					mContactList.add(mContacts);
				}

				// Sorts by each name converted through StringUtil.cn2py and uppercased, so case
				// does not affect the order.
				Collections.sort(mContactList, new Comparator<ContactBean>() {

					@SuppressLint("DefaultLocale")
					public int compare(ContactBean o1, ContactBean o2) {
						return StringUtil.cn2py(o1.getName()).toUpperCase()
								.compareTo(StringUtil.cn2py(o2.getName()).toUpperCase());
					}
				});
				// Only refreshes when at least one member was parsed. An empty reply leaves the
				// list as it was.
				if (mContactList.size() > 0) {
					refreshListView();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取群成员列表
	 * 
	 * @param type
	 *            群类型
	 * @param gid
	 *            群gid
	 */
	private void doGetGroupUserList(String type, String gid) {
		// The parameters are copied to finals so the anonymous handler can resend the same request
		// after a successful login.
		final String type_f = type;
		final String gid_f = gid;
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				context) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doGetGroupUserListSucce(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);

				if (isLoginSuc) {
					doGetGroupUserList(type_f, gid_f);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};

		AppRequestClient.getGroupUser(type, gid, responseHandler);

	}

}
