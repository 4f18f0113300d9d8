/*
 * Shows one course's bill details (name, logo, paid and unpaid amounts, start and end times, and
 * selection count), all read from string extras of the launching intent that MyBillAdapter fills.
 * The back button only finishes the activity.
 */
package com.selmeno.tiantianke.app.teacher;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.DateUtil;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.cache.ImageLoaderUtils;

public class CourseBillDetailActivity extends BaseActivity{
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.my_bill_each_course);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing the activity returns to the bill list that launched it.
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String logo = intent.getStringExtra("logo");
		String begin_time = intent.getStringExtra("begin_time");
		String end_time = intent.getStringExtra("end_time");
		String unpay = intent.getStringExtra("unpay");
		String pay = intent.getStringExtra("pay");
		String choose_num = intent.getStringExtra("choose_num");
		ImageView logo_imageview = (ImageView)findViewById(R.id.logo);
		TextView name_textview = (TextView)findViewById(R.id.name);
		TextView pay_textview = (TextView)findViewById(R.id.pay_textview);
		TextView unpay_textview = (TextView)findViewById(R.id.unpay_textview);
		TextView btime_textview = (TextView)findViewById(R.id.btime_textview);
		TextView etime_textview = (TextView)findViewById(R.id.etime_textview);
		TextView choose_num_textview = (TextView)findViewById(R.id.choose_num_textview);
		// An empty logo string skips image loading and leaves the ImageView as the layout defines
		// it; the logo extra must be present because length() is called on it.
		if(logo.length() > 0){
			ImageLoaderUtils.getInstance().displayImage(logo, logo_imageview);
		}
		name_textview.setText(name);
		
		pay_textview.setText(pay);
		unpay_textview.setText(unpay);
		// Both time extras must parse as int, or parseInt throws; the parsed value is formatted by
		// DateUtil.getDate1000 before display.
		btime_textview.setText(DateUtil.getDate1000(Integer.parseInt(begin_time)));
		etime_textview.setText(DateUtil.getDate1000(Integer.parseInt(end_time)));
		choose_num_textview.setText(choose_num);
	}
	
	
}
