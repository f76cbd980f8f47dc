// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): keeps the events it gets in memory, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final List<String> sEvents = new ArrayList<String>();
    private static final List<Map<String, String>> sEventMaps = new ArrayList<Map<String, String>>();

    public static void onEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId, map == null ? null : new HashMap<String, String>(map));
    }

    /**
     * Unlike the Umeng SDK, which uploads events, this only keeps them in memory until
     * clearEvents.
     */
    private static synchronized void record(String eventId, Map<String, String> map) {
        sEvents.add(eventId);
        sEventMaps.add(map);
    }

    /** Event ids received so far, in order. */
    public static synchronized List<String> events() {
        return new ArrayList<String>(sEvents);
    }

    /** The attribute maps of those events, same order (null for events sent without one). */
    public static synchronized List<Map<String, String>> eventMaps() {
        return new ArrayList<Map<String, String>>(sEventMaps);
    }

    public static synchronized void clearEvents() {
        sEvents.clear();
        sEventMaps.clear();
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }
}
