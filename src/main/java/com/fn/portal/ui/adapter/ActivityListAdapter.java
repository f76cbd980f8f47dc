/*
 * Feeds pages of BbsActList activity entries to a list view through the FCBaseAdapter contract,
 * drawing each entry as a fragment_act_list_item row. The backing list is created lazily on the
 * first addContent, so getCount reports zero before that; addContent appends to the list and clear
 * empties it in place. Neither method notifies the view, so the caller has to call
 * notifyDataSetChanged after either one for the rows to update. getView binds each entry using a
 * recycled ViewHolder and shows a red class prefix on the title, a Glide image, and either a
 * countdown or the end time.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.android.R;
import com.fn.portal.entities.json.BbsActList;
import com.fn.portal.ui.base.FCBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 《活动列表
 */
public class ActivityListAdapter extends FCBaseAdapter {

    private Context mContext;
    /**
     * Null until the first addContent call; getCount treats null as zero rows, so the list view
     * asks for items only after the list exists.
     */
    private ArrayList<BbsActList.Content.ActivityContentEntity> mContentList;

    public ActivityListAdapter(Context context) {
        mContext = context;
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
        // The position serves as the id, so the ids shift whenever pages are appended or the list
        // is cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null){
            // Inflating with the parent and attachToRoot false keeps the item's XML layout params
            // without attaching the row here.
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
            // Stores the holder on the row so the else branch can reuse its cached views when the
            // row is recycled.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        BbsActList.Content.ActivityContentEntity mActivityContentEntity = mContentList.get(position);
        // Html markup turns the class label red in front of the title; for example, classes "Run"
        // and title "5K" render as a red "Run" followed by "5K".
        String acTittle = "<font color=red>" + mActivityContentEntity.getClasses() + "</font>" + mActivityContentEntity.getTitle();
        holder.title.setText(Html.fromHtml(acTittle));
        // A thumbnail at one tenth of the size appears first, and the default list image covers
        // loading and errors; loading into a reused ImageView supersedes that view's earlier
        // request.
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
            // The countdown is used if any of day, hour or minute is non-empty; with all three
            // null or empty, only the end time shows. Setting both views in each branch clears the
            // state a recycled row may hold.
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
        // Shows the official logo only for a bigV equal to "1" and hides it for any other value.
        if (mActivityContentEntity.getBigV().equals("1")) {
            holder.logo.setVisibility(View.VISIBLE);
        } else {
            holder.logo.setVisibility(View.GONE);
        }
        holder.interests.setText(mActivityContentEntity.getInterests());

        return convertView;
    }

    @Override
    public void addContent(Object object) {
        // Creates the backing list on first use, so an adapter that never receives content stays
        // at zero rows.
        if(mContentList == null){
            mContentList = new ArrayList<BbsActList.Content.ActivityContentEntity>();
        }
        // The cast is unchecked, so a non-null argument has to be a List of ActivityContentEntity.
        // A null argument passes the cast and is skipped below, though the list has already been
        // created by then.
        List<BbsActList.Content.ActivityContentEntity> contentEntities =(List<BbsActList.Content.ActivityContentEntity>)object;
        if(contentEntities !=null){
            // Appends after the existing rows, so successive pages accumulate until clear.
            mContentList.addAll(contentEntities);
        }
    }

    @Override
    public void clear() {
        // Before the first addContent the list is still null, and clear then does nothing.
        if(mContentList != null){
            mContentList.clear();
        }
    }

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
