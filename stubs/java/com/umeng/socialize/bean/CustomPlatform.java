// Stand-in for Umeng social share (com.umeng.socialize.bean.CustomPlatform): an app-defined entry of the share board.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {

    public final String mShowWord;
    public final int mIcon;
    public SocializeListeners.OnSnsPlatformClickListener mClickListener;

    public CustomPlatform(String showWord, int icon) {
        mShowWord = showWord;
        mIcon = icon;
    }
}
