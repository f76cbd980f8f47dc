/*
 * Feeds a grid of forum sections from BbsForumList.Content items. addContent appends each page to
 * a list that is created on first use, and clear empties that list. getView turns each item into a
 * cell showing its title and, for the first six positions, a fixed drawable. getItem and getView
 * read the list directly, so content must be added before the grid asks for items.
 */
package com.fn.portal.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.entities.json.BbsForumList;
import com.fn.portal.ui.base.FCBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of forum sections. Each cell pairs the title at a position with the icon at the same index
 * in images; cells beyond the icon table get a title but no icon.
 */
public class BbsGridAdapter extends FCBaseAdapter {

	private Context mContext;

	private int[] images = { R.drawable.icon_bbs_theme,
			R.drawable.icon_bbs_equipment, R.drawable.icon_bbs_zijian,
			R.drawable.icon_bbs_substation, R.drawable.icon_bbs_brand,
			R.drawable.icon_bbs_service };

	private List<BbsForumList.Content> mList;

	public BbsGridAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is discarded and a new cell is inflated on every call, so a cell never keeps
		// an icon from an earlier position; the lint annotation silences the warning about this.
		convertView = View.inflate(mContext, R.layout.item_bbs_grid_list, null);

		TextView textView = (TextView) convertView
				.findViewById(R.id.textView);
		textView.setText(mList.get(position).getTitle());

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imageView);
		// images has six entries, so positions 0 to 5 get an icon, while position 6 and beyond
		// keep whatever the layout shows.
		if (position < images.length) {
			imageView.setImageResource(images[position]);
		}

		return convertView;
	}

	@Override
	public void addContent(Object content) {
		if (mList == null) {
			mList = new ArrayList<BbsForumList.Content>();
		}

		List<BbsForumList.Content> array = (List<BbsForumList.Content>) content;
		if (array != null) {
			mList.addAll(array);
		}
	}

	@Override
	public void clear() {
		if (mList != null) {
			mList.clear();
		}
	}

}
