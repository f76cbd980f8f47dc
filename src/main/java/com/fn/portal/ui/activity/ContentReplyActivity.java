/*
 * Lets a signed-in user write a reply to a news item, slide or forum thread and send it to the
 * server. The intent extras type, contentID and quoteID choose the target. doNextEvent checks the
 * text, shows the loading dialog and sends types 1 and 2 to submitNewsReply and type 4 to
 * submitBBSReply. Forum replies can attach one picture from the camera or the album picker; mList
 * holds the chosen ImageItems and the adapter and horizontal list mirror it. A successful send
 * broadcasts ACTION_CONTENT_REPLY_SUCCESS, opens the matching list or thread screen and closes
 * this one.
 */
package com.fn.portal.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentReplyActivity extends BaseActivity implements View.OnClickListener,
        BbsPostHorizontalAdapter.OnRemoveClickListener {

    /**
     * Request code passed to startActivityForResult in startCamera and matched again in
     * onActivityResult.
     */
    public static final int TAKE_PICTURE = 0x000000040;
    /**
     * Values of the "type" extra: TYPE_NEWS and TYPE_SLIDE share the news submission path, while
     * TYPE_BBS uses the forum path and is the only type that shows the picture controls.
     */
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_SLIDE = 2;
    public static final int TYPE_BBS = 4;
    private EditText mReplyContent;
    private int mType;
    /**
     * File the camera app writes its photo into; its path is kept in the saved instance state so
     * the result can still be read after the activity is recreated.
     */
    private File mTempFile;
    private ImageView mCarmera;
    private BbsPostHorizontalAdapter mAdapter;
    private ImageView mSelectPic;
    /**
     * Pictures chosen for the reply; startCamera and startAlbum refuse to add more once it holds
     * one, and submitBBSReply zips whatever it contains.
     */
    public ArrayList<ImageItem> mList = new ArrayList<>();
    private HorizontalListView mHorizontalListView;
    private CustomProgressDialog mLoadingDialog;
    private String mQuoteID;
    private String mContentID;
    private FNAccount mAccount;
    private View mBottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_content_reply);
        // Restores the camera target path saved in onSaveInstanceState, so onActivityResult can
        // still find the photo if the activity was recreated while the camera app was in front.
        if (savedInstanceState != null && savedInstanceState.getString("temp_file") != null) {
            mTempFile = new File(savedInstanceState.getString("temp_file"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTempFile != null) {
            outState.putString("temp_file", mTempFile.getPath());
        }
    }

    @Override
    protected void initComponent() {
        mBottomLayout = findViewById(R.id.reply_layout_bottom);
        mReplyContent = (EditText) findViewById(R.id.reply_content);
        mCarmera = (ImageView) findViewById(R.id.reply_camera);
        mSelectPic = (ImageView) findViewById(R.id.reply_selectPic);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.reply_selected_pic_list);
        setTitleText(getString(R.string.slide_edittext_comment_hint));
        setNextText(getString(R.string.content_reply_text));
        // Becomes -1 when the caller passes no type; doNextEvent then matches no case and sends
        // nothing.
        mType = getIntent().getIntExtra("type", -1);
        mQuoteID = getIntent().getStringExtra("quoteID");
        mContentID = getIntent().getStringExtra("contentID");

        mAdapter = new BbsPostHorizontalAdapter(this);
        mHorizontalListView.setAdapter(mAdapter);

        mAccount = UserAccountController.getInstance(this).getAccount();
        // The camera and album buttons sit in this bottom layout, so only forum replies can attach
        // pictures.
        mBottomLayout.setVisibility(mType == TYPE_BBS ? View.VISIBLE : View.GONE);
        // 获取焦点，弹出键盘
        mReplyContent.setFocusable(true);
        mReplyContent.setFocusableInTouchMode(true);
        // Focus and the soft keyboard are requested 500 ms after setup, from the view's message
        // queue, rather than directly inside initComponent.
        mReplyContent.postDelayed(new Runnable() {

            @Override
            public void run() {
                mReplyContent.requestFocus();
                SystemUtils.showSoftKeyboard(ContentReplyActivity.this, mReplyContent);

            }
        }, 500);

        // One dialog serves every submission; the success, error and failure branches of both
        // submit methods dismiss it.
        mLoadingDialog = CustomProgressDialog.createDialog(this);
        mLoadingDialog.setMessage(getString(R.string.dialog_transaction_data_msg));

    }

    @Override
    protected void initListener() {
        mCarmera.setOnClickListener(this);
        mSelectPic.setOnClickListener(this);
        mAdapter.setOnRemoveClickListener(this);
    }

    @Override
    protected void doNextEvent() {
        // Only a truly empty string is rejected; text made only of spaces passes and is sent.
        if (TextUtils.isEmpty(mReplyContent.getEditableText().toString())) {
            ToastUtils.show(R.string.toast_comment_empty_content_alert);
        } else {
            SystemUtils.hideSoftKeyboard(this, mReplyContent);
            // The keyboard is hidden and the dialog shown before dispatch, so the dialog is
            // already up while the request or the zipping runs.
            mLoadingDialog.show();
            switch (mType) {
                case TYPE_NEWS:
                case TYPE_SLIDE:
                    submitNewsReply();
                    break;
                case TYPE_BBS:
                    submitBBSReply();
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_camera:
                startCamera();
                break;
            case R.id.reply_selectPic:
                startAlbum();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_PICTURE) {
            // A cancelled capture, or one that left no file behind, adds nothing; otherwise the
            // photo path becomes a new ImageItem added to both mList and the adapter, and the
            // picture strip is shown.
            if (resultCode != RESULT_CANCELED && mTempFile.exists()) {
                ImageItem takePhoto = new ImageItem();
                takePhoto.setPath(mTempFile.getPath());
                mList.add(takePhoto);
                mHorizontalListView.setVisibility(View.VISIBLE);
                mAdapter.addItem(takePhoto);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden on every exit, including the finish calls made after a successful
        // submit.
        SystemUtils.hideSoftKeyboard(ContentReplyActivity.this, mReplyContent);
    }

    /**
     * Called by the adapter when the user removes a picture; the same item is dropped from mList
     * so a later submit no longer zips it, and the strip is hidden once nothing is left.
     */
    @Override
    public void onCallback(ImageItem image) {
        if (mList.contains(image)) {
            mList.remove(image);
        }
        if (mList.size() == 0 || mList.isEmpty()) {
            mHorizontalListView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the reply text with docId, uid and quoteId as body fields to the news reply URL, which
     * is itself built from the content ID and the user ID.
     */
    private void submitNewsReply() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("docId", mContentID);
        params.addBodyParameter("uid", mAccount.getUserId());
        // A null quoteID is sent as "0"; the forum path uses the same default in its URL.
        params.addBodyParameter("quoteId", mQuoteID == null ? "0" : mQuoteID);
        params.addBodyParameter("reply", mReplyContent.getEditableText().toString());

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, URLController.NewsURL.getNewsReplySubmitURL(mContentID, mAccount.getUserId()),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Responses that are not JSON skip both branches and only close the
                        // dialog.
                        if (JsonUtils.isJson(responseInfo.result)) {
                            // On success it shows a toast, announces the new reply by local
                            // broadcast, opens the comment list for this item and closes; an error
                            // response shows the server's message and also opens the list, but
                            // this screen stays open.
                            if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                                ToastUtils.show(R.string.toast_comment_success);
                                LocalBroadcastManager.getInstance(ContentReplyActivity.this).sendBroadcast(
                                        new Intent(Constants.ACTION_CONTENT_REPLY_SUCCESS));
                                IntentUtils.startNewsReplyActivity(ContentReplyActivity.this, mContentID,
                                        getString(R.string.slide_item_comment_text));
                                finish();

                            } else {
                                ToastUtils.show(JsonUtils.getFNErrorMsg(responseInfo.result));
                                IntentUtils.startNewsReplyActivity(ContentReplyActivity.this, mContentID,
                                        getString(R.string.slide_item_comment_text));
                            }

                        }
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only closes the dialog; the text and pictures stay so
                        // the user can send again.
                        mLoadingDialog.dismiss();

                    }
                });
    }

    /**
     * Zips the chosen pictures on a background thread, then on the main thread posts the text, the
     * zip and the picture names to the forum reply URL built from the user, thread and quote IDs.
     */
    private void submitBBSReply() {
        // build http request
        new AsyncTask<Void, Integer, Integer>() {

            // Names written into the zip and later sent as picList; both steps read this one list,
            // so their order matches.
            private List<String> nameList;
            private String zipLocation;

            @Override
            protected Integer doInBackground(Void... params) {

                // build local file list for compress
                List<File> fileList = new ArrayList<File>();
                // for pic ordinal
                nameList = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    File file = new File(mList.get(i).getPath());
                    fileList.add(file);
                    // i + 100 is integer addition done before string concatenation, so the first
                    // picture is named "100" followed by what getFormat returns for its path, the
                    // second "101", and so on.
                    nameList.add(i + 100 + FileUtils.getFormat(file.getPath()));
                }

                // start compress
                zipLocation = Config.CACHE_DIR + File.separator + System.currentTimeMillis() + ".zip";
                // Each archive is named by a millisecond timestamp in Config.CACHE_DIR, and any
                // file already at that path is removed before zipping.
                FileUtils.delFile(zipLocation);
                try {
                    // With no pictures no zip is written, so the exists check in onPostExecute
                    // leaves fileZip out of the request.
                    if (mList != null && mList.size() > 0) {
                        ZipUtils.ZipFiles(fileList, nameList, zipLocation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // -1 tells onPostExecute that zipping failed; 1 means the pictures were zipped
                    // or there was nothing to zip.
                    return -1;
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (result == -1) {
                    mLoadingDialog.dismiss();
                    ToastUtils.show(R.string.toast_error_alert);
                } else {
                    String sequences = null;
                    StringBuffer sb = new StringBuffer();
                    // Joins the names with commas: names A and B give "A,B", and no pictures give
                    // an empty string, sent with picCount "0".
                    for (int i = 0; i < nameList.size(); i++) {
                        if (i != 0) {
                            sb.append(",");
                        }
                        sb.append(nameList.get(i));
                    }
                    sequences = sb.toString();

                    RequestParams params = new RequestParams();
                    params.addBodyParameter("content", mReplyContent.getEditableText().toString());
                    File file = new File(zipLocation);
                    // A text-only reply carries no fileZip part.
                    if (file.exists()) {
                        params.addBodyParameter("fileZip", new File(zipLocation));
                    }
                    params.addBodyParameter("picList", sequences);
                    params.addBodyParameter("picCount", String.valueOf(mList.size()));
                    // Unlike the news path, the IDs travel in the URL, and only the text and
                    // picture data go in the body.
                    String url = URLController.BbsURL.getBBSReplySubmitURL(mAccount.getUserId(), mContentID,
                            mQuoteID == null ? "0" : mQuoteID);
                    LogUtils.e("replyUrl: " + url);

                    HttpUtils http = new HttpUtils();
                    http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params,
                            new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    LogUtils.e("replyResponse" + responseInfo.result);
                                    // The dialog is closed before the response is examined, so
                                    // every outcome below leaves it dismissed.
                                    mLoadingDialog.dismiss();
                                    if (JsonUtils.isJson(responseInfo.result)) {
                                        if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                                            try {
                                                // The server's content object supplies threadId and
                                                // postId, which open the thread at the new post
                                                // before this screen closes; a JSONException leaves
                                                // the screen open with no message.
                                                JSONObject jObject = new JSONObject(responseInfo.result);
                                                JSONObject content = jObject.optJSONObject("content");
                                                String threadId = content.optString("threadId");
                                                String postId = content.optString("postId");
                                                ToastUtils.show(R.string.toast_post_success);
                                                IntentUtils.startBBSContentActivity(ContentReplyActivity.this, threadId,
                                                        getString(R.string.bbs_content_title), postId);
                                                LocalBroadcastManager.getInstance(ContentReplyActivity.this)
                                                        .sendBroadcast(new Intent(Constants.ACTION_CONTENT_REPLY_SUCCESS));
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
                                    mLoadingDialog.dismiss();
                                    // Unlike the news path, a network failure here also shows a
                                    // toast.
                                    ToastUtils.show(R.string.net_error);

                                }
                            });

                }

            }
        }.execute();
    }

    private void startCamera() {
        // A second picture is refused with a warning; the album path applies the same limit.
        if (mList.size() >= 1) {
            ToastUtils.show(getString(R.string.choose_photo_max_count_warnning));
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Timestamped file in the cameraTemp cache directory, created empty first and passed
            // as a file URI in EXTRA_OUTPUT so the camera app writes the full image there; a
            // failed createNewFile is only printed and the capture still starts.
            mTempFile = new File(initCacheDir(), System.currentTimeMillis() + ".jpg");
            if (!mTempFile.exists()) {
                try {
                    mTempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile)); // set
                                                                               // the
                                                                               // image
                                                                               // file
                                                                               // name

            startActivityForResult(intent, TAKE_PICTURE);
        }

    }

    private void startAlbum() {
        if (mList.size() >= 1) {
            ToastUtils.show(getString(R.string.choose_photo_max_count_warnning));
        } else {
            // 通过SelectPictureFragment 来选择图片
            openFragment(SelectPictureFragment.getInstance(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The picker reports with message what 1 and the selected list in obj; that
                    // list replaces mList wholesale. The picker is also given mList and the value
                    // 1.
                    switch (msg.what) {
                        case 1:
                            if (msg.obj != null) {

                                @SuppressWarnings("unchecked")
                                List<ImageItem> list = (List<ImageItem>) msg.obj;
                                // 清除资源
                                mList.clear();
                                for (int i = 0; i < list.size(); i++) {
                                    mList.add(list.get(i));
                                }
                                // The strip is shown and the adapter refreshed only when at least
                                // one picture came back.
                                if (mList.size() > 0) {
                                    mHorizontalListView.setVisibility(View.VISIBLE);
                                    // 更新适配器
                                    mAdapter.updateList(mList);
                                }

                            }

                            break;
                        default:
                            break;
                    }
                }
            }, mList, 1));
        }

    }

    /**
     * Returns the cameraTemp directory under the external cache when external storage is mounted
     * read-write, otherwise under the internal cache, creating it if missing; the mkdirs result is
     * only logged.
     */
    private String initCacheDir() {
        // 创建拍照临时文件的缓存目录
        final String Cache_dir;
        // Together the two checks pass only for MEDIA_MOUNTED, since a read-only mount fails the
        // writable check.
        if (isExternalStorageReadable() && isExternalStorageWritable()) {
            Cache_dir = getExternalCacheDir() + File.separator + "cameraTemp";
        } else {
            Cache_dir = getCacheDir() + File.separator + "cameraTemp";
        }

        File dirs = new File(Cache_dir);
        if (!dirs.exists()) {
            boolean mkdirs = dirs.mkdirs();
            LogUtils.e("make dirs:" + mkdirs);
        }
        return Cache_dir;
    }

    /**
     * True only in the MEDIA_MOUNTED state; read-only, unmounted and other states return false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        // Unlike isExternalStorageWritable, this also accepts MEDIA_MOUNTED_READ_ONLY.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

}
