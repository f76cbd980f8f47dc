/*
 * Requests a push-message record by HTTP GET from a URL built from the given type. Responses that
 * are JSON and pass the code check are parsed into UMengInfo and handed to an IUMengView on the
 * main thread. submitInfo also drives the view's progress bar and network-error display, while
 * submitHindInfo reports only success or failure. Both calls store the view in one shared field
 * that the asynchronous callbacks read.
 */
package com.fn.portal.ui.packagedoc.UMeng;

import com.fn.portal.controller.URLController;
import com.fn.portal.entities.json.UMengInfo;
import com.fn.portal.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UMengPresenter {

    /**
     * Holds the view from the latest call and is read only when a response arrives, so a second
     * call made before the first answer sends that first answer to the second view.
     */
    private IUMengView mUMengView;

    public void submitInfo(IUMengView iUMengView, String type) {
        mUMengView = iUMengView;
        // The progress bar is shown before sending and hidden as soon as any response arrives,
        // before that response is checked.
        mUMengView.showProcessBar();
        HttpUtils httpUtlis = new HttpUtils();
        httpUtlis.send(HttpRequest.HttpMethod.GET, URLController.NewsURL.getUMenghURL
                (type), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mUMengView.hideProcessBar();
                // A response that is not JSON or fails the code check is dropped by the filters,
                // so the stream completes with neither UMengSuccess nor UMengFailure called.
                // Because of subscribeOn, the filters and map run on a new thread, and the
                // subscriber runs on the main thread.
                Observable.just(responseInfo.result)
                        .filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                return JsonUtils.isJson(s);
                            }
                        })
                        .filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                // This check receives the request URL; the quiet variant passes an
                                // empty string instead.
                                return JsonUtils.isCodeJson0(s, getRequestUrl());
                            }
                        })
                        .map(new Func1<String, UMengInfo>() {
                            @Override
                            public UMengInfo call(String s) {
                                return JsonUtils.parserJSONObject(s, UMengInfo.class);
                            }
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UMengInfo>() {
                            @Override
                            public void onCompleted() {
                                unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Reached when isJson, isCodeJson0 or the parser throws; the view
                                // gets a fixed message plus the network-error display.
                                mUMengView.UMengFailure("请求错误");
                                mUMengView.showNetError();
                            }

                            @Override
                            public void onNext(UMengInfo umgenginfo) {
                                mUMengView.UMengSuccess(umgenginfo);
                            }
                        });
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Called by xUtils when the request itself fails; s is its error message, passed
                // on unchanged.
                mUMengView.UMengFailure(s);
                mUMengView.showNetError();
            }
        });
    }

    /**
     * Sends the same request as submitInfo but shows no progress bar or error display; only
     * UMengSuccess and UMengFailure reach the view.
     */
    public void submitHindInfo(IUMengView iUMengView, String type){
        mUMengView = iUMengView;
        HttpUtils httpUtlis = new HttpUtils();
        httpUtlis.send(HttpRequest.HttpMethod.GET, URLController.NewsURL.getUMenghURL
                (type), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Here observeOn comes before the filters, so the filters, map and subscriber all
                // run on the main thread; subscribeOn only moves the emission of the single value
                // to an io thread.
                Observable.just(responseInfo.result)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                return JsonUtils.isJson(s);
                            }
                        })
                        .filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                return JsonUtils.isCodeJson0(s,"");
                            }
                        })
                        .map(new Func1<String, UMengInfo>() {
                            @Override
                            public UMengInfo call(String s) {
                                return JsonUtils.parserJSONObject(s, UMengInfo.class);
                            }
                        })
                        .subscribe(new Subscriber<UMengInfo>() {
                            @Override
                            public void onCompleted() {
                                unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mUMengView.UMengFailure("请求错误");
                            }

                            @Override
                            public void onNext(UMengInfo umgenginfo) {
                                mUMengView.UMengSuccess(umgenginfo);
                            }
                        });
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mUMengView.UMengFailure(s);
            }
        });
    }
}
