/*
 * Posts every toast to a Handler on the main looper, so callers on any thread can show one. init
 * must run first; until then every call returns without showing anything.
 */
package com.fn.portal.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具类, 在主线程显示
 */
public class ToastUtils {

	private static Context mContext;
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	private ToastUtils() {
	}

	public static void init(Context context) {
		// Keeps only the application context, so the static field holds no Activity.
		mContext = context.getApplicationContext();
	}

	public static void show(final String text) {
		if (mContext == null || TextUtils.isEmpty(text)) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The resource id is resolved only when the posted runnable runs on the main thread.
	 */
	public static void show(final int resId) {
		if (mContext == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 居中显示的提示
	public static void custom(final String text) {
		if (mContext == null || TextUtils.isEmpty(text)) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
}
