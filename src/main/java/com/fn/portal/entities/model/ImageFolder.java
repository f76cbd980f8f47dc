/*
 * Groups the pictures found in one album directory with its cover path, and derives a display name
 * from the directory path.
 */
package com.fn.portal.entities.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹: its directory, cover image and images.
 */
public class ImageFolder {

	/**
	 * Public and filled by the caller; it starts as an empty list, so size() and isEmpty() are
	 * safe unless the field is reassigned.
	 */
	public List<ImageItem> images = new ArrayList<ImageItem>();

	private String dir;
	private String firstImagePath;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	/**
	 * Last segment of dir.
	 */
	public String getName() {
		// Takes the text after the last '/': "/sdcard/DCIM/Camera" gives "Camera", a path with no
		// '/' is returned whole, and a trailing '/' gives "".
		return dir == null ? null : dir.substring(dir.lastIndexOf('/') + 1);
	}
}
