/*
 * Static, stateless helpers: a device identifier, also wrapped as JSON, cache directory choice,
 * status bar styling, URL decoding and ID extraction, lenient int parsing, recursive directory
 * size, and size and date formatting. The only shared data is the fixed list of URL parameter
 * names.
 */
package com.fn.portal.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class Utils {

	// 内容页URL中可作为文档ID的参数
	private static final String[] ID_KEYS = {"docId", "threadId", "slideId", "activityId"};

	private Utils() {
	}

	/**
	 * 设备ID, API 29及以上使用ANDROID_ID
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceID(Context context) {
		if (context == null) {
			return "";
		}
		String id = null;
		// Below API 29 the telephony ID is tried first; any exception there, such as a missing
		// permission, leaves id null so the ANDROID_ID fallback runs.
		if (Build.VERSION.SDK_INT < 29) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				id = tm == null ? null : tm.getDeviceId();
			} catch (Exception e) {
				id = null;
			}
		}
		if (id == null || id.length() == 0) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				id = null;
			}
		}
		return id == null ? "" : id;
	}

	// 友盟测试设备信息
	public static String getDeviceInfo(Context context) {
		// Gives {"device_id": ...}, or null if building the JSON throws.
		try {
			JSONObject json = new JSONObject();
			json.put("device_id", getDeviceID(context));
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static File getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		// Falls back to the internal cache when external storage gives no directory.
		return dir != null ? dir : context.getCacheDir();
	}

	/**
	 * 设置状态栏颜色
	 */
	public static void setTranslucentStatus(Activity activity, boolean on, int colorRes) {
		Window win = activity.getWindow();
		// With on false, Lollipop and later leave the window as it is; only KitKat clears the
		// translucent flag, and colorRes is read only from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (on) {
				win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				win.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (on) {
				win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			} else {
				win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
	}

	public static String decodeURL(String url) {
		try {
			return URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
			// A malformed escape or any other failure returns the input unchanged.
			return url;
		}
	}

	/**
	 * 从内容页URL中取出docId/threadId等ID
	 */
	public static String parseDocIDFromURL(String url) {
		if (url == null) {
			return null;
		}
		// Keys are tried in ID_KEYS order and the first hit wins: "a?threadId=7&docId=3" gives
		// "3". The [?&] prefix stops "xdocId=" from matching.
		for (String key : ID_KEYS) {
			Matcher matcher = Pattern.compile("[?&]" + key + "=([^&#]*)").matcher(url);
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		return null;
	}

	/**
	 * Trims first, so " 42 " gives 42; null, "4.2" or text out of int range gives 0.
	 */
	public static int parseStringToInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Recurses into subdirectories; a path that is neither a file nor a listable directory adds 0.
	 */
	public static long getTotalSizeOfFilesInDir(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += getTotalSizeOfFilesInDir(child);
			}
		}
		return total;
	}

	// 字节数转换为"3.2M"格式
	public static String getSpaceConvert(long size) {
		if (size <= 0) {
			return "0M";
		}
		// Divides by 1024 twice and keeps one decimal: 3,355,443 bytes gives "3.2M". Locale.US
		// keeps the decimal separator a dot.
		return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
	}

	public static String timeToFormated(Date date) {
		// A new formatter per call, so no SimpleDateFormat is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
	}
}
