/*
 * Holds the parsed reply for a push landing page: one leading item plus a list of recommended
 * items, each with a document link, title and picture address. The lead item also carries
 * skipType, and each recommendation carries a date. All values are strings with no checks, nested
 * under content.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 推送落地页 (first item and recommendations)
 */
public class UMengInfo extends JsonBase {
	private ContentEntity content;

	public ContentEntity getContent() {
		return content;
	}

	public void setContent(ContentEntity content) {
		this.content = content;
	}

	public static class ContentEntity {
		private FirstEntity first;
		private List<RecommendEntity> recommend;

		public FirstEntity getFirst() {
			return first;
		}

		public void setFirst(FirstEntity first) {
			this.first = first;
		}

		public List<RecommendEntity> getRecommend() {
			return recommend;
		}

		public void setRecommend(List<RecommendEntity> recommend) {
			this.recommend = recommend;
		}

		/**
		 * The single leading item; skipType is kept as a raw string, so any comparison is up to
		 * the caller.
		 */
		public static class FirstEntity {
			private String picDocUrl;
			private String picTitle;
			private String picUrl;
			private String skipType;

			public String getPicDocUrl() {
				return picDocUrl;
			}

			public void setPicDocUrl(String picDocUrl) {
				this.picDocUrl = picDocUrl;
			}

			public String getPicTitle() {
				return picTitle;
			}

			public void setPicTitle(String picTitle) {
				this.picTitle = picTitle;
			}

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
		}

		/**
		 * Shares the link, title and picture fields with FirstEntity but has a date in place of
		 * skipType.
		 */
		public static class RecommendEntity {
			private String picDocUrl;
			private String picTitle;
			private String picUrl;
			private String date;

			public String getPicDocUrl() {
				return picDocUrl;
			}

			public void setPicDocUrl(String picDocUrl) {
				this.picDocUrl = picDocUrl;
			}

			public String getPicTitle() {
				return picTitle;
			}

			public void setPicTitle(String picTitle) {
				this.picTitle = picTitle;
			}

			public String getPicUrl() {
				return picUrl;
			}

			public void setPicUrl(String picUrl) {
				this.picUrl = picUrl;
			}

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}
		}
	}
}
