/*
 * Binds the forum highlights response. content holds the bbsArr entries and a dateline string.
 * Each entry carries a thread's id, title and author, three picture URL fields, and its view and
 * reply counts.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 论坛精选 (Bbs/HomeList)
 */
public class BbsJingXuanList extends JsonBase {
	private Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public static class Content {
		private List<bbsArr> bbsArr;
		/**
		 * dateline sits beside the list rather than on each entry, and it is kept as received,
		 * never parsed here.
		 */
		private String dateline;

		public List<bbsArr> getBbsArr() {
			return bbsArr;
		}

		public void setBbsArr(List<bbsArr> bbsArr) {
			this.bbsArr = bbsArr;
		}

		public String getDateline() {
			return dateline;
		}

		public void setDateline(String dateline) {
			this.dateline = dateline;
		}
	}

	public static class bbsArr {
		private String threadId;
		private String title;
		private String author;
		/**
		 * The three picture fields are separate Strings, not a list, so an entry with fewer
		 * pictures leaves the unused fields as the server sends them, or null if the keys are
		 * absent.
		 */
		private String firstPic;
		private String secondPic;
		private String thirdPic;
		/**
		 * views and replys are Strings, so sorting or summing them needs a parse first.
		 */
		private String views;
		private String replys;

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

		public String getFirstPic() {
			return firstPic;
		}

		public void setFirstPic(String firstPic) {
			this.firstPic = firstPic;
		}

		public String getSecondPic() {
			return secondPic;
		}

		public void setSecondPic(String secondPic) {
			this.secondPic = secondPic;
		}

		public String getThirdPic() {
			return thirdPic;
		}

		public void setThirdPic(String thirdPic) {
			this.thirdPic = thirdPic;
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
	}
}
