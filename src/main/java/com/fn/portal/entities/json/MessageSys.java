/*
 * Binds the system notification response as a list of Content entries. Each entry has the same
 * seven fields that MessageSysEntity stores, all as Strings here.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 系统消息 (Message/SystemNotification)
 */
public class MessageSys extends JsonBase {
	/**
	 * content is null, not an empty list, when the response has no content key.
	 */
	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}

	public static class Content {
		private String systemId;
		private String title;
		private String content;
		private String date;
		/**
		 * dateTimestamp is text here but a long in MessageSysEntity, so storing a notification
		 * needs a parse, which throws NumberFormatException on empty or non-numeric text. date
		 * remains the text form.
		 */
		private String dateTimestamp;
		private String username;
		private String userPic;

		public String getSystemId() {
			return systemId;
		}

		public void setSystemId(String systemId) {
			this.systemId = systemId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getDateTimestamp() {
			return dateTimestamp;
		}

		public void setDateTimestamp(String dateTimestamp) {
			this.dateTimestamp = dateTimestamp;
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
