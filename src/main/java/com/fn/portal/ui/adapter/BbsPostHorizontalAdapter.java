/*
 * Shows picked images in a horizontal strip. Each cell loads its path through Glide, crops the
 * bitmap to a 70 dp square and offers a delete button. The adapter owns an ArrayList from
 * construction: addItem appends unseen items, updateList swaps in a caller's list, and getList
 * hands back the live list. Tapping delete removes that position, refreshes, and then tells the
 * OnRemoveClickListener which item went, so the listener already sees the shortened list.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fn.android.R;
import com.fn.portal.entities.model.ImageItem;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BbsPostHorizontalAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<ImageItem> mList;
	
	private ImageView mItemImageImageView;
	private FrameLayout mSelectImageFrameLayout;
	private ImageView mItemDeleteImageView;
	
	private OnRemoveClickListener mListener;
	
	public BbsPostHorizontalAdapter(Context context) {
		this.mContext = context;
		mList = new ArrayList<ImageItem>();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Cells are recycled through a ViewHolder kept in the view tag, so the findViewById
		// lookups run once per inflated cell.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_horizontal, parent, false);
			
			holder = new ViewHolder();
			holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fr_select_image);
			holder.pic = (ImageView) convertView.findViewById(R.id.item_image);
			holder.delete = (ImageView) convertView.findViewById(R.id.item_delete);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ImageItem item = mList.get(position);

		LogUtils.e(item.getPath());
		// The bitmap is loaded into a target bound to the ImageView, so it can be cropped first and
		// a recycled cell's earlier load is cancelled; the placeholder and error drawables show in it.
		Glide.with(mContext).load(item.getPath()).asBitmap()
				.placeholder(R.drawable.image_list_item_default)
				.error(R.drawable.image_list_item_default)
				.into(new BitmapImageViewTarget(holder.pic) {
					@Override
					protected void setResource(Bitmap resource) {

						// extractThumbnail scales the bitmap and center-crops it to exactly 70 by
						// 70 dp converted to pixels, whatever the source aspect ratio.
						Bitmap newImG = ThumbnailUtils.extractThumbnail(resource,
								ScreenUtils.dpToPxInt(mContext, 70),
								ScreenUtils.dpToPxInt(mContext, 70));
						super.setResource(newImG);
					}
				});
		
		// The listener is set again on every bind, so a recycled cell removes the position it
		// currently shows. After notifyDataSetChanged, the remaining cells are rebound with their
		// shifted positions.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mList.remove(position);
				notifyDataSetChanged();
				
				if (mListener != null) {
					mListener.onCallback(item);
				}
			}
		});
		
		return convertView;
	}
	
	public void updateList(List<ImageItem> list) {
		// The passed list is stored by reference, not copied, so changes the caller makes later
		// show up here after the next notify.
		if (mList != null) {
			mList = list;
			notifyDataSetChanged();
		}
	}
	
	public void addItem(ImageItem item) {
		// contains uses ImageItem.equals, so an equal item already in the list is ignored and no
		// refresh is triggered.
		if (!mList.contains(item)) {
			mList.add(item);
			notifyDataSetChanged();
		}
	}
	
	public List<ImageItem> getList() {
		return mList;
	}
	
	public void setOnRemoveClickListener(OnRemoveClickListener listener) {
		this.mListener = listener;
	}
	
	public interface OnRemoveClickListener {
		public void onCallback(ImageItem remove);
	}
	
	class ViewHolder {
		ImageView pic, delete;
		FrameLayout frameLayout;
	}

}
