// Stand-in for Umeng social share (com.umeng.socialize.controller.UMSocialService): keeps the share content and shows the share board as a plain dialog.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

    private final SocializeEntity mEntity;
    private final Map<SHARE_MEDIA, BaseShareContent> mShareMedia = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private String mCustomId;
    private String mShareContent;
    private UMImage mShareImage;
    private ShareType mShareType;
    private AlertDialog mShareBoard;

    UMSocialService(String descriptor) {
        mEntity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setCustomId(String customId) {
        mCustomId = customId;
    }

    public String getCustomId() {
        return mCustomId;
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setShareImage(UMImage image) {
        mShareImage = image;
    }

    public UMImage getShareImage() {
        return mShareImage;
    }

    public void setShareType(ShareType type) {
        mShareType = type;
    }

    public ShareType getShareType() {
        return mShareType;
    }

    /** Sets the content shared to the platform the content is for. */
    public void setShareMedia(BaseShareContent content) {
        // Nothing is ever sent to the platform in this stub; the content is only kept for
        // getShareMedia.
        mShareMedia.put(content.getTargetPlatform(), content);
    }

    public BaseShareContent getShareMedia(SHARE_MEDIA platform) {
        return mShareMedia.get(platform);
    }

    /**
     * forceLogin is ignored, and in place of Umeng's icon board this stub shows a list dialog of
     * platform names titled with the share text.
     */
    public void openShare(final Activity activity, boolean forceLogin) {
        dismissShareBoard();
        final List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
        final List<CustomPlatform> customPlatforms = getConfig().getCustomPlatforms();
        String[] labels = new String[platforms.size() + customPlatforms.size()];
        for (int i = 0; i < platforms.size(); i++) {
            labels[i] = label(platforms.get(i));
        }
        for (int i = 0; i < customPlatforms.size(); i++) {
            labels[platforms.size() + i] = customPlatforms.get(i).mShowWord;
        }
        mShareBoard = new AlertDialog.Builder(activity)
                .setTitle(mShareContent)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The other platforms are other apps, which are not here.
                        if (which >= platforms.size()) {
                            CustomPlatform platform = customPlatforms.get(which - platforms.size());
                            if (platform.mClickListener != null) {
                                platform.mClickListener.onClick(activity, mEntity, null);
                            }
                        }
                    }
                })
                .create();
        mShareBoard.show();
    }

    public boolean isOpenShareBoard() {
        return mShareBoard != null && mShareBoard.isShowing();
    }

    public void dismissShareBoard() {
        if (mShareBoard != null) {
            mShareBoard.dismiss();
            mShareBoard = null;
        }
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case SINA:
                return "新浪微博";
            case TENCENT:
                return "腾讯微博";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            default:
                return platform.name();
        }
    }
}
