// Stand-in for Umeng social share (com.umeng.socialize.bean.SocializeEntity): the share service's entity, passed to platform clicks.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }

    public String getDescriptor() {
        return mDescriptor;
    }
}
