package com.fn.portal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's fragment tab host, under the name the layouts and activities use.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	/**
	 * Only the XML inflation constructor exists, so this host can only be created from a layout.
	 */
	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
