// Stand-in for Umeng update (com.umeng.update.UmengUpdateListener).
package com.umeng.update;

public interface UmengUpdateListener {
    /** status: 0 update, 1 none, 2 no wifi, 3 timeout. */
    void onUpdateReturned(int status, UpdateResponse response);
}
