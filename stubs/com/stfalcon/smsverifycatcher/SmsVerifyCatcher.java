// Stand-in for the SMS verify catcher library: while its activity is started, it listens for
// incoming SMS (asking for RECEIVE_SMS and READ_SMS first) and hands each one's text to the listener.
package com.stfalcon.smsverifycatcher;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;

/**
 * Listens for incoming SMS: onStart registers a receiver at once, or asks for both permissions
 * first and onRequestPermissionsResult registers it after the grant, while onStop unregisters it.
 * The message bodies of one broadcast are joined into a single string before the listener gets it.
 */
public class SmsVerifyCatcher {

    private static final int PERMISSION_REQUEST_CODE = 12;
    private static final String[] PERMISSIONS = {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    private final Activity activity;
    private final OnSmsCatchListener<String> listener;
    private BroadcastReceiver receiver;

    public SmsVerifyCatcher(Activity activity, OnSmsCatchListener<String> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onStart() {
        if (hasPermissions()) {
            listen();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    public void onStop() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /** Starts listening once the permissions asked for in onStart are granted. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && hasPermissions()) {
            listen();
        }
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void listen() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                if (messages == null || messages.length == 0) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                for (SmsMessage message : messages) {
                    if (message != null && message.getMessageBody() != null) {
                        text.append(message.getMessageBody());
                    }
                }
                listener.onSmsCatch(text.toString());
            }
        };
        IntentFilter filter = new IntentFilter(SMS_RECEIVED);
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }
}
