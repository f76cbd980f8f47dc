/*
 * Connects the bottom action bar of a detail page (a comment input field, a comment button and a
 * page button) to behaviour that depends on the content type in mType. The constructor finds the
 * widgets and sets listeners only when a view is given. doAction then sends GET requests that fill
 * in the comment button text and the page popup list. A popup item click closes the list, reports
 * the position to the OnPageSelectListener and marks that item selected. onDestory clears the
 * activity, view and popup references, and some async callbacks check for those nulls before they
 * update anything.
 */
package com.fn.portal.controller;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.fn.android.R;
import com.fn.portal.config.Config;
import com.fn.portal.entities.db.NavigationEntity;
import com.fn.portal.entities.json.PageCountInfo;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.widget.CustomPopupWindow;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 详情控制器
 */
public class WebViewActionController implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
  private EditText mInputEdit;
  private Button mCommentButton;
  private Button mPageButton;
  private CustomPopupWindow mListPopWindow;
  private BaseActivity mActivity;
  private View mActionView;
  /**
   * Item id, passed to the URL builders and to the reply screens in IntentUtils.
   */
  private String mID;
  /**
   * One of the NavigationEntity TYPE_* constants. Each switch in this class branches on it.
   */
  private int mType;
  /**
   * Must be set before a comment-button click on a BBS page, because onClick calls it without a
   * null check.
   */
  private onBBSOwnerButtonListener mBBSListener;
  private OnPageSelectListener mPageListener;

  /**
   * With a null view, every widget field stays null and doAction does nothing, so no requests are
   * sent.
   */
  public WebViewActionController(@NonNull BaseActivity activity, @Nullable View view, String id, int type) {
    mID = id;
    mType = type;
    mActivity = activity;
    mActionView = view;
    if(mActionView != null) {
      mInputEdit = (EditText) mActionView.findViewById(R.id.web_input_comment);
      mCommentButton = (Button) mActionView.findViewById(R.id.web_comment_count);
      mPageButton = (Button) mActionView.findViewById(R.id.web_page_turner);
      // TYPE_NULL turns off text input, so the field only serves as a tap target that onTouch
      // handles.
      mInputEdit.setInputType(InputType.TYPE_NULL);
      mCommentButton.setOnClickListener(this);
      mPageButton.setOnClickListener(this);
      mInputEdit.setOnTouchListener(this);
      // On a news-reply page the comment button is hidden and the page button gets new text, and
      // onClick then finishes the activity instead of opening the page list.
      if(mType == NavigationEntity.TYPE_NEWS_REPLY) {
        mCommentButton.setVisibility(View.GONE);
        mPageButton.setText(R.string.web_origin_text);
      } else {
        mCommentButton.setVisibility(View.VISIBLE);
      }
      mListPopWindow = new CustomPopupWindow(mActivity, mActionView);
      mListPopWindow.setListItemClickListener(this);
    }
  }

  /**
   * Must be called after the constructor. Types other than NEWS and BBS match no case in either
   * method, so nothing happens for them.
   */
  public void doAction() {
    if(mActionView != null) {
      runCountEvent();
      runPageList();
    }
  }

  /**
   * 底部切换页面与评论按钮
   *
   * @param v
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.web_comment_count:
        if(mType == NavigationEntity.TYPE_NEWS) {
          IntentUtils.startNewsReplyActivity(mActivity, mID, mActivity.getString(R.string.slide_item_comment_text));
        } else if(mType == NavigationEntity.TYPE_BBS) {
          // The listener runs before Config.WEB_ONLY_SEE is read, so the colour shows the value
          // left after the listener runs. Values other than 0 or 1 leave the colour as it is.
          mBBSListener.ownerClicked();
          if(Config.WEB_ONLY_SEE == 1) {
            mCommentButton.setTextColor(mActivity.getResources().getColor(R.color.tab_color));
          } else if(Config.WEB_ONLY_SEE == 0) {
            mCommentButton.setTextColor(mActivity.getResources().getColor(R.color.black));
          }
          MobclickAgent.onEvent(mActivity, "3_3_0_2_1");
        }
        break;
      case R.id.web_page_turner:
        if(mType == NavigationEntity.TYPE_NEWS_REPLY) {
          mActivity.finish();
        } else {
          mListPopWindow.show();
        }
        // The analytics event is sent after either action, and only for the NEWS and BBS types.
        switch (mType) {
          case NavigationEntity.TYPE_NEWS:
            MobclickAgent.onEvent(mActivity, "1_2_1_2_1");
            break;
          case NavigationEntity.TYPE_BBS:
            MobclickAgent.onEvent(mActivity, "3_3_0_2_2");
            break;
        }
        break;
    }
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouch(View v, MotionEvent event) {
    // Navigation happens only on ACTION_UP. Returning false leaves the event unconsumed, so the
    // field keeps its default touch handling.
    if(event.getAction() == MotionEvent.ACTION_UP) {
      switch (mType) {
        case NavigationEntity.TYPE_NEWS:
        case NavigationEntity.TYPE_NEWS_REPLY:
          IntentUtils.startNewsReplyPostActivity(mActivity, mID, null);
          // If the current screen's title equals the comment-list title, that screen is finished
          // after the post screen is started.
          if(mActivity.getString(R.string.slide_item_comment_text).equals(mActivity.getTitleText())) {
            mActivity.finish();
          }
          break;
        case NavigationEntity.TYPE_SLIDE:
          IntentUtils.startSlideReplyPostActivity(mActivity, mID, null);
          break;
        case NavigationEntity.TYPE_BBS:
          IntentUtils.startBBSReplyPostActivity(mActivity, mID, null);
          break;
        default:
          break;
      }
    }
    return false;
  }


  /**
   * 接回调
   *
   * @param parent
   * @param view
   * @param position
   * @param id
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Order: close the popup, notify the listener, then record the selection. The null checks
    // cover a popup cleared by onDestory.
    if(mListPopWindow != null) {
      mListPopWindow.dismiss();
    }
    if(mPageListener != null) {
      mPageListener.pageSelected(position);
    }

    if(mListPopWindow != null) {
      mListPopWindow.setSelectedIndex(position);
    }
  }

  public void setOnPageSelectListener(OnPageSelectListener listener) {
    mPageListener = listener;
  }

  /**
   * BBS区查看楼主按钮
   *
   * @param listener
   */
  public void setOnBBSOwnerButtenListener(onBBSOwnerButtonListener listener) {
    mBBSListener = listener;
  }

  /**
   * The BBS branch changes the button text right away and sends no request. It uses mCommentButton
   * directly, so it needs the constructor to have been given a view.
   */
  public void runCountEvent() {
    switch (mType) {
      case NavigationEntity.TYPE_NEWS:
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, URLController.NewsURL.getNewsReplyCountURL(mID), new RequestCallBack<String>() {
          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            LogUtils.e("runCountEvent :" + responseInfo.result);
            // Example: {"replyCount":"12"} sets the text to web_comment_count_text formatted with
            // "12". A missing or empty replyCount keeps the old text. The mActivity check covers
            // onDestory having run before the response arrives.
            if(JsonUtils.isJson(responseInfo.result)) {
              try {
                JSONObject jsonObject = new JSONObject(responseInfo.result);
                if(jsonObject.has("replyCount")) {
                  if(!TextUtils.isEmpty(jsonObject.getString("replyCount"))) {
                    if(mCommentButton != null && mActivity != null) {
                      mCommentButton.setText(mActivity.getString(R.string.web_comment_count_text, jsonObject.getString("replyCount")));
                    }
                  }
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }

          // Failures are ignored, so the button keeps its previous text.
          @Override
          public void onFailure(HttpException e, String s) {

          }
        });
        break;
      case NavigationEntity.TYPE_BBS:
        mCommentButton.setText(R.string.web_bbs_owner_text);
        mCommentButton.setBackgroundResource(R.drawable.btn_turner);
        break;
    }
  }

  private void runPageList() {
    switch (mType) {
      case NavigationEntity.TYPE_NEWS:
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, URLController.NewsURL.getNewsPageListURL(mID), new RequestCallBack<String>() {
          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            if(JsonUtils.isJson(responseInfo.result)) {
              // The body must pass both isJson and isLeagleFNJson before it is parsed.
              // isLeagleFNJson also receives the request URL.
              if(JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                PageCountInfo mPageCountInfo = JsonUtils.parserJSONObject(responseInfo.result, PageCountInfo.class);

                if(mPageCountInfo != null && mPageCountInfo.getContent() != null && mPageCountInfo.getContent().getPageList() != null) {
                  // The page button is shown only when there are two or more pages. A list of size
                  // 1 hides it. A null pageList leaves both the button and the popup unchanged.
                  if(mPageCountInfo.getContent().getPageList().size() > 1) {
                    mPageButton.setVisibility(View.VISIBLE);
                  } else {
                    mPageButton.setVisibility(View.GONE);
                  }

                  if(mListPopWindow != null && mPageCountInfo != null && mPageCountInfo.getContent() != null) {
                    mListPopWindow.setListContent(mPageCountInfo.getContent().getPageList());
                  }
                }
              }
            }
          }

          @Override
          public void onFailure(HttpException e, String s) {

          }
        });
        break;
      case NavigationEntity.TYPE_BBS:
        HttpUtils bbsHttpUtils = new HttpUtils();
        // The BBS server returns a page count rather than a list. parseBBSPageCount turns that
        // count into labels, and this branch never changes the page button's visibility.
        bbsHttpUtils.send(HttpRequest.HttpMethod.GET, URLController.BbsURL.getPageList(mID), new RequestCallBack<String>() {
          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            if(JsonUtils.isJson(responseInfo.result)) {
              if(JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                PageCountInfo mPageCountInfo = JsonUtils.parserJSONObject(responseInfo.result, PageCountInfo.class);
                if(mPageCountInfo != null && mPageCountInfo.getContent() != null) {
                  if(mListPopWindow != null) {
                    mListPopWindow.setListContent(parseBBSPageCount(mPageCountInfo.getContent().getPageCount()));
                  }
                }
              }
            }
          }

          @Override
          public void onFailure(HttpException e, String s) {

          }
        });
        break;
    }
  }

  /**
   * 解析论坛页面数量
   *
   * @param count
   * @return
   */
  private List<String> parseBBSPageCount(String count) {
    // Returns an empty list for null or blank input. For example, "3" gives three labels made from
    // page_num_format with 1, 2 and 3. Zero or a negative number gives an empty list.
    List<String> list = new ArrayList<>();
    if(count == null || count.trim().equals("")) {
      return list;
    }
    try {
      // Integer.valueOf does not trim, so " 3" passes the blank check but fails here. Any
      // exception is caught, and the list built so far is returned.
      int pageCount = Integer.valueOf(count);
      for (int i = 0; i < pageCount; i++) {
        list.add(mActivity.getString(R.string.page_num_format, i + 1));
      }
    } catch (Exception ignored) {

    }

    return list;
  }

  /**
   * BBS楼主查看事件回调
   */
  public interface onBBSOwnerButtonListener {
    void ownerClicked();
  }

  /**
   * 页面点击事件回调
   */
  public interface OnPageSelectListener {
    /**
     * pageIndex is the zero-based position of the clicked popup item.
     */
    void pageSelected(int pageIndex);
  }

  /**
   * Later callbacks that check mActivity or mListPopWindow skip their UI updates once these are
   * null.
   */
  public void onDestory() {
    mActivity = null;
    mActionView = null;
    mListPopWindow = null;
  }
}
