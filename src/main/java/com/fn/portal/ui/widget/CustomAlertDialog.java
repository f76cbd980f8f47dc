/*
 * Builds an alert dialog from a layout with a title, a message and three buttons. The Builder's
 * setters only store text and listeners, turning resource ids into strings through the context
 * right away. create then inflates the layout, hides each text view and button whose text was
 * never set, and wires each shown button to its listener with the matching DialogInterface button
 * constant. Setters called after create do not change a dialog already built.
 */
package com.fn.portal.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fn.android.R;

/**
 * App-styled alert dialog built through {@link Builder}: optional title and message, plus a
 * positive/negative pair or a single main button.
 */
public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects the dialog content; any field left null means that part of the layout is hidden.
	 */
	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPositiveText;
		private String mNegativeText;
		private String mMainText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;
		private DialogInterface.OnClickListener mMainListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int title) {
			mTitle = mContext.getString(title);
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = mContext.getString(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getString(text), listener);
		}

		public Builder setMainButton(int text, DialogInterface.OnClickListener listener) {
			mMainText = mContext.getString(text);
			mMainListener = listener;
			return this;
		}

		public CustomAlertDialog create() {
			// Each create call builds a new dialog and layout from the values stored at that
			// moment, so one Builder can produce several dialogs.
			final CustomAlertDialog dialog = new CustomAlertDialog(mContext, R.style.CustomDialog);
			View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_alert, null);
			bindText((TextView) layout.findViewById(R.id.title), mTitle);
			bindText((TextView) layout.findViewById(R.id.message), mMessage);
			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), mPositiveText,
					mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), mNegativeText,
					mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			// The single main button is reported to its listener as BUTTON_NEUTRAL, so a shared
			// listener can tell it apart from the positive and negative buttons by the which
			// argument.
			bindButton(dialog, (Button) layout.findViewById(R.id.mainButton), mMainText,
					mMainListener, DialogInterface.BUTTON_NEUTRAL);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Null hides the view; otherwise the text is set and the view is shown.
		 */
		private void bindText(TextView view, String text) {
			if (text == null) {
				view.setVisibility(View.GONE);
			} else {
				view.setText(text);
				view.setVisibility(View.VISIBLE);
			}
		}

		// 没有设置文字的按钮不显示
		private void bindButton(final CustomAlertDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			// The click does not dismiss the dialog. The listener receives the dialog and the
			// button constant and has to close the dialog itself.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
