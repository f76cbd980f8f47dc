/*
 * Lists featured forum posts of type BbsJingXuanList.bbsArr. Each row shows title, author, view
 * and reply counts, and three pictures loaded by Glide. Content arrives through addContent, which
 * appends to a list created on first use, and clear empties it. Until the first addContent,
 * getCount reports 0. Rows are recycled through a ViewHolder kept in the view tag.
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
import com.fn.portal.entities.json.BbsJingXuanList;
import com.fn.portal.ui.base.FCBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class JingXuanListAdapter extends FCBaseAdapter {

	private Context mContext;

	private List<BbsJingXuanList.bbsArr> mList;

	public JingXuanListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Requires addContent to have run first, since mList is null until then.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View resultView;

		if (convertView == null) {
			resultView = LayoutInflater.from(mContext).inflate(R.layout.fragment_jingxuan_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) resultView.findViewById(R.id.item_title);
			holder.firstPic = (ImageView) resultView.findViewById(R.id.item_firstPic);
			holder.secondPic = (ImageView) resultView.findViewById(R.id.item_secondPic);
			holder.thirdPic = (ImageView) resultView.findViewById(R.id.item_thirdPic);
			holder.author = (TextView) resultView.findViewById(R.id.item_author);
			holder.views = (TextView) resultView.findViewById(R.id.item_views);
			holder.reply = (TextView) resultView.findViewById(R.id.item_reply);
			resultView.setTag(holder);
		} else {
			resultView = convertView;
			holder = (ViewHolder) resultView.getTag();
		}

		BbsJingXuanList.bbsArr content = mList.get(position);
		holder.title.setText(content.getTitle());
		holder.author.setText(content.getAuthor());
		// Each picture uses its own Glide request into its own ImageView. Glide cancels the
		// request a recycled row started earlier for that view, so a late image cannot land in the
		// wrong row, and the placeholder shows until the new image loads or fails.
		Glide.with(mContext).load(content.getFirstPic()).placeholder(R.drawable.image_list_item_default).error(R.drawable.image_list_item_default).into(holder.firstPic);
		Glide.with(mContext).load(content.getSecondPic()).placeholder(R.drawable.image_list_item_default).error(R.drawable.image_list_item_default).into(holder.secondPic);
		Glide.with(mContext).load(content.getThirdPic()).placeholder(R.drawable.image_list_item_default).error(R.drawable.image_list_item_default).into(holder.thirdPic);
		holder.views.setText(content.getViews());
		holder.reply.setText(content.getReplys());

		return resultView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addContent(Object content) {
		if (mList == null) {
			mList = new ArrayList<BbsJingXuanList.bbsArr>();
		}

		// The cast is unchecked; null content appends nothing.
		List<BbsJingXuanList.bbsArr> array = (List<BbsJingXuanList.bbsArr>) content;
		if (array != null) {
			mList.addAll(array);
		}
	}

	@Override
	public void clear() {
		if (mList != null) {
			mList.clear();
		}
	}

	private class ViewHolder {
		TextView title, author, views, reply;
		ImageView firstPic, secondPic, thirdPic;
	}

}
