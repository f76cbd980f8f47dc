/*
 * Binds the focus images of the news home list. Each entry pairs an image URL, title and tag with
 * a skipType and a skipUrl.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 资讯焦点图 (Document/HomeList, listType=1)
 */
public class NewsFocusList extends JsonBase {
	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}

	public static class Content {
		/**
		 * skipType is an int, so an omitted value reads as 0. The target sits in skipUrl here but
		 * in url for NewsList.Content, so code shared between the two lists must read different
		 * getters.
		 */
		private int skipType;
		private String skipUrl;
		private String focusImageUrl;
		private String title;
		private String tag;

		public int getSkipType() {
			return skipType;
		}

		public void setSkipType(int skipType) {
			this.skipType = skipType;
		}

		public String getSkipUrl() {
			return skipUrl;
		}

		public void setSkipUrl(String skipUrl) {
			this.skipUrl = skipUrl;
		}

		public String getFocusImageUrl() {
			return focusImageUrl;
		}

		public void setFocusImageUrl(String focusImageUrl) {
			this.focusImageUrl = focusImageUrl;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}
	}
}
