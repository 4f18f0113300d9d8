/*
 * A plain CheckBox subclass that can be created only from layout XML, with no extra behaviour.
 */
package com.selmeno.testmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：点击切换选中状态
 */
public class SwitchButton extends CheckBox {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
