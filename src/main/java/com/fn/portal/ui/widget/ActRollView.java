/*
 * Shows activity focus entries as a looping image pager with a title, dot indicators and an
 * automatic advance every three seconds. addContentList stores the entries and rebuilds the pager.
 * The pager reports a near-endless page count and maps each position onto the images and entries
 * modulo their sizes. A handler message advances one page and reschedules itself, and touches and
 * window attach and detach stop and restart that loop. Page changes update the title and dot, and
 * a tap on an image goes to the registered listener along with an analytics event.
 */
package com.fn.portal.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.android.R;
import com.fn.portal.entities.json.BbsActList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动轮播
 */
public class ActRollView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager focus_news_viewpager;
    private List<ImageView> focusNewsImageList;
    private TextView focus_news_title;
    private LinearLayout focus_news_points_ll;
    /**
     * Message code of the auto-advance loop; TIME_SEND is the delay in milliseconds between
     * advances.
     */
    private final int FLUSH = 100;
    private final int TIME_SEND = 3000;
    /**
     * When false, FLUSH messages still reschedule but no longer turn the page.
     */
    private boolean isRunning = true;
    /**
     * Index of the dot that is currently enabled; onPageSelected disables it before enabling the
     * new one.
     */
    private int lastPointPosition = 0;
    /**
     * Entries shown; every page position maps into this list modulo its size.
     */
    private List<BbsActList.Content.FocusEntity> mContentList = new ArrayList<>();
    private Context mContext;
    private OnRollViewActItemClickListener mListener;

    public ActRollView(Context context) {
        super(context);
        mContext = context;
    }

    public ActRollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }


    public ActRollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public interface OnRollViewActItemClickListener {
        void rollViewActItemClicked(BbsActList.Content.FocusEntity content);
    }

    public void addContentList(List<BbsActList.Content.FocusEntity> mList) {
        if (mList != null && !mList.isEmpty()) {
            // Keeps the caller's list instance; a null or empty list leaves the current content
            // untouched.
            mContentList = mList;
            initUI(mContext);
        }
    }

    public void setOnRollViewActItemClickListener(OnRollViewActItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Each FLUSH advances the pager by one page, and through onPageSelected this also updates the
     * title and the dot.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLUSH:
                    if (isRunning) {
                        focus_news_viewpager.setCurrentItem(focus_news_viewpager
                                .getCurrentItem() + 1);
                    }
                    // The message reschedules itself even while paused, so the loop keeps ticking
                    // until touch handling or detaching from the window clears it.
                    handler.sendEmptyMessageDelayed(FLUSH, TIME_SEND);
                    break;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and move cancel the pending advance, so the pager does not jump while the user
        // drags it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_MOVE:
                handler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handler.removeCallbacksAndMessages(null);
                // Auto-scroll restarts one interval after the finger lifts, or after a parent
                // takes the gesture over (ACTION_CANCEL).
                handler.sendEmptyMessageDelayed(FLUSH, TIME_SEND);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // Auto-scroll runs only while the view is on a window and starts again when it comes back.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no content loaded yet the pager is null and nothing is scheduled; the hasMessages
        // check keeps a second loop from starting when one is already pending.
        if (focus_news_viewpager != null && !handler.hasMessages(FLUSH)) {
            handler.sendEmptyMessageDelayed(FLUSH, TIME_SEND);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending messages are dropped so nothing keeps turning pages of a detached view.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void initUI(final Context context) {
        // A later addContentList replaces the pager and dot indicators of the earlier one.
        removeAllViews();
        // The new dot row starts with dot 0 enabled, so the tracked position is reset to match.
        lastPointPosition = 0;
        View view = LayoutInflater.from(context).inflate(R.layout.act_view_pager, this, true);
        //初始化ui
        focus_news_title = (TextView) view.findViewById(R.id.focus_news_title);
        focus_news_points_ll = (LinearLayout) view.findViewById(R.id.focus_news_points_ll);
        focus_news_viewpager = (ViewPager) view.findViewById(R.id.focus_news_viewpager);
        //添加数据
        if (focusNewsImageList == null) {
            focusNewsImageList = new ArrayList<>();
        } else {
            focusNewsImageList.clear();
        }
        // One or two items get their images repeated up to four, so that neighbouring pages never
        // share one ImageView.
        int images = mContentList.size() < 3 ? 4 : mContentList.size();
        for (int i = 0; mContentList != null && i < images; i++) {
            // Example: two entries give four images, showing entries 0, 1, 0, 1.
            BbsActList.Content.FocusEntity content = mContentList.get(i % mContentList.size());

            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(content.getPic()).placeholder(R.drawable.image_focus_view_default).error(R.drawable.image_focus_view_default).into(imageView);
            focusNewsImageList.add(imageView);
            // Indexes past the real entries only add repeated images, with no dot, so the dot row
            // has exactly one child per entry; onPageSelected indexes into it by entry.
            if (i >= mContentList.size()) {
                continue;
            }

            ImageView pointView = new ImageView(context);
            pointView.setBackgroundResource(R.drawable.focus_point_bg);
            // Dot 0 starts enabled to match the start page, which maps to entry 0.
            if (i == 0) {
                pointView.setEnabled(true);
            } else {
                pointView.setEnabled(false);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            focus_news_points_ll.addView(pointView, params);
        }
        //添加适配器
        focus_news_viewpager.setFocusable(true);
        // The pager then starts at 1073741823 minus its remainder by the image count. That start
        // is a multiple of the image count, and so of the entry count too, which means it shows
        // image 0 and entry 0. With four images it starts at 1073741820.
        focus_news_viewpager.setAdapter(new MyPagerAdapter());
        //添加页面相关滚动的事件监听
        focus_news_viewpager.addOnPageChangeListener(this);
        //使滚动的时刻进入界面的时候开始左右滚动（）
        focus_news_viewpager.setCurrentItem(1073741823 - 1073741823 % focusNewsImageList.size());

        // A loop queued by an earlier call is dropped, so only one FLUSH loop runs.
        handler.removeMessages(FLUSH);
        // The new loop's first advance comes one interval after the rebuild.
        handler.sendEmptyMessageDelayed(FLUSH, TIME_SEND);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Example: with three entries, page 1073741825 gives entry 2, which sets that title and
        // moves the enabled dot to child 2.
        final int position = arg0 % mContentList.size();
        focus_news_title.setText(mContentList.get(position).getTitle());
        focus_news_points_ll.getChildAt(lastPointPosition).setEnabled(false);
        focus_news_points_ll.getChildAt(position).setEnabled(true);
        lastPointPosition = position;
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The huge count lets swiping and auto-advance go on forward, with positions reduced
            // modulo the list sizes.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Pages are never removed here; instead, instantiateItem detaches the reused ImageView
         * from the container before adding it again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final int pageIndex = position % mContentList.size();
            ImageView imageView = focusNewsImageList.get(position % focusNewsImageList.size());
            // The same ImageView serves every position with the same remainder and may still be
            // attached from an earlier page. Adding a view that already has a parent throws, so it
            // is removed first.
            container.removeView(imageView);
            container.addView(imageView);
            // 设置背景图片的点击事件
            final BbsActList.Content.FocusEntity content = mContentList.get(pageIndex);
            // The click listener is replaced on every instantiation, so a reused image always
            // reports the entry of its current page.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mListener != null) {
                        mListener.rollViewActItemClicked(content);
                        // The analytics event name carries the one-based entry index: entry 0 logs
                        // "3_4_0_1_1".
                        MobclickAgent.onEvent(mContext,"3_4_0_"+(pageIndex+1)+"_1");
                    }
                }
            });

            return imageView;
        }

    }
}
