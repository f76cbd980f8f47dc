/*
 * Base for list adapters that take untyped content through addContent and can be emptied with
 * clear.
 */
package com.fn.portal.ui.base;

import android.widget.BaseAdapter;

public abstract class FCBaseAdapter extends BaseAdapter {
    
    public abstract void addContent(Object object);

    public abstract void clear();
}
