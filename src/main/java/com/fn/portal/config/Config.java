/*
 * Holds app-wide settings and the server API path names as static fields. init fills the runtime
 * fields once a Context is available: the version name, the screen size, the default image height
 * and the cache directory, which it creates when absent. The other mutable fields keep their
 * compiled defaults until other code assigns them. Several AC_ constants are read from URL_TYPES
 * by index, so the order of that array matters.
 */
package com.fn.portal.config;

import android.content.Context;

import com.fn.android.BuildConfig;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.ScreenUtils;

import java.io.File;

/**
 * 应用配置信息
 * 
 */
public final class Config {

       /* 数据库名称 */
       public static final String DB_NAME = "fn_portal";

       /* 设置search history的最大数量 */
       public static final int SEARCH_HISTORY_MAX = 15;

       /* 设置bbsthread_history的最大数量 */
       public final static int BBS_HISTORY_MAX = 16;

       /* app版本号 */
       public static String VERION_NAME = null;
       /* screen size */
       public static String SCREEN_SI = null;

       /**
        * Stays 100 until init replaces it with one third of the screen height.
        */
       public static int IMAGE_DEFALUT_HEIGHT = 100;

       /* 杂志样式 无图 ；有图 */
       public static int WEB_IMAGE_ON = 0;// 0 有图 ；1 无图

       /* 正文界面的字体 */
       public static String[] WEB_FONT_SIZE = { "small", "middle", "big" };

       /* 只看楼主 */
       public static int WEB_ONLY_SEE = 0;// 默认 关闭只看楼主设置

       /* 夜间模式 */
       public static int NIGHT_MODE = 0;// 默认 关闭夜间模式设置

       /* 缓存的文件目录 */
       public static String CACHE_DIR = null;

       /**
        * 初始化App设置
        */
       public static void init(Context context) {
              // Version name and screen size are filled only while null, so later calls to init
              // keep their first values.
              if (VERION_NAME == null) {
                     VERION_NAME = BuildConfig.VERSION_NAME;
              }

              if (SCREEN_SI == null) {
                     // Stored as width "x" height; for example, a 1080 by 1920 screen gives
                     // "1080x1920".
                     SCREEN_SI = ScreenUtils.getScreenWidth(context) + "x" + ScreenUtils.getScreenHeight(context);
              }

              // Recomputed on every init call; for example, a 1920-pixel-high screen gives 640.
              IMAGE_DEFALUT_HEIGHT = ScreenUtils.getScreenHeight(context) / 3;
              /* 初始化缓存的目录 */
              if (context.getCacheDir() != null) {
                     // The internal cache directory is preferred, and the external one is used
                     // only when getCacheDir returns null; a "temp" folder is appended in both
                     // cases.
                     CACHE_DIR = context.getCacheDir().getPath() + File.separator + "temp";
              } else if (context.getExternalCacheDir() != null) {
                     CACHE_DIR = context.getExternalCacheDir().getPath() + File.separator + "temp";
              }
              LogUtils.e("cacheFile: " + CACHE_DIR);
              LogUtils.e("init~~~~~~~~~~~~~~~");
              // mkdirs also creates any missing parent folders, and its return value is not
              // checked.
              if (!new File(CACHE_DIR).exists()) {
                     new File(CACHE_DIR).mkdirs();
                     LogUtils.e("创建cacheFile ");
              }
       }

       /* api positions */
       public static final String BASE_URL = "http://mobile.portal.example";
       /**
        * BASE_API, BASE_AC and AND are string pieces in the form of a URL path separator, an "ac="
        * parameter and a query joiner.
        */
       public final static String BASE_API = "/";
       public final static String BASE_AC = "ac=";
       public final static String AND = "&";
       public static final String VE = "1";
       public static final String REGISTER_PROTOCOL = "http://api.portal.example/mobile/template/registerAgree.html";

       /**
        * Holds 17 entries at indices 0 to 16. The AC_ constants below use indices 0, 1, 2, 4, 5,
        * 7, 8, 9 and 16, so inserting or reordering entries changes what those constants hold.
        */
       public static final String[] URL_TYPES = { "Document/HomeList", "Document/Content", "Document/Reply", "Document/LiftCommentBox", "Slide/HomeList", "Slide/Content", "Slide/DocumentToSlide", "Bbs/HomeList",
                     "Bbs/ThreadList", "Bbs/Content", "Bbs/PicContent", "Bbs/LiftPostThread", "Bbs/LiftPostReply", "User/Login", "Common/Share", "Common/Webkit", "Bbs/Report" };

       public static final String AC_NEWS_HOME_LIST = URL_TYPES[0];
       public static final String AC_NEWS_CONTENT = URL_TYPES[1];
       public static final String AC_NEWS_REPLY = URL_TYPES[2];
       public static final String AC_SLIDE_HOME_LIST = URL_TYPES[4];
       public static final String AC_SLIDE_CONTENT = URL_TYPES[5];
       public static final String AC_BBS_JINGXUAN_CHANNEL = URL_TYPES[7];
       public static final String AC_BBS_THREAD_LIST = URL_TYPES[8];
       public static final String AC_BBS_CONTENT = URL_TYPES[9];
       public static final String AC_BBS_REPORT = URL_TYPES[16];

       /**
        * Unlike the indexed constants above, these API paths are written out as literals.
        */
       public static final String AC_LAUNCHER_PIC = "Global/StartupDiagram";
       public static final String AC_SLIDE_RECOMMEND = "Slide/Recommend";
       public static final String AC_NEWS_PAGE_LIST = "Document/ContentPageList";
       public static final String AC_NEWS_REPLY_COUNT = "Document/ReplyCount";
       public static final String AC_NEWS_REPLY_SUBMIT = "Document/ReplySubmit";
       public static final String AC_FAVORITE_CONTENT = "Common/Collect";
       public static final String AC_USER_LOGIN = "UserCenter/FnLogin";
       public static final String AC_USER_REG = "UserCenter/FnRegister";
       public static final String AC_USER_SMS = "Helper/SendSms";
       public static final String AC_MY_POSTED_LIST = "UserCenter/MyBbs";
       public static final String AC_BBS_LOOK_PICTURE_LIST = "Bbs/LookPictureList";
       public static final String AC_BBS_REPLY_SUBMIT = "Bbs/NewReply";
       public static final String AC_BBS_NEW_POST = "Bbs/NewThread";
       public static final String AC_BBS_FORUMLIST = "Bbs/ForumList";
       public static final String AC_BBS_HOME_CHANNEL = "Bbs/HomeChannel";
       public static final String AC_BBS_PAGE_LIST = "Bbs/ContentPageCount";
       public static final String AC_APP_RECOMAND = "Global/ShowRecApp";
       public static final String AC_SET_APP_RECOMMEND = "Ad/RecApp";

       /* 消息盒子 */
       public static final String AC_MESSAGE_SHOW = "Message/SystemContent";
       public static final String AC_MESSAGE_SYSTEM = "Message/SystemNotification";
       public static final String AC_MESSAGE_BBS_REP = "Message/BbsReply";

       /* 获取app自身的导航栏信息 */
       public static final String AC_NAVIGATION_LIST = "Common/Channel";

       /* 获取分享url */
       public static final String AC_SHARE = "Common/Share";
       /* 获取搜索结果 */
       public static final String AC_SEARCH_RESULT = "Common/Search";

       /* 封装杂志与网页内容的公用部分 */
       public static final String WEB_LINK_PREFIX = "http://appskip.mobile.portal.example/appSkip=";
}
