/*
 * Feeds a list view with one text row per recently browsed forum, showing its title. Rows reuse
 * convertView, and a null list gives zero rows.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.entities.db.BbsHistory;

import java.util.List;

/**
 * 最近浏览的版块. Shows the caller's list itself (not a copy), so clearing that list and
 * notifying empties the rows.
 */
public class BbsHistoryListAdapter extends BaseAdapter {

	private Context mContext;
	private List<BbsHistory> mList;

	public BbsHistoryListAdapter(Context context, List<BbsHistory> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not called with it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// The position is not checked; it must lie within the list, as the ListView ensures via
		// getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no recycled view; the text is reset on every call either
			// way.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.textview_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.list_item_text);
		textView.setText(mList.get(position).getTitle());
		return convertView;
	}
}
