/*
 * Shows chosen pictures in a horizontal strip, each with a delete control. The list is supplied
 * through updateList and must be set before the view asks for rows, because getView reads mList
 * without a null check. updateList itself does not refresh the view. Tapping delete removes that
 * entry from the shared list, refreshes the view, and then passes the removed ImageItem to the
 * registered OnRemoveClickListener.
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
import com.fn.portal.utils.ScreenUtils;

import java.util.List;

public class SelectPictureHorizontalAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageItem> mList;
    private OnRemoveClickListener mListener;

    public SelectPictureHorizontalAdapter(Context context) {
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Rows are recycled, but their child views are looked up again on every call, since no
            // holder is kept.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_horizontal, parent, false);
        }

        FrameLayout fLayout = (FrameLayout) convertView.findViewById(R.id.fr_select_image);
        final ImageView imageView = (ImageView)convertView.findViewById(R.id.item_image);
        ImageView delete = (ImageView)convertView.findViewById(R.id.item_delete);

        // Only the last item also gets right padding. For example, with 3 items, position 2 gets
        // 20 on both sides while positions 0 and 1 get it only on the left. All values are raw
        // pixels.
        if (position == mList.size() -1 ) {
            fLayout.setPadding(20, 0, 20, 0);
        } else {
            fLayout.setPadding(20, 0, 0, 0);
        }

        final ImageItem image = mList.get(position);

        Glide.with(mContext).load(image.getPath()).asBitmap()
                .placeholder(R.drawable.image_list_item_default)
                .error(R.drawable.image_list_item_default)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {

                        // Crops the decoded bitmap to a 70dp square, converted to pixels, before
                        // it is shown.
                        super.setResource(ThumbnailUtils.extractThumbnail(resource, ScreenUtils.dpToPxInt(mContext, 70), ScreenUtils.dpToPxInt(mContext, 70)));
                    }
                });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured when this row was bound; the notifyDataSetChanged
                // that follows rebinds the rows, so later taps use current positions.
                mList.remove(position);
                notifyDataSetChanged();
                if (mListener != null) {
                    // Called after the removal, so the list the listener sees no longer holds this
                    // image.
                    mListener.onCallback(image);
                }
            }
        });

        return convertView;
    }

    public void updateList(List<ImageItem> list) {
        mList = list;
    }

    public interface OnRemoveClickListener {
        void onCallback(ImageItem image);
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        mListener = listener;
    }
}
