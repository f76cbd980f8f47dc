// Stand-in for Umeng push (com.umeng.message.entity.UMessage): a pushed message as handed to the click handler.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public String after_open;
    public Map<String, String> extra;

    public UMessage(String afterOpen, Map<String, String> extra) {
        this.after_open = afterOpen;
        this.extra = extra == null ? new HashMap<String, String>() : extra;
    }
}
