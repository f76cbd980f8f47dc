/*
 * Holds a list of search hits, where each Content item carries fields for three kinds of result:
 * articles (doc*), gallery pictures (pic*) and forum threads (bbs*). All fields are Strings,
 * including counts, dates, heights and flags, so any caller that needs numbers or booleans has to
 * parse them itself. The outer class extends JsonBase and adds only the content list.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * 查询
 *
 */
public class SearchResult extends JsonBase{
	
	/**
	 * Stays null until setContent is called; an empty list and a null list are both possible
	 * states.
	 */
	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}
	
	/**
	 * Static, so an item can be created on its own with new SearchResult.Content() without an
	 * enclosing SearchResult. Normally only the fields of one group (doc, pic or bbs) are
	 * meaningful for a given hit.
	 */
	public static class Content{
		/* 文章 */
		private String docId;
		private String docTitle;
		private String docDate;
		/**
		 * A comment count kept as text; convert it before doing arithmetic or sorting numerically.
		 */
		private String docCommentNum;
		private String docType;
		private String docImageUrl;
		/*图库*/
		private String picId;
		private String picTitle;
		private String picDate;
		private String picCommentNum;
		private String picImageUrl;
		/**
		 * The picture height is held as a String, not a number, so layout code must parse it.
		 */
		private String picHeight;
		private String picImageNum;
		/*论坛*/
		private String bbsTid;
		private String bbsSubTitle;
		private String bbsSubReplyNum;
		private String bbsSubViewNum;
		/**
		 * Spelled with "bss" rather than the "bbs" of its neighbours, and its accessors use the
		 * same spelling, so renaming one means renaming all three together.
		 */
		private String bssSubAuthor;
		/**
		 * This flag and bbsSticky are Strings rather than booleans, so callers must compare their
		 * text values.
		 */
		private String bbsOpen;
		private String bbsSticky;
		
		public String getDocId() {
			return docId;
		}
		
		public void setDocId(String docId) {
			this.docId = docId;
		}
		
		public String getDocTitle() {
			return docTitle;
		}
		
		public void setDocTitle(String docTitle) {
			this.docTitle = docTitle;
		}
		
		public String getDocDate() {
			return docDate;
		}
		
		public void setDocDate(String docDate) {
			this.docDate = docDate;
		}
		
		public String getDocCommentNum() {
			return docCommentNum;
		}
		
		public void setDocCommentNum(String docCommentNum) {
			this.docCommentNum = docCommentNum;
		}
		
		public String getDocType() {
			return docType;
		}
		
		public void setDocType(String docType) {
			this.docType = docType;
		}
		
		public String getDocImageUrl() {
			return docImageUrl;
		}
		
		public void setDocImageUrl(String docImageUrl) {
			this.docImageUrl = docImageUrl;
		}
		
		public String getPicId() {
			return picId;
		}
		
		public void setPicId(String picId) {
			this.picId = picId;
		}
		
		public String getPicTitle() {
			return picTitle;
		}
		
		public void setPicTitle(String picTitle) {
			this.picTitle = picTitle;
		}
		
		public String getPicDate() {
			return picDate;
		}
		
		public void setPicDate(String picDate) {
			this.picDate = picDate;
		}
		
		public String getPicCommentNum() {
			return picCommentNum;
		}
		
		public void setPicCommentNum(String picCommentNum) {
			this.picCommentNum = picCommentNum;
		}
		
		public String getPicImageUrl() {
			return picImageUrl;
		}
		
		public void setPicImageUrl(String picImageUrl) {
			this.picImageUrl = picImageUrl;
		}
		
		public String getPicHeight() {
			return picHeight;
		}
		
		public void setPicHeight(String picHeight) {
			this.picHeight = picHeight;
		}
		
		public String getPicImageNum() {
			return picImageNum;
		}
		
		public void setPicImageNum(String picImageNum) {
			this.picImageNum = picImageNum;
		}
		
		public String getBbsTid() {
			return bbsTid;
		}
		
		public void setBbsTid(String bbsTid) {
			this.bbsTid = bbsTid;
		}
		
		public String getBbsSubTitle() {
			return bbsSubTitle;
		}
		
		public void setBbsSubTitle(String bbsSubTitle) {
			this.bbsSubTitle = bbsSubTitle;
		}
		
		public String getBbsSubReplyNum() {
			return bbsSubReplyNum;
		}
		
		public void setBbsSubReplyNum(String bbsSubReplyNum) {
			this.bbsSubReplyNum = bbsSubReplyNum;
		}
		
		public String getBbsSubViewNum() {
			return bbsSubViewNum;
		}
		
		public void setBbsSubViewNum(String bbsSubViewNum) {
			this.bbsSubViewNum = bbsSubViewNum;
		}
		
		public String getBssSubAuthor() {
			return bssSubAuthor;
		}
		
		public void setBssSubAuthor(String bssSubAuthor) {
			this.bssSubAuthor = bssSubAuthor;
		}
		
		public String getBbsOpen() {
			return bbsOpen;
		}
		
		public void setBbsOpen(String bbsOpen) {
			this.bbsOpen = bbsOpen;
		}
		
		public String getBbsSticky() {
			return bbsSticky;
		}
		
		public void setBbsSticky(String bbsSticky) {
			this.bbsSticky = bbsSticky;
		}
	}
	
}
