// Stand-in for Umeng social share (com.umeng.socialize.sso.UMSsoHandler): a platform's login handler; the platform apps are not here.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private static final int REQUEST_CODE_BASE = 5650;

    public abstract SHARE_MEDIA getTargetPlatform();

    public int getRequestCode() {
        return REQUEST_CODE_BASE + getTargetPlatform().ordinal();
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /** No platform app starts a login here, so there is no result to take. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
