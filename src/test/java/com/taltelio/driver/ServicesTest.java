/*
 * Each test drives one piece directly rather than through a screen flow: the push-token service is
 * resolved from the manifest and created by Robolectric, the presenter gets a view that records
 * its callbacks, and turnGpsOn is called on a LoginActivity with the GPS provider switched off and
 * then on.
 */
package com.taltelio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.taltelio.driver.presenters.LoginPresenter;
import com.taltelio.driver.view.activity.LoginActivity;
import com.taltelio.driver.view.mvp_view.LoginMVP;
import com.taltelio.driver.view.util.AppConstants;
import com.taltelio.driver.view.util.FCMIDListernerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The push token, the version check and turnGpsOn (the tracking service is in OtpTest). */
public class ServicesTest extends AppTestCase {

    @Test
    public void theRegisteredPushServiceLogsTheCurrentToken() {
        // Resolving the action as the system would proves the manifest registers
        // FCMIDListernerService for it, not just that the class exists.
        ResolveInfo registered = RuntimeEnvironment.getApplication().getPackageManager().resolveService(
                new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage("com.taltelio.driver"), 0);
        assertEquals(FCMIDListernerService.class.getName(), registered.serviceInfo.name);

        // onTokenRefresh is called by hand, since nothing triggers a token refresh in a
        // Robolectric run.
        Robolectric.buildService(FCMIDListernerService.class).create().get().onTokenRefresh();

        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogsForTag("Success").stream().anyMatch(log -> log.msg.equals("Token::: " + token)));
    }

    @Test
    public void versionCheckAnswersSuccessOnlyForTheAppsVersionName() {
        StringBuilder answers = new StringBuilder();
        // The view appends each callback's name in call order, so the final string shows both
        // which callbacks ran and how many.
        LoginMVP.LoginView view = new LoginMVP.LoginView() {
            public void setError(String status, String message) { answers.append("error "); }
            public void Success(String status, String message) { answers.append("success "); }
            public void showSuccess(String status, String message) { answers.append("showSuccess "); }
            public void versionError(String status, String message) { answers.append("versionError "); }
            public void versionSuccess(String status, String message) { answers.append("versionSuccess "); }
        };
        LoginPresenter presenter = new LoginPresenter(view, RuntimeEnvironment.getApplication());

        presenter.VersionCheck();
        waitFor(() -> answers.length() > 0);
        // Changing versionName to 1.1 in the shadow package manager makes the second check compare
        // a different name, which must give versionError.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.taltelio.driver").versionName = "1.1";
        presenter.VersionCheck();
        // Splitting on spaces counts the answers: "versionSuccess versionError " gives 2, because
        // split drops the trailing empty entry.
        waitFor(() -> answers.toString().split(" ").length == 2);

        assertEquals("versionSuccess versionError ", answers.toString());
    }

    @Test
    public void turnGpsOnOpensLocationSettingsWhenGpsIsOffAndToastsWhenOn() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        AppConstants.turnGpsOn(activity);

        // With GPS off, turnGpsOn first asks for the location permission, which Robolectric
        // records as a started activity with the REQUEST_PERMISSIONS action, then opens the
        // location source settings; the two getNextStartedActivity calls read them in that order.
        assertEquals(Arrays.asList("android.content.pm.action.REQUEST_PERMISSIONS", Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                Arrays.asList(shadowOf(activity).getNextStartedActivity().getAction(), shadowOf(activity).getNextStartedActivity().getAction()));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on, the same call must only toast and start nothing.
        AppConstants.turnGpsOn(activity);

        assertEquals("Gps enabled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
