/*
 * Binds the forum message response: a list of threads, each with its forum, title and last-reply
 * time, and a list of Replys under each thread. Every time and id arrives as a String, with a date
 * text and a separate timestamp. MessageBBSReplyEntity stores one reply per row with the same
 * fields plus threadId. Saving replies therefore means walking each Content and copying its
 * threadId onto every reply, since a Replys object has no link back to its thread.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 论坛消息 (Message/BbsReply)
 */
public class MessageBBS extends JsonBase {
	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}

	public static class Content {
		private String threadId;
		private String forumId;
		private String forumDescription;
		private String lastReplyDate;
		/**
		 * lastReplyTimestamp is a String beside the date text in lastReplyDate. Ordering threads
		 * by time needs a numeric parse, because comparing such strings as text orders by
		 * character, putting "9" after "10".
		 */
		private String lastReplyTimestamp;
		private String title;
		private List<Replys> replys;

		public String getThreadId() {
			return threadId;
		}

		public void setThreadId(String threadId) {
			this.threadId = threadId;
		}

		public String getForumId() {
			return forumId;
		}

		public void setForumId(String forumId) {
			this.forumId = forumId;
		}

		public String getForumDescription() {
			return forumDescription;
		}

		public void setForumDescription(String forumDescription) {
			this.forumDescription = forumDescription;
		}

		public String getLastReplyDate() {
			return lastReplyDate;
		}

		public void setLastReplyDate(String lastReplyDate) {
			this.lastReplyDate = lastReplyDate;
		}

		public String getLastReplyTimestamp() {
			return lastReplyTimestamp;
		}

		public void setLastReplyTimestamp(String lastReplyTimestamp) {
			this.lastReplyTimestamp = lastReplyTimestamp;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public List<Replys> getReplys() {
			return replys;
		}

		public void setReplys(List<Replys> replys) {
			this.replys = replys;
		}

		public static class Replys {
			private String content;
			private String postId;
			private String replyDate;
			/**
			 * The database entity holds replyTimestamp as a long, so this String must parse as a
			 * whole number when copied there. Empty or non-numeric text throws
			 * NumberFormatException.
			 */
			private String replyTimestamp;
			private String type;
			private String userId;
			private String username;
			private String userPic;

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getPostId() {
				return postId;
			}

			public void setPostId(String postId) {
				this.postId = postId;
			}

			public String getReplyDate() {
				return replyDate;
			}

			public void setReplyDate(String replyDate) {
				this.replyDate = replyDate;
			}

			public String getReplyTimestamp() {
				return replyTimestamp;
			}

			public void setReplyTimestamp(String replyTimestamp) {
				this.replyTimestamp = replyTimestamp;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getUserId() {
				return userId;
			}

			public void setUserId(String userId) {
				this.userId = userId;
			}

			public String getUsername() {
				return username;
			}

			public void setUsername(String username) {
				this.username = username;
			}

			public String getUserPic() {
				return userPic;
			}

			public void setUserPic(String userPic) {
				this.userPic = userPic;
			}
		}
	}
}
