// Stand-in for Umeng push (com.umeng.message.PushAgent): holds the handler that notification clicks go to.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent sInstance;

    private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();

    private PushAgent() {
    }

    /**
     * The context is ignored and no push service is contacted.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mClickHandler;
    }
}
