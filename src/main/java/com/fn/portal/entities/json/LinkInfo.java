/*
 * Flat holder for every parameter an in-page link action can carry. Only type says which action it
 * is; the other fields are filled only where the link's JSON has them and stay null otherwise.
 * Extending JsonBase adds code and msg, which a link payload may leave at 0 and null. Every id and
 * count is a String, so nothing is validated or converted when the object is built.
 */
package com.fn.portal.entities.json;

import java.util.List;

/**
 * JSON carried by an in-page link (after appSkip=); type names the action.
 * pics (slide pages) and bbsPicContent (Bbs/LookPictureList) hold a picture set.
 */
public class LinkInfo extends JsonBase {
	private String type;
	private String docId;
	private String page;
	private String uid;
	private String sid;
	private String picId;
	private String forumId;
	private String title;
	private String threadId;
	private String attachmentId;
	private String parentId;
	private String url;
	private String activityId;
	/**
	 * commentNum and personNum are Strings, so showing or comparing them as numbers needs a parse,
	 * which can fail on empty text.
	 */
	private String commentNum;
	private String personNum;
	/**
	 * pics and bbsPicContent share the Pics type, and each is set only when its own key is
	 * present. Callers must choose by type or check both for null.
	 */
	private Pics pics;
	private Pics bbsPicContent;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getPersonNum() {
		return personNum;
	}

	public void setPersonNum(String personNum) {
		this.personNum = personNum;
	}

	public Pics getPics() {
		return pics;
	}

	public void setPics(Pics pics) {
		this.pics = pics;
	}

	public Pics getBbsPicContent() {
		return bbsPicContent;
	}

	public void setBbsPicContent(Pics bbsPicContent) {
		this.bbsPicContent = bbsPicContent;
	}

	/**
	 * Pics pairs the picture URLs with a current position and a total. curPicNum is an int while
	 * totalPics is a String, and neither is tied to picList.size(), so check bounds before
	 * indexing picList with curPicNum.
	 */
	public static class Pics {
		private List<String> picList;
		private int curPicNum;
		private String totalPics;

		public List<String> getPicList() {
			return picList;
		}

		public void setPicList(List<String> picList) {
			this.picList = picList;
		}

		public int getCurPicNum() {
			return curPicNum;
		}

		public void setCurPicNum(int curPicNum) {
			this.curPicNum = curPicNum;
		}

		public String getTotalPics() {
			return totalPics;
		}

		public void setTotalPics(String totalPics) {
			this.totalPics = totalPics;
		}
	}
}
