/*
 * Lists the stored forum-reply messages for one thread, read from the local database with the
 * "threadId" extra. Tapping a reply opens the forum content screen at that reply's post. The rows
 * are loaded once, synchronously, in initComponent.
 */
package com.fn.portal.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.entities.db.MessageBBSReplyEntity;
import com.fn.portal.ui.adapter.MessageBBSContentListAdapter;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.utils.IntentUtils;

import java.util.List;

public class MessageBBSContentActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView mListView;
	private MessageBBSContentListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_message_content);
	}

	@Override
	protected void initComponent() {
		mListView = (ListView) findViewById(R.id.listView);
		setTitleText(getString(R.string.message_bbs_reply));
		
		// Taken from the launching intent. If the extra is absent this is null, and it is passed
		// to the database query as is.
		String threadId = getIntent().getStringExtra("threadId");
		List<MessageBBSReplyEntity> entityList = DBController.
				getInstance(this).getMessageBBSRepList(threadId); 
		
		mAdapter = new MessageBBSContentListAdapter(this);
		mListView.setAdapter(mAdapter);
		mAdapter.addContent(entityList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the thread id and post id stored on the tapped entity, not the threadId extra this
		// screen was opened with.
		MessageBBSReplyEntity entity = (MessageBBSReplyEntity) mAdapter.getItem(position);
		IntentUtils.startBBSContentActivity(this, entity.getThreadId(),
				getString(R.string.bbs_content_title), entity.getPostId());
	}
}
