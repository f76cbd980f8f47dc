/*
 * Groups fixed string and number constants used across the app: tab tags, a descriptor string,
 * image limits for BBS posts and replies, action strings and BBS tab states. Every field is public
 * static final, so the class only holds values and keeps no state.
 */
package com.fn.portal.config;

/**
 * 静态常量
 * 
 */
public class Constants {

    public static final String TAB_TAG_NEWS = "news"; // 新闻tab标识
    public static final String TAB_TAG_BBS = "bbs"; // 论坛tab标识
    public static final String TAB_TAG_PIC = "pic"; // 图库tab标识
    public static final String TAB_TAG_MINE = "mine"; // 我的tab标识
    public static final String DESCRIPTOR = "android_fn_portal";
    public static final int MAX_BBS_POST_IMAGE = 6;// 发帖页最大图片数量
    public static final int MAX_BBS_REPLY_IMAGE = 1;// 回帖页最大图片数量

    /**
     * Unlike the other action strings, this one ends with an underscore.
     */
    public static final String ACTION_MES_CLEAN = "msg_clean_type_";
    public static final String ACTION_FAV_DEL_OFF = "fav_edit_delete_off"; // 编辑状态下推出取消编辑
    public static final String ACTION_FAV_DEL_ON = "fav_edit_delete_on";
    public static final String ACTION_CONTENT_REPLY_SUCCESS = "content_reply_success";

    /* 论坛页面的状态 */
    public static final String BBS_TAB_TAG_PUBLISH = "publish"; // 最新发帖
    public static final String BBS_TAB_TAG_REPLY = "reply"; // 最新回复
    public static final String BBS_TAB_TAG_JINGHUA = "jinghua"; // 精华帖
}
