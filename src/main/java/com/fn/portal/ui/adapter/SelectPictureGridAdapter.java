/*
 * Backs a picture grid in which each cell shows an ImageItem thumbnail through Glide, plus a
 * selector overlay for chosen items. Selection is kept in two lists side by side: mListPicker
 * holds the chosen ImageItem objects and selectList holds their ids. getView decides the overlay
 * from the id list alone. addSelector adds to both lists, while removeSelector changes only
 * mListPicker. Nothing here calls notifyDataSetChanged, so the caller refreshes the grid after
 * changing a selection.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fn.android.R;
import com.fn.portal.entities.model.ImageItem;
import com.fn.portal.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectPictureGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageItem> mList;
    private List<ImageItem> mListPicker;
    /**
     * Switches fillData between two branches. Both load the image with the same options; only the
     * first also logs the path.
     */
    protected boolean isOnclick = false;
    private LayoutInflater mInflater;
    private ArrayList<Integer> selectList;

    public SelectPictureGridAdapter(Context context, List<ImageItem> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
        mListPicker = new ArrayList<>();
        selectList = new ArrayList<>();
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

        ViewHolder holder ;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_grid,
                    parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            holder.selector = (ImageView) convertView.findViewById(R.id.item_selector);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageItem image = mList.get(position);
        fillData(holder, image, position);

        return convertView;
    }

    private void fillData(ViewHolder holder, ImageItem image, int position) {

        if (!isOnclick) {
            LogUtils.e(image.getPath());
            Glide.with(mContext).load(image.getPath())
                    .placeholder(R.drawable.image_list_item_default)
                    .error(R.drawable.image_list_item_default)
                    .centerCrop()
                    .into(holder.imageView);

        } else {
            Glide.with(mContext).load(image.getPath())
                    .placeholder(R.drawable.image_list_item_default)
                    .error(R.drawable.image_list_item_default)
                    .centerCrop()
                    .into(holder.imageView);
        }

        // The overlay is set in both directions because cells are recycled; without the GONE
        // branch, a reused cell would keep another picture's mark.
        if (selectList != null) {
            if (selectList.contains(image.getId())) {
                holder.selector.setVisibility(View.VISIBLE);
            } else {
                holder.selector.setVisibility(View.GONE);
            }
        }
    }

    public void setOnclick(boolean isOnclick) {
        this.isOnclick = isOnclick;
    }

    public void addSelector(ImageItem image) {
        // This duplicate check uses ImageItem's equals, while the id list guards against duplicate
        // ids separately.
        if (!mListPicker.contains(image)) {
            mListPicker.add(image);
        }

        if (!selectList.contains(image.getId())) {
            selectList.add(image.getId());
        }
    }

    public void removeSelector(ImageItem image) {
        if (mListPicker != null) {
            // Matches by id rather than by object, so a different ImageItem instance with the same
            // id is also removed.
            for (int i = 0; i < mListPicker.size(); ++i) {
                if (image.getId() == mListPicker.get(i).getId()) {
                    mListPicker.remove(mListPicker.get(i));
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy; the same holds for getSelectList, whose contents
     * decide which overlays the next getView shows.
     */
    public List<ImageItem> getListPicker() {
        return mListPicker;
    }

    public List<Integer> getSelectList() {
        return selectList;
    }

    public class ViewHolder {
        ImageView imageView;
        ImageView selector;
    }
}
