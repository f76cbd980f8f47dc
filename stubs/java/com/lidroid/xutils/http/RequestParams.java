// Stand-in for xUtils 2 (com.lidroid.xutils): body parameters (text fields and files) of a POST.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
    }

    /**
     * These accessors are not in xUtils 2, whose class hands its body out as an HttpEntity.
     */
    public int size() {
        return names.size();
    }

    public String getName(int i) {
        return names.get(i);
    }

    /** A String or a File. */
    public Object getValue(int i) {
        return values.get(i);
    }

    public boolean hasFile() {
        for (Object v : values) {
            if (v instanceof File) {
                return true;
            }
        }
        return false;
    }
}
