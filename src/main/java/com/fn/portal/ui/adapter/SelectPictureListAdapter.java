/*
 * Feeds the album picker's folder list: each row shows a cover picture loaded with Glide, the
 * folder's name and the number of images in it. Views are reused through a holder stored in the
 * row's tag, so the lookups run only when a row is first inflated.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.android.R;
import com.fn.portal.entities.model.ImageFolder;

import java.util.ArrayList;

/**
 * 相册文件夹列表: cover picture, folder name and number of pictures per row.
 */
public class SelectPictureListAdapter extends BaseAdapter {

	private ArrayList<ImageFolder> mList;
	private Context mContext;

	public SelectPictureListAdapter(ArrayList<ImageFolder> list, Context context) {
		mList = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created only with a new view; recycled views carry it in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_dir_item, parent, false);
			holder = new ViewHolder();
			holder.dir_item_image = (ImageView) convertView.findViewById(R.id.dir_item_image);
			holder.dir_item_name = (TextView) convertView.findViewById(R.id.dir_item_name);
			holder.dir_item_count = (TextView) convertView.findViewById(R.id.dir_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageFolder folder = mList.get(position);
		// "全部图片" has no cover of its own; its first picture stands in.
		String cover = folder.getFirstImagePath();
		if (cover == null && !folder.images.isEmpty()) {
			cover = folder.images.get(0).getPath();
		}
		// Placeholder shows while loading and the error drawable if loading fails; centerCrop
		// fills the square without distortion.
		Glide.with(mContext).load(cover)
				.placeholder(R.drawable.image_list_item_default)
				.error(R.drawable.image_list_item_default)
				.centerCrop()
				.into(holder.dir_item_image);
		holder.dir_item_name.setText(folder.getName());
		// Count is the size of the folder's images list, formatted with the dir_item_count_format
		// string.
		holder.dir_item_count.setText(mContext.getString(R.string.dir_item_count_format, folder.images.size()));
		return convertView;
	}
}
