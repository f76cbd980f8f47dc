/*
 * Shows the user's favorites in three tabs, News, Slide and BBS, each a FavoriteListFragment told
 * its kind through the "favorite_type" bundle value 1, 2 or 3. The title bar's next button toggles
 * edit mode. Each press flips the static isShowDone flag, swaps the button label and sends
 * ACTION_FAV_DEL_ON or ACTION_FAV_DEL_OFF as a local broadcast to listeners of those actions.
 */
package com.fn.portal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.config.Constants;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.fragment.mycenter.FavoriteListFragment;
import com.fn.portal.ui.widget.FragmentTabHost;

public class FavoriteActivity extends BaseActivity {

    private FragmentTabHost mTabHost;
    private LayoutInflater mLayoutInflater;
    /**
     * Static, so all instances share it; initComponent resets it to true before its own
     * doNextEvent call.
     */
    public static boolean isShowDone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_tabhost);
    }

    @Override
    protected void initComponent() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        setTitleText(getString(R.string.my_fovirite));
        isShowDone = true;
        // The doNextEvent call that follows starts from true, so it sends ACTION_FAV_DEL_OFF,
        // keeps the "edit" label and sets the flag to false; the screen opens outside delete mode,
        // and the user's next press sends ACTION_FAV_DEL_ON and shows the done label.
        setNextText(getString(R.string.favorite_edit));
        // set the text to editable
        this.doNextEvent();
        mLayoutInflater = getLayoutInflater();
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("News").setIndicator(createIndicatorView(R.string.tab_news)),
                FavoriteListFragment.class, createBundle(1));
        mTabHost.addTab(mTabHost.newTabSpec("Slide").setIndicator(createIndicatorView(R.string.tab_pic)),
                FavoriteListFragment.class, createBundle(2));
        mTabHost.addTab(mTabHost.newTabSpec("BBS").setIndicator(createIndicatorView(R.string.tab_bbs)),
                FavoriteListFragment.class, createBundle(3));
    }

    @Override
    protected void doNextEvent() {
        if (isShowDone) {
            // is prepare to edit
            setNextText(getString(R.string.favorite_edit));
            // 不应该删除
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.ACTION_FAV_DEL_OFF));
            isShowDone = false;

        } else {
            // is prepare to done
            setNextText(getString(R.string.favorite_edit_done));
            // 可以删除
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.ACTION_FAV_DEL_ON));
            isShowDone = true;
        }

    }

    private View createIndicatorView(int resid) {
        // Inflates a fresh label view per tab, with no parent, and sets its text from resid.
        View itemView = mLayoutInflater.inflate(R.layout.item_tab_widget, null);
        TextView labelName = (TextView) itemView.findViewById(R.id.tab_name);
        labelName.setText(resid);
        return itemView;
    }

    private Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("favorite_type", type);
        return bundle;
    }

}
