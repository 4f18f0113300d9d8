/*
 * Callback contract with four methods; only closeImageView receives an argument, the parent View.
 */
package com.teldara.listener;

import android.view.View;

public interface TuYaListener {
	
	public void isOndraw();
	
	public void closeImageView(View parent);
	
	public void showHandwritingView();
	
	public void closeActivity();
}
