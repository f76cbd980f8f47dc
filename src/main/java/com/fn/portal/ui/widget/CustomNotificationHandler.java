/*
 * Routes taps on push notifications to a screen chosen by the message's productId and messageId
 * extras. launchApp logs the click, copies the extras into mMap and checks how many activities the
 * application holds. With none, routing is retried once after 1900 ms; otherwise it happens at
 * once. Product "3" fetches details through UMengPresenter, with this object as the view, and
 * opens an activity detail page, while products "1" and "2" open the message screen.
 */
package com.fn.portal.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fn.android.R;
import com.fn.portal.FNApplication;
import com.fn.portal.controller.URLController;
import com.fn.portal.entities.json.UMengInfo;
import com.fn.portal.ui.activity.UmengMessageActivity;
import com.fn.portal.ui.packagedoc.UMeng.IUMengView;
import com.fn.portal.ui.packagedoc.UMeng.UMengPresenter;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

public class CustomNotificationHandler extends UmengNotificationClickHandler implements IUMengView {

    /**
     * Extras of the latest notification; the delayed handler, ToTheActivity and the presenter
     * callback all read them later, together with mContext.
     */
    private Map<String, String> mMap;
    private Context mContext;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs after the delay; the stack is checked again, and the message is routed only if
            // an activity exists by then.
            int num = getStackNum();
            if (num > 0) {
                ToTheActivity();
            } else {
                handler.removeMessages(0);
            }
        }
    };

    @Override
    public void launchApp(Context context, UMessage uMessage) {
        super.launchApp(context, uMessage);
        mContext = context;
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "launch_app");
        MobclickAgent.onEvent(context, "click_notification",map);
        mMap = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : uMessage.extra.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            mMap.put(key, value);
        }
        int stackNum = getStackNum();
        LogUtils.d("1219=1=="+stackNum);
        // With an empty activity stack, routing is delayed and retried once, and only when
        // productId is set; any other count routes right away.
        switch (stackNum) {
            case 0:
                if (!TextUtils.isEmpty(mMap.get("productId"))) {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1900);
                }
                break;
            default:
                ToTheActivity();
                break;
        }
    }

    private void ToTheActivity() {
        // Product "3" fetches message details first, "1" and "2" open the message screen with the
        // messageId extra, and other values open nothing.
        if ("3".equals(mMap.get("productId"))) {
            HindNetRequest();
        } else if ("1".equals(mMap.get("productId")) || "2".equals(mMap.get("productId"))) {
            IntentUtils.startAtyWithSingleParam(mContext, UmengMessageActivity.class, "messageId", mMap.get("messageId"));
        }
    }

    private void HindNetRequest() {
        UMengPresenter mUMengPresenter = new UMengPresenter();
        // The messageId extra is sent as the presenter's type argument.
        mUMengPresenter.submitHindInfo(this, mMap.get("messageId"));
    }

    @Override
    public void UMengSuccess(UMengInfo info) {
        // Opens the activity detail page keyed by the first content item's picDocUrl, with an
        // empty user id; an empty value opens nothing.
        String picUrl = info.getContent().getFirst().getPicDocUrl();
        if (!TextUtils.isEmpty(picUrl)) {
            IntentUtils.startActDetailActivity(mContext, URLController.BbsURL.getActDetail(picUrl,""), picUrl,
                    mContext.getString(R.string.act_detail_title));
        }
    }

    @Override
    public void UMengFailure(String info) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showProcessBar() {

    }

    @Override
    public void hideProcessBar() {

    }

    private int getStackNum(){
        // The application object must be an FNApplication, which supplies the activity stack
        // count.
        FNApplication application = (FNApplication) mContext.getApplicationContext();
        return application.getStackNum();
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        super.dealWithCustomAction(context, uMessage);
        mContext = context;
        mMap = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : uMessage.extra.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            mMap.put(key, value);
        }
        // Unlike launchApp, product "3" only shows a toast here, and every other value opens the
        // message screen.
        if ("3".equals(mMap.get("productId"))) {
            ToastUtils.custom("敬请等待");
        } else {
            IntentUtils.startAtyWithSingleParam(mContext, UmengMessageActivity.class, "messageId", mMap.get("messageId"));
        }
    }
}
