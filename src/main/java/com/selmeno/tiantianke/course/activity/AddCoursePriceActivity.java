/*
 * Single-choice list of fixed price options. The send button returns the chosen option's label and
 * its number, and refuses to finish while nothing is selected. Selection toggles on tap: tapping
 * the selected row again clears it, and the adapter is refreshed with the new index.
 */
package com.selmeno.tiantianke.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.course.adapter.SingleSelectAdapter;
import com.selmeno.tiantianke.course.model.IdName;
import com.teldara.activity.BaseActivity;
import com.teldara.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class AddCoursePriceActivity extends BaseActivity{
	private ListView priceListview;
	
	/**
	 * A value of -1 means no option is chosen.
	 */
	private int myPosition = -1;
	private List<IdName> list = new ArrayList<IdName>();
	@Override
	protected void setContentView() {
		setContentView(R.layout.add_course_price);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.course_price_send_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myPosition == -1) {
					MyToast.showAtCenter(mContext, getString(R.string.selector));
				} else {
					Intent intent = new Intent();
					// Returns the label as shown under "course_price" and the bare number as the
					// id, so the last option returns the id "78".
					intent.putExtra("course_price", list.get(myPosition).getName());
					intent.putExtra("id", list.get(myPosition).getId());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void initView() {
		priceListview = (ListView)findViewById(R.id.price_listview);
		// Builds 14 options at steps of 6, with ids 0, 6, 12 and so on up to 13 * 6 = 78. Each
		// option is labelled with the course_price string followed by its number.
		for(int i = 0; i < 14; i++) {
			String myPrice = mContext.getString(R.string.course_price)+i*6;
			IdName idName = new IdName();
			idName.setId(""+i*6);
			idName.setName(myPrice);
			list.add(idName);
		}
        final SingleSelectAdapter adapter = new SingleSelectAdapter(mContext, list);
        priceListview.setAdapter(adapter);
        priceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping row 3 twice gives myPosition 3 and then -1.
				if(myPosition != position) {
					myPosition = position;
				} else {
					myPosition = -1;
				}
				adapter.refresh(myPosition);
			}
		});
	}

}
