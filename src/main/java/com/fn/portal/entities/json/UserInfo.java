/*
 * Holds the parsed login reply: user id, name, avatar address, sex and checkKey under content, all
 * kept as strings.
 */
package com.fn.portal.entities.json;

/**
 * 登录结果 (UserCenter/FnLogin)
 */
public class UserInfo extends JsonBase {
	private Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	/**
	 * Every field is a String, userId and sex included; nothing here converts or checks them, and
	 * each stays null if missing.
	 */
	public static class Content {
		private String userId;
		private String username;
		private String headPic;
		private String sex;
		private String checkKey;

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

		public String getHeadPic() {
			return headPic;
		}

		public void setHeadPic(String headPic) {
			this.headPic = headPic;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getCheckKey() {
			return checkKey;
		}

		public void setCheckKey(String checkKey) {
			this.checkKey = checkKey;
		}
	}
}
