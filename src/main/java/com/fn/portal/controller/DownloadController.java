/*
 * Saves a picture from a URL into an FN folder under the device's DCIM directory and tells the
 * media scanner about the new file. startDownload does the work on an AsyncTask worker thread and,
 * back on the UI thread, shows a toast with the saved path. A null or empty URL, a missing DCIM
 * path or a failed download shows nothing. Each file is named from the current time in
 * milliseconds plus .jpg.
 */
package com.fn.portal.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fn.android.R;
import com.fn.portal.utils.FileUtils;
import com.fn.portal.utils.ToastUtils;

import java.io.File;
import java.util.Date;

public class DownloadController {
	/**
	 * DCIM中存储的目录名称
	 */
	private static final String DIR_FN_NAME = "FN";
	private Context mContext;

	public DownloadController(Context context) {
		mContext = context;
	}

	/**
	 * 在AsyncTask中执行下载,下载完需要刷新
	 * 
	 * @param pic
	 *            图片的URL
	 */
	public void startDownload(String pic) {
		if (!TextUtils.isEmpty(pic)) {
			new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					String basePath = FileUtils.getDCIMPath();
					String picURL = params[0];
					if (basePath != null && picURL != null) {
						// mkdir creates only this last folder, so it relies on the DCIM directory
						// already existing.
						File baseFile = new File(basePath + File.separator + DIR_FN_NAME);
						if (!baseFile.exists()) {
							baseFile.mkdir();
						}
						String fileName = new Date().getTime() + ".jpg";
						File file = FileUtils.downloadBitmap(picURL, baseFile.getPath(), fileName);
						if (file != null && file.exists()) {
							syncImageToSystem(file.getPath());
							return file.getPath();
						}
					}
					// Returning null tells onPostExecute to skip the toast.
					return null;
				}

				@Override
				protected void onPostExecute(String filePath) {
					if (filePath != null) {
						ToastUtils.show(mContext.getString(R.string.slide_saved_location_text) + filePath);
					}
				}
			}.execute(pic);
		}
	}

	/**
	 * 通知系统去更新File
	 * 
	 * @param filePath
	 */
	private void syncImageToSystem(String filePath) {
		// Broadcasts a media scan request for the saved file so that it is added to the system
		// media store.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(filePath);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		mContext.sendBroadcast(intent);
	}
}
