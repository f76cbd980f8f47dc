/*
 * Lists MessageBBSReplyEntity rows using the system-message row layout. Each row shows a fixed
 * title string, the reply content, its date and the entity's user picture loaded through Glide.
 * The reply list exists from construction, so getCount and clear need no null checks; addContent
 * appends to it and clear empties it.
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
import com.fn.portal.entities.db.MessageBBSReplyEntity;
import com.fn.portal.ui.base.FCBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageBBSContentListAdapter extends FCBaseAdapter {

	private List<MessageBBSReplyEntity> mReplyList;
	private LayoutInflater mInflater;
	private Context mContext;

	private class ViewHolder {
		TextView titleView, dateView, usernameView;
		ImageView imageView;
	}

	public MessageBBSContentListAdapter(Context context) {
		mContext = context;

		mInflater = LayoutInflater.from(mContext);
		mReplyList = new ArrayList<MessageBBSReplyEntity>();
	}

	@Override
	public int getCount() {
		return mReplyList.size();
	}

	@Override
	public Object getItem(int index) {
		return mReplyList.get(index);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View resultView;

		if (convertView == null) {
			// The system-message layout supplies the item_username and item_image views that this
			// adapter fills.
			resultView = mInflater.inflate(R.layout.fragment_message_sys_list_item, parent, false);
			holder = new ViewHolder();
			holder.dateView = (TextView) resultView.findViewById(R.id.item_date);
			holder.titleView = (TextView) resultView.findViewById(R.id.item_title);
			holder.usernameView = (TextView) resultView.findViewById(R.id.item_username);
			holder.imageView = (ImageView) resultView.findViewById(R.id.item_image);
			resultView.setTag(holder);
		} else {
			resultView = convertView;
			holder = (ViewHolder) resultView.getTag();
		}
		
		MessageBBSReplyEntity sysContent = mReplyList.get(index);
		// The username slot gets the same string resource on every row, not a name taken from the
		// entity.
		holder.usernameView.setText(R.string.message_bbs_reply_title);
		holder.titleView.setText(sysContent.getContent());
		holder.dateView.setText(sysContent.getReplyDate());
		Glide.with(mContext).load(sysContent.getUserPic()).placeholder(R.drawable.image_list_item_default).error(R.drawable.image_list_item_default).into(holder.imageView);


		return resultView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addContent(Object content) {
		if(content!=null) {
			// The cast is unchecked: a non-List throws ClassCastException here, while a list of
			// another element type fails only when getView reads an entry.
			mReplyList.addAll((List<MessageBBSReplyEntity>) content);
		}
	}

	@Override
	public void clear() {
		mReplyList.clear();
	}

}
