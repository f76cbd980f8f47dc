/*
 * Sets up app-wide services at process start and keeps a static stack of activities that the
 * navigation helpers walk. On devices below Android M, onCreate initialises the config, URL,
 * navigation, toast and account controllers; crash handling and the push notification click
 * handler are set on every version. Activities enter the stack through push and leave it through
 * pop, while closeSeries and Exit finish activities by popping from the top. Both the low-memory
 * and trim-memory callbacks go through trimMemory, which trims Glide's memory and requests a
 * garbage collection.
 */
package com.fn.portal;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.fn.portal.config.Config;
import com.fn.portal.controller.NavigationController;
import com.fn.portal.controller.URLController;
import com.fn.portal.controller.UserAccountController;
import com.fn.portal.ui.widget.CustomNotificationHandler;
import com.fn.portal.utils.AppCrashUtils;
import com.fn.portal.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Stack;

public class FNApplication extends Application {

       @Override
       public void onCreate() {
              super.onCreate();
              // Config.init runs only in this branch, so on M and later this method leaves Config
              // fields such as CACHE_DIR unset.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                     Config.init(this);
                     URLController.init(this);
                     NavigationController.getInstance(this).init();
                     ToastUtils.init(this);
                     UserAccountController.getInstance(this).init();
              }
              AppCrashUtils.init(this);
              PushAgent.getInstance(this).setNotificationClickHandler(new CustomNotificationHandler());
       }

       @Override
       public void onLowMemory() {
              super.onLowMemory();
              trimMemory();
              Glide.with(this).onLowMemory();
       }

       private void trimMemory() {
              Glide.with(this).onTrimMemory(2);
              System.gc();
       }

       /**
        * Shared by all the static helpers; the most recently pushed activity sits at the top, at
        * index size() - 1.
        */
       private static Stack<Activity> atyStack = new Stack<Activity>();

       public static void push(Activity aty) {
              atyStack.push(aty);
       }

       public int getStackNum() {
              return atyStack.size();
       }

       @Override
       public void onTrimMemory(int level) {
              super.onTrimMemory(level);
              trimMemory();
       }

       @Override
       public void onTerminate() {
              MobclickAgent.onKillProcess(this.getApplicationContext());
              super.onTerminate();
       }

       /**
        * Finishes every activity above the first one of the given class and leaves that one on
        * top. For example, with stack [A, B, C, D] and class B, pos is 1, so D and then C are
        * popped and finished, and the loop stops once the size is 2.
        */
       public static void closeSeries(Class<Activity> ClassA) {
              int pos = findPos(ClassA);
              while (pos < atyStack.size() - 1) {
                     atyStack.pop().finish();
              }
       }

       /**
        * Searches from the bottom, so the oldest matching instance is found first. Classes are
        * compared exactly, so a subclass does not match, and IllegalStateException is thrown when
        * no match is on the stack.
        */
       private static int findPos(Class<Activity> aty) {
              for (int i = 0; i < atyStack.size(); i++) {
                     if (atyStack.get(i).getClass() == aty) {
                            return i;
                     }
              }
              throw new IllegalStateException();
       }

       public static void pop(Activity aty) {
              atyStack.remove(aty);
       }

       /**
        * Pops and finishes activities from the top down until the stack is empty.
        */
       private static void emptyTheStackAndExit() {
              while (!atyStack.empty()) {
                     atyStack.pop().finish();
              }
       }

       public static void Exit() {
              emptyTheStackAndExit();
       }
}
