/*
 * Defines a persistent record of a forum thread, stored in the xUtils table "MessageBBS". Each
 * field maps to one column and has a plain getter and setter.
 */
package com.fn.portal.entities.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "MessageBBS")
public class MessageBBSEntity extends EntityBase {

  /**
   * The thread and forum ids are kept as strings, in columns named after the fields.
   */
  @Column(column = "threadId")
  private String threadId;
  @Column(column = "forumId")
  private String forumId;

  @Column(column = "title")
  private String title;
  /**
   * The last reply time is stored twice, as a date string and as a long timestamp. Both are set
   * separately, and nothing here keeps them in agreement.
   */
  @Column(column = "lastReplyDate")
  private String lastReplyDate;
  @Column(column = "lastReplyTimestamp")
  private long lastReplyTimestamp;
  @Column(column = "forumDescription")
  private String forumDescription;

  public String getThreadId() {
    return threadId;
  }

  public void setThreadId(String threadId) {
    this.threadId = threadId;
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

  public String getLastReplyDate() {
    return lastReplyDate;
  }

  public void setLastReplyDate(String lastReplyDate) {
    this.lastReplyDate = lastReplyDate;
  }

  public long getLastReplyTimestamp() {
    return lastReplyTimestamp;
  }

  public void setLastReplyTimestamp(long lastReplyTimestamp) {
    this.lastReplyTimestamp = lastReplyTimestamp;
  }

  public String getForumDescription() {
    return forumDescription;
  }

  public void setForumDescription(String forumDescription) {
    this.forumDescription = forumDescription;
  }
}
