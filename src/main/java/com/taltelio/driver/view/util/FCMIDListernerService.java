/*
 * A Firebase instance-ID service whose token-refresh callback reads the current registration token
 * and logs it. The token is neither stored nor sent anywhere here.
 */
package com.taltelio.driver.view.util;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMIDListernerService extends FirebaseInstanceIdService {

    public FCMIDListernerService() {
    }

    @Override
    public void onTokenRefresh() {
        Log.d("Success","Comes token class");
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.w("Success", "Token::: "+token);

    }

}
