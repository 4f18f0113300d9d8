/*
 * Holds a two-tab upload screen in which a RadioGroup swaps fragments in one container: data
 * waiting to be uploaded and data already uploaded. The waiting-data fragment is created once in
 * onCreate and reused whenever its tab is chosen. The uploaded-data fragment is created fresh on
 * each selection of its tab. The confirm button asks the waiting-data fragment to upload, but only
 * while that fragment is visible.
 */
package com.selmeno.testmanage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selmeno.testmanage.fragment.AlreadyUploadDataFragment;
import com.selmeno.testmanage.fragment.TobeUploadDataFragment;
import com.selmeno.testmanage.log.LogUtil;
import com.selmeno.tiantianke.R;

/**
 * <p>Description:    数据上传</p> 
 */
public class UploadDataActivity extends FragmentActivity implements View.OnClickListener{
	/** LOGTAG */
	private static final String LOGTAG = LogUtil.makeLogTag(UploadDataActivity.class);
	
	private Button btnBack = null;
	private TextView title = null;
	private TextView btnConfim = null;
	
	private RadioButton radioTobeUpload = null;
	private RadioButton radioAlreadyUpload = null;
	
	private TobeUploadDataFragment tobeUploadDataFragment = null;
	private AlreadyUploadDataFragment alreadyUploadDataFragment = null;
	private FragmentManager manager = null;
	
	private boolean isFrist = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploaddata_tabs);
		manager = getSupportFragmentManager();
		initView();
	}
	
	private void initView(){
		btnBack = (Button)findViewById(R.id.activity_upload_data_title_back);
		title = (TextView)findViewById(R.id.activity_upload_data_title_content);
		btnConfim = (TextView)findViewById(R.id.activity_upload_data_confim);
		
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.activity_upload_data_tab_radiogroup);
		radioTobeUpload = (RadioButton)radioGroup.findViewById(R.id.activity_upload_data_tab_tobeupload);
		// The first tab starts highlighted to match the fragment that initTobeFragment adds.
		radioTobeUpload.setTextColor(getResources().getColor(R.color.activity_test_tab_press_text_color));
		radioAlreadyUpload = (RadioButton)radioGroup.findViewById(R.id.activity_upload_data_tab_alreadyupload);
		
		initTobeFragment();
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchMenu(group, checkedId);
			}
		});
		
		btnBack.setOnClickListener(this);
		btnConfim.setOnClickListener(this);
		
	}
	
	/**
	 * Uses add because the container is empty at creation; later switches use replace.
	 */
	private void initTobeFragment(){
		tobeUploadDataFragment = TobeUploadDataFragment.newInstance();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.activity_upload_data_viewpager, tobeUploadDataFragment, "tobeupload");
		transaction.commit();
	}
	
	/**
	 * Puts back the instance created in initTobeFragment instead of building a new fragment.
	 */
	private void replaceTobeFragment(){
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.activity_upload_data_viewpager, tobeUploadDataFragment, "tobeupload");
		transaction.commit();
	}
	
	/**
	 * Each selection of this tab creates a new fragment that replaces the one in the container.
	 */
	private void initAleradyFragment(){
		alreadyUploadDataFragment = AlreadyUploadDataFragment.newInstance();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.activity_upload_data_viewpager, alreadyUploadDataFragment, "alreadyupload");
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.activity_upload_data_title_back) {
			finish();
		} else {
			try {
				// The isVisible check means confirm does nothing while the uploaded-data tab is
				// showing. Exceptions from onLoading are printed and do not close the screen.
				if(id == R.id.activity_upload_data_confim && tobeUploadDataFragment.isVisible()){
					tobeUploadDataFragment.onLoading();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public interface UploadListener{
		public void onLoading();
		public boolean isHiden();
	}
	
	/**
	 * Chooses the fragment and the tab colours from the checked radio id; any other id changes
	 * nothing.
	 */
	private void switchMenu(RadioGroup group, int resId) {
		if (resId == R.id.activity_upload_data_tab_tobeupload) {
			replaceTobeFragment();
			switchMenuTextColor(0);
		} else if (resId == R.id.activity_upload_data_tab_alreadyupload) {
			initAleradyFragment();
			switchMenuTextColor(1);
		}
	}
	
	/**
	 * Position 0 highlights the waiting-data tab and 1 highlights the uploaded-data tab; other
	 * values leave both colours as they are.
	 */
	private void switchMenuTextColor(int position){
		switch (position) {
		case 0:
			radioTobeUpload.setTextColor(getResources().getColor(R.color.activity_test_tab_press_text_color));
			radioAlreadyUpload.setTextColor(getResources().getColor(R.color.activity_test_tab_normal_text_color));
			break;
		case 1:
			radioAlreadyUpload.setTextColor(getResources().getColor(R.color.activity_test_tab_press_text_color));
			radioTobeUpload.setTextColor(getResources().getColor(R.color.activity_test_tab_normal_text_color));
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes at once, like the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
