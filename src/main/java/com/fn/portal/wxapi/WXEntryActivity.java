package com.fn.portal.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 
 *微信回调Activity
 *
 */
public class WXEntryActivity extends WXCallbackActivity{
	
}
