/*
 * Binds the response listing my posts and replies. content wraps a list of BbsSubListArr entries,
 * each holding a thread id, title, date and forum name, all as Strings.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 我的帖子/回复 (UserCenter/MyBbs)
 */
public class MyPostedInfo extends JsonBase {
	private Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public static class Content {
		private List<BbsSubListArr> bbsSubListArr;

		public List<BbsSubListArr> getBbsSubListArr() {
			return bbsSubListArr;
		}

		public void setBbsSubListArr(List<BbsSubListArr> bbsSubListArr) {
			this.bbsSubListArr = bbsSubListArr;
		}

		/**
		 * This BbsSubListArr is nested inside Content with its own four fields. Despite the
		 * similar name, it is a different class from BbsThreadList.bbsSubListArr, and neither can
		 * stand in for the other.
		 */
		public static class BbsSubListArr {
			private String threadId;
			private String title;
			private String date;
			private String forumName;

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

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			public String getForumName() {
				return forumName;
			}

			public void setForumName(String forumName) {
				this.forumName = forumName;
			}
		}
	}
}
