/*
 * Builds the contacts tab: a searchable, alphabetically indexed list of friends and groups.
 * getContactsView first fills the list from the local contact table so something shows at once,
 * then doGetContactsList asks the server; a good response rebuilds mContactList, sorts it,
 * replaces the stored contacts and refreshes the adapter. Search text swaps mContactList for a
 * database query, and taps open a person or group detail screen. The handler shows the side bar's
 * section tip and hides it 500 ms after the last update.
 */
package com.selmeno.tiantianke.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.MyApplication;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.contacts.adapter.ContactsListViewAdapter;
import com.selmeno.tiantianke.contacts.bean.ContactBean;
import com.selmeno.tiantianke.db.business.imp.ContactDBImp;
import com.selmeno.tiantianke.utils.SSLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsView {
	private Context context;
	private ListView listView;
	private List<ContactBean> mContactList = new ArrayList<ContactBean>();
	private ContactsListViewAdapter adapter;
	private EditText searchEditText;
	private MyApplication app;
	/**
	 * Set only when the context is a MainActivity; the menu button checks it for null.
	 */
	private MainActivity mContext;

	private SideBar indexBar;
	private TextView scrollTipView;
	/**
	 * Replaced in getContactsView by the side bar's layout width, and restored to that width when
	 * the tip is hidden.
	 */
	private int sideBarWidth = 50;

	public static final int UPDATE_VIEW_TIPS = 1;

	public static final int HIDDEN_VIEW_TIPS = 2;

	private long timeToDelay = 500;
	private TimerTask task;
	private Timer timer;
	private boolean isRe = true;

	public ContactsView(Context context) {
		this.context = context;
		if (context instanceof MainActivity) {
			mContext = (MainActivity) context;
		}
		app = (MyApplication) context.getApplicationContext();
	}

	public View getContactsView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.main_table_contacts, null);
		mContactList = ContactDBImp.getInstance().getAllContacts(context);
		listView = (ListView) view.findViewById(R.id.contacts_listview);
		searchEditText = (EditText) view.findViewById(R.id.contact_editText);
		adapter = new ContactsListViewAdapter(context, mContactList);
		listView.setAdapter(adapter);
		indexBar = (SideBar) view.findViewById(R.id.sideBar);
		// The layout width is captured here, before any tip update, so HIDDEN_VIEW_TIPS can put it
		// back.
		sideBarWidth = indexBar.getLayoutParams().width;
		indexBar.setListView(listView);
		indexBar.setHandler(handler);
		scrollTipView = (TextView) view.findViewById(R.id.tvScrollSectionShow);
		scrollTipView.setVisibility(View.INVISIBLE);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text shows every stored contact; any other text queries the table by name.
				// Either way the new list goes to the adapter through refreshListView.
				if (s.toString().length() == 0) {
					mContactList.clear();
					mContactList = ContactDBImp.getInstance().getAllContacts(
							context);
					refreshListView();
				} else {
					mContactList.clear();
					mContactList = ContactDBImp.getInstance()
							.getContactsByName(context, s.toString());
					refreshListView();
				}
			}
		});
		view.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, AddFriendActivity.class);
				context.startActivity(intent);
			}
			
		});
		view.findViewById(R.id.main_menu_btn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mContext != null){
					mContext.mainOpenPane();
				}
			}
			
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				
					// The placeholder name given to friends with a blank nick is blanked before
					// the bean is passed on, so the detail screen does not receive it from this
					// path.
					if(mContactList.get(pos).getName().equals("zhulwoly#sns")){
						mContactList.get(pos).setName("");
					}
					// Only "person" and "group" types open a screen; any other contact type is
					// ignored.
					if(mContactList.get(pos).getContactType().equals("person")){
						Intent intent = new Intent();
						intent.setClass(context, PersonDetailActivity.class);
						intent.putExtra("person_bean", (Serializable)mContactList.get(pos));
						context.startActivity(intent);
					}else if(mContactList.get(pos).getContactType().equals("group")){
						Intent intent = new Intent();
						intent.putExtra("group_bean", (Serializable)mContactList.get(pos));
						intent.setClass(context, GroupDetailActivity.class);
						context.startActivity(intent);
					}
				
			}
		});
		doGetContactsList();
		return view;
	}

	/**
	 * Hands the current list to the adapter and re-attaches the list view to the side bar; call it
	 * after every change to mContactList.
	 */
	private void refreshListView() {
		adapter.refresh(mContactList);
		indexBar.setListView(listView);
	}

	/**
	 * Created with no looper argument, so its messages run on the thread that builds this
	 * ContactsView. The timer task below relies on that to touch views from the background timer
	 * thread through sendEmptyMessage.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW_TIPS:
				if (scrollTipView != null) {
					ViewGroup.LayoutParams indexLayoutParams = indexBar
							.getLayoutParams();
					indexBar.setLayoutParams(indexLayoutParams);
					String tips = msg.obj.toString();
					scrollTipView.setText(tips);
					scrollTipView.setVisibility(View.VISIBLE);
					// Any pending hide is cancelled before a new one is scheduled, so the tip
					// disappears timeToDelay after the most recent update rather than the first:
					// updates at 0 ms and 300 ms hide it at 800 ms.
					if (task != null) {
						task.cancel();
					}
					if (timer != null) {
						timer.cancel();
					}
					task = new TimerTask() {

						@Override
						public void run() {
							handler.sendEmptyMessage(HIDDEN_VIEW_TIPS);
						}
					};
					timer = new Timer(true);

					timer.schedule(task, timeToDelay);
				}
				break;
			case HIDDEN_VIEW_TIPS:
				if (scrollTipView != null) {
					scrollTipView.setVisibility(View.INVISIBLE);
					ViewGroup.LayoutParams indexLayoutParams = indexBar
							.getLayoutParams();
					indexLayoutParams.width = sideBarWidth;
					indexBar.setLayoutParams(indexLayoutParams);
				}
				break;
			default:
				break;
			}

		}
	};
	
	public void doGetContactsList() {
		   MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(
				   context) {
			public void onSuccess(String content) {
				super.onSuccess(content);
				doGetContactsListSucce(content);
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				// On a successful re-login the whole contacts request is repeated.
				super.loginSucces(isLoginSuc);
				if (isLoginSuc) {
					doGetContactsList();
				}
			}

			public void onFinish() {
				super.onFinish();
			}
		};

		AppRequestClient.getContacts(responseHandler);

	   }
	   
	   private void doGetContactsListSucce(String result) {
		   SSLog.d("result:"+result);
		   // A new list is filled so the response replaces the old one instead of adding to it. The
		   // old list is kept back until the response has parsed.
		   List<ContactBean> previous = mContactList;
		   mContactList = new ArrayList<ContactBean>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.get("error_code").toString().equals("0")) {
				// groups and friends are read as strings and parsed again as JSON arrays; groups
				// are added first, then friends, before the combined list is sorted.
				String groups = jsonObject.get("groups").toString();
				String friends = jsonObject.get("friends").toString();
				JSONObject object;
				JSONArray jesonArry = new JSONArray(groups);
				int count = jesonArry.length();
				for(int i = 0 ; i< count ; i++){
					object = jesonArry.getJSONObject(i);
					ContactBean mContacts = new ContactBean();
					mContacts.setUid(object.getLong("id"));
					mContacts.setCtime(object.getString("ctime"));
					mContacts.setLogo(object.get("logo").toString());
					// Group names get a leading "#" and the nickname copies that prefixed name.
					mContacts.setName("#" + object.get("name").toString());
					mContacts.setNickName(mContacts.getName());
					mContacts.setType(object.getInt("type"));
					mContacts.setContactType("group");
					mContacts.setOwner(object.get("owner").toString());
					mContactList.add(mContacts);
				}
				jesonArry = new JSONArray(friends);
				count = jesonArry.length();
				for(int i = 0 ; i< count ; i++){
					object = jesonArry.getJSONObject(i);
					SSLog.d("contact:"+object.toString());
					ContactBean mContacts = new ContactBean();
					mContacts.setUid(object.getLong("uid"));
					// Friends get the current time in milliseconds as ctime rather than a value
					// from the response.
					mContacts.setCtime(System.currentTimeMillis()+"");
					mContacts.setLogo(object.get("logo").toString());
					// A blank or whitespace-only nick stores the placeholder name instead and
					// leaves the nickname unset; onItemClick blanks it again before opening
					// details.
					if(!object.get("nick").toString().trim().equals("")){
						mContacts.setName(object.get("nick").toString().trim());
						mContacts.setNickName(object.get("nick").toString().trim());
					}else{
						mContacts.setName("zhulwoly#sns");
						
					}
					mContacts.setNickPinyin(object.get("nick_pinyin").toString().trim());
					mContacts.setType(object.getInt("type"));
					mContacts.setContactType("person");
					mContactList.add(mContacts);
				}
				// Ordering is by StringUtil.cn2py of each name, upper-cased on both sides so
				// letter case does not change the order.
				Collections.sort(mContactList, new Comparator<ContactBean>() {
					@SuppressLint("DefaultLocale")
					@Override
					public int compare(ContactBean first, ContactBean second) {
						return StringUtil.cn2py(first.getName()).toUpperCase().compareTo(StringUtil.cn2py(second.getName()).toUpperCase());
					}

				});
				// The stored table is cleared and rewritten only after the whole response has
				// parsed, so a failed parse leaves the cached contacts untouched.
				ContactDBImp.getInstance().clearContacts(context);
				ContactDBImp.getInstance().saveContacts(context, mContactList);
				refreshListView();
			} else {
				// On a non-zero error_code, or a JSONException below, the earlier list is restored
				// and neither the table nor the view changes.
				mContactList = previous;
				jsonObject.get("error_msg").toString();
			}
		} catch (JSONException e) {
			mContactList = previous;
			e.printStackTrace();
		}

	}


}
