// Stand-in for Umeng social share (com.umeng.socialize.sso.UMQQSsoHandler): the QQ login handler, with the QQ share title and target url.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

    private String mTargetUrl;
    private String mTitle;

    /**
     * appId and appKey are ignored here, while the Umeng SDK uses them to log in.
     */
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.QQ;
    }

    public void setTargetUrl(String url) {
        mTargetUrl = url;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
