/*
 * Maps one search history entry to the xUtils table "SEARCHHISTORY". It stores the searched text,
 * the Date it was added and an int search type.
 */
package com.fn.portal.entities.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

@Table(name = "SEARCHHISTORY")
public class SearchHistory extends EntityBase {

  @Column(column = "data")
  private String data;

  @Column(column = "addedDate")
  private Date addedDate;

  /**
   * No meaning for the type values is defined in this class.
   */
  @Column(column = "searchedType")
  private int searchedType;


  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public Date getAddedDate() {
    return addedDate;
  }

  public void setAddedDate(Date addedDate) {
    this.addedDate = addedDate;
  }

  public int getSearchedType() {
    return searchedType;
  }

  public void setSearchedType(int searchedType) {
    this.searchedType = searchedType;
  }
}
