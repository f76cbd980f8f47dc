/*
 * Builds signed request URLs for the portal's mobile server. Every public builder in the nested
 * classes starts from initParams(), then adds its own parameters and an "ac" action name.
 * initParams() collects device, version, screen, network, timestamp, a random nonce and, when an
 * account is loaded, its check key. mapParser() joins the map into a query string and appends a
 * "ke" MD5 signature that signRequest() computes over the sorted pairs. The result is appended to
 * getServer(). init(Context) must run before any builder, because initParams() reads the static
 * context for network type, device id and the account.
 */
package com.fn.portal.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fn.portal.config.Config;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.utils.NetworkUtils;
import com.fn.portal.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class URLController {
	/**
	 * Prepended as the signing key to the sorted query text in signRequest; changing it changes
	 * every ke signature.
	 */
	private static final String STRING_SIGN_TEMP = "SIGN_SECRET_PLACEHOLDER?";
	
	public final static int TYPE_NEWS_CONTENT = 1;
	public final static int TYPE_GALLERY_CONTENT = 32;
	public final static int TYPE_COMMENT_CONTENT = 512;
	
	/**
	 * Set by init and read by initParams on every URL build, so every builder depends on init
	 * having run first.
	 */
	private static Context mContext;
	/**
	 * The base address ends in "?", so mapParser's output, whose leading "&" has been removed,
	 * appends directly as the query string.
	 */
	private static String getServer(){
		return "https://mobile.portal.example/?";
	}
	
	public static void init(Context context){
		mContext = context;
	}
	
	//初始化检测字段
	private static Map<String, String> initParams(){
		// A fresh HashMap is built on each call, so builders can add keys without affecting other
		// URLs; rt and sa change on each call, so repeated URLs for the same request carry
		// different signatures.
		Map<String, String> map = new HashMap<String, String>();
		map.put("de", "android");
		map.put("ve", Config.VE);
		map.put("vs", Config.VERION_NAME);
		map.put("si", Config.SCREEN_SI);
		map.put("ne", String.valueOf(NetworkUtils.getCurrentNetworkType(mContext)));
		map.put("rt", String.valueOf(System.currentTimeMillis()));
		FNAccount account = UserAccountController.getInstance(mContext).getAccount();
		// ck is sent only when an account is loaded, so requests built while logged out carry no
		// check key.
		if(account != null){
			map.put("ck", account.getCheckKey());
		}
		map.put("di", Utils.getDeviceID(mContext));
		map.put("sa", getSA());
		return map;
	}
	
	private static String getSA(){
		// The nonce is the first 16 characters of a random UUID string: 8 hex digits, a hyphen, 4
		// hex digits, a hyphen and 2 hex digits.
		return UUID.randomUUID().toString().substring(0, 16);
	}

	
	/**
	 * Each pair is written as "&key=value" in the HashMap's unspecified iteration order, and
	 * values are appended as given, so callers must encode values before putting them. A null
	 * value is written as the text "null". If the map iterates a=1 then b=2, this yields
	 * "&a=1&b=2", then "&a=1&b=2&ke=<md5>", then "a=1&b=2&ke=<md5>".
	 */
	private static String mapParser(Map<String, String> map){
		StringBuffer sb = new StringBuffer();

		Set<String> keySet = map.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			sb.append("&");
			sb.append(key);
			sb.append("=");
			sb.append(map.get(key));
		}
		
		// This snapshot is taken before the signature is appended, so ke is never part of the
		// signed text.
		String unsignedStrings = sb.toString();
		sb.append(signRequest(unsignedStrings));
		String ret  = sb.toString();
		// The check also covers an empty map, where only "&ke=..." remains and its "&" is
		// stripped.
		if(ret.startsWith("&")){
			ret = ret.substring(1, ret.length());
		}
		return ret;
	}

	
	//参数排序拼接后加签名密钥计算MD5
	private static String signRequest(String raw) {
		// Splitting "&a=1&b=2" gives ["", "a=1", "b=2"]. Sorting puts the empty piece first and
		// makes the result independent of HashMap order.
		String[] split = raw.split("&");
		// The sort compares whole "key=value" strings by UTF-16 code unit, so uppercase letters
		// order before lowercase ones.
		Arrays.sort(split);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < split.length; i++) {
			sb.append(split[i]+"&");
		}
		// For the example, this gives "&a=1&b=2&", and the two trims below reduce it to "a=1&b=2".
		String tmp = sb.toString();
		if(tmp.startsWith("&")){
			tmp = tmp.substring(1,tmp.length());
		}
		if(tmp.endsWith("&")){
			tmp = tmp.substring(0, tmp.length()-1);
		}
		// The key is joined to the sorted text with no separator, and the hash comes back already
		// formatted as the ke parameter.
		String signedStr = "&ke="+MD5(STRING_SIGN_TEMP + tmp);
		return signedStr;
	}
	
	/**
	 * Returns the 32-character lowercase hex MD5 of strSrc's bytes in the platform default
	 * charset, or null if anything throws. A null strSrc also ends in the catch and returns null.
	 */
	public static String MD5(String strSrc){
        String md5Str = null;
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};        
       
        try{
            byte strTemp[] = strSrc.getBytes();
            MessageDigest mdTemp=MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            
            byte tmp[] =mdTemp.digest();
            int len = tmp.length;
            char str[] = new char[len * 2];
            
            int k = 0;
            for(int i = 0; i < len; i++){
                byte byte0 = tmp[i];
                // >>> binds tighter than &, so this is (byte0 >>> 4) & 0xf and the mask discards
                // the sign extension. For byte 0xAB the indexes are 10 and 11, giving "A" and "B".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            
            // The digit table is uppercase, so this lowercasing is what makes the output
            // lowercase, for example "ab".
            md5Str =new String(str).toLowerCase();
        }catch(Exception e){
            e.printStackTrace();
            return null;
       }
        return md5Str;
    }
	
	public static int parseURLType(String url){
		return -1;
	}
	
	/**
	 * Returns the position of cmd in Config.URL_TYPES, or -1 if it is absent. cmd must be non-null
	 * because equals is called on it.
	 */
	public static int getURLType(String cmd){
		for (int i = 0; i < Config.URL_TYPES.length; i++) {
			if(cmd.equals(Config.URL_TYPES[i])){
				return i;
			}
			
		}
		return -1;
	}
	
	public static boolean isSupportedLink(String loadingURL){
		// Null, empty or whitespace-only input is rejected first. The prefix test then uses the
		// untrimmed string, so leading spaces make it fail.
		if(loadingURL == null || loadingURL.trim().equals("")){
			return false;
		}
		if(loadingURL.startsWith(Config.WEB_LINK_PREFIX)){
			return true;
		}
		return false;
	}
	
	
	public static String getJsonContentFromURL(String url){
		// Returns everything from the first "{" to the end, so "x?{"id":1}" gives "{"id":1}"; text
		// after the closing brace is kept, and null is returned when there is no brace.
		int start = url.indexOf("{");
		if(start >= 0){
			url = url.substring(start);
			return url;
		}
		return null;
	}
	
	
	/**
	 * News and slide navigation differ only in channelType 1 or 2, while the forum uses its own
	 * action and sends no channelType.
	 */
	public static class NavigationURL{

		public static String getNewsNaviURL() {
			return wrapURL(1);
			
		}

		public static String getSlideNaviURL() {
			return wrapURL(2);
		}

		public static String getBbsNaviURL() {
			return wrapBbsURL();
		}

		private static String wrapURL(int channelType) {
			Map<String, String> map = initParams();

			map.put("channelType", String.valueOf(channelType));
			map.put("ac", Config.AC_NAVIGATION_LIST);

			StringBuffer sb = new StringBuffer();
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		
		private static String wrapBbsURL(){
			Map<String, String> map = initParams();
			map.put("ac", Config.AC_BBS_HOME_CHANNEL);
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(getServer());
			stringBuffer.append(mapParser(map));
			return stringBuffer.toString();
		}
	}
	
	
	
	public static class Search{
		/**
		 * 获取资讯的搜索结果
		 * @param keyWord
		 * @param page
		 * @return
		 */
		public static String getNewsResult(String keyWord, int page){
			return getResult(1, keyWord, page);
		}
		
		public static String getSlideResult(String keyWord, int page){
			return getResult(2, keyWord, page);
		}
		
		
		/**
		 * 获取论坛的搜索结果
		 * @param keyWord
		 * @param page
		 * @return
		 */
		public static String getBBSResult(String keyWord, int page){
			return getResult(3, keyWord, page);
		}
		
		
		/**
		 * The keyword is URL-encoded as UTF-8 before signing, so the signature covers the encoded
		 * form, and a null keyword is sent as an empty one. The null return is reached only if
		 * UTF-8 is unsupported, which every Java platform is required to support.
		 */
		private static String getResult(int type, String keyWord, int page){
			try {
				Map<String, String> map = initParams();
				map.put("type", String.valueOf(type));
				keyWord = keyWord == null? "" : keyWord;
				keyWord = URLEncoder.encode(keyWord, "UTF-8");
				map.put("keyWord", keyWord);
				map.put("page", String.valueOf(page));
				map.put("ac", Config.AC_SEARCH_RESULT);
				StringBuffer sb = new StringBuffer();
				sb.append(getServer());
				sb.append(mapParser(map));
				return sb.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		
	}
	
	public static class Favorite{
		
		/**
		 * @param type 
		 * 1-新闻
		 * 2-组图
		 * 3-论坛
		 * @return
		 */
		public static String getURL(String docID, int type){
			
			// Maps the caller's types to the server's: 1 and 2 both become 1, 3 becomes 2, and any
			// other value is sent unchanged.
			switch (type) {
			case 1:
			case 2:
				type = 1;
				break;
			case 3:
				type = 2;
				break;
			default:
				break;
			}

			StringBuffer sb = new StringBuffer();
			Map<String, String> map = initParams();

			map.put("type", String.valueOf(type));
			map.put("id", docID);
			map.put("ac", Config.AC_FAVORITE_CONTENT);
			sb.append(getServer());
			sb.append(mapParser(map));
			Log.e("buffer", sb.toString());
			return sb.toString();
		}
	}
	
	
	public static class UserAccount{
		
		public static String getLoginURL(){
			StringBuffer sb = new StringBuffer();
			Map<String, String> map = initParams();
			map.put("ac", Config.AC_USER_LOGIN);
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		
		public static String getRegURL(){
			StringBuffer sb = new StringBuffer();
			Map<String, String> map = initParams();
			map.put("ac", Config.AC_USER_REG);
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		

		
		public static String getSMSURL(String phoneNumber){
			Map<String, String> map = initParams();
			// The phone number is put into the query without URL encoding.
			map.put("mobile", phoneNumber);
			map.put("ac", Config.AC_USER_SMS);
			return getServer()+mapParser(map);
		}
		
		//我发表的主题贴
		public static String getMyBBSPostedThread(String userID, int page){
			return getMyBBSList(1, userID, page);
		}
		
		//我回复的贴子
		public static String getMyBBSPostedReply(String userID, int page){
			return getMyBBSList(2, userID, page);
		}
		
		private static String getMyBBSList(int type, String userID, int page){
			// Both public wrappers share this builder and differ only in type, all under
			// AC_MY_POSTED_LIST.
			Map<String, String> map = initParams();
			map.put("userId", userID);
			map.put("type", String.valueOf(type));
			map.put("page", String.valueOf(page));
			map.put("ac", Config.AC_MY_POSTED_LIST);
			return getServer()+mapParser(map);
		}
		
		//我的活动 type: 0-我参与的 1-我审核的
		public static String getActURL(String userId, String type, int page){
			Map<String, String> map = initParams();
			map.put("userId", userId);
			// type arrives as a string and is sent as given; the action name here is a literal
			// rather than a Config constant.
			map.put("type", type);
			map.put("page", String.valueOf(page));
			map.put("ac", "UserCenter/MyActivity");
			return getServer()+mapParser(map);
		}
		
	}

	public static class SettingURL{
		//应用推荐
		public static String getAppRecommend(){
			Map<String, String> map = initParams();
			map.put("ac", Config.AC_SET_APP_RECOMMEND);
			StringBuffer sb = new StringBuffer();
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
	}
	
	public static class Messages{
		
		public static String getSystemMsgURL(String userID){
			StringBuilder stringBuffer = new StringBuilder();
			Map<String, String> map = initParams();
			// userId is left out, rather than sent empty, when it is null or empty.
			if(!TextUtils.isEmpty(userID)){
				map.put("userId", userID);
			}
			map.put("ac", Config.AC_MESSAGE_SYSTEM);
			stringBuffer.append(getServer());
			stringBuffer.append(mapParser(map));
			return stringBuffer.toString();
		}
		
		public static String getSystemMessageContentPage(String userID, String systemID){
			StringBuilder stringBuffer = new StringBuilder();
			Map<String, String> map = initParams();
			if(!TextUtils.isEmpty(userID)){
				map.put("userId", userID);
			}
			map.put("systemId", systemID);
			map.put("ac", Config.AC_MESSAGE_SHOW);
			stringBuffer.append(getServer());
			stringBuffer.append(mapParser(map));
			return stringBuffer.toString();
		}
		
		public static String getBBSReplyURL(String userID){
			Map<String, String> maps = initParams();
			// Unlike the system-message builders, userId is always put here, so a null id is
			// written as the text "null".
			maps.put("userId", userID);
			maps.put("ac", Config.AC_MESSAGE_BBS_REP);
			return getServer()+mapParser(maps);
		}
		
	}
	
	public static class Share{
		//资讯
		public static String getNewsShareURL(String docID){
			return getShareURL(docID, 1);
		}
		//论坛 
		public static String getBBSShareURL(String threadID){
			return getShareURL(threadID, 2);
		}
		//活动
		public static String getActShareURL(String activityId){
			return getShareURL(activityId, 5);
		}
		
		/**
		 * The wrappers above choose the type codes: 1 for news, 2 for a forum thread and 5 for an
		 * activity.
		 */
		private static String getShareURL(String id, int type){
			StringBuffer stringBuffer = new StringBuffer();
			Map<String, String> map = initParams();
			map.put("id", id);
			map.put("type", String.valueOf(type));
			map.put("ac", Config.AC_SHARE);
			stringBuffer.append(getServer());
			stringBuffer.append(mapParser(map));
			return stringBuffer.toString();
		}
		
	}
	
	
	public static class appRecommand{
		public static String getNeedSupport(){
			Map<String, String> map = initParams();
			map.put("ac", Config.AC_APP_RECOMAND);
			// channelType is the fixed code M0007 here and in Launcher.getPic.
			map.put("channelType", "M0007");
			return getServer()+mapParser(map);
		}
	}
	public static class Launcher{
		
		/**
		 * 获取启动图片
		 * @return 启动图片地址
		 */
		public static String getPic(){
			StringBuffer sb = new StringBuffer();
			Map<String,String> map = initParams();
			map.put("ac", Config.AC_LAUNCHER_PIC);
			map.put("channelType","M0007");
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		
	}
	public static class NewsURL{

		public static String getHomeListURL(String id, int page) {
			StringBuffer sb = new StringBuffer();
			Map<String,String> map = initParams();
			map.put("channelId", id);
			// Both this builder and getFocusURL use AC_NEWS_HOME_LIST. listType 2 with a page
			// here, versus listType 1 without one there, tells the two requests apart.
			map.put("listType", "2");
			map.put("page", String.valueOf(page));
			map.put("ac", Config.AC_NEWS_HOME_LIST);
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}

		public static String getFocusURL(String id) {
			StringBuffer sb = new StringBuffer();
			Map<String,String> map = initParams();
			map.put("channelId", id);
			map.put("listType", "1");
			map.put("ac", Config.AC_NEWS_HOME_LIST);
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}

		public static String getNewsContentURL(String docID, int page) {
			StringBuffer sb = new StringBuffer();
			Map<String,String> map = initParams();
			map.put("docId", docID);
			// WEB_IMAGE_ON and NIGHT_MODE are read when the URL is built, so a changed setting
			// affects only URLs built afterwards.
			map.put("imgOn", String.valueOf(Config.WEB_IMAGE_ON));
			// This sends the entry at index 1 of Config.WEB_FONT_SIZE, as the BBS content and page
			// builders below do.
			map.put("fontSize", Config.WEB_FONT_SIZE[1]);
			map.put("page", String.valueOf(page));
			map.put("ac", Config.AC_NEWS_CONTENT);

			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}

		public static String getNewsReplyURL(String docID, String uid) {
			StringBuffer sb = new StringBuffer();
			Map<String,String> map = initParams();
			map.put("docId", docID);
			map.put("userId", uid);
			map.put("nightModel", String.valueOf(Config.NIGHT_MODE));
			map.put("ac", Config.AC_NEWS_REPLY);
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}

		public static String getNewsReplyCountURL(String docID) {
			StringBuffer sb = new StringBuffer();
			Map<String,String> map = initParams();
			map.put("docId", docID);
			map.put("ac", Config.AC_NEWS_REPLY_COUNT);
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}

		public static String getNewsPageListURL(String docID) {
			StringBuffer sb = new StringBuffer();
			Map<String,String> map = initParams();

			map.put("docId", docID);
			map.put("ac", Config.AC_NEWS_PAGE_LIST);

			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}

		public static String getNewsReplySubmitURL(String docID, String uid) {
			StringBuffer sb = new StringBuffer();
			Map<String,String> map = initParams();
			map.put("docId", docID);
			// The user id is sent under the key uid here, while getNewsReplyURL sends it as
			// userId.
			map.put("uid", uid);
			map.put("ac", Config.AC_NEWS_REPLY_SUBMIT);

			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}

		//推送消息落地页
		public static String getUMenghURL(String messageId) {
			Map<String,String> map = initParams();
			map.put("messageId", messageId);
			// The action name is given literally rather than from Config.
			map.put("ac", "Push/Landing");
			return getServer()+mapParser(map);
		}

	}
	
	public static class SlideURL{
		
		public static String getContentList(String channelID, int page){
			Map<String, String> map = initParams();
			map.put("channelId", channelID);
			map.put("page", String.valueOf(page));
			map.put("ac", Config.AC_SLIDE_HOME_LIST);
			StringBuffer sb = new StringBuffer();
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		
		/**
		 * 获取组图推荐列表
		 * @param channel 频道ID
		 * @param slide 组图ID
		 * @return
		 */
		public static String getRecommend(String channel, String slide){
			
			Map<String, String> map = initParams();
			map.put("channelId", channel);
			map.put("slideId", slide);
			map.put("ac", Config.AC_SLIDE_RECOMMEND);
			StringBuffer sb = new StringBuffer();
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		
		public static String getContent(String slideID){
			Map<String, String> map = initParams();
			map.put("slideId", slideID);
			map.put("ac", Config.AC_SLIDE_CONTENT);
			StringBuffer sb = new StringBuffer();
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		
	}
	
	
	public static class BbsURL{
		/**
		 * 精选
		 * @param channelID
		 * @param page
		 * @return
		 */
		public static String getJingXuanList(String channelID, int page){
			Map<String, String> map = initParams();
			map.put("channelId", channelID);
			map.put("page", String.valueOf(page));
			map.put("ac", Config.AC_BBS_JINGXUAN_CHANNEL);
			StringBuffer sb = new StringBuffer();
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		
		/**
		 * Same as the two-argument form, plus a dateline parameter that is sent as given.
		 */
		public static String getJingXuanList(String channelID, int page, String dateline){
			Map<String, String> map = initParams();
			map.put("channelId", channelID);
			map.put("page", String.valueOf(page));
			map.put("dateline", dateline);
			map.put("ac", Config.AC_BBS_JINGXUAN_CHANNEL);
			StringBuffer sb = new StringBuffer();
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		
		/**
		 * 获取“论坛”列表
		 * @return
		 */
		public static String getForumList(){
			Map<String ,String > map = initParams();
			map.put("ac", Config.AC_BBS_FORUMLIST);
			StringBuffer sb = new StringBuffer();
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		
		
		/**
		 * This overload selects a page; the (threadID, postId) overload sends postId in place of
		 * page.
		 */
		public static String getContentURL(String threadID, int page){
			StringBuffer sb = new StringBuffer();

			Map<String, String> map = initParams();
			map.put("threadId", threadID);
			map.put("onlySee", String.valueOf(Config.WEB_ONLY_SEE));
			map.put("fontSize", Config.WEB_FONT_SIZE[1]);
			map.put("page", String.valueOf(page));
			map.put("ac", Config.AC_BBS_CONTENT);

			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		//点击回复贴子且带人消息
		public static String getContentURL(String threadID, String postId){
			StringBuffer sb = new StringBuffer();

			Map<String, String> map = initParams();
			map.put("threadId", threadID);
			map.put("onlySee", String.valueOf(Config.WEB_ONLY_SEE));
			map.put("fontSize", Config.WEB_FONT_SIZE[1]);
			map.put("postId", postId);
			map.put("ac", Config.AC_BBS_CONTENT);

			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		
		public static String getThreadListURL(String forumID, int type, int page){
			StringBuffer sb = new StringBuffer();

			Map<String, String> map = initParams();
			map.put("forumId", forumID);
			map.put("do", String.valueOf(type));
			// The type argument is sent under the key "do".
			map.put("page", String.valueOf(page));
			map.put("ac", Config.AC_BBS_THREAD_LIST);

			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		
		public static String getLookPictureList(String threadID, String attachmentID){
			
			Map<String ,String > map = initParams();
			map.put("threadId", threadID);
			map.put("attachmentId", attachmentID);
			map.put("ac", Config.AC_BBS_LOOK_PICTURE_LIST);
			StringBuffer sb = new StringBuffer();
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
			
		}

		public static String getPostThreadURL(String userID, String forumID){
			Map<String, String> map = initParams();
			map.put("userId", userID);
			map.put("forumId", forumID);
			map.put("ac", Config.AC_BBS_NEW_POST);
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(getServer());
			stringBuffer.append(mapParser(map));
			return stringBuffer.toString();
		}
		
		/**
		 * 获取帖子分页列表
		 * @param threadId
		 * @return
		 */
		public static String getPageList(String threadId){
			Map<String, String> map = initParams();
			map.put("threadId", threadId);
			map.put("onlySee", String.valueOf(Config.WEB_ONLY_SEE));
			map.put("ac", Config.AC_BBS_PAGE_LIST);
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(getServer());
			stringBuffer.append(mapParser(map));
			return stringBuffer.toString();
		}
		
		/**
		 * 提交回复
		 * @param userID
		 * @param threadID
		 * @param replyID
		 * @return
		 */
		public static String getBBSReplySubmitURL(String userID, String threadID, String replyID){
			Map<String, String> map = initParams();
			map.put("threadId", threadID);
			map.put("userId", userID);
			map.put("replyId", replyID);
			map.put("ac", Config.AC_BBS_REPLY_SUBMIT);
			StringBuffer sb = new StringBuffer();
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
		}
		
		/**
		 * 举报URL
		 * @return
		 */
		public static String getReportURL(String threadID){
			StringBuffer sb = new StringBuffer();

			Map<String, String> map = initParams();
			map.put("threadId", threadID);
			map.put("ac", Config.AC_BBS_REPORT);
			sb.append(getServer());
			sb.append(mapParser(map));
			return sb.toString();
			
			
		}
		
		//活动焦点图
		public static String getActFocus(){
			Map<String, String> map = initParams();
			map.put("ac", "Activity/FocusList");
			return getServer()+mapParser(map);
		}
		
		//活动列表
		public static String getActList(String cityId, int cityType, int page){
			Map<String, String> map = initParams();
			// cityId is omitted when empty, while cityType and page are always sent.
			if(!TextUtils.isEmpty(cityId)){
				map.put("cityId", cityId);
			}
			map.put("cityType", String.valueOf(cityType));
			map.put("page", String.valueOf(page));
			map.put("ac", "Activity/ActivityList");
			return getServer()+mapParser(map);
		}
		
		//活动详情
		public static String getActDetail(String activityId, String userId){
			return getDetail("Activity/ActivityDetail", activityId, userId);
		}
		
		//活动详情页内的页面(详情、评论列表、成员)
		public static String getDetail(String ac, String activityId, String userId){
			// The caller supplies ac, so one builder serves each activity sub-page; userId is
			// omitted when empty.
			Map<String, String> map = initParams();
			map.put("activityId", activityId);
			if(!TextUtils.isEmpty(userId)){
				map.put("userId", userId);
			}
			map.put("ac", ac);
			return getServer()+mapParser(map);
		}
		
		//报名信息
		public static String getRegistInfo(String activityId, String userId){
			Map<String, String> map = initParams();
			map.put("activityId", activityId);
			map.put("userId", userId);
			map.put("ac", "Activity/RegistInfo");
			return getServer()+mapParser(map);
		}
		
		//提交报名
		public static String getRegistUrl(String userId, String name, String email, String phone, String qq,
				String provinceId, String cityId, String address, int existsCode, String activityId){
			// Only name, email and address are URL-encoded. phone, qq and the ids go in as given,
			// and all values are signed in the form they are put.
			Map<String, String> map = initParams();
			map.put("userId", userId);
			map.put("name", encode(name));
			map.put("email", encode(email));
			map.put("phone", phone);
			map.put("qq", qq);
			map.put("provinceId", provinceId);
			map.put("cityId", cityId);
			map.put("address", encode(address));
			map.put("existsCode", String.valueOf(existsCode));
			map.put("activityId", activityId);
			map.put("ac", "Activity/ActivityRegist");
			return getServer()+mapParser(map);
		}
		
		//提交活动评论
		public static String getActReplySubmitURL(String activityId, String userId, String content){
			Map<String, String> map = initParams();
			map.put("activityId", activityId);
			map.put("userId", userId);
			map.put("content", encode(content));
			map.put("ac", "Activity/ActivityReply");
			return getServer()+mapParser(map);
		}
		
		private static String encode(String value){
			try {
				// A null value becomes an empty string before encoding. The catch returns the raw
				// value and is reached only if UTF-8 is unsupported.
				return URLEncoder.encode(value == null ? "" : value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return value;
			}
		}
		
	}
	
}
