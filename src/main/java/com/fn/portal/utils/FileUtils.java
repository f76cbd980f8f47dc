package com.fn.portal.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * 崩溃日志追加写入文件
	 */
	public static void WriteCrashLog(File file, Throwable ex) throws Exception {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// Opened in append mode, so each crash adds a timestamp, the trace and a blank line after
		// earlier entries.
		PrintWriter writer = new PrintWriter(new FileWriter(file, true));
		try {
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
			ex.printStackTrace(writer);
			writer.println();
		} finally {
			// Closed in finally so the file handle is released even if writing throws.
			writer.close();
		}
	}

	public static void delFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public static void deleteDir(File dir) {
		// listFiles returns null for a non-directory or an unreadable one. Then only dir.delete()
		// is tried.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// Children go first because a directory must be empty to be deleted.
					deleteDir(child);
				} else {
					child.delete();
				}
			}
		}
		dir.delete();
	}

	/**
	 * 下载图片到 dirPath/fileName, 失败返回null
	 */
	public static File downloadBitmap(String url, String dirPath, String fileName) {
		HttpURLConnection conn = null;
		File file = null;
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(dir, fileName);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// On a non-200 response the method returns before any file is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				// Removes a partly written file so a failed download leaves nothing behind.
				file.delete();
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String getDCIMPath() {
		// Returns null when external storage is not mounted.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		return dir == null ? null : dir.getPath();
	}

	/**
	 * 文件扩展名, 如".jpg"
	 */
	public static String getFormat(String path) {
		int dot = path.lastIndexOf('.');
		// A dot before the last separator belongs to a directory name. In that case there is no
		// extension, so "/a.b/c" gives "".
		if (dot < 0 || dot < path.lastIndexOf(File.separatorChar)) {
			return "";
		}
		return path.substring(dot);
	}
}
