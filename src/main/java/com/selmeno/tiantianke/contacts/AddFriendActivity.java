/*
 * Menu screen that sends the user to friend search, group search or group creation. Each row gets
 * its own MyOnClickListener, and the shared switch on the clicked view's id picks the target
 * screen. The search screen is told which kind of search to run by the "type" extra.
 */
package com.selmeno.tiantianke.contacts;

import android.content.Intent;
import android.view.View;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.teldara.activity.BaseActivity;

public class AddFriendActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.addfriend);
	}

	@Override
	protected void findViews() {
		
		
	}

	@Override
	protected void initView() {
		findViewById(R.id.back_btn).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.add_friend_li).setOnClickListener(
				new MyOnClickListener());
		findViewById(R.id.add_group_li).setOnClickListener(
			new MyOnClickListener());
		// The create-group row is made visible only for user type 1; otherwise it keeps whatever
		// visibility the layout gives it, though its listener is still attached.
		if (UserInfo.getUserType() == 1) {
			findViewById(R.id.creat_group_li).setVisibility(
					View.VISIBLE);
		}
		findViewById(R.id.creat_group_li).setOnClickListener(
				new MyOnClickListener());
		
	}
	
	
	
	class MyOnClickListener implements View.OnClickListener {
		
		
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_btn:{
					finish();
					break;
				}
				case R.id.add_friend_li:{
					Intent intent = new Intent();
					intent.setClass(AddFriendActivity.this, SearchFriendActivity.class);
					// 1 selects friend search here and 2 selects group search below, both in
					// SearchFriendActivity.
					intent.putExtra("type", 1);
					startActivity(intent);
					break;
				}
				case R.id.add_group_li:{
					Intent intent = new Intent();
					intent.setClass(AddFriendActivity.this, SearchFriendActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
					break;
				}
				case R.id.creat_group_li:{
					Intent intent = new Intent();
					intent.setClass(AddFriendActivity.this, CreateSportsGroupActivity.class);
					startActivity(intent);
					break;
				}
			}
		}
	}
	
	   

}
