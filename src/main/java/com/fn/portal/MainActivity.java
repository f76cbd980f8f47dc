/*
 * Hosts four tabs (news, slides, BBS and the personal centre) as fragments in one container and
 * switches between them from a row of four buttons. onCreate starts the message and BBS category
 * controllers, sets the layout and configures update checks and analytics. initComponent first
 * handles a launch bundle, then wires the buttons and builds the fragments. mButtons and
 * mFragments share indices, so index i pairs a button with its fragment, and selected shows one
 * fragment while hiding the rest. The back key goes through a double-press check, and a second
 * press within two seconds finishes every activity on the application's stack.
 */
package com.fn.portal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.fn.android.BuildConfig;
import com.fn.android.R;
import com.fn.portal.controller.BBSCategoryController;
import com.fn.portal.controller.MessageController;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.ui.fragment.bbs.BbsFragment;
import com.fn.portal.ui.fragment.mycenter.MyCenterFragment;
import com.fn.portal.ui.fragment.news.NewsFragment;
import com.fn.portal.ui.fragment.slide.SlideFragment;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.LogUtils;
import com.fn.portal.utils.ToastUtils;
import com.fn.portal.utils.Utils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {

       private Button mFirst;
       private Button mSecond;
       private Button mThird;
       private Button mForth;
       private Button[] mButtons;

       private FragmentManager mManager;

       private Fragment mNews;
       private Fragment mSlide;
       private Fragment mBbs;
       private Fragment mMine;
       private Fragment[] mFragments;
       private Fragment mCurrent;
       private Intent intent;
       /**
        * Static, so its value is shared by every instance of this activity; when it is non-zero,
        * initFragment opens that tab instead of news.
        */
       private static int mPage;
       /**
        * Set to true by the first back press and reset by a timer thread after two seconds.
        */
       private Boolean isExit = false;

       @Override
       protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              MessageController.getInstance(this).init();
              BBSCategoryController.getInstance().init();
              onCreateView(R.layout.activity_main);
              // Update checks are limited to Wi-Fi and start as soon as the main screen is
              // created.
              UmengUpdateAgent.setUpdateOnlyWifi(true);
              UmengUpdateAgent.update(this);// 在应用启动处添加即可
              // encrypt
              AnalyticsConfig.enableEncrypt(true);
              // Analytics debug mode and activity duration tracking both follow BuildConfig.DEBUG,
              // which is false in this build.
              MobclickAgent.setDebugMode(BuildConfig.DEBUG);
              MobclickAgent.openActivityDurationTrack(BuildConfig.DEBUG);
              String deviceInfo = Utils.getDeviceInfo(this);
              LogUtils.e(deviceInfo);
       }

       @Override
       protected void initComponent() {
              // The launch intent is stored before gotoActivity reads it, because gotoActivity
              // takes the bundle from this field.
              intent = getIntent();
              gotoActivity();
              mFirst = (Button) findViewById(R.id.main_activity_main);
              mFirst.setSelected(true);
              mSecond = (Button) findViewById(R.id.main_activity_order);
              mThird = (Button) findViewById(R.id.main_activity_web);
              mForth = (Button) findViewById(R.id.main_activity_mine);
              // The button order here must match mFragments in initFragment, since selected uses
              // one index for both arrays.
              mButtons = new Button[] { mFirst, mSecond, mThird, mForth };
              mFirst.setOnClickListener(this);
              mSecond.setOnClickListener(this);
              mThird.setOnClickListener(this);
              mForth.setOnClickListener(this);
              initFragment();
       }

       private void initFragment() {
              mNews = new NewsFragment();
              mSlide = new SlideFragment();
              mMine = new MyCenterFragment();
              mBbs = new BbsFragment();
              // Index 0 is news, 1 slides, 2 BBS and 3 the personal centre, matching the button
              // order.
              mFragments = new Fragment[4];
              mFragments[0] = mNews;
              mFragments[1] = mSlide;
              mFragments[2] = mBbs;
              mFragments[3] = mMine;
              mManager = getSupportFragmentManager();

              // 移除之前已存在的fragment
              List<Fragment> fragments = mManager.getFragments();
              // Removes any fragments the manager already holds, so that a recreated activity does
              // not stack duplicate tabs over the new ones.
              if (fragments != null) {
                     for (Fragment fragment : fragments) {
                            mManager.beginTransaction().remove(fragment).commit();
                     }
              }
              // All four fragments are added in a single transaction with news shown, and the
              // other three are then hidden in a second transaction, so only news is visible at
              // first.
              mManager.beginTransaction().add(R.id.main_activity_container, mNews).addToBackStack(null).add(R.id.main_activity_container, mSlide).addToBackStack(null)
                            .add(R.id.main_activity_container, mBbs).addToBackStack(null).add(R.id.main_activity_container, mMine).addToBackStack(null).show(mNews).commit();
              mManager.beginTransaction().hide(mSlide).hide(mMine).hide(mBbs).commitAllowingStateLoss();
              mCurrent = mNews;

              // A non-zero mPage switches straight to that tab; 0 keeps the news tab chosen above.
              if (mPage != 0) {
                     selected(mPage);
              }

       }

       /**
        * Shows the fragment at the given index and hides and deselects all the others, then marks
        * that index's button as selected. For example, selected(2) shows mBbs, hides mNews, mSlide
        * and mMine, and selects mThird. The position must be between 0 and 3.
        */
       public void selected(int position) {
              for (int i = 0; i < mButtons.length; i++) {
                     if (position == i) {
                            mCurrent = mFragments[i];
                            mManager.beginTransaction().show(mFragments[i]).commitAllowingStateLoss();
                     } else {
                            mButtons[i].setSelected(false);
                            mManager.beginTransaction().hide(mFragments[i]).commitAllowingStateLoss();
                     }
              }
              // The chosen button is selected after the loop, because the loop only clears the
              // other buttons.
              mButtons[position].setSelected(true);
       }

       private void gotoActivity() {
              // Only runs when the intent carries a "flag" bundle. skip_type 1 opens news content,
              // 2 opens slide content and 3 opens BBS content, each with skip_url; any other value
              // does nothing.
              if (intent.getBundleExtra("flag") != null) {
                     Bundle bundle = intent.getBundleExtra("flag");
                     int type = bundle.getInt("skip_type");
                     String url = bundle.getString("skip_url");
                     switch (type) {
                     case 1:
                            IntentUtils.startNewsContentActivity(this, url, getString(R.string.tab_news));
                            break;

                     case 2:
                            IntentUtils.startSlideContentActivity(this, null, url);
                            break;

                     case 3:
                            IntentUtils.startBBSContentActivity(this, url, getString(R.string.bbs_content_title));
                            break;

                     default:
                            break;
                     }
              }
       }

       @Override
       public void onClick(View v) {

              switch (v.getId()) {
              case R.id.main_activity_main:
                     // Each case skips selected when its tab is already current, so a repeated tap
                     // does not rerun the fragment transactions.
                     if (mCurrent != mNews) {
                            mCurrent = mNews;
                            selected(0);
                     }
                     break;
              case R.id.main_activity_order:
                     if (mCurrent != mSlide) {
                            mCurrent = mSlide;
                            selected(1);
                     }
                     break;
              case R.id.main_activity_web:
                     if (mCurrent != mBbs) {
                            mCurrent = mBbs;
                            selected(2);
                     }
                     break;
              case R.id.main_activity_mine:
                     if (mCurrent != mMine) {
                            mCurrent = mMine;
                            selected(3);
                     }
                     break;
              }
       }

       private void exitBy2Click() {
              // On the first press only the warning toast appears, and the timer clears isExit
              // after 2000 ms so that a later press starts over.
              if (!isExit) {
                     isExit = true; // 准备退出
                     ToastUtils.show(R.string.toast_exit_alert);
                     Timer tExit = new Timer();
                     tExit.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                   isExit = false; // 取消退出
                                   tExit.cancel();
                            }
                     }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
              } else {
                     // The analytics process-kill hook is called before Exit finishes every
                     // activity on the application's stack.
                     MobclickAgent.onKillProcess(this.getApplicationContext());
                     FNApplication.Exit();
              }
       }

       @Override
       public boolean onKeyDown(int keyCode, KeyEvent event) {
              if (keyCode == KeyEvent.KEYCODE_BACK) {
                     exitBy2Click();
              }
              // Returns false for every key, including back after exitBy2Click has run.
              return false;
       }
}
