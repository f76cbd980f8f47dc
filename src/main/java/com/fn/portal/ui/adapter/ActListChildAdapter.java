/*
 * Renders a list of BbsActList activity entries supplied by the caller as rows of the
 * fragment_act_list_item layout, binding each row in the same way as the other activity adapters.
 * The list is passed in at construction and held by reference, so the caller owns it, and its
 * changes appear once the caller calls notifyDataSetChanged. getView reuses recycled rows through
 * a ViewHolder kept in the row's tag, and for each entry it chooses between a countdown and a
 * plain end time.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.android.R;
import com.fn.portal.entities.json.BbsActList;

import java.util.ArrayList;

public class ActListChildAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Holds the caller's list by reference and does not copy it; a null list makes getCount report
     * zero rows.
     */
    private ArrayList<BbsActList.Content.ActivityContentEntity> mContentList;

    public ActListChildAdapter(Context context,ArrayList<BbsActList.Content.ActivityContentEntity> contentList) {
        this.mContext = context;
        this.mContentList = contentList;
    }

    @Override
    public int getCount() {
        return mContentList == null?0:mContentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not tied to entries if the caller reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating against the parent with attachToRoot false applies the row's XML layout params
        // for the list, while the list itself attaches the row.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_act_list_item, parent,false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.act_item_title);
            holder.pic = (ImageView) convertView.findViewById(R.id.act_item_pic);
            holder.startTime = (TextView) convertView.findViewById(R.id.act_item_startTime);
            holder.city = (TextView) convertView.findViewById(R.id.act_item_city);
            holder.fee = (TextView) convertView.findViewById(R.id.act_item_fee);
            holder.organizer = (TextView) convertView.findViewById(R.id.act_item_organizer);
            holder.logo = (ImageView) convertView.findViewById(R.id.act_item_offical_logo);

            holder.endTimeLayout = (LinearLayout) convertView.findViewById(R.id.layout_endtime);
            holder.endTime = (TextView) convertView.findViewById(R.id.act_item_endTime);
            holder.surplusDay = (TextView) convertView.findViewById(R.id.act_item_surplusDay);
            holder.surplusHour = (TextView) convertView.findViewById(R.id.act_item_surplusHour);
            holder.surplusMin = (TextView) convertView.findViewById(R.id.act_item_surplusMin);

            holder.interests = (TextView) convertView.findViewById(R.id.act_item_interests);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        BbsActList.Content.ActivityContentEntity mActivityContentEntity = mContentList.get(position);
        // The class label is wrapped in red font markup ahead of the title; for example, classes
        // "Hike" and title "Day 1" render as a red "Hike" followed by "Day 1".
        String acTittle = "<font color=red>" + mActivityContentEntity.getClasses() + "</font>" + mActivityContentEntity.getTitle();
        holder.title.setText(Html.fromHtml(acTittle));
        // Glide shows a thumbnail at 0.1 of the size, then the full bitmap, and falls back to the
        // default list image while loading or on error; a new load into a reused ImageView
        // replaces the old request.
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
            // When day, hour and minute are all null or empty, the end time is shown and the
            // countdown is hidden; if any one is set, the countdown shows instead. Each branch
            // sets both views because a recycled row may carry the opposite state.
            holder.endTimeLayout.setVisibility(View.GONE);
            holder.endTime.setVisibility(View.VISIBLE);
            holder.endTime.setText(mActivityContentEntity.getEndTime());
        } else {
            holder.endTimeLayout.setVisibility(View.VISIBLE);
            holder.endTime.setVisibility(View.GONE);
            holder.surplusDay.setText(mActivityContentEntity.getSurplusDay());
            holder.surplusHour.setText(mActivityContentEntity.getSurplusHour());
            holder.surplusMin.setText(mActivityContentEntity.getSurplusMin());
        }
        // Only the exact string "1" shows the official logo; any other value hides it, resetting
        // what a recycled row showed.
        if (mActivityContentEntity.getBigV().equals("1")) {
            holder.logo.setVisibility(View.VISIBLE);
        } else {
            holder.logo.setVisibility(View.GONE);
        }
        holder.interests.setText(mActivityContentEntity.getInterests());

        return convertView;
    }

    /**
     * Caches the child views found once per inflated row, so each later bind only updates text,
     * images and visibility.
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
