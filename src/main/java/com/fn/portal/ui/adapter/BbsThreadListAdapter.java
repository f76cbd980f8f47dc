/*
 * Lists forum threads of type BbsThreadList.bbsSubListArr. Each row shows title, author, date,
 * view count and reply count, plus one of two badge icons chosen by the thread's type. Pages
 * arrive through addContent, which appends to a list created on first use; clear empties that list
 * without dropping it. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.fn.portal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.entities.json.BbsThreadList;
import com.fn.portal.ui.base.FCBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BbsThreadListAdapter extends FCBaseAdapter {

	private LayoutInflater mInflater;

	private List<BbsThreadList.bbsSubListArr> mList;
	
	private Context mContext;

	public BbsThreadListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View resultView;

		if (convertView == null) {
			resultView = mInflater.inflate(
					R.layout.fragment_bbs_thread_list_item, parent, false);
			
			holder = new ViewHolder();
			holder.title = (TextView) resultView.findViewById(R.id.title);
			holder.author = (TextView) resultView.findViewById(R.id.author);
			holder.date = (TextView) resultView.findViewById(R.id.date);
			holder.views = (TextView) resultView.findViewById(R.id.views);
			holder.replys = (TextView) resultView.findViewById(R.id.replys);
			// 置顶
			holder.imageView = (ImageView) resultView.findViewById(R.id.iv_zhiding);
			// 精华
			holder.imageView1  = (ImageView) resultView.findViewById(R.id.iv_jinghua);
			resultView.setTag(holder);
		} else {
			resultView = convertView;
			holder = (ViewHolder) resultView.getTag();
		}

		BbsThreadList.bbsSubListArr content = mList.get(position);
		holder.title.setText(content.getTitle());
		holder.author.setText(content.getAuthor());
		holder.date.setText(content.getDate());
		holder.views.setText(content.getViews());
		holder.replys.setText(content.getReplys());
		int type;
		type = content.getType();
		
		/**
		 * 精华type ２
		 * 置顶type	１ 正常　０
		 */
		
		switch (type) {
		   case 1:
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView1.setVisibility(View.GONE);
			break;
		   case 2:
			holder.imageView.setVisibility(View.GONE);
			holder.imageView1.setVisibility(View.VISIBLE);
			break;
		   default:
			holder.imageView.setVisibility(View.GONE);
			holder.imageView1.setVisibility(View.GONE);
			break;
		} 
		return resultView;
	}

	@Override
	public void addContent(Object obj) {
		if (mList == null) {
			mList = new ArrayList<BbsThreadList.bbsSubListArr>();
		}

		// The cast is unchecked: a null obj appends nothing, and a non-List throws
		// ClassCastException here.
		List<BbsThreadList.bbsSubListArr> array = (List<BbsThreadList.bbsSubListArr>) obj;
		if (array != null) {
			mList.addAll(array);
		}
	}

	@Override
	public void clear() {
		// The list object is kept and only emptied, so later addContent calls reuse it.
		if (mList != null) {
			mList.clear();
		}

	}

	private class ViewHolder {
		TextView title, author, date, views, replys;
		ImageView imageView,imageView1;
	}

}
