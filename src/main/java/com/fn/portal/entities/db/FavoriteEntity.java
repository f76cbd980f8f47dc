/*
 * Stores one favorite in the FAVORITE table through xUtils. Each annotated field is a column of
 * the same name, and EntityBase's id is the key.
 */
package com.fn.portal.entities.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 收藏
 */
@Table(name = "FAVORITE")
public class FavoriteEntity extends EntityBase {
  /**
   * docType is an int column, so a row saved without calling setDocType holds 0 rather than null.
   */
  @Column(column = "docType")
  private int docType;
  @Column(column = "docID")
  private String docID;
  @Column(column = "title")
  private String title;
  @Column(column = "tag")
  private String tag;
  /**
   * timeStamp is a String while markTime is a Date, and nothing here keeps the two in step, so
   * each must be set on its own.
   */
  @Column(column = "timeStamp")
  private String timeStamp;
  @Column(column = "markTime")
  private Date markTime;

  public int getDocType() {
    return docType;
  }

  public void setDocType(int docType) {
    this.docType = docType;
  }

  public String getDocID() {
    return docID;
  }

  public void setDocID(String docID) {
    this.docID = docID;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(String timeStamp) {
    this.timeStamp = timeStamp;
  }

  public Date getMarkTime() {
    return markTime;
  }

  public void setMarkTime(Date markTime) {
    this.markTime = markTime;
  }
}
