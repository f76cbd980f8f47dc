/*
 * Base activity for the portal's screens. A subclass passes its layout to onCreateView, which sets
 * the content, runs the setup hooks in a fixed order and then registers the activity with
 * FNApplication. The lifecycle overrides report resume and pause to the Umeng agent, start and
 * stop Glide's requests with the activity, and unregister it on destroy. Title bar helpers skip
 * any view the layout lacks, and openFragment stacks fragments over the content frame.
 */
package com.fn.portal.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.android.R;
import com.fn.portal.FNApplication;
import com.fn.portal.utils.ToastUtils;
import com.fn.portal.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {
    
    private String mTitleText;
      
    /**
     * Subclasses call this instead of setContentView. initComponent runs right after the layout is
     * set, so the later hooks can use the views it finds. The activity is pushed onto the
     * application stack only after every setup hook has returned.
     */
    protected void onCreateView(int layoutId) {
        super.setContentView(layoutId);
        setTransucent();
        initComponent();
        initListener();
        initTitlebar();
        initHandler();
        excuteOther();
        asyncRetrive();
        pushAtyToStack();
    }
    
    
    /**
     * set status bar transucent
     */
    protected void setTransucent() {
        // On releases older than KitKat the status bar is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Utils.setTranslucentStatus(this, true, R.color.tab_color);
        }
    }

    protected abstract void initComponent();
   
    /**
     * The cast is unchecked, so the caller's variable type decides it. A mismatch fails with
     * ClassCastException at the assignment, and a missing id yields null.
     */
    protected <T> T findView(int id) {
        return (T) findViewById(id);
    }
    

    protected void initListener() {
    }
     
    protected void initHandler() {
    }
    
    protected void excuteOther() {
    }
    
    protected void asyncRetrive() {
    }
    
    protected void retryRetrive() {
    }
      
    protected void showToastMessage(String msg) {
        ToastUtils.show(msg);
    }
    
    private void pushAtyToStack() {
        FNApplication.push(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        Glide.with(this).onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        Glide.with(this).onStop();
    }
    
    @Override
    protected void onDestroy() {
        // The activity is removed from the application stack before super.onDestroy, undoing the
        // push at the end of onCreateView.
        FNApplication.pop(this);
        super.onDestroy();
    };

    /**
     * Each title bar view is optional. When the layout lacks one, findView returns null and no
     * listener is attached, so subclasses override only the handlers for the buttons they show.
     */
    protected void initTitlebar() {
        ImageView backView = findView(R.id.titlebar_back);
        TextView nextView = findView(R.id.titlebar_next);
        ImageView shareView = findView(R.id.titlebar_share);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick(v);
                }
            });
        }
        if (nextView != null) {
            nextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doNextEvent();
                }
            });
        }
        if (shareView != null) {
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doShareEvent();
                }
            });
        }
    }

    protected void setTitleText(String text) {
        // The raw text is stored even when empty, so getTitleText returns exactly what was passed.
        // The view shows the default news title string for a null or empty value.
        mTitleText=text;
        TextView titleText = findView(R.id.titlebar_text);
        if (titleText != null) {
            if (!TextUtils.isEmpty(text)) {
                titleText.setText(text);
            }
            else {
                titleText.setText(getString(R.string.news_content_title));
            }
        }
    }
    
    public String getTitleText(){
    	return mTitleText;
    }

    protected void setNextText(String text) {
        TextView nextText = findView(R.id.titlebar_next);
        if (nextText != null) {
            nextText.setText(text);
        }
    }
    
    public void onBackClick(View v) {
        this.finish();
    }
    
    protected void doNextEvent() {
    }
    
    protected void doShareEvent() {
    }
    
    /**
     * INVISIBLE rather than GONE keeps the icons' space, so the title bar does not shift when they
     * are hidden.
     */
    protected void visibleActionIcon(boolean isShow){
        ImageView shareIcon=findView(R.id.titlebar_share);
        CheckBox favIcon=findView(R.id.titlebar_fav);
        if(shareIcon!=null){
            shareIcon.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
        }
        if(favIcon!=null){
            favIcon.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
        }
    }
    
    protected FrameLayout getRootLayout(){
        return (FrameLayout) findViewById(R.id.root_layout);
    }
    
    protected CheckBox getFavChecBox() {
        return findView(R.id.titlebar_fav);
    }
    /**
     * open sub fragment with slide-in-from-right animation
     * 
     * @param fragment the fragment to add to the content frame
     */
    public void openFragment(Fragment fragment) {
        openFragment(null, fragment);
    }
    
    /**
     * The fragment is added, not replaced, so the screen below stays in the content frame. It is
     * tagged with its simple class name and put on the back stack, so Back removes it.
     * commitAllowingStateLoss avoids an exception after state is saved, but then the transaction
     * can be lost on restore.
     */
    private void openFragment(Bundle bundle, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A non-null bundle becomes the fragment's arguments. The public overload passes null,
        // which leaves existing arguments alone.
        if (bundle != null)
            fragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.slider_in_right, R.anim.slider_out_right, R.anim.slider_in_right, R.anim.slider_out_right);
        transaction.add(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
    

}
