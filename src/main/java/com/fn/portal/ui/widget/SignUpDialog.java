/*
 * Shows a message dialog on the same layout as CustomAlertDialog, with the positive and negative
 * buttons hidden and the main button labelled with the confirm text. Pressing that button only
 * dismisses the dialog. setTitle and setMessage write into the layout's own views and make them
 * visible.
 */
package com.fn.portal.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fn.android.R;

/**
 * Notice shown after a successful sign-up: title, message and one confirm button that closes it.
 */
public class SignUpDialog extends Dialog {

	private TextView mTitleView;
	private TextView mMessageView;

	public SignUpDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_custom_alert);
		mTitleView = (TextView) findViewById(R.id.title);
		mMessageView = (TextView) findViewById(R.id.message);
		findViewById(R.id.positiveButton).setVisibility(View.GONE);
		findViewById(R.id.negativeButton).setVisibility(View.GONE);
		Button mainButton = (Button) findViewById(R.id.mainButton);
		mainButton.setText(R.string.confirm_text);
		mainButton.setVisibility(View.VISIBLE);
		mainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Replaces the platform window title, so the text goes into the layout's title view instead.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
		mTitleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
		mMessageView.setVisibility(View.VISIBLE);
	}
}
