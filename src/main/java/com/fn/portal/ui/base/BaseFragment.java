/*
 * Base fragment whose subclasses inflate a layout and hand it to createView. The stored view in
 * mView is what findView, the title bar wiring and getRootLayout search. onViewCreated then runs
 * findWidgets, initComponent, initListener and the title bar setup in that order. Visibility
 * changes from a pager trigger lazyLoad, page timing goes to the Umeng agent, and Glide requests
 * follow start and stop. openFragment and finishFragment push and pop sub-fragments on the host
 * activity's back stack.
 */
package com.fn.portal.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.android.R;
import com.fn.portal.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment{
    
    protected View mView;
    protected boolean isViesible;
    
    /**
     * This must be called from onCreateView. Every lookup in this class goes through mView and
     * would throw NullPointerException while it is null.
     */
    protected View createView(View view){
        mView=view;
        return mView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        findWidgets();
        initComponent();
        initListener();
        initTitlebar();
        return;
    }

    /*
     * find view
     */
    protected <T> T findView(int id) {
        return (T) mView.findViewById(id);
    }
    
    /*
     * find view
     */
    protected void findWidgets(){
        return;
    }
    
    protected void reloadView(){
        return;
    }
    
    /*
     * set listener
     */
    protected void initListener(){
        return;
    }
    
    /*
     * initiate components
     */
    protected abstract void initComponent() ;  
     
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isViesible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /*
     * load data when visible
     */
    public void lazyLoad() {
    }
    
    
    @Override
    public void onPause() {
        // Page end is reported before super.onPause and page start before super.onResume, both
        // under the concrete class's simple name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }
    
    @Override
    public void onResume() {
        MobclickAgent.onPageStart(getClass().getSimpleName());
        super.onResume();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Glide.with(this).onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Glide.with needs a fragment attached to an activity, so the stop call is skipped once
        // the fragment is no longer added.
        if(isAdded()){
        	Glide.with(this).onStop();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
      
    protected void showToastMessage(String msg) {
        ToastUtils.show(msg);
    }
    
    /**
     * open sub fragment with slide-in-from-right animation
     * 
     * @param fragment the fragment to add to the content frame
     */
    public  void openFragment(Fragment fragment) {
        openFragment(null,fragment);
    }
    
    /**
     * open sub fragment with slide-in-from-right animation
     *  
     * @param bundle arguments for the fragment, may be null
     * @param fragment the fragment to add to the content frame
     */
    public void openFragment(Bundle bundle, Fragment fragment) {
        // This uses the activity's fragment manager, not the child manager, so the new fragment
        // covers the activity's content frame and finishFragment can pop it. getActivity must be
        // non-null here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (bundle != null)
            fragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.slider_in_right, R.anim.slider_out_right,R.anim.slider_in_right, R.anim.slider_out_right);
        transaction.add(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
    
    public void finishFragment(){
        getActivity().getSupportFragmentManager().popBackStack();
    }
    
    protected FrameLayout getRootLayout(){
        return (FrameLayout) mView.findViewById(R.id.root_layout);
    }
    
    private void initTitlebar() {
        TextView backView = (TextView) mView.findViewById(R.id.titlebar_back);
        TextView nextView = (TextView) mView.findViewById(R.id.titlebar_next);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button first pops the activity's top back stack entry and only then
                    // runs the onBackEvent hook.
                    finishFragment();
                    onBackEvent();
                }
            });
        }
        if (nextView != null) {
            nextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextEvent();
                }
            });
        }
    }

    /**
     * Unlike the activity version, empty text is set as given with no fallback title.
     */
    protected void setTitleText(String text) {
        TextView titleText = findView(R.id.titlebar_text);
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    protected void setNextText(String text) {
        TextView nextText = findView(R.id.titlebar_next);
        if (nextText != null) {
            nextText.setText(text);
        }
    }
    
    public void onBackEvent(){
    }
    
    protected void onNextEvent(){
    }
	

}
