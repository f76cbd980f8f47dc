/*
 * Lists either forum reply messages or system messages, chosen by the "message_type" argument
 * (default TAB_BBS), using rows read from the local database. loadData fills the adapter once and
 * then gives MessageController a listener that clears the list and refills it from the database
 * whenever that controller reports new data. A local broadcast, whose action is the clean action
 * with the tab constant appended, asks the user to confirm; on confirm the matching database table
 * is cleared, the list emptied and an analytics event recorded. Taps open the thread of a reply
 * message or a web page for a system message.
 */
package com.fn.portal.ui.fragment.mycenter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fn.android.R;
import com.fn.portal.config.Constants;
import com.fn.portal.controller.DBController;
import com.fn.portal.controller.MessageController;
import com.fn.portal.controller.URLController;
import com.fn.portal.entities.db.MessageBBSEntity;
import com.fn.portal.entities.db.MessageSysEntity;
import com.fn.portal.ui.activity.MessagesActivity;
import com.fn.portal.ui.adapter.MessageListAdapter;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.ui.widget.CustomAlertDialog;
import com.fn.portal.utils.IntentUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息中心界面
 * 
 *
 */
public class MessageListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private MessageListAdapter mAdapter;
	private int mType;//256—本人的帖子有新的回复，512—系统消息
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        return mView != null ? mView : createView(inflater.inflate(
        		R.layout.fragment_list, container, false));
	}

	@Override
	protected void initComponent() {
		mListView = findView(R.id.listView);
		// ListView shows this empty view while the adapter has no rows, so a cleared list needs no
		// extra handling.
		View mEmptyView = findView(R.id.emptyview);
		mType = getArguments().getInt("message_type", MessagesActivity.TAB_BBS);
		mAdapter = new MessageListAdapter(getActivity(),mType);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mEmptyView);
		
		IntentFilter intent = new IntentFilter();
		// The tab number is appended to the clean action, so each tab's fragment gets only its own
		// clean request; a type that is neither TAB_BBS nor TAB_SYS registers a filter with no
		// actions and receives nothing.
		if(mType == MessagesActivity.TAB_BBS){
			intent.addAction(Constants.ACTION_MES_CLEAN + MessagesActivity.TAB_BBS);
		}else if(mType == MessagesActivity.TAB_SYS){
			intent.addAction(Constants.ACTION_MES_CLEAN + MessagesActivity.TAB_SYS);
		}
		// Paired with the unregister in onDestroyView.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalReciver, intent);
		// Runs after the adapter is attached, because loadData adds rows to it and notifies it.
		loadData();
	}
	
	private BroadcastReceiver mLocalReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Compared against the same concatenated strings that were used to build the filter.
			if(intent.getAction().equals(Constants.ACTION_MES_CLEAN + MessagesActivity.TAB_BBS)){
				Dialog dialog = new CustomAlertDialog.Builder(getActivity()).setMessage(R.string.alert_confirm_clean)
				        .setPositiveButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
								// The database table is emptied before the adapter, so the table
								// and the visible list are cleared together on confirm.
								DBController.getInstance(getActivity()).cleanMessageBBS();
								mAdapter.clear();
								mAdapter.notifyDataSetChanged();
				                dialog.dismiss();
				                // Records a MobclickAgent analytics event for this confirm; the
				                // system-message branch sends its own event id.
				                MobclickAgent.onEvent(getActivity(),"4_2_1_1_1");
				            }
				        })
				        .setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				            }
				        }).create();
				    dialog.show();
			}else if(intent.getAction().equals(Constants.ACTION_MES_CLEAN + MessagesActivity.TAB_SYS)){
				Dialog dialog = new CustomAlertDialog.Builder(getActivity()).setMessage(R.string.alert_confirm_clean)
				        .setPositiveButton(R.string.confirm_text, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
								DBController.getInstance(getActivity()).cleanMessageSys();
								mAdapter.clear();
								mAdapter.notifyDataSetChanged();
				                dialog.dismiss();
				                MobclickAgent.onEvent(getActivity(),"4_2_1_2_1");
				            }
				        })
				        .setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				            }
				        }).create();
				    dialog.show();
			}
		}
	};
	
	@Override
	protected void initListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each item is cast to the entity type that matches mType, so the adapter must hold
		// MessageBBSEntity rows for TAB_BBS and MessageSysEntity rows for TAB_SYS.
		switch (mType) {
		case MessagesActivity.TAB_BBS:
			MessageBBSEntity bbsContent = (MessageBBSEntity) mAdapter.getItem(position);
			IntentUtils.startMessageBBSActivity(getActivity(),bbsContent.getThreadId());
			break;
		case MessagesActivity.TAB_SYS:
			MessageSysEntity sysContent = (MessageSysEntity) mAdapter.getItem(position);
			// The page URL is built from the message's system id with a null first argument and
			// opened through startOuterWebActivity under the system-messages title.
			String url = URLController.Messages.getSystemMessageContentPage(null,sysContent.getSystemId());
			IntentUtils.startOuterWebActivity(getActivity(),url,getString(R.string.message_system_messages));
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalReciver);
	}
	
	/**
	 * addContent is called here without clearing first, unlike the listener callbacks below, which
	 * clear the adapter before refilling it.
	 */
	public void loadData(){
		switch (mType) {
		case MessagesActivity.TAB_BBS:
			mAdapter.addContent(DBController.getInstance(getActivity()).getMessageBBSList());
			refreshBBSData();
			break;
		case MessagesActivity.TAB_SYS:
			mAdapter.addContent(DBController.getInstance(getActivity()).getMessageSysList());
			refreshSysData();
			break;
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the request code equals RESULT_CODE, the reply list is appended from the database
		// again and the reply listener is set once more.
		if(requestCode == MyCenterFragment.RESULT_CODE){
			mAdapter.addContent(DBController.getInstance(getActivity()).getMessageBBSList());
			refreshBBSData();
		}
	}
	
	private void refreshBBSData() {
		// The callback clears the adapter before adding the fresh list, so each notification shows
		// the database contents without duplicating the earlier rows.
		MessageController.getInstance(getActivity()).setDataNotifedBBSListener(new MessageController.DataNotifiedListener() {

			@Override
			public void dateChanged() {
				mAdapter.clear();
				mAdapter.addContent(DBController.getInstance(getActivity()).getMessageBBSList());
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void refreshSysData() {
		// Same clear-then-refill callback as above, for system messages.
		MessageController.getInstance(getActivity()).setDataNotifedSysListener(new MessageController.DataNotifiedListener() {

			@Override
			public void dateChanged() {
				mAdapter.clear();
				mAdapter.addContent(DBController.getInstance(getActivity()).getMessageSysList());
				mAdapter.notifyDataSetChanged();
			}
		});
	}

}
