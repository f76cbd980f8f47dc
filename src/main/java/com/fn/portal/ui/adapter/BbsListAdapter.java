/*
 * Same flow as the grid adapter, but for a list. addContent appends BbsForumList.Content items to
 * a list created on first use, and clear empties it. getView builds a new row on each call,
 * showing the title and, for positions below images.length (6), one of six fixed drawables.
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

public class BbsListAdapter extends FCBaseAdapter {

	private Context mContext;

	private int[] images = { R.drawable.icon_bbs_theme,
			R.drawable.icon_bbs_equipment, R.drawable.icon_bbs_zijian,
			R.drawable.icon_bbs_substation, R.drawable.icon_bbs_brand,
			R.drawable.icon_bbs_service };

	private List<BbsForumList.Content> mList;

	public BbsListAdapter(Context context) {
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
		convertView = View.inflate(mContext, R.layout.list_view_item, null);

		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		textView.setText(mList.get(position).getTitle());

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imageView);
		if (position < images.length) {
			// The icon is set as the ImageView's background rather than its image source, so it is
			// stretched to the view's bounds.
			imageView.setBackgroundResource(images[position]);
		}

		return convertView;
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public void addContent(Object content) {
		// The list is created even when content is null. The cast is unchecked, so a list of
		// another element type passes here and only fails when getView reads an item.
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
