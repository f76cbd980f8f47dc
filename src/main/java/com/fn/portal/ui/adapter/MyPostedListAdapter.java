/*
 * Feeds a list view with MyPostedInfo.Content.BbsSubListArr entries, each row showing the entry's
 * title, date and forum name. Callers append pages of entries through addContent and empty the
 * list with clear. Neither method calls notifyDataSetChanged, so the caller has to refresh the
 * view after changing the data.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.entities.json.MyPostedInfo;
import com.fn.portal.ui.base.FCBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPostedListAdapter extends FCBaseAdapter {

    private Context mContext;
    /**
     * Created empty in the constructor and never reassigned, so getCount, getView and clear need
     * no null check.
     */
    private List<MyPostedInfo.Content.BbsSubListArr> mMyBBSList;
    private LayoutInflater mInflater;

    public MyPostedListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mMyBBSList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mMyBBSList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMyBBSList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_message_bbs_list_item, parent, false);
            holder = new ViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.item_date);
            holder.tagView = (TextView) convertView.findViewById(R.id.item_tag);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        MyPostedInfo.Content.BbsSubListArr bbs = mMyBBSList.get(position);

        holder.titleView.setText(bbs.getTitle());
        holder.dateView.setText(bbs.getDate());
        holder.tagView.setText(bbs.getForumName());

        return convertView;
    }

    @Override
    public void addContent(Object content) {
        if (content != null) {
            // Unchecked cast: content must be a List of BbsSubListArr. A null argument is ignored
            // rather than clearing the data.
            mMyBBSList.addAll((List<MyPostedInfo.Content.BbsSubListArr>)content);
        }
    }

    @Override
    public void clear() {
        mMyBBSList.clear();
    }

    private class ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView tagView;
    }
}
