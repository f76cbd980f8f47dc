/*
 * Screen for writing a forum post: the user picks a forum, types a title and body, and picks up to
 * Constants.MAX_BBS_POST_IMAGE pictures kept in mList. On the next action it checks login, forum,
 * title and body in that order, then zips the pictures on a background task and sends a multipart
 * POST. The comma-joined name list and the count travel with it. On a valid reply it opens the new
 * thread and closes. mForumId is set only from the forum picker's result, and mAccount is read
 * again at submit time.
 */
package com.fn.portal.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.config.Config;
import com.fn.portal.config.Constants;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.entities.model.ImageItem;
import com.fn.portal.ui.adapter.BbsPostHorizontalAdapter;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.fragment.bbs.SelectPictureFragment;
import com.fn.portal.ui.widget.CustomProgressDialog;
import com.fn.portal.ui.widget.HorizontalListView;
import com.fn.portal.utils.FileUtils;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.SystemUtils;
import com.fn.portal.utils.ToastUtils;
import com.fn.portal.utils.ZipUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖：选择版块、标题、内容和图片
 */
public class BbsPostActivity extends BaseActivity implements View.OnClickListener,
		BbsPostHorizontalAdapter.OnRemoveClickListener {

	private EditText mTitle;
	private EditText mContent;
	private View mSelectForum;
	private TextView mSelectForumText;
	private ImageView mSelectPic;
	private HorizontalListView mHorizontalListView;
	private BbsPostHorizontalAdapter mAdapter;
	/**
	 * Current selection; the picker receives it as its starting state, the removal callback
	 * shrinks it, and submit counts it and zips its paths.
	 */
	public ArrayList<ImageItem> mList = new ArrayList<>();
	private CustomProgressDialog mLoadingDialog;
	private FNAccount mAccount;
	/**
	 * Null until a forum is chosen; doNextEvent refuses to submit while it is empty.
	 */
	private String mForumId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView(R.layout.activity_post);
	}

	@Override
	protected void initComponent() {
		mTitle = findView(R.id.bbs_post_title);
		mContent = findView(R.id.bbs_post_content);
		mSelectForum = findView(R.id.bbs_post_selectForum);
		mSelectForumText = findView(R.id.bbs_post_selectForum_text);
		mSelectPic = findView(R.id.bbs_post_selectPic);
		mHorizontalListView = findView(R.id.bbs_post_selected_pic_list);
		setTitleText(getString(R.string.bbs_post_title));
		setNextText(getString(R.string.bbs_post_text));

		mAdapter = new BbsPostHorizontalAdapter(this);
		mHorizontalListView.setAdapter(mAdapter);

		mAccount = UserAccountController.getInstance(this).getAccount();

		mLoadingDialog = CustomProgressDialog.createDialog(this);
		mLoadingDialog.setMessage(getString(R.string.dialog_transaction_data_msg));
	}

	@Override
	protected void initListener() {
		mSelectForum.setOnClickListener(this);
		mSelectPic.setOnClickListener(this);
		mAdapter.setOnRemoveClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bbs_post_selectForum:
				// The chosen forum comes back through onActivityResult with request code
				// SELECT_FORUM.
				IntentUtils.startAtyForResult(this, MainCategoryActivity.class, MainCategoryActivity.SELECT_FORUM);
				break;
			case R.id.bbs_post_selectPic:
				startAlbum();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 版块选择结果：4321 带 forumId 和 title
		if (requestCode == MainCategoryActivity.SELECT_FORUM
				&& resultCode == MainCategoryActivity.RESULT_FINISH && data != null) {
			mForumId = data.getStringExtra("forumId");
			mSelectForumText.setText(data.getStringExtra("title"));
		}
	}

	@Override
	protected void doNextEvent() {
		// Read again here because the user may have logged in on LoginActivity since initComponent
		// ran.
		mAccount = UserAccountController.getInstance(this).getAccount();
		if (mAccount == null) {
			IntentUtils.startAty(this, LoginActivity.class);
		} else if (TextUtils.isEmpty(mForumId)) {
			ToastUtils.show(R.string.bbs_post_select_section_text);
		} else if (TextUtils.isEmpty(mTitle.getEditableText().toString())) {
			ToastUtils.show(R.string.title_empty_warning);
		} else if (TextUtils.isEmpty(mContent.getEditableText().toString())) {
			ToastUtils.show(R.string.content_empty_warning);
		} else {
			SystemUtils.hideSoftKeyboard(this, mContent);
			mLoadingDialog.show();
			submitThread();
		}
	}

	@Override
	public void onCallback(ImageItem image) {
		// Removes the picture from mList only, and hides the strip once nothing is left.
		if (mList.contains(image)) {
			mList.remove(image);
		}
		if (mList.isEmpty()) {
			mHorizontalListView.setVisibility(View.GONE);
		}
	}

	private void startAlbum() {
		// Blocks opening the picker once the limit is reached, e.g. when 9 are already chosen and
		// the limit is 9.
		if (mList.size() >= Constants.MAX_BBS_POST_IMAGE) {
			ToastUtils.show(getString(R.string.choose_photo_max_count_warnning));
		} else {
			openFragment(SelectPictureFragment.getInstance(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Message what 1 carries the picker's full new selection, so mList is
					// replaced, not appended to.
					if (msg.what == 1 && msg.obj != null) {
						@SuppressWarnings("unchecked")
						List<ImageItem> list = (List<ImageItem>) msg.obj;
						mList.clear();
						mList.addAll(list);
						mAdapter.updateList(mList);
						mHorizontalListView.setVisibility(mList.size() > 0 ? View.VISIBLE : View.GONE);
					}
				}
			}, mList, Constants.MAX_BBS_POST_IMAGE));
		}
	}

	/**
	 * Work is split between threads: reading files and zipping run in doInBackground, while
	 * building params and sending run in onPostExecute on the UI thread. nameList and zipLocation
	 * pass between the two through the task's fields.
	 */
	private void submitThread() {
		new AsyncTask<Void, Integer, Integer>() {

			private List<String> nameList;
			private String zipLocation;

			@Override
			protected Integer doInBackground(Void... params) {
				List<File> fileList = new ArrayList<File>();
				nameList = new ArrayList<>();
				for (int i = 0; i < mList.size(); i++) {
					File file = new File(mList.get(i).getPath());
					fileList.add(file);
					// i + 100 is integer addition before the string joins, so index 0 gives a name
					// starting "100" and index 2 one starting "102"; the zip and picList use the
					// same names.
					nameList.add(i + 100 + FileUtils.getFormat(file.getPath()));
				}

				// A timestamp name gives each submit its own file in the cache directory.
				zipLocation = Config.CACHE_DIR + File.separator + System.currentTimeMillis() + ".zip";
				FileUtils.delFile(zipLocation);
				try {
					// With no pictures no zip is written, so the file.exists() check below leaves
					// fileZip out of the request.
					if (mList.size() > 0) {
						ZipUtils.ZipFiles(fileList, nameList, zipLocation);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// -1 tells onPostExecute to drop the dialog and stop before any request is
					// sent.
					return -1;
				}
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == -1) {
					mLoadingDialog.dismiss();
					ToastUtils.show(R.string.toast_error_alert);
					return;
				}
				StringBuffer sb = new StringBuffer();
				// Joins names with commas and no trailing comma, e.g. "100…,101…"; it is empty
				// when there are no pictures.
				for (int i = 0; i < nameList.size(); i++) {
					if (i != 0) {
						sb.append(",");
					}
					sb.append(nameList.get(i));
				}

				RequestParams params = new RequestParams();
				params.addBodyParameter("title", mTitle.getEditableText().toString());
				params.addBodyParameter("content", mContent.getEditableText().toString());
				File file = new File(zipLocation);
				if (file.exists()) {
					params.addBodyParameter("fileZip", file);
				}
				params.addBodyParameter("picList", sb.toString());
				params.addBodyParameter("picCount", String.valueOf(mList.size()));
				// mAccount was checked non-null in doNextEvent before the task started.
				String url = URLController.BbsURL.getPostThreadURL(mAccount.getUserId(), mForumId);
				LogUtils.e("postUrl: " + url);

				new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("postResponse" + responseInfo.result);
						mLoadingDialog.dismiss();
						// A reply that is not JSON only closes the dialog and shows nothing.
						if (JsonUtils.isJson(responseInfo.result)) {
							if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
								try {
									// Takes threadId from the content object to open the new
									// thread, then finishes this screen.
									JSONObject content = new JSONObject(responseInfo.result).optJSONObject("content");
									String threadId = content.optString("threadId");
									ToastUtils.show(R.string.toast_post_success);
									IntentUtils.startBBSContentActivity(BbsPostActivity.this, threadId,
											getString(R.string.bbs_content_title));
									finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ToastUtils.show(JsonUtils.getFNErrorMsg(responseInfo.result));
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only closes the dialog; the form stays filled so the
						// user can try again.
						mLoadingDialog.dismiss();
					}
				});
			}
		}.execute();
	}

	@Override
	public void finish() {
		super.finish();
		// Hides the keyboard tied to the body field after the screen starts closing.
		SystemUtils.hideSoftKeyboard(this, mContent);
	}

}
