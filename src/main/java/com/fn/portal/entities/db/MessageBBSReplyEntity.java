/*
 * Flattens one reply of a forum message into a row of the MessageBBSReply table through xUtils.
 * Apart from threadId, the fields match MessageBBS.Content.Replys one for one. threadId carries
 * the owning thread's id, which in the JSON sits on the parent Content rather than on the reply.
 */
package com.fn.portal.entities.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 论坛消息: one reply to a thread of MessageBBS.
 */
@Table(name = "MessageBBSReply")
public class MessageBBSReplyEntity extends EntityBase {
  @Column(column = "threadId")
  private String threadId;
  @Column(column = "postId")
  private String postId;
  @Column(column = "content")
  private String content;
  /**
   * replyDate keeps the date text as received, while replyTimestamp holds the number, so each is
   * set separately.
   */
  @Column(column = "replyDate")
  private String replyDate;
  /**
   * This column is a long, unlike MessageBBS.Content.Replys where replyTimestamp is a String.
   * Copying a reply in therefore needs a parse such as Long.parseLong, which throws
   * NumberFormatException on empty or non-numeric text; an unset value stays 0.
   */
  @Column(column = "replyTimestamp")
  private long replyTimestamp;
  @Column(column = "type")
  private String type;
  @Column(column = "userId")
  private String userId;
  @Column(column = "username")
  private String username;
  @Column(column = "userPic")
  private String userPic;

  public String getThreadId() {
    return threadId;
  }

  public void setThreadId(String threadId) {
    this.threadId = threadId;
  }

  public String getPostId() {
    return postId;
  }

  public void setPostId(String postId) {
    this.postId = postId;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getReplyDate() {
    return replyDate;
  }

  public void setReplyDate(String replyDate) {
    this.replyDate = replyDate;
  }

  public long getReplyTimestamp() {
    return replyTimestamp;
  }

  public void setReplyTimestamp(long replyTimestamp) {
    this.replyTimestamp = replyTimestamp;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getUserPic() {
    return userPic;
  }

  public void setUserPic(String userPic) {
    this.userPic = userPic;
  }
}
