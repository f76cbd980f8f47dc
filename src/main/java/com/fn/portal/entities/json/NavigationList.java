/*
 * Binds the channel list as an array of entries with an id, a name and an int channelType. An
 * absent content key leaves the array null rather than zero-length.
 */
package com.fn.portal.entities.json;

/**
 * 频道列表 (Common/Channel)
 */
public class NavigationList extends JsonBase {
	private Content[] content;

	public Content[] getContent() {
		return content;
	}

	public void setContent(Content[] content) {
		this.content = content;
	}

	public static class Content {
		private String channelId;
		private String channelName;
		/**
		 * channelType defaults to 0 when a response omits it.
		 */
		private int channelType;

		public String getChannelId() {
			return channelId;
		}

		public void setChannelId(String channelId) {
			this.channelId = channelId;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		public int getChannelType() {
			return channelType;
		}

		public void setChannelType(int channelType) {
			this.channelType = channelType;
		}
	}
}
