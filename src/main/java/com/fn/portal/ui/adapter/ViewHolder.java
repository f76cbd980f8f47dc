package com.fn.portal.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Groups two ImageView and two TextView references with package access.
 */
class ViewHolder {
	    ImageView  dir_item_image;
	    TextView  dir_item_name;
	    TextView  dir_item_count;
	    ImageView  choose;
}
