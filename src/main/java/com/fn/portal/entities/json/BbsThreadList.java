/*
 * Binds the thread list of one forum section. content wraps a list of bbsSubListArr entries, each
 * a thread with its id, title, author, date, view and reply counts, and an int type.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 版块帖子列表 (Bbs/ThreadList); type 1 = 置顶, 2 = 精华.
 */
public class BbsThreadList extends JsonBase {
	private Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public static class Content {
		private List<bbsSubListArr> bbsSubListArr;

		public List<bbsSubListArr> getBbsSubListArr() {
			return bbsSubListArr;
		}

		public void setBbsSubListArr(List<bbsSubListArr> bbsSubListArr) {
			this.bbsSubListArr = bbsSubListArr;
		}
	}

	public static class bbsSubListArr {
		private String threadId;
		private String title;
		private String author;
		private String date;
		/**
		 * views and replys stay Strings as received, so any numeric use needs a parse.
		 */
		private String views;
		private String replys;
		/**
		 * type is an int, so an entry whose response omits it reads as 0, which differs from both
		 * values named in the class comment.
		 */
		private int type;

		public String getThreadId() {
			return threadId;
		}

		public void setThreadId(String threadId) {
			this.threadId = threadId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getViews() {
			return views;
		}

		public void setViews(String views) {
			this.views = views;
		}

		public String getReplys() {
			return replys;
		}

		public void setReplys(String replys) {
			this.replys = replys;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
