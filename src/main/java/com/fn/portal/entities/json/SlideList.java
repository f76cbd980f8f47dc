/*
 * Holds the parsed gallery list: a list of entries, each with id, title, date, counts, a cover
 * address and its size. Every value is kept as a string; the width and height also have int views
 * that fall back to 0 instead of failing, so layout code can use them without handling parse
 * errors.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 图库列表 (Slide/HomeList)
 */
public class SlideList extends JsonBase {
	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}

	public static class Content {
		private String slideId;
		private String title;
		private String date;
		/**
		 * Counts and sizes stay strings as received; only picWidth and picHeight have parsed forms
		 * below.
		 */
		private String imageNum;
		private String commentNum;
		private String imgUrl;
		private String picWidth;
		private String picHeight;

		public String getSlideId() {
			return slideId;
		}

		public void setSlideId(String slideId) {
			this.slideId = slideId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getImageNum() {
			return imageNum;
		}

		public void setImageNum(String imageNum) {
			this.imageNum = imageNum;
		}

		public String getCommentNum() {
			return commentNum;
		}

		public void setCommentNum(String commentNum) {
			this.commentNum = commentNum;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getPicWidth() {
			return picWidth;
		}

		public void setPicWidth(String picWidth) {
			this.picWidth = picWidth;
		}

		public String getPicHeight() {
			return picHeight;
		}

		public void setPicHeight(String picHeight) {
			this.picHeight = picHeight;
		}

		/**
		 * picWidth as an int, 0 when missing or not a number.
		 */
		public int getParsedPicWidth() {
			return parse(picWidth);
		}

		/**
		 * Same rule as getParsedPicWidth, applied to picHeight.
		 */
		public int getParsedPicHeight() {
			return parse(picHeight);
		}

		/**
		 * Trims before parsing, so " 640 " gives 640; null, "abc" or "12.5" give 0, because
		 * Integer.parseInt accepts only whole numbers.
		 */
		private static int parse(String value) {
			if (value == null) {
				return 0;
			}
			try {
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}
}
