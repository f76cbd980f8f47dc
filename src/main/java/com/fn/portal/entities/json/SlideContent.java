/*
 * Wraps a list of slides for a picture pager, and each Content holds one picture's URL, count,
 * title, detail text and comment count as Strings. BbsLookPictureActivity builds one from a forum
 * post's picture list and fills only picImageUrl, which leaves every other field null.
 */
package com.fn.portal.entities.json;

import java.util.List;

public class SlideContent extends JsonBase{
	
	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}
	
	/**
	 * Static, so it can be created with new SlideContent.Content(), which is how
	 * BbsLookPictureActivity creates it.
	 */
	public static class Content {
		/* 图库组图 */
		private String picImageUrl;
		/**
		 * A count held as text; parse it before using it as a number.
		 */
		private String picCount;
		private String picTitle;
		private String picDetail;
		private String commentNum;
		
		public String getPicImageUrl() {
			return picImageUrl;
		}

		public void setPicImageUrl(String picImageUrl) {
			this.picImageUrl = picImageUrl;
		}

		public String getPicCount() {
			return picCount;
		}
		
		public void setPicCount(String picCount) {
			this.picCount = picCount;
		}
		
		public String getPicTitle() {
			return picTitle;
		}
		
		public void setPicTitle(String picTitle) {
			this.picTitle = picTitle;
		}
		
		public String getPicDetail() {
			return picDetail;
		}
		
		public void setPicDetail(String picDetail) {
			this.picDetail = picDetail;
		}
		
		public String getCommentNum() {
			return commentNum;
		}
		
		public void setCommentNum(String commentNum) {
			this.commentNum = commentNum;
		}
	}

}
