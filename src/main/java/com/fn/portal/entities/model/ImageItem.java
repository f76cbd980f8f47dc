/*
 * Represents one picked picture by its id and file path; it is Serializable, and equality uses
 * both fields, so List.contains and remove find a matching item even when it is a different
 * object.
 */
package com.fn.portal.entities.model;

import java.io.Serializable;

/**
 * 相册中的一张图片 (MediaStore id and file path).
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String path;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageItem)) {
			return false;
		}
		ImageItem other = (ImageItem) o;
		// Two items are equal only if both id and path match; two null paths count as equal.
		return id == other.id && (path == null ? other.path == null : path.equals(other.path));
	}

	@Override
	public int hashCode() {
		// Consistent with equals: id 5 with a null path hashes to 155.
		return 31 * id + (path == null ? 0 : path.hashCode());
	}
}
