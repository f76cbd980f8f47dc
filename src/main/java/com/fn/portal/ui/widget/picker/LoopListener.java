/*
 * Callback that receives the index of an item picked on a wheel.
 */
package com.fn.portal.ui.widget.picker;

public interface LoopListener {
    public void onItemSelect(int item);
}
