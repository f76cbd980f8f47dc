/*
 * Shows a paged list of activities for the signed-in account: either the ones joined or the ones
 * to audit, depending on the type argument. initComponent reads the type and builds the adapter
 * and a ListViewLoad whose empty-list text matches that type. lazyLoad then hands this fragment to
 * the loader as its data source once the view is prepared, visible and not yet loaded. The loader
 * calls back getURL, injectData, getNum and isFristLoad, and tapping a row opens that activity's
 * detail page.
 */
package com.fn.portal.ui.fragment.mycenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fn.android.R;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.entities.db.FNAccount;
import com.fn.portal.entities.json.MyActInfo;
import com.fn.portal.ui.adapter.ActAdapter;
import com.fn.portal.ui.base.BaseFragment;
import com.fn.portal.ui.widget.ListViewLoad;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.JsonUtils;
import com.markmao.pulltorefresh.widget.XListView;

import java.util.ArrayList;

/**
 * The type is kept in the arguments, so a framework-recreated instance shows the same list.
 */
@SuppressLint("ValidFragment")
public class MyJoinFragment extends BaseFragment implements ListViewLoad.ListViewRoadListener, AdapterView.OnItemClickListener {

    /**
     * Type values: MYJOIN makes getURL send the flag "0" and MYAUDIT the flag "1".
     */
    private final int MYJOIN = 0x00;//我参与的
    private final int MYAUDIT = 0x01;//我审核的

    private XListView mActLv;
    private ListViewLoad mListViewLoad;
    private ActAdapter adapter;
    private ArrayList<String> list;
    private FNAccount mAccount;
    /**
     * Set once the list and loader exist; lazyLoad does nothing before then, since the loader
     * would still be null.
     */
    private boolean isPrepared;
    /**
     * Set by the loader through isFristLoad; while it is true, lazyLoad no longer registers this
     * fragment as data source.
     */
    private boolean mHasLoadedOnce;
    private int mType;
    /**
     * Last parsed response; getNum reads its size, so getNum must come after injectData.
     */
    private MyActInfo myActInfo;

    public MyJoinFragment() {
    }

    public MyJoinFragment(int type) {
        mType = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses an existing mView instead of inflating the layout again, so rows already loaded
        // stay in place.
        return mView != null ? mView : createView(inflater.inflate(R.layout.act_audit, container, false));
    }

    @Override
    protected void initComponent() {
        mType = getArguments().getInt("type");
        mAccount = UserAccountController.getInstance(getActivity()).getAccount();
        adapter = new ActAdapter(getActivity());
        mActLv = findView(R.id.act_lv);
        mActLv.setAdapter(adapter);
        // The order matters: isPrepared must be true before lazyLoad checks it, and initData must
        // create the loader before AddLoadingLayout and lazyLoad use it.
        isPrepared = true;
        initData();
        mListViewLoad.AddLoadingLayout();
        lazyLoad();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mActLv.setOnItemClickListener(this);
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // All three conditions must hold, so a fragment that is hidden or has already loaded sends
        // no request.
        if (isPrepared && isViesible && !mHasLoadedOnce) {
            mListViewLoad.setOnLoadData(this);
        }
    }

    private void initData() {
        switch (mType) {
            case MYJOIN:
                mListViewLoad = new ListViewLoad(getActivity(), getRootLayout(), mActLv,
                        adapter, getString(R.string.act_join_empty));
                break;
            case MYAUDIT:

                mListViewLoad = new ListViewLoad(getActivity(), getRootLayout(), mActLv,
                        adapter, getString(R.string.act_audit_empty));
                break;
        }

    }

    @Override
    public String getURL(int pageNum, String name) {
        String url = null;
        switch (mType) {
            case MYJOIN:
                url = URLController.UserAccount.getActURL(mAccount.getUserId(), "0", pageNum);
                break;
            case MYAUDIT:
                url = URLController.UserAccount.getActURL(mAccount.getUserId(), "1", pageNum);
                break;
        }
        return url;
    }

    @Override
    public Object injectData(String json) {
        myActInfo = JsonUtils.parserJSONObject(json, MyActInfo.class);
        // Returning null tells the loader there is nothing to add, for both a missing and an empty
        // content list.
        if (myActInfo.getContent() == null || myActInfo.getContent().size() == 0) {
            return null;
        }
        return myActInfo.getContent();
    }

    @Override
    public int getNum() {
        return myActInfo.getContent().size();
    }

    @Override
    public void isFristLoad(boolean isFristLoad) {
        mHasLoadedOnce = isFristLoad;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flags are cleared so a reused instance would lazy-load again, and the loader is
        // released only if initData created one.
        mHasLoadedOnce = false;
        isPrepared = false;
        if (mListViewLoad != null) {
            mListViewLoad.clear();
            mListViewLoad.onDestory();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is reduced by one before reading the adapter, so tapping position 1 opens
        // adapter item 0.
        MyActInfo.ContentEntity info = (MyActInfo.ContentEntity) adapter.getItem(position - 1);
        if (info != null) {
            IntentUtils.startActDetailActivity(getActivity(), URLController.BbsURL
                            .getActDetail(info.getActivityId(), mAccount.getUserId()),
                    info.getActivityId(), getString(R.string.act_detail_title));
        }
    }
}
