/*
 * Shows search results, one row per result with a title and a date. Which fields of
 * SearchResult.Content supply them depends on the type fixed in the constructor. addContent
 * appends the content list of a SearchResult and leaves refreshing to the caller. clear empties
 * the rows and refreshes the view at once.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.entities.json.SearchResult;
import com.fn.portal.ui.base.FCBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表 adapter
 */
public class SearchListAdapter extends FCBaseAdapter {

    private List<SearchResult.Content> mContentList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Chooses which getters getTitle and getDate use; the values are listed above getTitle.
     */
    private int mType;

    public SearchListAdapter(Context context, int type) {
        mType = type;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mContentList = new ArrayList<>();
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search, parent, false);
            vh = new ViewHolder();
            vh.text = (TextView) convertView.findViewById(R.id.item_text);
            vh.date = (TextView) convertView.findViewById(R.id.item_date);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        SearchResult.Content content = mContentList.get(position);

        // With mType 2, for example, the row shows getPicTitle and getPicDate.
        vh.text.setText(getTitle(content));
        vh.date.setText(getDate(content));

        return convertView;
    }

    @Override
    public void addContent(Object content) {
        // Unchecked cast: this expects a whole SearchResult, not a list. A null result or a null
        // content list adds nothing.
        SearchResult searchResult = (SearchResult)content;
        if (searchResult != null) {
            List<SearchResult.Content> temp = searchResult.getContent();
            if (temp != null) {
                mContentList.addAll(temp);
            }
        }
    }

    @Override
    public void clear() {
        mContentList.clear();
        // Because clear refreshes here, the old results disappear at once, before any new results
        // arrive.
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView text;
        TextView date;
    }

    // 1: 新闻, 2: 图片, 3: 帖子
    private String getTitle(SearchResult.Content content) {
        String title = null;
        // Any type other than 1, 2 or 3 leaves title null, which the TextView shows as blank.
        switch (mType) {
            case 1:
                title = content.getDocTitle();
                break;
            case 2:
                title = content.getPicTitle();
                break;
            case 3:
                title = content.getBbsSubTitle();
                break;
        }
        return title;
    }

    private String getDate(SearchResult.Content content) {
        // Uses the same type mapping as getTitle, so the two switches must be changed together.
        String date = null;
        switch (mType) {
            case 1:
                date = content.getDocDate();
                break;
            case 2:
                date = content.getPicDate();
                break;
            case 3:
                date = content.getBbsOpen();
                break;
        }
        return date;
    }
}
