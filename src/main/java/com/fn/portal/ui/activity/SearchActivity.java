/*
 * Runs a keyword search over one kind of content and shows paged results beside a list of earlier
 * keywords. The kind comes from the integer "search_type" intent extra, which is 0 when absent.
 * Submitting from the keyboard or tapping a history row goes through searchAction, which stores
 * mKeyword, refreshes mFCListView, hides the history layout and saves the keyword to the database.
 * mFCListView, registered with this activity in initListener, calls back getURL for each page and
 * injectData to parse each JSON reply into a SearchResult. mType picks the adapter, the history
 * set, the URL builder and the id a tapped result opens.
 */
package com.fn.portal.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.ActionController;
import com.fn.portal.controller.DBController;
import com.fn.portal.controller.URLController;
import com.fn.portal.entities.db.SearchHistory;
import com.fn.portal.entities.json.SearchResult;
import com.fn.portal.ui.adapter.SearchHistoryAdapter;
import com.fn.portal.ui.adapter.SearchListAdapter;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.widget.FCListView;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.SystemUtils;
import com.markmao.pulltorefresh.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, FCListView.FCListViewListener,
		TextView.OnEditorActionListener {

	private XListView mXListView;
	private EditText mInputText;
	private String mKeyword;
	private SearchListAdapter mAdapter;
	private FCListView mFCListView;

	/**
	 * Content kind from the intent. Types 1, 2 and 3 each have their own URL builder and id field,
	 * and any other value makes getSearchURL and getDocID return null.
	 */
	private int mType;

	private ListView mCachedListView;
	private SearchHistoryAdapter mSearchHistoryAdapter;
	/**
	 * Container of the history list, hidden as soon as a search runs.
	 */
	private View mCachedLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_search);
	}

	@Override
	protected void initComponent() {
		mXListView = (XListView) findViewById(R.id.listView);
		mCachedListView = (ListView) findViewById(R.id.cached_list_view);
		mCachedLayout = findViewById(R.id.cached_layout);

		mInputText = (EditText) findViewById(R.id.et_input);

		setTitleText(getString(R.string.search_title));

		mType = getIntent().getIntExtra("search_type", 0);
		mAdapter = new SearchListAdapter(this, mType);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(this);

		// mFCListView fills mAdapter through the getURL and injectData callbacks that initListener
		// registers on it.
		mFCListView = new FCListView(this, getRootLayout(), mXListView,
				mAdapter, true, "暂无搜索结果");

		initSearchHistory();
	}

	@Override
	protected void initListener() {
		mInputText.setOnEditorActionListener(this);
		mFCListView.setOnLoadData(this);
		mXListView.setOnItemClickListener(this);
		mCachedListView.setOnItemClickListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 当按了搜索之后关闭软键盘
			searchAction();
		}
		// Returning false leaves the event unconsumed, so the editor's default handling of the
		// action still runs.
		return false;
	}

	/**
	 * 搜索操作
	 */
	private void searchAction() {
		// mKeyword must be set before onRefresh, since getURL, the callback mFCListView loads
		// through, reads it.
		mKeyword = mInputText.getText().toString();
		mFCListView.onRefresh();
		mCachedLayout.setVisibility(View.GONE);
		// 将搜索内容存入数据库
		DBController.getInstance(SearchActivity.this).addToSearchHistory(
				mKeyword, mType);
		// 搜索之后隐藏软键盘
		SystemUtils.hideSoftKeyboard(SearchActivity.this, mInputText);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterVew, View view,
			int position, long id) {
		switch (adapterVew.getId()) {
		case R.id.listView:
			// List positions run one ahead of adapter indices, so position - 1 is used. Tapping
			// position 3 reads adapter item 2, while position 0 stays 0 rather than becoming -1.
			SearchResult.Content searchContent = (SearchResult.Content) mAdapter
					.getItem(position - 1 >= 0 ? position - 1 : position);
			String docID = getDocID(searchContent);
			SystemUtils.hideSoftKeyboard(SearchActivity.this, mInputText);
			ActionController.openSearchedAction(SearchActivity.this, mType,
					docID, searchContent.getDocType()
							+ getString(R.string.tab_news));
			break;
		case R.id.cached_list_view:
			// The last row is the clear row, which has no entry: picking it clears as its button does.
			if (position == mSearchHistoryAdapter.getCount() - 1) {
				view.findViewById(R.id.item_clean).performClick();
				break;
			}
			// Copying the chosen keyword into the input lets searchAction read it from there, just
			// as for a typed search.
			mInputText.setText((String) mSearchHistoryAdapter.getItem(position));
			searchAction();
			break;
		}
	}

	@Override
	public String getURL(int pageNum, String data) {
		// A blank keyword gives no URL: null, or "  " after trimming to empty, returns null.
		// Otherwise getSearchURL builds the URL for pageNum. The data argument is not used.
		return mKeyword != null && !mKeyword.trim().equals("") ? getSearchURL(
				mKeyword, pageNum) : null;
	}

	@Override
	public Object injectData(String jsonData) {
		return JsonUtils.parserJSONObject(jsonData, SearchResult.class);
	}

	/**
	 * Loads the history saved for the current mType, so each search kind keeps its own keyword
	 * list.
	 */
	private void initSearchHistory() {
		List<SearchHistory> historyList = DBController.getInstance(
				SearchActivity.this).getSearchHistory(mType);
		mSearchHistoryAdapter = new SearchHistoryAdapter(SearchActivity.this,
				historyList, mType);
		mCachedListView.setAdapter(mSearchHistoryAdapter);
	}

	/**
	 * 获取搜索的路径
	 */
	private String getSearchURL(String keyword, int pager) {
		String url = null;
		// Types 1 and 3 also log an analytics event before building the URL; type 2 builds it
		// without one.
		switch (mType) {
		case 1:
			MobclickAgent.onEvent(SearchActivity.this, "1_3_3_0_0");
			url = URLController.Search.getNewsResult(keyword, pager);
			break;
		case 2:
			url = URLController.Search.getSlideResult(keyword, pager);
			break;
		case 3:
			MobclickAgent.onEvent(SearchActivity.this, "3_1_2_0_0");
			url = URLController.Search.getBBSResult(keyword, pager);
			break;
		}
		return url;
	}

	/**
	 * 获取DocID
	 * 
	 * @param content
	 */
	private String getDocID(SearchResult.Content content) {
		String docID = null;
		// Each type reads a different field of the result: getDocId for 1, getPicId for 2 and
		// getBbsTid for 3.
		switch (mType) {
		case 1:
			docID = content.getDocId();
			break;
		case 2:
			docID = content.getPicId();
			break;
		case 3:
			docID = content.getBbsTid();
			break;
		}
		return docID;
	}

}
