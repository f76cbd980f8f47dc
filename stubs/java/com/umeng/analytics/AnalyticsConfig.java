// Stand-in for Umeng analytics (com.umeng.analytics.AnalyticsConfig): nothing is sent, so encryption has no effect.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean enable) {
    }
}
