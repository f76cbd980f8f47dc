// Stand-in for Umeng social share (com.umeng.socialize.bean.SocializeConfig): the platforms and SSO handlers set up for the share board.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocializeConfig {

    private static final SocializeConfig sConfig = new SocializeConfig();

    private final Map<SHARE_MEDIA, UMSsoHandler> mSsoHandlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();
    private final Set<SHARE_MEDIA> mRemoved = EnumSet.noneOf(SHARE_MEDIA.class);
    private final List<CustomPlatform> mCustomPlatforms = new ArrayList<CustomPlatform>();

    private SocializeConfig() {
    }

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        mSsoHandlers.put(handler.getTargetPlatform(), handler);
    }

    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : mSsoHandlers.values()) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }

    public synchronized void removePlatform(SHARE_MEDIA... platforms) {
        mRemoved.addAll(Arrays.asList(platforms));
    }

    /** A custom platform with the same name replaces the earlier one. */
    public synchronized void addCustomPlatform(CustomPlatform platform) {
        for (int i = 0; i < mCustomPlatforms.size(); i++) {
            if (mCustomPlatforms.get(i).mShowWord.equals(platform.mShowWord)) {
                mCustomPlatforms.set(i, platform);
                return;
            }
        }
        mCustomPlatforms.add(platform);
    }

    /** Platforms on the share board, in the order they were added, without the removed ones. */
    public synchronized List<SHARE_MEDIA> getPlatforms() {
        List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
        // Only platforms given an SSO handler are listed; Umeng's board also shows its built-in
        // platforms that have none, unless removed.
        for (SHARE_MEDIA platform : mSsoHandlers.keySet()) {
            if (!mRemoved.contains(platform)) {
                platforms.add(platform);
            }
        }
        return platforms;
    }

    public synchronized List<CustomPlatform> getCustomPlatforms() {
        return new ArrayList<CustomPlatform>(mCustomPlatforms);
    }
}
