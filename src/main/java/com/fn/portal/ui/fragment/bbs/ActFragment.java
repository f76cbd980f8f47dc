/*
 * Lists activities below a rotating focus banner, with a tab row that switches between all
 * activities for a chosen city and official ones. initComponent builds the views, starts the
 * banner request and registers for the "CITYID" local broadcast. initListener then wires every
 * click, scroll and paging callback to this fragment, so it has to run after initComponent.
 * FCListViewAct loads pages by calling getURL and injectData, which read cityId and cityType as
 * changed by tab clicks and by the broadcast. The picked city is kept in the "ID" preferences so
 * the all tab can restore it, and opening a banner or list item needs a signed-in account,
 * otherwise the login screen starts.
 */
package com.fn.portal.ui.fragment.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.entities.json.BbsActList;
import com.fn.portal.ui.activity.CityPopWindowActivity;
import com.fn.portal.ui.activity.LoginActivity;
import com.fn.portal.ui.adapter.ActListAdapter;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.ui.widget.ActRollView;
import com.fn.portal.ui.widget.FCListViewAct;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markmao.pulltorefresh.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ActFragment extends BaseFragment implements
        AbsListView.OnScrollListener,
        FCListViewAct.FCListViewActListener, View.OnClickListener,
        ActRollView.OnRollViewActItemClickListener, ActListAdapter.OnActListItemClickListener {
    /**
     * Pager bound to mListView and mAdapter; it calls back getURL and injectData once
     * setOnLoadData has registered this fragment.
     */
    private FCListViewAct mFCListViewAct;
    private ActListAdapter mAdapter;

    /**
     * 跳转到登陆页面的请求码
     */
    public static final int RESULT_CODE = 13624;
    private ActRollView mRollView;//轮播图
    private FNAccount mAccount;
    private XListView mListView;
    /**
     * btn1/btn2 live in the header row that scrolls with the list, btn11/btn22 in the pinned
     * tv_hover row; both pairs share ids, so onClick handles them alike.
     */
    private TextView btn1, btn2, btn11, btn22;
    /**
     * mLocation is the pinned city picker, mLocation1 its copy in the scrolling header row.
     */
    private LinearLayout mLocation, mLocation1;
    private LinearLayout tv_hover;
    public static final int LOAD_DATA = 0x4;
    /**
     * Passed to reloadData whenever the filter changes, on a tab switch or a new city.
     */
    public static final int LOAD_DATA_CHANGE = 0x10;
    /**
     * City choices taken from the banner response and handed to the city picker; stays empty until
     * that response arrives.
     */
    private List<BbsActList.Content.CityEntity> cityEntityList = new ArrayList<>();
    /**
     * City filter read by getURL; null on the official tab and until a city is picked.
     */
    private String cityId = null;
    private String cityName = null;
    /**
     * 1 for the all tab, 2 for the official tab; read by getURL.
     */
    int cityType = 1;
    private SharedPreferences mSp = null;
    private SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view already built, if any, instead of inflating a new one.
        return mView != null ? mView :
                createView(inflater.inflate(R.layout.fragment_act, container, false));
    }

    @Override
    protected void initComponent() {
        // Clears the stored city at start, so a city saved earlier is not restored by the all tab;
        // commit writes synchronously.
        mSp = getActivity().getSharedPreferences("ID", Context.MODE_PRIVATE);
        editor = mSp.edit();
        editor.putString("cityId", null).commit();

        mListView = findView(R.id.listView);
        tv_hover = findView(R.id.tv_hover);
        btn11 = findView(R.id.btn_all);
        btn22 = findView(R.id.btn_official);
        mLocation = findView(R.id.location);
        // Second copy of the tab row, inflated without a parent and added under the banner as a
        // list header.
        View viewHover = LayoutInflater.from(getActivity()).inflate(R.layout.act_hover, null);
        btn1 = (TextView) viewHover.findViewById(R.id.btn_all);
        btn2 = (TextView) viewHover.findViewById(R.id.btn_official);
        mLocation1 = (LinearLayout) viewHover.findViewById(R.id.location);

        mRollView = new ActRollView(getActivity());
        // Headers are added before setAdapter, since older platform versions reject addHeaderView
        // after an adapter is set; this order also puts the banner above the tab row.
        mListView.addHeaderView(mRollView);
        mListView.addHeaderView(viewHover);
        mAdapter = new ActListAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        // The banner callback only touches mRollView and mAdapter, so the request can start before
        // mFCListViewAct exists.
        initFocusData();
        mFCListViewAct = new FCListViewAct(
                getActivity(), getRootLayout(), mListView, mAdapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("CITYID");
        // Receives the picked city; unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalReciver, filter);
    }

    @Override
    protected void initListener() {
        // Every field used here is assigned in initComponent.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn11.setOnClickListener(this);
        btn22.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mLocation1.setOnClickListener(this);
        mListView.setOnScrollListener(this);
        mAdapter.setOnActListItemClickListener(this);
        mRollView.setOnRollViewActItemClickListener(this);
        mFCListViewAct.setOnLoadData(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all:
                // Restores the city last saved by the receiver, since the official tab cleared
                // cityId.
                cityId = mSp.getString("cityId", null);
                // Both copies of each tab are recoloured so the header row and the pinned row
                // always match.
                btn1.setTextColor(getResources().getColor(R.color.tab_color));
                btn11.setTextColor(getResources().getColor(R.color.tab_color));
                btn2.setTextColor(getResources().getColor(R.color.list_item_default_text));
                btn22.setTextColor(getResources().getColor(R.color.list_item_default_text));
                mLocation.setVisibility(View.VISIBLE);
                mLocation1.setVisibility(View.VISIBLE);
                cityType = 1;
                mFCListViewAct.reloadData(LOAD_DATA_CHANGE);
                break;
            case R.id.btn_official:
                cityId=null;
                btn1.setTextColor(getResources().getColor(R.color.list_item_default_text));
                btn11.setTextColor(getResources().getColor(R.color.list_item_default_text));
                btn2.setTextColor(getResources().getColor(R.color.tab_color));
                btn22.setTextColor(getResources().getColor(R.color.tab_color));
                // INVISIBLE rather than GONE keeps the space of the picker while it is hidden on
                // the official tab.
                mLocation.setVisibility(View.INVISIBLE);
                mLocation1.setVisibility(View.INVISIBLE);
                cityType = 2;
                mFCListViewAct.reloadData(LOAD_DATA_CHANGE);
                break;
            case R.id.location:
                Intent intent = new Intent(getActivity(), CityPopWindowActivity.class);
                // The cast relies on the list's runtime type being serializable; the initial value
                // is an ArrayList.
                intent.putExtra("cityList", (Serializable) cityEntityList);
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "3_4_0_4_2");
                break;
        }
    }

    /**
     * 获取聚焦数据
     */
    public void initFocusData() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, URLController.BbsURL.getActFocus(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // observeOn comes before the filters, so the JSON checks, the parse and onNext all
                // run on the main thread; only the emission of the string is on the new thread.
                Observable.just(responseInfo.result)
                        .subscribeOn(Schedulers.newThread())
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
                                return JsonUtils.isLeagleFNJson(s, getRequestUrl());
                            }
                        })
                        .map(new Func1<String, BbsActList>() {
                            @Override
                            public BbsActList call(String s) {
                                return JsonUtils.parserJSONObject(s, BbsActList.class);
                            }
                        })
                        .subscribe(new Subscriber<BbsActList>() {
                            @Override
                            public void onCompleted() {
                                unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Exceptions from the parse or from onNext end up here and are
                                // only logged.
                                LogUtils.wtf(e);
                            }

                            @Override
                            public void onNext(BbsActList bbsActList) {
                                if (mRollView != null){
                                    mRollView.addContentList(bbsActList.getContent().getFocus());
                                    // Keeps the city list for the location picker before the
                                    // adapter is told to refresh.
                                    cityEntityList = bbsActList.getContent().getCity();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Shows the pinned tab row once the first visible row index reaches 2 and hides it below
        // that, e.g. index 1 hides it, index 2 shows it; the visibility checks skip repeated calls
        // on every scroll event.
        if (firstVisibleItem >= 2) {
            if (tv_hover.getVisibility() == View.INVISIBLE) {
                tv_hover.setVisibility(View.VISIBLE);
            }
        } else {
            if (tv_hover.getVisibility() == View.VISIBLE) {
                tv_hover.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public String getURL(int page, int mCityType) {
        // Built from the fields, so each reload after a tab switch or city change fetches the
        // current filter.
        return URLController.BbsURL.getActList(cityId, cityType, page);
    }

    @Override
    public Object injectData(String response) {
        BbsActList bbsActList = JsonUtils.parserJSONObject(response, BbsActList.class);
        // An empty page turns off load-more and shows a toast, yet the empty list is still
        // returned to the pager.
        if (bbsActList.getContent().getActivityContent().isEmpty()) {
            mFCListViewAct.disableLoadMoreWhenDataEnd();
            ToastUtils.custom("没有更多活动啦");
        }
        return bbsActList.getContent().getActivityContent();
    }

    @Override
    public void rollViewActItemClicked(BbsActList.Content.FocusEntity content) {
        // The account is read again on each tap, so a sign-in since the last tap is seen.
        mAccount = UserAccountController.getInstance(getActivity()).getAccount();
        if (mAccount == null) {
            // Without an account only the login screen starts, with RESULT_CODE as request code;
            // no detail page opens.
            IntentUtils.startAtyForResult(getActivity(), LoginActivity.class, RESULT_CODE);
        } else {
            // Only skip type 5 opens a detail page, with skipUrl filling the same slot as an
            // activity id; other types do nothing.
            if (content.getSkipType() == 5) {
                LogUtils.e("--------url-----" + URLController.BbsURL.getActDetail(content.getSkipUrl(), mAccount.getUserId()));
                IntentUtils.startActDetailActivity(getActivity(),
                        URLController.BbsURL.getActDetail(content.getSkipUrl(),
                                mAccount.getUserId()), content.getSkipUrl(), getString(R.string.act_detail_title));
            }
        }
    }

    @Override
    public void actListItemClicked(String activityId) {
        mAccount = UserAccountController.getInstance(getActivity()).getAccount();
        if (mAccount == null) {
            IntentUtils.startAtyForResult(getActivity(), LoginActivity.class, RESULT_CODE);
        } else {
            IntentUtils.startActDetailActivity(getActivity(),
                    URLController.BbsURL.getActDetail(activityId, mAccount.getUserId()),
                    activityId, getString(R.string.act_detail_title));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the cached account when the returned result code equals RESULT_CODE.
        if (resultCode == RESULT_CODE) {
            mAccount = UserAccountController.getInstance(getActivity()).getAccount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initComponent created the pager.
        if (mFCListViewAct != null) {
            mFCListViewAct.clear();
            mFCListViewAct.onDestory();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalReciver);
    }

    /**
     * Applies a picked city: the all-tab labels show its name, the id is saved so later all-tab
     * clicks restore it, and the list reloads with the new filter.
     */
    private BroadcastReceiver mLocalReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cityId = intent.getStringExtra("cityId");
            cityName = intent.getStringExtra("cityName");
            btn1.setText(cityName);
            btn11.setText(cityName);
            editor.putString("cityId",cityId).commit();
            mFCListViewAct.reloadData(LOAD_DATA_CHANGE);
        }
    };
}
