/*
 * Shows a looping, auto-advancing banner of focus news in which each content item gets an image
 * page and an indicator dot, with the current item's title and tag icon shown over the pager.
 * addContentList stores the list and builds the views. The pager's adapter reports
 * Integer.MAX_VALUE pages and maps every position onto the content and image lists by modulo,
 * starting near the middle so the user can swipe both ways. A Handler posts a FLUSH message every
 * 3000 ms that moves to the next page and reposts itself, and touches, attach and detach cancel or
 * restart that chain. onPageSelected keeps the title, tag icon and dots in step with the page, and
 * clicks on an image go to the registered listener.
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
import com.fn.portal.entities.json.NewsFocusList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RollView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private TextView focus_news_title;
    private LinearLayout focus_news_points_ll;
    private ViewPager focus_news_viewpager;
    private ImageView focus_news_tag;
    /**
     * One ImageView per page, reused by the adapter for every position with the same index modulo
     * its size; it holds one per content item, or four when there are fewer than three items.
     */
    private List<ImageView> focusNewsImageList;
    private List<NewsFocusList.Content> mContentList;
    private boolean isRunning = true;
    private OnRollViewItemClickListener mListener;
    /**
     * Index of the dot that is currently enabled, so onPageSelected can switch it off before
     * enabling the new one; 0 matches the dot enabled in initUI.
     */
    private int lastPointPosition = 0;
    /**
     * Kept for Glide, the string lookups in getTagId and the analytics events, all of which run
     * after construction.
     */
    private Context mContext;

    public RollView(Context context) {
        this(context, null);
    }

    public RollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * A null or empty list is ignored. Each call inflates the layout again into this view and
     * starts another FLUSH chain, so it is meant to be called once.
     */
    public void addContentList(List<NewsFocusList.Content> contentList) {
        if (contentList != null && !contentList.isEmpty()) {
            mContentList = contentList;
            initUI(mContext);
        }
    }

    public void setOnRollViewItemClickListener(OnRollViewItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Any touch cancels the pending auto-advance. Lifting the finger, or a parent taking the
     * gesture over (cancel), restarts the 3000 ms countdown, so a page never flips while the user
     * is dragging it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
                handler.sendEmptyMessageDelayed(FLUSH, TIME_SEND);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Auto-advance runs only while the view is on a window; it starts again when the view comes
     * back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null pager means no content has been set yet; the hasMessages check keeps a second
        // FLUSH chain from starting when one is already queued.
        if (focus_news_viewpager != null && !handler.hasMessages(FLUSH)) {
            handler.sendEmptyMessageDelayed(FLUSH, TIME_SEND);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping every pending FLUSH breaks the self-reposting loop, which would otherwise keep
        // running and keep this view referenced while it is off screen.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }


    /**
     * An empty content list would make the modulo in setCurrentItem divide by zero, so
     * addContentList passes at least one item.
     */
    private void initUI(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_focus_item, this, true);
        focus_news_title = (TextView) view.findViewById(R.id.focus_news_title);
        focus_news_points_ll = (LinearLayout) view.findViewById(R.id.focus_news_points_ll);
        focus_news_viewpager = (ViewPager) view.findViewById(R.id.focus_news_viewpager);
        focus_news_tag = (ImageView) view.findViewById(R.id.focus_news_tag);

        if (focusNewsImageList == null) {
            focusNewsImageList = new ArrayList<>();
        } else {
            focusNewsImageList.clear();
        }
        // One image and one indicator dot per item. Only the first dot starts enabled, which
        // matches the page selected at startup. One or two items get their images repeated up to
        // four, so that neighbouring pages never share one ImageView.
        int images = mContentList.size() < 3 ? 4 : mContentList.size();
        for (int i = 0; mContentList != null && i < images; i++) {
            final NewsFocusList.Content content = mContentList.get(i % mContentList.size());
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(content.getFocusImageUrl())
                    .placeholder(R.drawable.image_focus_view_default)
                    .error(R.drawable.image_focus_view_default).into(imageView);
            focusNewsImageList.add(imageView);
            // Repeated images stop here so the dot count stays equal to the content count; for
            // example, two items give four images but only two dots.
            if (i >= mContentList.size()) {
                continue;
            }

            ImageView pointView = new ImageView(context);
            pointView.setBackgroundResource(R.drawable.focus_point_bg);
            if (i == 0) {
                pointView.setEnabled(true);
            } else {
                pointView.setEnabled(false);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, not dp.
            params.leftMargin = 4;
            params.rightMargin = 4;
            focus_news_points_ll.addView(pointView, params);
        }

        focus_news_viewpager.setFocusable(true);
        focus_news_viewpager.setAdapter(new MyPagerAdapter());
        focus_news_viewpager.addOnPageChangeListener(this);
        // Integer.MAX_VALUE / 2 is 1073741823; with four images the remainder is 3, so the pager
        // starts at 1073741820. That start is always a multiple of both the image count and the
        // content count, so the first image and the first item show first, with about a billion
        // pages to swipe either way.
        focus_news_viewpager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % focusNewsImageList.size());
        handler.sendEmptyMessageDelayed(FLUSH, TIME_SEND);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page positions keep growing, so they are reduced to a content index; the same index
        // picks the dot, which works because initUI adds exactly one dot per content item.
        int pos = position % mContentList.size();
        int id = getTagId(mContentList.get(pos).getTag());
        // getTagId returns -1 for a missing, empty or unrecognised tag, and the icon is then
        // hidden.
        if (id != -1) {
            focus_news_tag.setVisibility(VISIBLE);
            focus_news_tag.setImageResource(id);
        } else {
            focus_news_tag.setVisibility(GONE);
        }
        focus_news_title.setText(mContentList.get(pos).getTitle());
        //重置
        focus_news_points_ll.getChildAt(lastPointPosition).setEnabled(false);

        //设置当前
        focus_news_points_ll.getChildAt(pos).setEnabled(true);
        lastPointPosition = pos;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private final int FLUSH = 100;
    private final int TIME_SEND = 3000;

    /**
     * Built on the Looper of the constructing thread, which is the UI thread for a view, so
     * handleMessage can touch the pager directly; each FLUSH reposts itself until
     * removeCallbacksAndMessages clears the queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLUSH:
                    // When isRunning is false the page stays put, but the message is still
                    // reposted, so advancing resumes without a new start.
                    if (isRunning) {
                        focus_news_viewpager.setCurrentItem(focus_news_viewpager.getCurrentItem() + 1);
                    }
                    handler.sendEmptyMessageDelayed(FLUSH, TIME_SEND);
                    break;
            }
        }
    };

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A practically endless count; positions are mapped back by modulo in instantiateItem
            // and onPageSelected.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so comparing identities is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final int pos = position % mContentList.size();
            // The same ImageView serves every position with this index, and destroyItem leaves
            // pages attached, so it is detached first; adding a view that still has a parent
            // throws IllegalStateException.
            ImageView imageView = focusNewsImageList.get(position % focusNewsImageList.size());
            ((ViewPager) container).removeView(imageView);
            ((ViewPager) container).addView(imageView);
            final NewsFocusList.Content content = mContentList.get(pos);
            // The listener is replaced each time the view is bound, so a click reports the item
            // for the position shown now; with two items and four images, image 2 reports item 0.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.rollViewItemClicked(content);
                        // The event id carries the 1-based item index, so the first item sends
                        // "1_1_0_1_1"; it is only sent when a listener is set.
                        MobclickAgent.onEvent(mContext, "1_1_0_" + (pos + 1) + "_1");
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    public interface OnRollViewItemClickListener {
        void rollViewItemClicked(NewsFocusList.Content content);
    }

    /**
     * Compares the tag with five string resources and returns the matching drawable id, or -1 when
     * the tag is null, empty or matches none.
     */
    private int getTagId(String tag) {
        int id = -1;
        if (tag != null && !tag.equals("")) {
            if (tag.equals(mContext.getString(R.string.tuji))) {
                id = R.drawable.icon_news_focus_tuji;
            } else if (tag.equals(mContext.getString(R.string.dujia))) {
                id = R.drawable.icon_news_focus_dujia;
            } else if (tag.equals(mContext.getString(R.string.tuiguang))) {
                id = R.drawable.icon_news_focus_tuiguang;
            } else if (tag.equals(mContext.getString(R.string.zhuanti))) {
                id = R.drawable.icon_news_focus_zhuanti;
            } else if (tag.equals(mContext.getString(R.string.shipin))) {
                id = R.drawable.icon_news_focus_shipin;
            }
        }
        return id;
    }

}
