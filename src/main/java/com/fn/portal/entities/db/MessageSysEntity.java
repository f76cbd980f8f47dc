/*
 * Stores one system notification in the MessageSys table through xUtils. It has the same seven
 * fields as MessageSys.Content, plus the id key inherited from EntityBase.
 */
package com.fn.portal.entities.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 系统消息
 */
@Table(name = "MessageSys")
public class MessageSysEntity extends EntityBase {
  /**
   * systemId is separate from the inherited id: id is the table key, and systemId is the value
   * that came from the response.
   */
  @Column(column = "systemId")
  private String systemId;
  @Column(column = "title")
  private String title;
  @Column(column = "content")
  private String content;
  @Column(column = "date")
  private String date;
  /**
   * dateTimestamp is a long column, but MessageSys.Content delivers it as a String. Filling this
   * entity from JSON therefore needs a parse, which throws NumberFormatException on empty or
   * non-numeric text.
   */
  @Column(column = "dateTimestamp")
  private long dateTimestamp;
  @Column(column = "username")
  private String username;
  @Column(column = "userPic")
  private String userPic;

  public String getSystemId() {
    return systemId;
  }

  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public long getDateTimestamp() {
    return dateTimestamp;
  }

  public void setDateTimestamp(long dateTimestamp) {
    this.dateTimestamp = dateTimestamp;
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
