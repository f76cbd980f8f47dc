/*
 * Shows a web page in a WebView, with the URL taken from the fragment arguments. JavaScript is on,
 * and the fragment is exposed to page scripts under the name "android". The page never follows
 * links itself. Each link is decoded on a new thread, and back on the main thread matchAndJump
 * compares it with six URL patterns. A match opens a forum, news or slide screen with an id cut
 * from the URL; with no match, a general web screen opens. Page script can call slidingStart to
 * stop the root view's parent from intercepting touches.
 */
package com.fn.portal.ui.fragment.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fn.android.R;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.Utils;

import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lint checks are suppressed because this fragment takes its URL through a constructor argument,
 * which keeps it in the arguments, and it turns on JavaScript.
 */
@SuppressLint({"SetJavaScriptEnabled", "ValidFragment"})
public class WebViewFragment extends BaseFragment {

    // Set by the constructor, then read again from the arguments in initComponent, so the
    // arguments are the copy that matters.
    private String mURL;
    private WebView mWebView;

    // The framework recreates fragments through this constructor, so a recreated instance gets its
    // URL only from the arguments.
    public WebViewFragment() {
    }

    // The URL is kept in the arguments, so a framework-recreated instance gets it back.
    @SuppressLint("ValidFragment")
    public WebViewFragment(String mURL) {
        this.mURL = mURL;
        Bundle bundle = new Bundle();
        bundle.putString("url", mURL);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // When mView already exists it is returned unchanged, so no new layout is inflated for it.
        return mView != null ? mView : createView(inflater.inflate(R.layout.fragment_webview, container, false));
    }

    @Override
    protected void initComponent() {
        // The JavaScript interface and the client are set up before loadUrl, so the first page can
        // already call slidingStart and have its links intercepted.
        mWebView = findView(R.id.webview);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, "android");
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setDatabaseEnabled(true);
        // Geolocation data goes in an app-private directory named "database".
        String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setGeolocationDatabasePath(dir);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Read from the arguments rather than the field, because an instance built by the
        // no-argument constructor starts with a null mURL.
        mURL = getArguments().getString("url");
        mWebView.loadUrl(mURL);
    }

    //JS调用  拦截消除父View事件
    @JavascriptInterface
    public void slidingStart() {
        // Applies only to the direct parent of mView, which then stops taking the touch stream
        // from this page.
        mView.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @JavascriptInterface
    public void slidingEnd() {
    }

    // Pattern.matches requires the whole decoded URL to match. So a slide link must end in a "#p="
    // part with digits, and a forum link such as "/forum/12345.html" must have nothing after
    // ".html".
    private final static String REGEX_NEWS = "^(http|https):\\/\\/(\\w+).fengniao.com\\/(\\d+)\\/(\\d+).html";
    private final static String REGEX_NEWS_M = "^(http|https):\\/\\/m.fengniao.com\\/document\\/(\\d+).html";
    private final static String REGEX_BBS = "^(http|https):\\/\\/bbs.fengniao.com\\/forum\\/(\\d+).html";
    private final static String REGEX_BBS_M = "^(http|https):\\/\\/m.fengniao.com\\/thread\\/(\\d+).html";
    private final static String REGEX_SLIDE = "^(http|https):\\/\\/(\\w+).fengniao.com/slide\\/(\\d+)\\/(\\d+)_(\\d+).html#p=(\\d+)";
    private final static String REGEX_SLIDE_M = "^(http|https):\\/\\/(\\w+).fengniao.com/slide\\/(\\d+).html";

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The emitter decodes the URL on the thread from subscribeOn and hands the result to
            // the subscriber. Delivery happens on the main thread, where matchAndJump starts
            // activities.
            Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        String callUrl = Utils.decodeURL(url);
                        subscriber.onNext(callUrl);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            });
            Subscriber<String> subscriber = new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    unsubscribe();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(String callUrl) {
                    // Guards against a value arriving after the subscriber has already
                    // unsubscribed.
                    if (!isUnsubscribed()) {

                        matchAndJump(callUrl);
                    }
                }
            };
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

            // Returning true stops the WebView from loading the URL itself. Every tapped link,
            // matched or not, is handed to another screen instead.
            return true;
        }

    }

    // The patterns are tried in order: forum, mobile forum, news, mobile news, slide, mobile
    // slide. The first match wins. Each branch takes the text between the last '/' and the last
    // '.' as the id, so ".../document/456.html" gives "456".
    private void matchAndJump(String decodeURL) {

        if (Pattern.matches(REGEX_BBS, decodeURL)) {
            String thread_id = decodeURL.substring(decodeURL.lastIndexOf("/") + 1, decodeURL.lastIndexOf("."));
            IntentUtils.startBBSContentActivity(getActivity(), thread_id, "帖子正文");
        } else if (Pattern.matches(REGEX_BBS_M, decodeURL)) {
            String thread_id = decodeURL.substring(decodeURL.lastIndexOf("/") + 1, decodeURL.lastIndexOf("."));
            IntentUtils.startBBSContentActivity(getActivity(), thread_id, "帖子正文");
        }
        // news article URL: <channel>/<dir>/<id>.html
        else if (Pattern.matches(REGEX_NEWS, decodeURL)) {
            String doc_id = decodeURL.substring(decodeURL.lastIndexOf("/") + 1, decodeURL.lastIndexOf("."));
            LogUtils.e(doc_id);
            IntentUtils.startNewsContentActivity(getActivity(), doc_id, 0, "资讯正文");
        } else if (Pattern.matches(REGEX_NEWS_M, decodeURL)) {
            String doc_id = decodeURL.substring(decodeURL.lastIndexOf("/") + 1, decodeURL.lastIndexOf("."));
            LogUtils.e(doc_id);
            IntentUtils.startNewsContentActivity(getActivity(), doc_id, 0, "资讯正文");
        } else if (Pattern.matches(REGEX_SLIDE, decodeURL)) {
            // For ".../slide/12/34_56.html#p=7" the last '/' comes before "34_56" and the last '.'
            // before "html#p=7". The id passed on is therefore "34_56".
            String doc_id = decodeURL.substring(decodeURL.lastIndexOf("/") + 1, decodeURL.lastIndexOf("."));
            IntentUtils.startSlideContentActivity(getActivity(), null, doc_id);
        } else if (Pattern.matches(REGEX_SLIDE_M, decodeURL)) {
            String doc_id = decodeURL.substring(decodeURL.lastIndexOf("/") + 1, decodeURL.lastIndexOf("."));
            IntentUtils.startSlideContentActivity(getActivity(), null, doc_id);
        } else {
            // Any URL that matches no pattern opens in a general web screen.
            IntentUtils.startSystemNativeWebActivity(getActivity(), decodeURL);
        }
    }

}
