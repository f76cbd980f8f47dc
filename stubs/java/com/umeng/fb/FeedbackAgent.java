// Stand-in for Umeng feedback (com.umeng.fb.FeedbackAgent): the feedback service can't be had, so nothing opens.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    private static int sStartCount;

    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
        synchronized (FeedbackAgent.class) {
            sStartCount++;
        }
    }

    /** How many times startFeedbackActivity was called. */
    public static synchronized int startCount() {
        return sStartCount;
    }
}
