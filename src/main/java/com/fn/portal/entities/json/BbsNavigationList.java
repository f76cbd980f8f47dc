/*
 * Binds the forum channel list as an array of id and name pairs. The key here is channelID while
 * NavigationList.Content uses channelId, so the two classes are not interchangeable.
 */
package com.fn.portal.entities.json;

/**
 * 论坛频道列表 (Bbs/HomeChannel)
 */
public class BbsNavigationList extends JsonBase {
	private Content[] content;

	public Content[] getContent() {
		return content;
	}

	public void setContent(Content[] content) {
		this.content = content;
	}

	public static class Content {
		private String channelID;
		private String channelName;

		public String getChannelID() {
			return channelID;
		}

		public void setChannelID(String channelID) {
			this.channelID = channelID;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}
	}
}
