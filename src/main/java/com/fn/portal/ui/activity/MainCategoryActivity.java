/*
 * Shows a list of top-level forum categories fetched over HTTP. Tapping one opens
 * SubCategoryActivity with that category's sub-forum list, title, position and the caller's
 * "is_new_action" flag. When the sub-screen returns RESULT_FINISH, this screen passes that result
 * and its data on to its own caller and closes, so a chosen forum travels back through both
 * screens.
 */
package com.fn.portal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fn.android.R;
import com.fn.portal.controller.URLController;
import com.fn.portal.entities.json.BbsForumList;
import com.fn.portal.ui.adapter.BbsListAdapter;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 一级分类
 *
 */
public class MainCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * SELECT_FORUM is sent to the sub-screen as the "type" extra. RESULT_FINISH is the result code
	 * that onActivityResult checks. Both REQUEST_FINISH and REQUEST_NEW_AND_FINISH are accepted
	 * there, although this class itself only starts the sub-screen with REQUEST_FINISH.
	 */
	public static final int SELECT_FORUM = 0x1;
	public static final int RESULT_FINISH = 0x10e1;
	public static final int REQUEST_FINISH = 0x10e2;
	public static final int REQUEST_NEW_AND_FINISH = 0x10e3;
	
	private ListView mListView;
	
	private BbsListAdapter mListAdapter;
	
	private MainCategoryActivity ctx;
	/**
	 * Stays null until the forum list response arrives. onItemClick indexes it by the tapped row,
	 * which lines up because the adapter is filled from this same list.
	 */
	private List<BbsForumList.Content> mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_bbs_post_select_forum);
	}

	@Override
	protected void initComponent() {
		mListView = (ListView) findViewById(R.id.listView);
		ctx = this;
		initData();
		setTitleText(getString(R.string.bbs_post_select_section_title));
		mListAdapter = new BbsListAdapter(this);
		mListView.setAdapter(mListAdapter);
	}

	@Override
	protected void initListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_FINISH is forwarded. Any other result code, such as a sub-screen closed with
		// back, leaves this list open.
		if(resultCode == RESULT_FINISH){
			switch (requestCode) {
			case REQUEST_FINISH:
			case REQUEST_NEW_AND_FINISH:
				setResult(RESULT_FINISH, data);
				finish();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putSerializable("sub_list", (Serializable) mList.get(position).getForumList());
		bundle.putString("title", mList.get(position).getTitle());
		// Passes on the flag this screen was started with, or false when the extra is absent.
		bundle.putBoolean("is_new_action", getIntent().getBooleanExtra("is_new_action", false));
		bundle.putInt("type", SELECT_FORUM);
		intent.setClass(ctx, SubCategoryActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_FINISH);
	}
	
	private void initData() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, URLController.BbsURL.getForumList(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException ex, String info) {
				ToastUtils.show(R.string.net_error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resultObj) {
				// A response that is not JSON is ignored and the list stays empty. Only a network
				// failure shows a toast.
				if(JsonUtils.isJson(resultObj.result)){
					BbsForumList list = (BbsForumList) JsonUtils.
							parserJSONObject(resultObj.result, BbsForumList.class);
					mList = list.getContent();
					mListAdapter.addContent(mList);
					mListAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
