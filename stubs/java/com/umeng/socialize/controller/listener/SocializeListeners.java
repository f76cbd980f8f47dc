// Stand-in for Umeng social share (com.umeng.socialize.controller.listener.SocializeListeners).
package com.umeng.socialize.controller.listener;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface OnSnsPlatformClickListener {
        void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
    }

    /**
     * Empty here; Umeng's declares onStart and onComplete.
     */
    public interface SnsPostListener {
    }
}
