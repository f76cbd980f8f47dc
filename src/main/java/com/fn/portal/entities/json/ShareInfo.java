/*
 * Holds the parsed share reply: a title, a link and a picture address under content, all as
 * strings with no checks.
 */
package com.fn.portal.entities.json;

/**
 * 分享内容 (Common/Share)
 */
public class ShareInfo extends JsonBase {
	private Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	/**
	 * Every field stays null when its key is missing from the reply.
	 */
	public static class Content {
		private String shareTitle;
		private String shareUrl;
		private String sharePic;

		public String getShareTitle() {
			return shareTitle;
		}

		public void setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public String getSharePic() {
			return sharePic;
		}

		public void setSharePic(String sharePic) {
			this.sharePic = sharePic;
		}
	}
}
