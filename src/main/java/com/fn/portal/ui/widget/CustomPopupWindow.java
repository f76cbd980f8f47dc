/*
 * Shows a list of strings in a popup anchored to the bottom of a given view. The selected row gets
 * its own text colour, and a cancel view closes the popup. Callers set the list and the selected
 * index, each of which refreshes the adapter, and may attach an item click listener. Then show
 * scrolls to the selected row and displays the window. The inner adapter reads the outer list and
 * index directly.
 */
package com.fn.portal.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.utils.ScreenUtils;

import java.util.List;

public class CustomPopupWindow extends PopupWindow {

    private View mBindView;
    private ListView mListView;
    private TextView mCancelView;
    private MyListViewAdapter mAdapter;
    private List<String> mListContent;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private int mSelectedIndex = 0;

    @SuppressLint("InflateParams")
    public CustomPopupWindow(Context context, View bindView) {
        super(context);
        // 获取自定义布局文件custom_popup_window.xml的视图
        View view = LayoutInflater.from(context).inflate(R.layout.custom_popup_window, null);
        mBindView = bindView;
        mListView = (ListView) view.findViewById(R.id.listView);
        mCancelView = (TextView) view.findViewById(R.id.popup_cancel);
        mAdapter = new MyListViewAdapter(context);
        mListView.setAdapter(mAdapter);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight((int) ScreenUtils.dpToPx(context, 200));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopWindowAnimation);
        // 实例化一个空的BitmapDrawable作为背景
        BitmapDrawable dw = new BitmapDrawable();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // A background drawable is set together with outside-touchable, so that a tap outside the
        // popup dismisses it.
        this.setOutsideTouchable(true);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private class MyListViewAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        public MyListViewAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the popup can be built and shown before
            // setListContent is called.
            return mListContent == null ? 0 : mListContent.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getView is only asked for positions below getCount, so mListContent is non-null
            // here. Each call inflates a new row view.
            View view = mInflater.inflate(R.layout.item_popup_window_list, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(mListContent.get(position));
            // Exactly one row, the one at mSelectedIndex, gets the selected colour; all other rows
            // get the default.
            if (mSelectedIndex == position) {
                textView.setTextColor(mContext.getResources().getColor(R.color.popup_selected_text));
            } else {
                textView.setTextColor(mContext.getResources().getColor(R.color.popup_default_text));
            }
            return view;
        }
    }

    public void setListContent(List<String> listContent) {
        mListContent = listContent;
        mAdapter.notifyDataSetChanged();
    }

    public void setListItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void show() {
        // Scrolls to the selected row first, so a long list opens with that row in view.
        mListView.smoothScrollToPosition(mSelectedIndex);
        showAtLocation(mBindView, Gravity.BOTTOM, 0, 0);
    }

    public void setSelectedIndex(int position) {
        // There is no range check. An index outside the list, such as -1, highlights no row.
        mSelectedIndex = position;
        mAdapter.notifyDataSetChanged();
    }
}
