/*
 * Hosts the main screen: a sliding left menu whose entries swap one content view at a time into a
 * FrameLayout, plus a bound ChatService that reports chat connection status. The menu entries
 * depend on UserInfo.getUserType(), and each entry stores its string resource id under "id", which
 * the click handler reads back from the row's tag and pageJump routes to an open method. Each open
 * method builds its view on first use, keeps it in a field, and hands it to changeFrameLayout.
 * onResume logs in again when the token is empty, fetches grade info when missing, forwards
 * onResume to the sub-views already created, refreshes the menu and registers the red-point
 * receiver.
 */
package com.selmeno.tiantianke.app.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.MainView;
import com.selmeno.tiantianke.app.StudentMainView;
import com.selmeno.tiantianke.app.TeacherMainView;
import com.selmeno.tiantianke.app.adapter.MainMenuAdapter;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.GradeInfoRequest;
import com.selmeno.tiantianke.app.request.LoginRequest;
import com.selmeno.tiantianke.app.teacher.MyBillView;
import com.selmeno.tiantianke.chat.service.ChatService;
import com.selmeno.tiantianke.chat.service.IConnectionStatusCallback;
import com.selmeno.tiantianke.chat.service.XmppConnectionManager;
import com.selmeno.tiantianke.chat.session.SessionListView;
import com.selmeno.tiantianke.choose.ChooseTeacherView;
import com.selmeno.tiantianke.contacts.ContactsView;
import com.selmeno.tiantianke.dynamic.ChooseGroupView;
import com.selmeno.tiantianke.setting.SettingView;
import com.selmeno.tiantianke.sportdata.SportDataView;
import com.selmeno.tiantianke.startexercise.StartExerciseView;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;

