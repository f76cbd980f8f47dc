/*
 * Carries the content for a welcome picture: an image URL, a skip type with a target URL, and an
 * update timestamp, all as Strings.
 */
package com.fn.portal.entities.json;

import java.io.Serializable;

public class WelcomeInfo extends JsonBase {

	private PicContent content;

	public PicContent getContent() {
		return content;
	}

	public void setContent(PicContent content) {
		this.content = content;
	}

	/**
	 * Not static, so each PicContent is bound to an enclosing WelcomeInfo instance and holds a
	 * hidden reference to it. Creating one from outside needs welcomeInfo.new PicContent().
	 */
	public class PicContent implements Serializable {
		private static final long serialVersionUID = 1L;

		private String picUrl;
		private String skipType;
		private String skipUrl;
		/**
		 * A timestamp kept as a String; compare or parse it explicitly.
		 */
		private String updateTimestamp;

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getSkipType() {
			return skipType;
		}

		public void setSkipType(String skipType) {
			this.skipType = skipType;
		}

		public String getSkipUrl() {
			return skipUrl;
		}

		public void setSkipUrl(String skipUrl) {
			this.skipUrl = skipUrl;
		}

		public String getUpdateTimestamp() {
			return updateTimestamp;
		}

		public void setUpdateTimestamp(String updateTimestamp) {
			this.updateTimestamp = updateTimestamp;
		}
	}
}
