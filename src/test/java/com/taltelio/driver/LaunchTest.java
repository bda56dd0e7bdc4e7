/*
 * Drives the launcher screen, TutorialActivity, through its first-run choices. These are the
 * welcome language, where Next leads given what the login session holds, and the permission and
 * location checks made on creation. Each test sets the session, permission grants or location
 * providers before setupActivity, because the screen reads them while it is created. A language
 * change goes through a popup window and a restart of the screen, so the test reads the stored
 * language and then builds a fresh instance to see the Tamil labels.
 */
package com.taltelio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.widget.TextView;

import com.taltelio.driver.view.activity.HomeActivity;
import com.taltelio.driver.view.activity.LoginActivity;
import com.taltelio.driver.view.activity.TutorialActivity;
import com.taltelio.driver.view.util.AppConstants;
import com.taltelio.driver.view.util.AppPermissions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class LaunchTest extends AppTestCase {

    @Test
    public void launcherWelcomesInEnglishAndNextOpensLoginWithoutStoredLogin() throws Exception {
        TutorialActivity tutorial = Robolectric.setupActivity(TutorialActivity.class);
        assertEquals(tutorial.getString(R.string.welcome), ((TextView) tutorial.findViewById(R.id.textView1)).getText().toString());

        // With nothing stored in the login session, Next leads to Login.
        tutorial.findViewById(R.id.driver_btn).performClick();

        assertEquals(LoginActivity.class, nextScreen(tutorial));
    }

    @Test
    public void popupTamilStoresLanguageOneAndTheRecreatedScreenIsTamil() throws Exception {
        TutorialActivity tutorial = Robolectric.setupActivity(TutorialActivity.class);
        // The language choices live in a popup window, reached through the application shadow's
        // latest popup rather than the activity's own views.
        tutorial.findViewById(R.id.language_change).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tvTamil).performClick();

        // Tamil is stored as 1 under key "0" of the language session, and the screen then restarts
        // itself instead of relabelling in place.
        assertEquals(1, session().getSessionIntValue("language_session", "0"));
        assertEquals(TutorialActivity.class, nextScreen(tutorial));
        TutorialActivity tamil = Robolectric.setupActivity(TutorialActivity.class);
        assertEquals(tamil.getString(R.string.tamil_welcome), text(tamil, R.id.textView1));
        assertEquals(tamil.getString(R.string.tamil_tutorial_content), text(tamil, R.id.textView2));
        assertEquals(tamil.getString(R.string.tamil_next), text(tamil, R.id.driver_btn));
        assertEquals(tamil.getString(R.string.tamil_selectLanguage), text(tamil, R.id.language_changeTitle));
        // The language selector keeps the English word "Tamil" while every other label checked
        // here switches to its Tamil string.
        assertEquals("Tamil", text(tamil, R.id.language_change));
    }

    @Test
    public void nextOpensHomeOnlyOnceTheOtpIsVerified() throws Exception {
        // A stored id alone is not enough: with OTPSTATUS "false", Next still goes to Login, and
        // only after it is "true" does a new instance open Home.
        session().storeSessionStringvalue("login_session", "_id", "driver-1");
        session().storeSessionStringvalue("login_session", "OTPSTATUS", "false");
        TutorialActivity unverified = Robolectric.setupActivity(TutorialActivity.class);
        unverified.findViewById(R.id.driver_btn).performClick();
        assertEquals(LoginActivity.class, nextScreen(unverified));

        session().storeSessionStringvalue("login_session", "OTPSTATUS", "true");
        TutorialActivity verified = Robolectric.setupActivity(TutorialActivity.class);
        verified.findViewById(R.id.driver_btn).performClick();
        assertEquals(HomeActivity.class, nextScreen(verified));
    }

    @Test
    public void launcherAsksForMissingPermissionsAndAlertsOnlyWhenLocationIsOff() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off and nothing granted, creation must request every entry of
        // ALL_PERMISSIONS in that order and show the location-off alert.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        TutorialActivity tutorial = Robolectric.setupActivity(TutorialActivity.class);

        assertEquals(Arrays.asList(AppConstants.ALL_PERMISSIONS),
                Arrays.asList(shadowOf(tutorial).getLastRequestedPermission().requestedPermissions));
        assertEquals("Location is off. Please turn it on to track the trip.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clearing the recorded dialog lets the null check below show that the second screen
        // raised no alert.
        ShadowAlertDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.ALL_PERMISSIONS);
        // Only the network provider is turned on, which is enough to keep the alert from showing.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        TutorialActivity located = Robolectric.setupActivity(TutorialActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With all permissions granted beforehand, the screen makes no request, and hasPermission
        // over the whole array is true.
        assertNull(shadowOf(located).getLastRequestedPermission());
        Activity plain = located;
        assertTrue(new AppPermissions(plain).hasPermission(AppConstants.ALL_PERMISSIONS));
    }
}
