package com.taltelio.driver.view.util;

import android.app.Application;

import com.androidnetworking.AndroidNetworking;

/**
 * The application: sets up the networking client once and gives its context to the helpers.
 */
public class AppController extends Application {
    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        AndroidNetworking.initialize(getApplicationContext());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Cancels every request still pending.
     */
    public void clearAllQueue() {
        AndroidNetworking.cancelAll();
    }
}
