package com.lorrebex.leftright;

import android.app.Application;
import android.util.Log;

public class CrashReportApplication extends Application {

    public static boolean enabled = true;

    /* setup the global exception handler */
    public Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread,final Throwable exc) {

            Log.d("jdoe", String.valueOf(exc.getMessage()));
            Log.e("jdoe2", String.valueOf(exc.getMessage()));
            // The saved handler ends the app as Android does, so a dead main thread does not
            // leave it frozen.
            if (defaultHandler != null)
                defaultHandler.uncaughtException(thread, exc);
        }
    };

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Every construction installs this instance's handler as the process-wide default, not only
     * the one Android creates. It replaces whatever handler was installed before, including
     * another instance's.
     */
    public CrashReportApplication()
    {
        /* save off the standard exception handler */
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

          /* install the global exception handler */
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
    }
}
