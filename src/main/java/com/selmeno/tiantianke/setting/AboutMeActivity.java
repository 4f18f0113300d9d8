/*
 * About screen with three overridden setup steps: it sets the layout, wires the back button to
 * close the screen, and fills the text with the app name, " V" and the package's version name.
 */
package com.selmeno.tiantianke.setting;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.teldara.activity.BaseActivity;

/**
 * 关于：应用名称、版本和简介
 */
public class AboutMeActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.about);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		String version = "";
		try {
			// If the package lookup fails, the version stays empty and the text ends in a bare
			// "V".
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_me)).setText(getString(R.string.app_name) + " V" + version);
	}
}
