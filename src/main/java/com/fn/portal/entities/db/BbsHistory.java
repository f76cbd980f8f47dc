/*
 * Row of the BBSHISTORY table, read and written through xUtils DbUtils, one per visited forum
 * section. The id inherited from EntityBase is its key, and each of the three annotated fields
 * below becomes a column of the same name.
 */
package com.fn.portal.entities.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 论坛版块浏览历史
 */
@Table(name = "BBSHISTORY")
public class BbsHistory extends EntityBase {
  @Column(column = "title")
  private String title;
  @Column(column = "forumId")
  private String forumId;
  @Column(column = "addedDate")
  private Date addedDate;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getForumId() {
    return forumId;
  }

  public void setForumId(String forumId) {
    this.forumId = forumId;
  }

  public Date getAddedDate() {
    return addedDate;
  }

  public void setAddedDate(Date addedDate) {
    this.addedDate = addedDate;
  }
}
