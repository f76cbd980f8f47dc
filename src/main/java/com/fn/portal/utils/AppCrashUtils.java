/*
 * Installs a process-wide handler for uncaught exceptions that writes the throwable to a "crash"
 * file under the app's external cache directory. It then hands the exception to whatever handler
 * was the default before the first init.
 */
package com.fn.portal.utils;

import android.app.Application;

import java.io.File;

public class AppCrashUtils implements Thread.UncaughtExceptionHandler {

    private static AppCrashUtils mCrashHandler;

    private Application mApplaction;

    private File mCrashFile;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppCrashUtils(Application applaction) {

        mApplaction = applaction;

        mCrashFile = new File(Utils.getExternalCacheDir(mApplaction).getPath() + File.separator + "crash");
    }

    public static void init(Application applaction) {
        // Only the first call captures the previous default handler, so a repeated init cannot
        // make the handler delegate to itself.
        if (mCrashHandler == null) {
            mCrashHandler = new AppCrashUtils(applaction);
            mCrashHandler.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Failures while logging or terminating are swallowed so that the previous handler still
        // receives the exception.
        try {
            writeLog(ex);
            ex.printStackTrace();
            if (mApplaction != null) {
                mApplaction.onTerminate();
            }
        } catch (Exception e) {

        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void writeLog(Throwable ex) throws Exception {
        FileUtils.WriteCrashLog(mCrashFile, ex);
    }
}
