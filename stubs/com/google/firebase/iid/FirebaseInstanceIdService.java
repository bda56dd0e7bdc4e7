// Stand-in for the Firebase push-registration service: the service an app extends to hear that its
// token changed. The stand-in's token never changes, so onTokenRefresh is only called by the app.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
