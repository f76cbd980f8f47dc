/*
 * Reuses ActivityListAdapter's rows and adds a click handler to each, which reports the activity
 * id of the item at that row's position to an optional listener.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fn.portal.entities.json.BbsActList;

/**
 * 活动列表（需登录的版本）: ActivityListAdapter 的行, 点击一行时把活动id交给 OnActListItemClickListener
 */
public class ActListAdapter extends ActivityListAdapter {

	private OnActListItemClickListener mListener;

	public ActListAdapter(Context context) {
		super(context);
	}

	public void setOnActListItemClickListener(OnActListItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The listener is set on every call, so a recycled row reports its current position, not
		// the one it was first built for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks are ignored; getItem must return a BbsActList
				// activity entry for the cast to hold.
				if (mListener != null) {
					mListener.actListItemClicked(((BbsActList.Content.ActivityContentEntity) getItem(position)).getActivityId());
				}
			}
		});
		return view;
	}

	public interface OnActListItemClickListener {
		void actListItemClicked(String activityId);
	}
}
