// Stand-in for Umeng social share (com.umeng.socialize.sso.QZoneSsoHandler): the QZone login handler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

    /**
     * appId and appKey are ignored here, while the Umeng SDK uses them to log in.
     */
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.QZONE;
    }
}
