/*
 * Shows or hides the input method for an EditText, getting the InputMethodManager through the
 * Activity and skipping the call when that service is absent.
 */
package com.fn.portal.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */
public class SystemUtils {

	private SystemUtils() {
	}

	public static void showSoftKeyboard(Activity activity, EditText editText) {
		// Focus comes first, as the input method is shown for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void hideSoftKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
