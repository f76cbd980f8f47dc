/*
 * Holds the parsed recommendation reply for the last page of a gallery: the id of the next gallery
 * and a list of recommended galleries with picture, title and id. The types are plain beans nested
 * under content, so they can be filled by property name.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 图集末页推荐 (Slide/Recommend); the key recommond is spelt as the server sends it.
 */
public class SlideRecommend extends JsonBase {
	private Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public static class Content {
		private NextSlide nextSlide;
		private List<Recommend> recommond;

		public NextSlide getNextSlide() {
			return nextSlide;
		}

		public void setNextSlide(NextSlide nextSlide) {
			this.nextSlide = nextSlide;
		}

		public List<Recommend> getRecommond() {
			return recommond;
		}

		public void setRecommond(List<Recommend> recommond) {
			this.recommond = recommond;
		}

		/**
		 * Only the id of the next gallery; it is null when the reply carries none.
		 */
		public static class NextSlide {
			private String slideId;

			public String getSlideId() {
				return slideId;
			}

			public void setSlideId(String slideId) {
				this.slideId = slideId;
			}
		}

		/**
		 * One recommended gallery: its cover picture address, title and gallery id, all strings.
		 */
		public static class Recommend {
			private String picImageUrl;
			private String picTitle;
			private String slideId;

			public String getPicImageUrl() {
				return picImageUrl;
			}

			public void setPicImageUrl(String picImageUrl) {
				this.picImageUrl = picImageUrl;
			}

			public String getPicTitle() {
				return picTitle;
			}

			public void setPicTitle(String picTitle) {
				this.picTitle = picTitle;
			}

			public String getSlideId() {
				return slideId;
			}

			public void setSlideId(String slideId) {
				this.slideId = slideId;
			}
		}
	}
}
