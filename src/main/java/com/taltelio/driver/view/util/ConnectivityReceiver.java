/*
 * Answers whether a connected active network exists, using the application instance kept by
 * AppController.
 */
package com.taltelio.driver.view.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Returns false when there is no active network; AppController.onCreate must have run, because
     * getInstance is used here.
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
