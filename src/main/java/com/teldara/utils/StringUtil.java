/*
 * Tests strings for null or empty, and tests an input field's text, showing a centered toast when
 * it is blank.
 */
package com.teldara.utils;

import android.widget.EditText;

import com.teldara.widget.MyToast;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isEmpty(str);
	}

	/** 输入框为空时提示"xx不能为空" */
	public static boolean isEmpty(EditText editText, String name) {
		// Trimming makes input that is only whitespace count as empty.
		if (isEmpty(editText.getText().toString().trim())) {
			MyToast.showAtCenter(editText.getContext(), name + "不能为空");
			return true;
		}
		return false;
	}
}
