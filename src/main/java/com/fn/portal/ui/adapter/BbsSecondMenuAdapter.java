/*
 * Feeds a list view with one row per sub-forum, showing its title from the given list; a null list
 * gives zero rows.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.entities.json.BbsForumList;

import java.util.List;

/**
 * 子版块列表: one row per sub-forum, showing its title.
 */
public class BbsSecondMenuAdapter extends BaseAdapter {

	private Context mContext;
	private List<BbsForumList.ForumList> mList;

	public BbsSecondMenuAdapter(Context context, List<BbsForumList.ForumList> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ForumList entry itself, so callers can cast it back to read fields other
		// than the title.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its view, and only the title text is replaced below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.second_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.second_item);
		textView.setText(mList.get(position).getTitle());
		return convertView;
	}
}
