/*
 * Shows a centred loading dialog built by createDialog, which applies the style and the layout.
 * setMessage looks up its text view in that layout, so it needs a dialog made through createDialog
 * rather than through the bare constructor.
 */
package com.fn.portal.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.fn.android.R;

/**
 * Centered loading dialog: a spinner with one line of text below it.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.dialog_custom_progress);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public void setMessage(String message) {
		TextView msgView = (TextView) findViewById(R.id.id_tv_loadingmsg);
		msgView.setText(message);
	}
}
