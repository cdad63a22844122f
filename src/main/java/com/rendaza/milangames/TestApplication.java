/*
 * Application subclass that keeps a static reference to itself, reads the saved language at start
 * and wraps the base context through LocaleHelper with "en" passed in.
 */
package com.rendaza.milangames;

import android.app.Application;
import android.content.Context;

import com.rendaza.milangames.Utility.LocaleHelper;

public class TestApplication extends Application {

    private static TestApplication mInstance;
    String lang = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        lang = LocaleHelper.getLanguage(getApplicationContext());
    }



    /**
     * Returns null until onCreate has run.
     */
    public static synchronized TestApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(BroadcastListener.ConnectivityReceiverListener listener) {
        // The target is a static field, so one listener serves the whole process and each call
        // replaces the last.
        BroadcastListener.connectivityReceiverListener = listener;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
    }
}
