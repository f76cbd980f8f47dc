/*
 * Binds the response to a collect request. content is a single object, not a list, holding the
 * item's id, title, type and dateTimestamp, all as Strings.
 */
package com.fn.portal.entities.json;

/**
 * 收藏结果 (Common/Collect)
 */
public class FavoriteInfo extends JsonBase {
	private Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public static class Content {
		private String id;
		private String title;
		/**
		 * type is a String here while FavoriteEntity keeps docType as an int, so moving a value
		 * from one to the other needs a parse.
		 */
		private String type;
		private String dateTimestamp;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDateTimestamp() {
			return dateTimestamp;
		}

		public void setDateTimestamp(String dateTimestamp) {
			this.dateTimestamp = dateTimestamp;
		}
	}
}
