/*
 * Shows a DynamicView built from the group passed in the "group" extra and uses its view as the
 * whole screen, so findViews and initView have nothing to do.
 */
package com.selmeno.tiantianke.dynamic.activity;

import com.selmeno.tiantianke.contacts.bean.GroupBean;
import com.selmeno.tiantianke.dynamic.DynamicView;
import com.teldara.activity.BaseActivity;

public class DynamicActivity extends BaseActivity{
	
	@Override
	protected void setContentView() {
		GroupBean group = (GroupBean) getIntent().getSerializableExtra("group") ;
		DynamicView dcmView =new DynamicView(this, group, "0", 0) ;
		setContentView(dcmView.getDynamicView()) ;
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	protected void initView() {
		
	}
}
