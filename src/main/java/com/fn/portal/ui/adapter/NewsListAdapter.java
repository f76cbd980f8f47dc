/*
 * Shows news entries as rows with a title, a date, a Glide-loaded thumbnail, a comment count and
 * an optional badge icon. The backing list is created lazily on the first addContent, so until
 * then getCount reports 0 and clear does nothing. getView maps each entry's tag text to a drawable
 * through getTagId, which compares it against localized strings. Entries whose tag matches neither
 * string hide the badge. Neither addContent nor clear calls notifyDataSetChanged.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.android.R;
import com.fn.portal.entities.json.NewsList;
import com.fn.portal.ui.base.FCBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * news list
 */

public class NewsListAdapter extends FCBaseAdapter {

    private List<NewsList.Content> mContentList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Localized suffix read once in the constructor and appended after the comment count, so a
     * count of 12 renders as "12 " followed by this text.
     */
    private String mComment;

    public NewsListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mComment = mContext.getString(R.string.slide_item_comment_text);
    }

    @Override
    public int getCount() {
        return mContentList == null ? 0 : mContentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_news_list_item,parent,false);
            vh = new ViewHolder();
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.date = (TextView) convertView.findViewById(R.id.date);
            vh.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            vh.commentNum = (TextView) convertView.findViewById(R.id.commentNum);
            vh.tag = (ImageView) convertView.findViewById(R.id.tag);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        NewsList.Content content = mContentList.get(position);

        vh.title.setText(content.getTitle());
        vh.date.setText(content.getDate());

        // The default drawable serves both while loading and on failure. Loading into a recycled
        // ImageView replaces its earlier request, so an old thumbnail does not land on a reused
        // row.
        Glide.with(mContext).load(content.getFeaturesImageUrl())
                .placeholder(R.drawable.image_list_item_default)
                .error(R.drawable.image_list_item_default)
                .into(vh.imageView);

        vh.commentNum.setText(content.getDocCommentNum() + " " + mComment);

        // The badge is set both ways because rows are recycled; without the GONE branch, a reused
        // row would keep the previous entry's badge.
        int tagId = getTagId(content.getTag());
        if (tagId != -1) {
            vh.tag.setVisibility(View.VISIBLE);
            vh.tag.setImageResource(tagId);
        } else {
            vh.tag.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Returns a drawable id, or -1. Null and empty tags return -1 before any string lookup. The
     * comparison is exact, so any difference in case or whitespace also gives -1.
     */
    private int getTagId(String tag) {
        if (tag != null && !tag.equals("")) {
            if (tag.equals(mContext.getString(R.string.tuji))) {
                return R.drawable.icon_news_focus_tuji;
            }
            if (tag.equals(mContext.getString(R.string.dujia))) {
                return R.drawable.icon_news_focus_dujia;
            }
        }
        return -1;
    }

    @Override
    public void addContent(Object content) {

        // The list is allocated only here.
        if (mContentList == null) {
            mContentList = new ArrayList<>();
        }

        // Unchecked cast. A null argument still allocates the list but adds nothing to it.
        List<NewsList.Content> item = (List<NewsList.Content>)content;

        if (item != null) {
            mContentList.addAll(item);
        }
    }

    @Override
    public void clear() {
        if (mContentList != null) {
            mContentList.clear();
        }
    }

    private class ViewHolder {
        TextView title;
        TextView date;
        ImageView imageView;
        TextView commentNum;
        ImageView tag;
    }
}
