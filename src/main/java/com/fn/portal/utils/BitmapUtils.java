package com.fn.portal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具类
 */
public class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * 读取图片宽高 {w, h}, 不解码像素
	 */
	public static int[] decodeFileDrawableSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read. If the file cannot be decoded, both sizes come back as -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return new int[]{options.outWidth, options.outHeight};
	}

	/**
	 * 按屏幕尺寸缩小解码启动图
	 */
	public static Bitmap welcomeBitmap(Context context, int width, int height, File file) {
		int screenWidth = ScreenUtils.getScreenWidth(context);
		int screenHeight = ScreenUtils.getScreenHeight(context);
		int sampleSize = 1;
		if (screenWidth > 0 && screenHeight > 0) {
			// Picks the largest power of two that keeps both sides at least screen size. For
			// 4320x7680 on a 1080x1920 screen the result is 4.
			while (width / (sampleSize * 2) >= screenWidth && height / (sampleSize * 2) >= screenHeight) {
				sampleSize *= 2;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		try {
			return BitmapFactory.decodeFile(file.getPath(), options);
		} catch (OutOfMemoryError e) {
			// Returns null when decoding runs out of memory, the same as an undecodable file.
			return null;
		}
	}

	/**
	 * 按宽度等比缩放后的高度, 尺寸未知时返回0
	 */
	public static int getScaledHeigth(int targetWidth, int picWidth, int picHeight) {
		if (targetWidth <= 0 || picWidth <= 0 || picHeight <= 0) {
			return 0;
		}
		// A long product avoids int overflow. With width 1080 and a 4000x3000 picture the result
		// is 810.
		return (int) ((long) targetWidth * picHeight / picWidth);
	}
}
