/*
 * Shows saved favorites with title, formatted mark time and tag, each row carrying a delete icon.
 * Deleting a row removes the favorite from storage through DBController by doc type and id, then
 * drops it from the in-memory list and refreshes. The list is created in the constructor and
 * addContent appends to it. setDelMode does not refresh by itself; it takes effect for rows bound
 * afterwards.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.entities.db.FavoriteEntity;
import com.fn.portal.ui.base.FCBaseAdapter;
import com.fn.portal.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends FCBaseAdapter {

	private LayoutInflater mInflater;

	private boolean isDelMode = false;

	private List<FavoriteEntity> mContentList;

	private Context mContext;

	private class ViewHolder {
		ImageView deleteView;
		TextView textView, tagView, dateView;
	}

	public FavoriteListAdapter(Context context) {
		mContext = context;

		mInflater = LayoutInflater.from(mContext);
		isDelMode = false;
		mContentList = new ArrayList<FavoriteEntity>();

	}

	@Override
	public int getCount() {
		return mContentList == null ? 0 : mContentList.size();
	}

	@Override
	public Object getItem(int index) {
		if (mContentList == null || mContentList.size() < 1 || mContentList.size() < index) { return null; }
		return mContentList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View resultView;

		if (convertView == null) {
			resultView = mInflater.inflate(R.layout.fragment_favorite_list_item, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) resultView.findViewById(R.id.item_text);
			holder.dateView = (TextView) resultView.findViewById(R.id.item_date);
			holder.tagView = (TextView) resultView.findViewById(R.id.item_tag);
			holder.deleteView = (ImageView) resultView.findViewById(R.id.item_delete);
			resultView.setTag(holder);
		} else {
			resultView = convertView;
			holder = (ViewHolder) resultView.getTag();
		}

		final FavoriteEntity entity = mContentList.get(index);
		holder.textView.setText(entity.getTitle());
		holder.dateView.setText(Utils.timeToFormated(entity.getMarkTime()));
		holder.tagView.setText(entity.getTag());
		// Visibility is set both ways on each bind, so a recycled row does not keep the previous
		// row's state.
		if (isDelMode) {
			holder.deleteView.setVisibility(View.GONE);
		} else {
			holder.deleteView.setVisibility(View.VISIBLE);
		}
		// index and entity are captured at bind time. After the removal, notifyDataSetChanged
		// rebinds every visible row, so each listener again points at its current index.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The database entry is removed before the list entry, so storage and the
				// displayed list agree once notify runs.
				DBController.getInstance(mContext).removeFavorite(entity.getDocType(), entity.getDocID());
				mContentList.remove(index);
				notifyDataSetChanged();
			}
		});
		
		return resultView;
	}

	@Override
	public void addContent(Object content) {

		// The cast is unchecked: a non-List throws ClassCastException here, while a list of
		// another element type fails only when getView reads an entry.
		if (content != null) {
			mContentList.addAll((List<FavoriteEntity>) content);
		}

	}

	@Override
	public void clear() {

	}

	public void setDelMode(boolean isDelMode) {
		this.isDelMode = isDelMode;
	}

}
