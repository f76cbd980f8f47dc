// Stand-in for Umeng social share (com.umeng.socialize.media.SinaShareContent): content shared to Sina Weibo.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends BaseShareContent {

    private String mAppWebSite;

    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.SINA;
    }

    public void setAppWebSite(String url) {
        mAppWebSite = url;
    }

    public String getAppWebSite() {
        return mAppWebSite;
    }
}
