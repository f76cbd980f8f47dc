/*
 * Holds the channel type constants that other code switches on, such as WebViewActionController.
 * It also maps a navigation tab record to the xUtils table "NAVIGATION".
 */
package com.fn.portal.entities.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Description: 导航标签实体
 */
@Table(name = "NAVIGATION")
public class NavigationEntity extends EntityBase {

  /**
   * 频道类型-资讯
   */
  public static final int TYPE_NEWS = 1;
  /**
   * 频道类型-新闻时讯主题评论
   */
  public static final int TYPE_NEWS_REPLY = 10;
  /**
   * 频道类型-幻灯
   */
  public static final int TYPE_SLIDE = 2;
  /**
   * 频道类型-论坛
   */
  public static final int TYPE_BBS = 3;

  /**
   * The TYPE_* values are not consecutive: NEWS_REPLY is 10, while the others are 1 to 3.
   */
  @Column(column = "channelId")
  private String channelId;
  @Column(column = "channelName")
  private String channelName;
  /**
   * channelType and type are separate int columns. Nothing here links either one to the TYPE_*
   * constants.
   */
  @Column(column = "channelType")
  private int channelType;
  /**
   * The order value is stored as given. No sorting or uniqueness is enforced here.
   */
  @Column(column = "channelOrder")
  private int channelOrder;

  @Column(column = "type")
  private int type;

  public String getChannelId() {
    return channelId;
  }

  public void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  public String getChannelName() {
    return channelName;
  }

  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  public int getChannelType() {
    return channelType;
  }

  public void setChannelType(int channelType) {
    this.channelType = channelType;
  }

  public int getChannelOrder() {
    return channelOrder;
  }

  public void setChannelOrder(int channelOrder) {
    this.channelOrder = channelOrder;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
}
