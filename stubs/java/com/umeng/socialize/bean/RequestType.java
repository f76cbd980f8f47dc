// Stand-in for Umeng social share (com.umeng.socialize.bean.RequestType).
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
