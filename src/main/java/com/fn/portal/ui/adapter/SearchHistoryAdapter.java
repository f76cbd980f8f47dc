/*
 * Lists saved search history strings, followed by one extra row whose control wipes the history.
 * getCount always adds that row, so an empty or null list still yields a single row.
 * getItemViewType tells the two kinds of row apart by comparing the position with the list size.
 * Tapping the control clears the caller's list in place, refreshes the view, and deletes the
 * stored history of the adapter's type through DBController.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.entities.db.SearchHistory;
import com.fn.portal.utils.ToastUtils;

import java.util.List;

/**
 * 显示搜索历史记录
 */
public class SearchHistoryAdapter extends BaseAdapter {


    /**
     * View type of a history entry row; CLEAR marks the trailing row.
     */
    private static final int NORMAL = 0;
    private static final int CLEAR = 1;

    @Override
    public int getItemViewType(int position) {
        if (mHistoryList != null) {
            if (position < mHistoryList.size()) {
                return NORMAL;
            } else if (position == mHistoryList.size()){
                return CLEAR;
            }
        }
        // With a null list, the only row (position 0) falls through to here and becomes the clear
        // row.
        return CLEAR;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<SearchHistory> mHistoryList;
    /**
     * Stays 0 when the two-argument constructor is used, and that 0 is what clean passes to the
     * database.
     */
    private int mType;

    public SearchHistoryAdapter(Context context, List<SearchHistory> list){
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mHistoryList = list;
    }

    public SearchHistoryAdapter(Context context, List<SearchHistory> list, int type){
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mHistoryList = list;
        mType = type;
    }

    @Override
    public int getCount() {
        // Example: 3 entries give 4 rows, with positions 0 to 2 as entries and position 3 as the
        // clear row; 0 entries give 1 row.
        return (mHistoryList == null || mHistoryList.size() == 0)
                ? 1 : (mHistoryList.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList.get(position).getData();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        switch (type) {
            case NORMAL:
                // Each call inflates a fresh view and ignores convertView, so rows are never
                // recycled.
                convertView = mLayoutInflater.inflate(R.layout.item_search_history, parent, false);
                TextView textView = (TextView)convertView.findViewById(R.id.item_text);
                textView.setText(mHistoryList.get(position).getData());
                break;
            case CLEAR:
                convertView = mLayoutInflater.inflate(R.layout.item_search_history_clean, parent, false);
                convertView.findViewById(R.id.item_clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping again after the list has been emptied takes the else branch,
                        // which only shows the no-history message.
                        if (mHistoryList != null && mHistoryList.size() > 0) {
                            clean(mType);
                            ToastUtils.custom(mContext.getString(R.string.search_clean_history_finish));
                        } else {
                            ToastUtils.custom(mContext.getString(R.string.search_no_history));
                        }
                    }
                });
                break;
        }

        return convertView;
    }

    /**
     * 清空数据
     * @param type 搜索历史类型
     */
    public void clean(int type) {
        // This clears the caller's own list object, since the adapter keeps the reference it was
        // given.
        mHistoryList.clear();
        notifyDataSetChanged();
        // 删除数据库中的搜索历史
        DBController.getInstance(mContext).cleanSearchHistory(type);
    }
}
