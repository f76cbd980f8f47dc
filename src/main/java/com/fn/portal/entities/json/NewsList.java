/*
 * Binds the news home list entries. Each has a skipType and url, a title, a date, a feature image
 * URL, a comment count and a tag. It shares its request path with NewsFocusList but differs in
 * listType and entry shape, so a response must be bound to the class matching the listType that
 * was requested.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 资讯列表 (Document/HomeList, listType=2)
 */
public class NewsList extends JsonBase {
	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}

	public static class Content {
		private int skipType;
		private String url;
		private String title;
		private String date;
		private String featuresImageUrl;
		/**
		 * docCommentNum is a String, so a count shown or compared as a number needs a parse first,
		 * which fails on empty text.
		 */
		private String docCommentNum;
		private String tag;

		public int getSkipType() {
			return skipType;
		}

		public void setSkipType(int skipType) {
			this.skipType = skipType;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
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

		public String getFeaturesImageUrl() {
			return featuresImageUrl;
		}

		public void setFeaturesImageUrl(String featuresImageUrl) {
			this.featuresImageUrl = featuresImageUrl;
		}

		public String getDocCommentNum() {
			return docCommentNum;
		}

		public void setDocCommentNum(String docCommentNum) {
			this.docCommentNum = docCommentNum;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}
	}
}
