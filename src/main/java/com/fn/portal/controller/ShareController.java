/*
 * Drives the Umeng share board for one activity. init registers SSO handlers and builds a progress
 * dialog. The news, forum and activity entry points then fetch a share title, picture and link
 * from the server while the dialog shows, and openShare fills per-platform content and opens the
 * board. openRAWShare skips the fetch and uses the app icon. The activity must forward
 * onActivityResult so SSO logins complete, and onDestory drops the activity and service so late
 * callbacks return early.
 */
package com.fn.portal.controller;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.fn.android.R;
import com.fn.portal.config.Constants;
import com.fn.portal.entities.json.ShareInfo;
import com.fn.portal.ui.widget.CustomProgressDialog;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareController {

    /**
     * Null before init and after onDestory; the result and board methods then do nothing, so the
     * open methods are only usable between those two calls.
     */
    private UMSocialService umSocialService;
    private CustomProgressDialog mDialog;
    private Activity mActivity;

    public ShareController(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Must run before any open method, which uses both the service and the dialog set up here.
     */
    public void init() {
        umSocialService = UMServiceFactory.getUMSocialService(Constants.DESCRIPTOR,
                RequestType.SOCIAL);
        umSocialService.getConfig().setSsoHandler(new SinaSsoHandler());
        umSocialService.getConfig().setSsoHandler(new TencentWBSsoHandler());
        addWXPlatform();

        mDialog = CustomProgressDialog.createDialog(mActivity);
        mDialog.setMessage(mActivity.getString(R.string.loading_text));
    }

    public void openNewsShare(String docID) {
        fetchURL(URLController.Share.getNewsShareURL(docID));
    }

    public void openBBSShare(String threadID) {
        fetchURL(URLController.Share.getBBSShareURL(threadID));
    }

    public void openActShare(String activityId) {
        fetchURL(URLController.Share.getActShareURL(activityId));
    }

    /**
     * A null image URL makes openShare use the launcher icon, and the title also serves as the
     * shared text.
     */
    public void openRAWShare(String title, String url) {
        openShare(title, null, url);
    }

    private void fetchURL(String url) {
        mDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // onDestory nulls mActivity, so a reply that arrives after the activity is gone
                // returns before touching the dialog or showing anything.
                if (mActivity == null) {
                    return;
                }
                mDialog.dismiss();
                LogUtils.e("share result: " + responseInfo.result);
                // A non-JSON body only dismisses the dialog; a JSON error reply shows the server's
                // message as a toast.
                if (JsonUtils.isJson(responseInfo.result)) {
                    if (JsonUtils.isLeagleFNJson(responseInfo.result, getRequestUrl())) {
                        ShareInfo info = JsonUtils.parserJSONObject(responseInfo.result, ShareInfo.class);
                        LogUtils.e("share title: " + info.getContent().getShareTitle());
                        LogUtils.e("share url: " + info.getContent().getShareUrl());
                        LogUtils.e("share pic: " + info.getContent().getSharePic());
                        openShare(info.getContent().getShareTitle(), info.getContent().getSharePic(), info.getContent().getShareUrl());
                    } else {
                        ToastUtils.show(JsonUtils.getFNErrorMsg(responseInfo.result));
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mActivity == null) {
                    return;
                }
                mDialog.dismiss();
                ToastUtils.show(mActivity.getString(R.string.net_error));
            }
        });
    }

    private void openShare(String title, String imageUrl, String contentUrl) {
        // QQ and QZone handlers are rebuilt on each share because the QQ handler carries this
        // share's link and title.
        umSocialService.setCustomId(title);
        addQQQZonePlatform(title, contentUrl);
        UMImage image;
        // openRAWShare passes null, so the image is the decoded launcher icon; a fetched share
        // uses its picture URL instead.
        if (imageUrl == null) {
            image = new UMImage(mActivity,
                    BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher));
        } else {
            image = new UMImage(mActivity, imageUrl);
        }
        umSocialService.setShareImage(image);
        // Every platform gets the title as both its text and its title; only the Sina content adds
        // the link to the text.
        umSocialService.setShareContent(title);
        umSocialService.setShareType(ShareType.NORMAL);
        umSocialService
                .setShareMedia(getWXShareContent(title, title, contentUrl, image));
        umSocialService
                .setShareMedia(getWXCircleShareContent(title, title, contentUrl, image));
        umSocialService
                .setShareMedia(getSinaShareContent(title, title, contentUrl, image));
        // Added just before the board opens, so the copy entry copies this share's link.
        addCopyPlatform(contentUrl);
        umSocialService.openShare(mActivity, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 将SSO授权结果交给对应的处理器
        UMSsoHandler ssoHandler = null;
        if (umSocialService != null) {
            // The SDK keys SSO handlers by request code, so only results for a registered handler
            // are passed on; before init or after onDestory nothing happens.
            ssoHandler = umSocialService.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    public boolean isOpenShareBoard() {
        return umSocialService == null ? false : umSocialService.isOpenShareBoard();
    }

    public void dismissShareBoard() {
        if (umSocialService != null) {
            umSocialService.dismissShareBoard();
        }
    }

    // 添加微信平台
    private void addWXPlatform() {
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId, appSecret);
        // Both handlers use the same id and secret; setToCircle makes the second one the circle
        // target rather than a chat.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * 添加QQ和QQ空间平台支持
     */
    private void addQQQZonePlatform(String title, String contentUrl) {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
                appId, appKey);
        qqSsoHandler.setTargetUrl(contentUrl);//点击内容跳转的地址
        qqSsoHandler.setTitle(title);//分享内容的标题
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
                mActivity, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }


    /**
     * 获取微信平台分享内容
     */
    private WeiXinShareContent getWXShareContent(String content, String title, String url, UMImage image) {
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // 设置分享文字
        weixinContent.setShareContent(content);
        // 设置title
        weixinContent.setTitle(title);
        // 设置分享内容跳转URL
        weixinContent.setTargetUrl(url);
        // 设置分享图片
        weixinContent.setShareMedia(image);
        return weixinContent;
    }

    /**
     * 获取朋友圈分享内容
     */
    private CircleShareContent getWXCircleShareContent(String content, String title, String url, UMImage image) {
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setShareMedia(image);
        circleMedia.setTargetUrl(url);
        return circleMedia;
    }

    private SinaShareContent getSinaShareContent(String content, String title, String url, UMImage image) {
        SinaShareContent sinaMedia = new SinaShareContent();
        sinaMedia.setTargetUrl(url);
        // The link is appended to the text with no separator, so text "T" and link "L" give "TL".
        sinaMedia.setShareContent(content + url);
        sinaMedia.setTitle(title);
        sinaMedia.setAppWebSite(url);
        sinaMedia.setShareImage(image);
        return sinaMedia;
    }


    private void addCopyPlatform(final String url) {
        // Removes TENCENT from the board on every share, so it is not offered even though init
        // registered a TencentWBSsoHandler.
        umSocialService.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
        CustomPlatform copyPlatform = new CustomPlatform(mActivity.getString(R.string.umeng_socialize_text_copy_key), R.drawable.umeng_socialize_copy);
        umSocialService.getConfig().addCustomPlatform(copyPlatform);
        // The listener is set on the same object after registration, so the registered platform
        // uses it; url is captured from this share.
        copyPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {
            @Override
            public void onClick(Context arg0, SocializeEntity arg1, SocializeListeners.SnsPostListener arg2) {
                ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // A null link copies nothing and shows no toast; otherwise the link is both the
                // clip's label and its text.
                if (url != null) {
                    clip.setPrimaryClip(ClipData.newPlainText(url, url));
                    ToastUtils.show(mActivity.getString(R.string.toast_share_copy_link_already));
                }
            }
        };
    }


    /**
     * Afterwards, pending requests see a null activity and return, and the result and board
     * methods see a null service and do nothing; cancel closes the dialog if it is still showing.
     */
    public void onDestory() {
        mActivity = null;
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        umSocialService = null;
    }

}
