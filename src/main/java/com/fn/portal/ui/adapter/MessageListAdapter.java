/*
 * Backs one tab of the messages screen, chosen by the type passed to the constructor. TAB_BBS rows
 * show the forum message title, last reply date and forum description. TAB_SYS rows show the
 * sender name, title, date and picture. Both lists are created up front, but getCount, getItem,
 * getView, addContent and clear each switch on mType and touch only that tab's list. mType never
 * changes after construction, so every row an instance inflates or recycles comes from the same
 * layout and the shared ViewHolder matches it.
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
import com.fn.portal.entities.db.MessageBBSEntity;
import com.fn.portal.entities.db.MessageSysEntity;
import com.fn.portal.ui.activity.MessagesActivity;
import com.fn.portal.ui.base.FCBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends FCBaseAdapter {

	private List<MessageBBSEntity> mBBSList;
	private List<MessageSysEntity> mSysList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Fixed at construction. For values other than TAB_BBS and TAB_SYS, getCount returns 0 and
	 * addContent and clear do nothing.
	 */
	private int mType;

	private class ViewHolder {
		TextView titleView, dateView, tagView, usernameView;
		ImageView imageView;
	}

	public MessageListAdapter(Context context, int type) {
		mType = type;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

		mBBSList = new ArrayList<MessageBBSEntity>();
		mSysList = new ArrayList<MessageSysEntity>();
	}

	@Override
	public int getCount() {
		int count = 0;
		switch (mType) {
			case MessagesActivity.TAB_BBS:
				count = mBBSList != null ? mBBSList.size() : 0;
				break;
			case MessagesActivity.TAB_SYS:
				count = mBBSList != null ? mSysList.size() : 0;
				break;
		}
		return count;
	}

	@Override
	public Object getItem(int index) {
		// Stays null for an unknown type.
		Object obj = null;
		switch (mType) {
			case MessagesActivity.TAB_BBS:
				obj = mBBSList.get(index);
				break;
			case MessagesActivity.TAB_SYS:
				obj = mSysList.get(index);
				break;
		}
		return obj;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View resultView;

		if (convertView == null) {
			switch (mType) {
				case MessagesActivity.TAB_BBS:
					resultView = mInflater.inflate(R.layout.fragment_message_bbs_list_item, parent, false);
					break;
				case MessagesActivity.TAB_SYS:
					resultView = mInflater.inflate(R.layout.fragment_message_sys_list_item, parent, false);
					break;
				default:
					// Unknown type: convertView is null on this path, so null is returned.
					return convertView;
			}

			// initialize view holder when convertView is null
			holder = new ViewHolder();
			// All five ids are looked up whichever layout was inflated, and findViewById gives
			// null for an id a layout lacks. The BBS branch below never touches usernameView or
			// imageView, and the SYS branch never touches tagView.
			holder.dateView = (TextView) resultView.findViewById(R.id.item_date);
			holder.tagView = (TextView) resultView.findViewById(R.id.item_tag);
			holder.titleView = (TextView) resultView.findViewById(R.id.item_title);
			holder.usernameView = (TextView) resultView.findViewById(R.id.item_username);
			holder.imageView = (ImageView) resultView.findViewById(R.id.item_image);
			resultView.setTag(holder);
		} else {
			resultView = convertView;
			holder = (ViewHolder) resultView.getTag();
		}

		switch (mType) {
			case MessagesActivity.TAB_BBS:
				MessageBBSEntity bbsContent = mBBSList.get(index);
				holder.titleView.setText(bbsContent.getTitle());
				holder.dateView.setText(bbsContent.getLastReplyDate());
				holder.tagView.setText(bbsContent.getForumDescription());
				break;
			case MessagesActivity.TAB_SYS:
				MessageSysEntity sysContent = mSysList.get(index);
				holder.usernameView.setText(sysContent.getUsername());
				holder.titleView.setText(sysContent.getTitle());
				holder.dateView.setText(sysContent.getDate());
				// Only the system tab loads a picture. Glide replaces any request that a recycled
				// row still has pending for this ImageView.
				Glide.with(mContext).load(sysContent.getUserPic()).placeholder(R.drawable.image_list_item_default).error(R.drawable.image_list_item_default).into(holder.imageView);
				break;
		}

		return resultView;
	}

	@Override
	public void addContent(Object content) {
		// Null content is ignored; otherwise the list is cast, unchecked, to the element type of
		// the active tab.
		if(content!=null) {
			switch (mType) {
				case MessagesActivity.TAB_BBS:
					mBBSList.addAll((List<MessageBBSEntity>) content);
					break;
				case MessagesActivity.TAB_SYS:
					mSysList.addAll((List<MessageSysEntity>) content);
					break;
			}
		}
	}

	@Override
	public void clear() {
		switch (mType) {
			case MessagesActivity.TAB_BBS:
				mBBSList.clear();
				break;
			case MessagesActivity.TAB_SYS:
				mSysList.clear();
				break;
		}
	}

}
