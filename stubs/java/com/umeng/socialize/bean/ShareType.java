// Stand-in for Umeng social share (com.umeng.socialize.bean.ShareType).
package com.umeng.socialize.bean;

public enum ShareType {
    NORMAL
}
