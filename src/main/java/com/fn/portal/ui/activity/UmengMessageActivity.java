/*
 * Landing screen for a push message. It requests data for the "messageId" extra through
 * UMengPresenter, which reports back through the IUMengView callbacks for loading, error and
 * success. On success, the first entry's skip type picks a mode: for news (1) and picture sets (2)
 * it fills a top banner and a list of recommendations, while activity (3) leaves the screen as is.
 * Taps on the banner or on a row go through ItemClick, which opens news or slide content for that
 * item's URL. A throttled tap on the fail panel repeats the request.
 */
package com.fn.portal.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.android.R;
import com.fn.portal.entities.json.UMengInfo;
import com.fn.portal.ui.adapter.UmengAdapter;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.packagedoc.UMeng.IUMengView;
import com.fn.portal.ui.packagedoc.UMeng.UMengPresenter;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.ToastUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 友盟推送消息落地页
 */

public class UmengMessageActivity extends BaseActivity implements UmengAdapter.OnItemClickLisenter, IUMengView {

    private final int NEWS = 1;
    private final int PIC = 2;
    private final int MOTION = 3;
    /**
     * Position value that ItemClick treats as the top banner rather than as a row of mRecommend.
     */
    private final int ZHU_TOP = 100;

    private String mMessageId;
    private RelativeLayout mZhuRl;
    private ImageView mZhuIv;
    private TextView mZhuTv;
    private RecyclerView mRv;
    private UMengPresenter mPresenter;
    //首推数据
    private UMengInfo.ContentEntity.FirstEntity mFirst;
    //类型
    private int type;
    //推荐数据
    private List<UMengInfo.ContentEntity.RecommendEntity> mRecommend;
    private LinearLayout mLoading;
    private LinearLayout mLoadFail;
    //资讯栏
    private RelativeLayout mZiXunLan;
    private ImageView mReLoadIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.umeng_landing);
    }

    @Override
    protected void initComponent() {
        mMessageId = getIntent().getStringExtra("messageId");
        //初始化
        mPresenter = new UMengPresenter();
        //初始化控件
        mZhuRl = findView(R.id.zhu_rl);
        mZhuIv = findView(R.id.zhu_iv);
        mZhuTv = findView(R.id.zhu_tv);
        mZiXunLan = findView(R.id.zixun_lan);
        mRv = (RecyclerView)findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mLoading = findView(R.id.loading_ll);
        mLoadFail = findView(R.id.reload_ll);
        mReLoadIv = findView(R.id.item_robot);
        // The reload image's background must be an AnimationDrawable; it is started once here.
        AnimationDrawable robotAnim = (AnimationDrawable) mReLoadIv.getBackground();
        robotAnim.start();
        //设置标题
        setTitleText(getString(R.string.tab_news));
        //请求网络接口
        mPresenter.submitInfo(this, mMessageId);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // throttleFirst lets the first click through and drops further clicks for the next second.
        RxView.clicks(mZhuRl).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ItemClick(ZHU_TOP);
            }
        });
        RxView.clicks(mLoadFail).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Retries with the same message id; the presenter's callbacks switch the loading
                // and fail panels again.
                mPresenter.submitInfo(UmengMessageActivity.this, mMessageId);
            }
        });
    }
    @Override
    public void onItemClick(View view, int position) {
        ItemClick(position);
    }
    public void ItemClick(int position) {
        // Uses the type from the last successful response, so taps before any success fall through
        // without action.
        switch (type) {
            //新闻
            case NEWS:
                if (ZHU_TOP == position) {
                    IntentUtils.startNewsContentActivity(this, mFirst.getPicDocUrl(), getString(R.string.tab_news));

                }else{
                    // The position indexes mRecommend directly, matching the adapter built from
                    // that same list.
                    IntentUtils.startNewsContentActivity(this, mRecommend.get(position).getPicDocUrl(), getString(R.string.tab_news));

                }
                break;
            //组图
            case PIC:
                if (ZHU_TOP == position) {
                    IntentUtils.startSlideContentActivity(this, null, mFirst.getPicDocUrl());
                }else{
                    IntentUtils.startSlideContentActivity(this, null, mRecommend.get(position).getPicDocUrl());
                }
                break;
            //活动
            case MOTION:
                break;
        }
    }

    @Override
    public void UMengSuccess(UMengInfo info) {
        // The skip type arrives as a string and is parsed to an int, e.g. "2" selects PIC; a
        // non-numeric value makes Integer.valueOf throw.
        String skipType = info.getContent().getFirst().getSkipType();
        if(!TextUtils.isEmpty(skipType)){
            type = Integer.valueOf(skipType);
            mFirst = info.getContent().getFirst();
            mRecommend = info.getContent().getRecommend();
            switch (type) {
                //新闻
                case NEWS:
                    initSuccessData();
                    break;
                //组图
                case PIC:
                    initSuccessData();
                    break;
                //活动
                case MOTION:
                    break;
            }
        }else{
            ToastUtils.custom(getString(R.string.resolve_error));
            showNetError();
        }

    }

    @Override
    public void UMengFailure(String message) {

    }
    @Override
    public void showProcessBar() {
        // Loading and fail panels are toggled together so that at most one of them is visible.
        mLoading.setVisibility(View.VISIBLE);
        mLoadFail.setVisibility(View.GONE);
    }

    @Override
    public void hideProcessBar() {
        mLoading.setVisibility(View.GONE);
        mLoadFail.setVisibility(View.GONE);
    }

    @Override
    public void showNetError() {
        mLoading.setVisibility(View.GONE);
        mLoadFail.setVisibility(View.VISIBLE);
    }

    private void  initSuccessData(){
        initZhuData();
        initRecommendData();
    }

    private void  initZhuData(){
        // Glide loads the banner image asynchronously into mZhuIv.
        Glide.with(this).load(mFirst.getPicUrl()).into(mZhuIv);
        mZhuTv.setText(mFirst.getPicTitle());
    }

    public void initRecommendData(){
        // With no recommendations, the heading bar and the list are both hidden instead of showing
        // an empty adapter.
        if(mRecommend.size()>0){
            initAdapter();
        }else{
            mZiXunLan.setVisibility(View.GONE);
            mRv.setVisibility(View.GONE);
        }
    }

    private void  initAdapter(){
        // The adapter gets the same list that ItemClick indexes; its item clicks come back through
        // onItemClick.
        UmengAdapter adapter = new UmengAdapter(this,mRecommend);
        mRv.setAdapter(adapter);
        adapter.setOnItemClickLisenter(this);
    }


}
