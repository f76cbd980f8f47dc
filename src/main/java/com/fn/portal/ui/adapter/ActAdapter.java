/*
 * Binds a list of MyActInfo.ContentEntity records to rows of the fragment_act_list_item layout for
 * a list view. The constructor starts with an empty list, addContent appends a page of records and
 * refreshes the view, and clear empties the list. getView fills one row per record and reuses
 * recycled rows through a ViewHolder stored in the row's tag. Each row shows a red class prefix
 * before the title, a picture loaded by Glide, and either a countdown or a plain end time,
 * depending on whether any countdown field is set.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.android.R;
import com.fn.portal.entities.json.MyActInfo;
import com.fn.portal.ui.base.FCBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 《我的活动》列表适配器
 */
public class ActAdapter extends FCBaseAdapter{

    private Context mContext;
    /**
     * Created empty in the constructor and changed only in place by addContent and clear, so it is
     * not null inside this class.
     */
    private ArrayList<MyActInfo.ContentEntity> mList;
    public ActAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<MyActInfo.ContentEntity>();
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id follows the position rather than the record
        // when addContent or clear changes the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled row, so a fresh row is inflated and its child
        // views are cached in a ViewHolder; later binds then skip findViewById.
        if (view == null) {
            view = View.inflate(mContext, R.layout.fragment_act_list_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.act_item_title);
            holder.pic = (ImageView) view.findViewById(R.id.act_item_pic);
            holder.startTime = (TextView) view.findViewById(R.id.act_item_startTime);
            holder.city = (TextView) view.findViewById(R.id.act_item_city);
            holder.fee = (TextView) view.findViewById(R.id.act_item_fee);
            holder.organizer = (TextView) view.findViewById(R.id.act_item_organizer);
            holder.logo = (ImageView) view.findViewById(R.id.act_item_offical_logo);

            holder.endTimeLayout = (LinearLayout) view.findViewById(R.id.layout_endtime);
            holder.endTime = (TextView) view.findViewById(R.id.act_item_endTime);
            holder.surplusDay = (TextView) view.findViewById(R.id.act_item_surplusDay);
            holder.surplusHour = (TextView) view.findViewById(R.id.act_item_surplusHour);
            holder.surplusMin = (TextView) view.findViewById(R.id.act_item_surplusMin);

            holder.interests = (TextView) view.findViewById(R.id.act_item_interests);
            // The tag carries the holder to the else branch when this row is recycled for another
            // position.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MyActInfo.ContentEntity mActivityContentEntity = mList.get(i);
        // Html markup colours the class label red ahead of the title; for example, classes "Photo"
        // and title "Walk" render as a red "Photo" followed directly by "Walk".
        String acTittle = "<font color=red>" + mActivityContentEntity.getClasses() + "</font>" + mActivityContentEntity.getTitle();
        holder.title.setText(Html.fromHtml(acTittle));
        // Decodes the picture as a bitmap, shows a thumbnail at one tenth of the size first, and
        // uses the default list image while loading and on error. Loading into the recycled
        // ImageView replaces any request left over from the row's previous position.
        Glide.with(mContext).load(mActivityContentEntity.getPic())
                .asBitmap().thumbnail(0.1f)
                .placeholder(R.drawable.image_list_item_default)
                .error(R.drawable.image_list_item_default)
                .into(holder.pic);
        holder.startTime.setText(mActivityContentEntity.getStartTime());
        holder.city.setText(mActivityContentEntity.getCity());
        holder.fee.setText(mActivityContentEntity.getFee());
        holder.organizer.setText(mActivityContentEntity.getOrganizer());
        /**
         * 判断倒计时是否执行
         * */

        if (TextUtils.isEmpty(mActivityContentEntity.getSurplusDay()) && TextUtils.isEmpty(mActivityContentEntity.getSurplusHour()) && TextUtils.isEmpty(mActivityContentEntity.getSurplusMin())) {
            // The countdown shows when at least one of day, hour or minute is non-empty; when all
            // three are null or empty, the countdown block is hidden and the plain end time is
            // shown instead. Both branches set both visibilities because a recycled row may still
            // carry the other state.
            holder.endTimeLayout.setVisibility(View.GONE);
            holder.endTime.setVisibility(View.VISIBLE);
            holder.endTime.setText(mActivityContentEntity.getEndTime());
        } else {
            holder.endTimeLayout.setVisibility(View.VISIBLE);
            holder.endTime.setVisibility(View.GONE);
            // For example, a day of "2" with an empty hour and minute still takes this branch, so
            // the row shows 2 beside blank hour and minute fields.
            holder.surplusDay.setText(mActivityContentEntity.getSurplusDay());
            holder.surplusHour.setText(mActivityContentEntity.getSurplusHour());
            holder.surplusMin.setText(mActivityContentEntity.getSurplusMin());
        }
        // The official logo shows only when bigV is exactly the string "1"; any other value hides
        // it, which also resets a recycled row.
        if (mActivityContentEntity.getBigV().equals("1")) {
            holder.logo.setVisibility(View.VISIBLE);
        } else {
            holder.logo.setVisibility(View.GONE);
        }
        holder.interests.setText(mActivityContentEntity.getInterests());
        return view;
    }

    @Override
    public void addContent(Object info) {
        // A null page is ignored. Otherwise the cast requires a List of MyActInfo.ContentEntity,
        // and the items are appended after the existing ones, so pages accumulate until clear;
        // notifyDataSetChanged makes the list query getCount and getView again.
        if (info != null) {
            mList.addAll((List<MyActInfo.ContentEntity>)info);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        // Empties the list in place without notifying the view, so the shown rows change only at
        // the next notifyDataSetChanged, such as the one addContent makes.
        if (mList != null) {
            mList.clear();
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row, so that binding only sets
     * their contents and visibility.
     */
    private class ViewHolder {
        TextView title;
        ImageView pic;
        TextView startTime;
        TextView city;
        TextView fee;
        TextView organizer;
        ImageView logo;
        LinearLayout endTimeLayout;
        TextView endTime;
        TextView surplusDay;
        TextView surplusHour;
        TextView surplusMin;
        TextView interests;
    }
}
