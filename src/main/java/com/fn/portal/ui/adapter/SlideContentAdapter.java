/*
 * Pager adapter for a slide gallery: each photo in the list becomes a zoomable page, and when a
 * recommendation block is set, one extra final page shows four recommended slides and a next-slide
 * link. getCount, hasSlideRecommend and instantiateItem share the rule that only the last position
 * is the recommendation page and every earlier position indexes mList directly. Taps on photo
 * pages and clicks on the recommendation page go to one optional listener. setList must be called
 * before the pager asks for items, and setSlideRecommend before the recommendation page is built.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fn.android.R;
import com.fn.portal.entities.json.SlideContent;
import com.fn.portal.entities.json.SlideRecommend;
import com.fn.portal.ui.widget.photoview.PhotoView;
import com.fn.portal.ui.widget.photoview.PhotoViewAttacher;
import com.fn.portal.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SlideContentAdapter extends PagerAdapter {
	private Context mContext;
	private List<SlideContent.Content>  mList;
	private LayoutInflater mInflater;
	private SlideContentAdapterListener mListener;
	private SlideRecommend.Content mSlideRecommend;
	/**
	 * True only while the last setSlideRecommend call received a non-null value; it is what adds
	 * the extra page.
	 */
	private boolean hasRecommend;
	/**
	 * Tile width is 80% of half the screen width; for example, a 1080-pixel screen gives 540 * 0.8
	 * = 432.
	 */
	private int mRecommendItemSize;

	public SlideContentAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mRecommendItemSize = (int) ((ScreenUtils.getScreenWidth(mContext)/2)*(0.8));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view;
		// With a recommendation, the last position is that page; every other position maps
		// one-to-one onto mList.
		if(hasSlideRecommend(position)){
			view = createRecommendView(container,position);
		}else{
			view = mInflater.inflate(R.layout.item_photoview, container,false);
			final PhotoView photoview = (PhotoView) view.findViewById(R.id.item_image);
			final ImageView loadingView = (ImageView) view.findViewById(R.id.item_loading_bg);
			// The loading animation runs until Glide delivers the bitmap, and then the callback
			// hides it.
			AnimationDrawable robotAnim = (AnimationDrawable) loadingView.getDrawable();
			robotAnim.start();
			photoview.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					if(mListener !=null)
						mListener.onItemTapped(position);
				}
			});
			// Read inside the non-recommendation branch only, because the recommendation position
			// equals mList.size() and would be out of range.
			final SlideContent.Content content = mList.get(position);
			Glide.with(mContext)
				.load(content.getPicImageUrl())
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					loadingView.setVisibility(View.GONE);
					photoview.setImageBitmap(resource);
				}
			});
		}
		container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public int getCount() {
		// An empty or missing photo list yields no pages even when a recommendation is set; for
		// example, 5 photos plus a recommendation give 6 pages.
		if (mList != null && mList.size() > 0)
			return mList.size() + (hasRecommend ? 1 : 0);
		else
			return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View) object);
		System.gc();
	}
	
	public void setSlideContentAdapterListener(SlideContentAdapterListener listener){
		mListener = listener;
	}

	public Object getItem(int position) {
		// Returns null for the recommendation page because it has no photo behind it.
		return mList.size() == 0 ? null : (!hasSlideRecommend(position) ? mList.get(position) : null);
	}

	public String getImageURL(int position) {
		// The size check also returns null for the recommendation position, since that position
		// equals the list size.
		return mList != null && mList.size() > position ? mList.get(position).getPicImageUrl() : null;
	}

	public void setList(List<SlideContent.Content> list) {
		mList = list;
	}

	public void setSlideRecommend(SlideRecommend.Content sr){
		// Passing null only clears the flag; the previous recommendation object stays referenced
		// but is no longer shown.
		if(sr != null){
			hasRecommend = true;
			mSlideRecommend = sr;
		}else{
			hasRecommend = false;
		}
	}
	
	public boolean hasSlideRecommend(int position){
		// Matches only the last page; for example, with 6 pages that is position 5.
		return hasRecommend && (position+1 == getCount()); 
	}
	
	private View createRecommendView(ViewGroup container,int position){
		View view = mInflater.inflate(R.layout.item_slide_recommend, container,false);
		final ImageView recommend_1 = (ImageView)view.findViewById(R.id.item_recommend_image_1);
		final ImageView recommend_2 = (ImageView)view.findViewById(R.id.item_recommend_image_2);
		final ImageView recommend_3 = (ImageView)view.findViewById(R.id.item_recommend_image_3);
		final ImageView recommend_4 = (ImageView)view.findViewById(R.id.item_recommend_image_4);
		final TextView recommendText_1 = (TextView) view.findViewById(R.id.item_recommend_text_1);
		final TextView recommendText_2 = (TextView) view.findViewById(R.id.item_recommend_text_2);
		final TextView recommendText_3 = (TextView) view.findViewById(R.id.item_recommend_text_3);
		final TextView recommendText_4 = (TextView) view.findViewById(R.id.item_recommend_text_4);
		final TextView recommendText_next = (TextView) view.findViewById(R.id.item_recommend_next_slide);
		resizeRecommendItem(recommend_1,recommendText_1);
		resizeRecommendItem(recommend_2,recommendText_2);
		resizeRecommendItem(recommend_3,recommendText_3);
		resizeRecommendItem(recommend_4,recommendText_4);
		
		// Tiles get images and titles only when at least four recommendations exist; otherwise
		// they stay empty but remain clickable.
		final List<SlideRecommend.Content.Recommend> list = mSlideRecommend.getRecommond();
		if(list.size() >= 4){
			loadImageView(recommend_1,list.get(0).getPicImageUrl());
			loadImageView(recommend_2,list.get(1).getPicImageUrl());
			loadImageView(recommend_3,list.get(2).getPicImageUrl());
			loadImageView(recommend_4,list.get(3).getPicImageUrl());
			recommendText_1.setText(list.get(0).getPicTitle());
			recommendText_2.setText(list.get(1).getPicTitle());
			recommendText_3.setText(list.get(2).getPicTitle());
			recommendText_4.setText(list.get(3).getPicTitle());
		}

		recommend_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener !=null)
					mListener.onRecommendItemClicked(list.size()>0?String.valueOf(list.get(0).getSlideId()):null);
			}
		});
		recommend_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener !=null)
					mListener.onRecommendItemClicked(list.size()>1?String.valueOf(list.get(1).getSlideId()):null);
			}
		});
		recommend_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener !=null)
					mListener.onRecommendItemClicked(list.size()>2?String.valueOf(list.get(2).getSlideId()):null);
			}
		});
		recommend_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener !=null)
					mListener.onRecommendItemClicked(list.size()>3?String.valueOf(list.get(3).getSlideId()):null);
			}
		});
		recommendText_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener !=null){
					mListener.onRecommendItemClicked(mSlideRecommend.getNextSlide().getSlideId());
					// The analytics event is logged only when a listener exists to handle the
					// click.
					MobclickAgent.onEvent(mContext,"2_3_0_0_2");
				}
			}
		});
		return view;
	}
	
	private void loadImageView(final ImageView imageView,String url){
		Glide.with(mContext)
		.load(url)
		.into(imageView);
	}
	
	
	
	private void resizeRecommendItem(ImageView imageView,TextView textView){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		// The image is 70% as tall as it is wide; for example, 432 gives a height of 302.
		lp.height = (int) (mRecommendItemSize*0.7);
		lp.width = mRecommendItemSize;
		LinearLayout.LayoutParams lpTV = (LinearLayout.LayoutParams) textView.getLayoutParams();
		// The title is set to the same width as its image so the text lines up under the picture.
		lpTV.width = mRecommendItemSize;
	}
	
	
	public interface SlideContentAdapterListener{
		void onItemTapped(int position);
		void onRecommendItemClicked(String slideId);
	}

}
