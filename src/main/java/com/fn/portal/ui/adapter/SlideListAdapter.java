/*
 * List adapter that shows slide summaries, each with a title, an image count, a date, a comment
 * count and a full-width picture. addContent appends pages of entries to one backing list and
 * clear empties it, so the list grows as more pages arrive. Rows are recycled through a holder
 * stored in each view's tag.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.android.R;
import com.fn.portal.config.Config;
import com.fn.portal.entities.json.SlideList;
import com.fn.portal.ui.base.FCBaseAdapter;
import com.fn.portal.utils.BitmapUtils;
import com.fn.portal.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SlideListAdapter extends FCBaseAdapter {
	private List<SlideList.Content> mList;
	private Context mContext;
	private String mCommentTip;

	public SlideListAdapter(Context context) {
		mContext = context;
		mCommentTip = mContext.getString(R.string.slide_item_comment_text);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when there is no recycled view; recycled rows reuse the
		// holder saved in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_slide_list_item, parent, false);
			holder = new Holder();
			holder.imageview = (ImageView) convertView.findViewById(R.id.item_imageView);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.imagenum = (TextView) convertView.findViewById(R.id.image_num);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.reply = (TextView) convertView.findViewById(R.id.item_reply);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SlideList.Content content = mList.get(position);
		holder.title.setText(content.getTitle());
		holder.imagenum.setText("(" + content.getImageNum() + mContext.getString(R.string.slide_text) + ")");
		holder.date.setText(content.getDate());
		holder.reply.setText(content.getCommentNum() + " " + mCommentTip);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageview.getLayoutParams();
		// The image spans the screen width minus the list margin on both sides.
		params.width = ScreenUtils.getScreenWidth(mContext) - (int) (mContext.getResources().getDimension(R.dimen.item_slide_list_margin) * 2);
		int scaledHeigth = BitmapUtils.getScaledHeigth(params.width, content.getParsedPicWidth(),
				content.getParsedPicHeight());
		// A non-positive scaled height, which can happen when the picture size is unknown, falls
		// back to the configured default height.
		params.height = scaledHeigth > 0 ? scaledHeigth : Config.IMAGE_DEFALUT_HEIGHT;
		holder.imageview.setLayoutParams(params);
		Glide.with(mContext)
		.load(content.getImgUrl())
		.placeholder(R.drawable.image_list_item_default)
		.error(R.drawable.image_list_item_default)
		.dontAnimate()
		.into(holder.imageview);
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addContent(Object obj) {
		// The list is created on first use and appended to later, so successive pages build up.
		if (mList == null)
			mList = new ArrayList<SlideList.Content>();
		// The argument must be a list of slide entries; a null list is ignored.
		List<SlideList.Content> list = (List<SlideList.Content>) obj;
		if (list != null)
			mList.addAll(list);
	}

	@Override
	public void clear() {
		// Empties the same list instance rather than replacing it.
		if (mList != null)
			mList.clear();
	}

	private class Holder {
		ImageView imageview;
		TextView title;
		TextView imagenum;
		TextView date;
		TextView reply;
	}

}