public class MainActivity extends BaseActivity implements
		IConnectionStatusCallback {

	private SlidingPaneLayout slidingPaneLayout;
	private FrameLayout frameLayout;
	/**
	 * Handles "show_red_point" broadcasts; created in onCreate, registered in onResume,
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver mRedReceiver;
	
	MainMenuAdapter mAdapter;

	/**
	 * Each content view below stays null until its menu entry is first opened and is then reused;
	 * the null checks in onResume, onDestroy and the receiver depend on this.
	 */
	private MainView maiView = null;
	private ChooseGroupView chooseGroupView = null;
	private ContactsView contactsView = null;
	private SessionListView sessionListView = null;
	private SettingView settingView = null;
	private ChooseTeacherView chooseTeacherView = null;
	//我的账单
	private MyBillView my_bill_view = null;
	
	private SportDataView sportDataView = null;
	private StartExerciseView startExerciseView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mRedReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		    	// A missing "red" extra counts as false and hides the red point.
		    	boolean isshow = intent.getBooleanExtra("red", false);
		    	if(mAdapter != null) {
		    		mAdapter.showMsgRedPoint(isshow);
		    	}
		    	if(sessionListView != null) {
		    		sessionListView.showRedPoint(isshow);
		    	}
		    }
		};
		
		Intent intent = new Intent(this, ChatService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; mService is only available
		// once serviceConnection.onServiceConnected has run.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private ChatService mService;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService.registerConnectionStatusCallback(null);
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((ChatService.ChatBinder) service).getService();
			// Registering this activity makes connectionStatusChanged receive the service's
			// connection events.
			mService.registerConnectionStatusCallback(MainActivity.this);
			XMPPConnection connection = XmppConnectionManager.getInstance(MainActivity.this)
					.getConnection();
			// Login is requested only when the shared connection is not yet authenticated, so
			// rebinding does not start a second login.
			if (!connection.isAuthenticated()) {
				mService.login(connection);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with bindService in onCreate.
		unbindService(serviceConnection);
		
		unregisterReceiver(mRedReceiver);
		if(sessionListView != null) {
			sessionListView.onDestroy();
		}
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.main);
	}

	@Override
	protected void findViews() {
		slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.slidingpane_layout);
		frameLayout = (FrameLayout) findViewById(R.id.main_content_frame);
	}

	@Override
	protected void initView() {
		// The request object is not kept; only its construction is used here.
		new GradeInfoRequest(mContext);
		// The main view is placed first so the content frame is never empty before the menu is
		// used.
		openMainView();
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 如果token为空，需要重新登录
		if (StringUtil.isEmpty(UserInfo.getToken())) {
			// A null callback means the result of this background re-login is not reported to this
			// activity.
			LoginRequest loginRequest = new LoginRequest(mContext, null);
			loginRequest.login(UserInfo.getUserName(), UserInfo.getPassword());
		}

		if (StringUtil.isEmpty(UserInfo.getGradeInfo())) {
			new GradeInfoRequest(mContext);
		}
		
		if(sessionListView != null) {
			sessionListView.onResume();
		}
		if(chooseTeacherView != null) {
			chooseTeacherView.onResume();
		}
		if(settingView != null) {
			settingView.onResume();
		}
		if(maiView != null) {
			// openMainView only ever assigns a StudentMainView or a TeacherMainView, so the cast
			// in the else branch holds.
			if(maiView instanceof StudentMainView) {
				((StudentMainView)maiView).onResume();
			} else {
				((TeacherMainView)maiView).onResume();
			}
		}
		if(mAdapter != null) {
			mAdapter.refresh();
		}
		
		IntentFilter filterRed = new IntentFilter(); 
		filterRed.addAction("show_red_point");
		registerReceiver(mRedReceiver, filterRed);
	}

	/**
	 * @Description 打开左侧菜单
	 */
	public void mainOpenPane() {
		slidingPaneLayout.openPane();
	}

	/**
	 * @Description 关闭左侧菜单
	 */
	public void mainClosePane() {
		slidingPaneLayout.closePane();
	}

	/**
	 * The frame holds exactly one child; the previous content is removed first, while the view
	 * objects themselves stay in their fields for reuse.
	 */
	private void changeFrameLayout(View view) {
		frameLayout.removeAllViews();
		frameLayout.addView(view);
	}

	/**
	 * The order of adds is the menu order: type 1 gives home, bill, contacts, sports, message,
	 * setting (6 rows); type 2 gives home, sports data, start run, contacts, sports, message,
	 * choose teacher, setting (8 rows); any other type gives the 5 shared rows.
	 */
	private void initListView() {
		ListView listView = (ListView) findViewById(R.id.main_left_menu);
		//动态数组List存放动态数据
		List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> listItem = null;
		
		listItem = new HashMap<String, Object>();
		listItem.put("image", R.drawable.menu_home_img);
		listItem.put("name", getString(R.string.main_menu_home));
		// The string resource id doubles as the key that pageJump switches on.
		listItem.put("id", R.string.main_menu_home);
		listItems.add(listItem);

		if (UserInfo.getUserType() == 1) {
			listItem = new HashMap<String, Object>();
			listItem.put("image", R.drawable.menu_bill_img);
			listItem.put("name", getString(R.string.main_menu_bill));
			listItem.put("id", R.string.main_menu_bill);
			listItems.add(listItem);
		}
		if (UserInfo.getUserType() == 2) {
			listItem = new HashMap<String, Object>();
			listItem.put("image", R.drawable.menu_sportdata);
			listItem.put("name", getString(R.string.student_menu_sportsdata));
			listItem.put("id", R.string.student_menu_sportsdata);
			listItems.add(listItem);
			
			listItem = new HashMap<String, Object>();
			listItem.put("image", R.drawable.menu_beginexercise);
			listItem.put("name", getString(R.string.student_menu_beginrun));
			listItem.put("id", R.string.student_menu_beginrun);
			listItems.add(listItem);
		}
	
		
		listItem = new HashMap<String, Object>();
		listItem.put("image", R.drawable.menu_contacts_img);
		listItem.put("name", getString(R.string.main_menu_contacts));
		listItem.put("id", R.string.main_menu_contacts);
		listItems.add(listItem);

		listItem = new HashMap<String, Object>();
		listItem.put("image", R.drawable.menu_dynamic_img);
		listItem.put("name", getString(R.string.main_menu_sports));
		listItem.put("id", R.string.main_menu_sports);
		listItems.add(listItem);

		listItem = new HashMap<String, Object>();
		listItem.put("image", R.drawable.menu_msg_img);
		listItem.put("name", getString(R.string.main_menu_message));
		listItem.put("id", R.string.main_menu_message);
		listItems.add(listItem);
		if (UserInfo.getUserType() == 2) {
			listItem = new HashMap<String, Object>();
			listItem.put("image", R.drawable.menu_chooseteacher);
			listItem.put("name", getString(R.string.student_menu_chooseteacher));
			listItem.put("id", R.string.student_menu_chooseteacher);
			listItems.add(listItem);
		}

		listItem = new HashMap<String, Object>();
		listItem.put("image", R.drawable.menu_setting);
		listItem.put("name", getString(R.string.main_menu_setting));
		listItem.put("id", R.string.main_menu_setting);
		listItems.add(listItem);
		
		mAdapter = new MainMenuAdapter(MainActivity.this, listItems);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 侧边栏打开时才响应点击，第一项不处理
				if (slidingPaneLayout.isOpen()) {
					if (position != 0) {
						// The row's tag is cast to Integer and must match one of the "id" values
						// above for pageJump to open a view.
						int listId = (Integer) view.getTag();
						pageJump(listId);
						
						 // Opening the message page clears the menu's red point.
						 if(listId == R.string.main_menu_message) {
                        	mAdapter.showMsgRedPoint(false);
                         }
					}
				}
			}
		});
	}

	/**
	 * Every id, including unknown ones that fall to default, ends with the pane being closed.
	 */
	private void pageJump(int listId) {
		switch (listId) {
		case R.string.main_menu_home:
			openMainView();
			break;
		case R.string.main_menu_bill:
			openMyBill();
			break;
		case R.string.main_menu_contacts:
			openContacts();
			break;
		case R.string.main_menu_sports:
			openDynamicView();
			break;
		case R.string.main_menu_message:
			openChatListView();
			break;
		case R.string.main_menu_setting:
			openSettingView();
			break;
		case R.string.student_menu_sportsdata:
			
			openSportDataView();
			break;
			
		case R.string.student_menu_beginrun:
			
			openStartExerciseView();
			
			break;
		case R.string.student_menu_chooseteacher:
			
			openChooseTeacherView();
			
			break;
		default:
			break;
		}
		mainClosePane();
	}

	private void openMainView() {
			// The view type is fixed by the user type seen on first call; types other than 1 or 2
			// get the student view, and because it is only created while null, a later change of
			// user type keeps the existing view.
			if (UserInfo.getUserType() == 1) {//如果是教练
				if (maiView == null) {
					maiView = new TeacherMainView(this);
				}
			} else if (UserInfo.getUserType() == 2) {//如果是学员
				if (maiView == null) {
					maiView = new StudentMainView(this);
				}
			} else if (maiView == null) {
				maiView = new StudentMainView(this);
			}
			changeFrameLayout(maiView.getMainView());
	}
	
	private void openMyBill() {
		if (my_bill_view == null) {
			my_bill_view = new MyBillView(this);
		}
		changeFrameLayout(my_bill_view.getMyBillView());
	}

	private void openDynamicView() {
		if (chooseGroupView == null) {
			chooseGroupView = new ChooseGroupView(this);
		}
		changeFrameLayout(chooseGroupView.getView());
	}

	private void openContacts() {
		if (contactsView == null) {
			contactsView = new ContactsView(this);
		}
		changeFrameLayout(contactsView.getContactsView());
	}
	
	private void openChooseTeacherView() {
		if (chooseTeacherView == null) {
			chooseTeacherView = new ChooseTeacherView(this);
		}
		changeFrameLayout(chooseTeacherView.getChooseTeacherView());
	}

	private void openChatListView() {
		if (sessionListView == null) {
			sessionListView = new SessionListView(this);
		}
		changeFrameLayout(sessionListView.getSessionListView());
	}

	private void openSettingView() {
		if (settingView == null) {
			settingView = new SettingView(this);
		}
		changeFrameLayout(settingView.getSettingView());
	}
	
	private void openStartExerciseView() {
		if (startExerciseView == null) {
			startExerciseView = new StartExerciseView(this);
		}
		changeFrameLayout(startExerciseView.getStartExerciseView());
	}
	
	private void openSportDataView() {
		if (sportDataView == null) {
			sportDataView = new SportDataView(this);
		}
		changeFrameLayout(sportDataView.getSportDataView());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//两秒内再按一次返回键，便将应用退到后台
			exitApplication();
		}
		return false;
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
		// Events arriving before the session list exists are neither logged nor forwarded.
		if (sessionListView != null) {
			SSLog.d("conn:" + connectedState);
			sessionListView.processConnectEvent(connectedState);
		}
	}
	
	/**
	 * Static, so the last Back press time is shared by every instance of this activity.
	 */
	private static long mExitTime = 0;
	
	private boolean exitApplication(){
		// A press more than 2000 ms after the recorded one shows the toast and records the time;
		// e.g. presses at 0 ms and 1500 ms give a toast then move the task to the background,
		// while 0 ms and 2500 ms give two toasts. The initial 0 makes the first press always show
		// the toast.
		if (System.currentTimeMillis() - mExitTime > 2000) {
			CommonUtils.showToast("再按一次退出应用", Toast.LENGTH_LONG);
			mExitTime = System.currentTimeMillis();
			return true;
		} 
		moveTaskToBack(true);
		return false;
		
	}
}
