/*
 * Shows the list built by DynamicView for the GroupBean passed in the "group" extra, the current
 * user's id and the value 1; because DynamicView supplies the whole view, findViews and initView
 * stay empty.
 */
package com.selmeno.tiantianke.dynamic.activity;

import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.contacts.bean.GroupBean;
import com.selmeno.tiantianke.dynamic.DynamicView;
import com.teldara.activity.BaseActivity;

public class MyDynamicActivity extends BaseActivity{

	@Override
	protected void setContentView() {
		GroupBean bean = (GroupBean) getIntent().getSerializableExtra("group");
		DynamicView dynamicView = new DynamicView(this, bean, UserInfo.getUid(),1);
		setContentView(dynamicView.getDynamicView());
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	protected void initView() {
		
	}

}
