package com.fn.portal.entities.json;

import java.util.List;

/**
 * 我的活动
 */
public class MyActInfo extends JsonBase {
	/**
	 * Elements use the full ActivityContentEntity field set, since ContentEntity declares nothing
	 * of its own.
	 */
	private List<ContentEntity> content;

	public List<ContentEntity> getContent() {
		return content;
	}

	public void setContent(List<ContentEntity> content) {
		this.content = content;
	}

	/** An event that I joined has the same fields as one in the event list. */
	public static class ContentEntity extends BbsActList.Content.ActivityContentEntity {
	}
}
