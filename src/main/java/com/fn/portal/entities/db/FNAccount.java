/*
 * Maps the logged-in user to the FNACCOUNT table through xUtils. Each annotated field is one
 * String column named after it, and the key is the id inherited from EntityBase.
 */
package com.fn.portal.entities.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 登录账号 (one row at most).
 */
@Table(name = "FNACCOUNT")
public class FNAccount extends EntityBase {
  @Column(column = "userId")
  private String userId;
  @Column(column = "username")
  private String username;
  @Column(column = "headPic")
  private String headPic;
  /**
   * sex is kept as a free String rather than a number or enum, so whatever value the server sent
   * is stored unchanged.
   */
  @Column(column = "sex")
  private String sex;
  @Column(column = "checkKey")
  private String checkKey;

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

  public String getHeadPic() {
    return headPic;
  }

  public void setHeadPic(String headPic) {
    this.headPic = headPic;
  }

  public String getSex() {
    return sex;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public String getCheckKey() {
    return checkKey;
  }

  public void setCheckKey(String checkKey) {
    this.checkKey = checkKey;
  }
}
