// Stand-in for XListView (com.markmao.pulltorefresh.widget.XListView, MarkMjw/PullToRefresh): a ListView with pull-to-refresh and load-more.
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    private static final float OFFSET_RATIO = 1.8f;
    private static final int HINT_HEIGHT_DP = 50;

    private static final String HINT_PULL = "下拉刷新";
    private static final String HINT_REFRESHING = "正在刷新";
    private static final String HINT_LOAD_MORE = "加载更多";
    private static final String HINT_LOADING = "正在加载";

    private IXListViewListener mListener;

    private final LinearLayout mHeader;
    private final TextView mHeaderHint;
    private final LinearLayout mFooter;
    private final TextView mFooterHint;
    private final int mHintHeight;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mFooterReady = false;

    private float mLastY = -1;
    private float mPullDown;
    private float mPullUp;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHintHeight = (int) (HINT_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

        mHeader = new LinearLayout(context);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeaderHint = hintView(context, HINT_PULL);
        // A text hint only; the library's header also shows an arrow, a progress spinner and the
        // last refresh time.
        mHeader.addView(mHeaderHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeader, null, false);

        mFooter = new LinearLayout(context);
        mFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterHint = hintView(context, HINT_LOAD_MORE);
        mFooter.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHintHeight));
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        showFooter(false);
    }

    private static TextView hintView(Context context, String text) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setText(text);
        return hint;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mFooterReady) {
            mFooterReady = true;
            addFooterView(mFooter, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderHint.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mPullLoading = false;
        }
        mFooterHint.setText(HINT_LOAD_MORE);
        showFooter(enable);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText(HINT_PULL);
            // The library scrolls the header shut with an animation; this stub sets its height to
            // zero at once, as it does after a released pull.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText(HINT_LOAD_MORE);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullDown = 0;
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isAtTop() && (mPullDown > 0 || deltaY > 0)) {
                    mPullDown = Math.max(0, mPullDown + deltaY / OFFSET_RATIO);
                    if (mEnablePullRefresh && !mPullRefreshing) {
                        setHeaderHeight((int) mPullDown);
                    }
                } else if (isAtEnd() && (mPullUp > 0 || deltaY < 0)) {
                    // The library raises the footer's bottom margin as the user pulls up; this
                    // stub only adds up the distance, so nothing on screen moves until release.
                    mPullUp = Math.max(0, mPullUp - deltaY / OFFSET_RATIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mPullDown > mHintHeight) {
                        startRefresh();
                    } else if (mPullUp > mHintHeight) {
                        startLoadMore();
                    }
                }
                if (!mPullRefreshing) {
                    setHeaderHeight(0);
                }
                mLastY = -1;
                mPullDown = 0;
                mPullUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0;
    }

    private boolean isAtEnd() {
        return getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
    }

    private void startRefresh() {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderHint.setText(HINT_REFRESHING);
        setHeaderHeight(mHintHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText(HINT_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderHint.getLayoutParams();
        lp.height = height;
        mHeaderHint.setLayoutParams(lp);
    }

    private void showFooter(boolean show) {
        mFooterHint.setVisibility(show ? View.VISIBLE : View.GONE);
        mFooter.setClickable(show);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
