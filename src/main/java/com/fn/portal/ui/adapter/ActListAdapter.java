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
 * 活动列表（需登录的版本）: same rows as ActivityListAdapter; a tap on a row reports its
 * activity id to the OnActListItemClickListener.
 */
public class ActListAdapter extends FCBaseAdapter {

	private Context mContext;
	private ArrayList<BbsActList.String.ActivityContentEntity> mContentList;
	private OnActListItemClickListener mListener;

	public ActListAdapter(Context context) {
		mContext = context;
	}

	public void setOnActListItemClickListener(OnActListItemClickListener listener) {
		mListener = listener;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_act_list_item, parent, false);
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BbsActList.String.ActivityContentEntity entity = mContentList.get(position);
		String acTittle = "<font color=red>" + entity.getClasses() + "</font>" + entity.getTitle();
		holder.title.setText(Html.fromHtml(acTittle));
		Glide.with(mContext).load(entity.getPic())
				.asBitmap().thumbnail(0.1f)
				.placeholder(R.drawable.image_list_item_default)
				.error(R.drawable.image_list_item_default)
				.into(holder.pic);
		holder.startTime.setText(entity.getStartTime());
		holder.city.setText(entity.getCity());
		holder.fee.setText(entity.getFee());
		holder.organizer.setText(entity.getOrganizer());
		// 没有剩余时间时显示结束时间，否则显示倒计时
		if (TextUtils.isEmpty(entity.getSurplusDay()) && TextUtils.isEmpty(entity.getSurplusHour())
				&& TextUtils.isEmpty(entity.getSurplusMin())) {
			holder.endTimeLayout.setVisibility(View.GONE);
			holder.endTime.setVisibility(View.VISIBLE);
			holder.endTime.setText(entity.getEndTime());
		} else {
			holder.endTimeLayout.setVisibility(View.VISIBLE);
			holder.endTime.setVisibility(View.GONE);
			holder.surplusDay.setText(entity.getSurplusDay());
			holder.surplusHour.setText(entity.getSurplusHour());
			holder.surplusMin.setText(entity.getSurplusMin());
		}
		holder.logo.setVisibility("1".equals(entity.getBigV()) ? View.VISIBLE : View.GONE);
		holder.interests.setText(entity.getInterests());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.actListItemClicked(entity.getActivityId());
				}
			}
		});
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addContent(Object object) {
		if (mContentList == null) {
			mContentList = new ArrayList<BbsActList.String.ActivityContentEntity>();
		}
		List<BbsActList.String.ActivityContentEntity> contentEntities =
				(List<BbsActList.String.ActivityContentEntity>) object;
		if (contentEntities != null) {
			mContentList.addAll(contentEntities);
		}
	}

	@Override
	public void clear() {
		if (mContentList != null) {
			mContentList.clear();
		}
	}

	public interface OnActListItemClickListener {
		void actListItemClicked(String activityId);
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
