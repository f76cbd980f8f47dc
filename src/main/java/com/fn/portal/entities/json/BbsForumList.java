/*
 * Binds the forum-section response as a list of titled groups. Each group holds ForumList entries,
 * and each of those may hold a further list of ForumList entries, forming a tree of sections.
 */
package com.fn.portal.entities.json;

import java.io.Serializable;
import java.util.List;

/**
 * 论坛版块 (Bbs/ForumList); ForumList goes through Bundles.
 */
public class BbsForumList extends JsonBase {
	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}

	public static class Content {
		private String title;
		private List<ForumList> forumList;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public List<ForumList> getForumList() {
			return forumList;
		}

		public void setForumList(List<ForumList> forumList) {
			this.forumList = forumList;
		}
	}

	/**
	 * ForumList is Serializable and refers to itself, so serializing one entry writes its whole
	 * subtree. Every nested list must therefore be a serializable List implementation. Content is
	 * not Serializable and cannot be sent this way.
	 */
	public static class ForumList implements Serializable {
		private static final long serialVersionUID = 1L;

		private String forumId;
		private String title;
		private List<ForumList> forumList;

		public String getForumId() {
			return forumId;
		}

		public void setForumId(String forumId) {
			this.forumId = forumId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public List<ForumList> getForumList() {
			return forumList;
		}

		public void setForumList(List<ForumList> forumList) {
			this.forumList = forumList;
		}
	}
}
