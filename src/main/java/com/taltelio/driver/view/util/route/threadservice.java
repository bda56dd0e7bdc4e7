package com.taltelio.driver.view.util.route;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The tracking service, started once after the OTP is verified. It stays running (sticky).
 */
public class threadservice extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
