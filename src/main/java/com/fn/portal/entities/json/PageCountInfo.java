/*
 * Binds paging data: content holds pageList, a list of Strings, and pageCount as a String. Nothing
 * here checks that pageCount equals pageList.size(), so either may be null or disagree with the
 * other.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 分页 (Document/ContentPageList, Bbs/ContentPageCount)
 */
public class PageCountInfo extends JsonBase {
	private Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public static class Content {
		private List<String> pageList;
		private String pageCount;

		public List<String> getPageList() {
			return pageList;
		}

		public void setPageList(List<String> pageList) {
			this.pageList = pageList;
		}

		public String getPageCount() {
			return pageCount;
		}

		public void setPageCount(String pageCount) {
			this.pageCount = pageCount;
		}
	}
}
