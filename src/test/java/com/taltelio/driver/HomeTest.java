/*
 * Exercises the home screen under Robolectric: each test builds HomeActivity with setupActivity
 * after the @Before sign-in, clicks its views, and checks the intent the shadow records and the
 * keys left in the login session. The trip tests depend on state carried between two activity
 * instances. Starting a trip writes the chosen type and a "stop" marker, and a later instance
 * reads them back to relabel the button and switch the map request from "add" to "update". The
 * language is stored before setupActivity because the screen reads it while it is being created.
 */
package com.taltelio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.RadioButton;

import com.taltelio.driver.view.activity.DriverMapActivity;
import com.taltelio.driver.view.activity.HomeActivity;
import com.taltelio.driver.view.activity.LeavesActivity;
import com.taltelio.driver.view.activity.LoginActivity;
import com.taltelio.driver.view.activity.NotificationActivity;
import com.taltelio.driver.view.activity.RequestActivity;
import com.taltelio.driver.view.activity.SettingsActivity;
import com.taltelio.driver.view.activity.StudentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestCase {

    /**
     * Runs before every test, so each home screen here is built for a signed-in driver.
     */
    @Before
    public void signedIn() {
        signIn("Ravi", "9876500001");
    }

    @Test
    public void startTripStoresTheChosenTypeAndOpensTheMapThenHomeOffersGoToMap() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // A fresh session shows Start Trip with pick up checked, so the drop click below is a real
        // change of choice.
        assertEquals("Start Trip", text(home, R.id.buttonGo));
        assertTrue(((RadioButton) home.findViewById(R.id.radioButtonPickUp)).isChecked());

        home.findViewById(R.id.radioButtonDrop).performClick();
        home.findViewById(R.id.buttonGo).performClick();

        // The map intent is the first thing the Go click starts; with no trip running it asks the
        // map to "add".
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(DriverMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("add", map.getStringExtra("api"));
        // The click has persisted the trip: the type becomes "drop" and the start marker moves
        // from "start" to "stop".
        assertEquals("drop", login("type"));
        assertEquals("stop", login("start"));

        // A second instance shows the trip state lives in the session, not in the first activity.
        // It reads "stop" and "drop", so the button reads Go to Map and drop is checked again.
        HomeActivity again = Robolectric.setupActivity(HomeActivity.class);
        assertEquals("Go to Map", text(again, R.id.buttonGo));
        assertTrue(((RadioButton) again.findViewById(R.id.radioButtonDrop)).isChecked());
        again.findViewById(R.id.buttonGo).performClick();
        // With a trip already running, the map is asked to "update" instead of "add".
        assertEquals("update", shadowOf(again).getNextStartedActivity().getStringExtra("api"));
    }

    @Test
    public void labelsFollowTheLanguageAndTamilPickupStartsAPickupTrip() {
        HomeActivity english = Robolectric.setupActivity(HomeActivity.class);
        // The whole English screen text in layout order, one label per line, so adding, removing
        // or reordering a labelled view changes this string.
        assertEquals("Home\nPick up\nDrop\nStart Trip\nRequests\nStudents\nLeave status\nNotifications\nSettings\nLogout\n",
                screenText(english.findViewById(android.R.id.content)));

        // Drop is stored first so that tapping pick up below changes the type, and language 1
        // selects Tamil for the next screen built.
        session().storeSessionStringvalue("login_session", "type", "drop");
        session().storeSessionIntvalue("language_session", "0", 1);
        HomeActivity tamil = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(tamil.getString(R.string.tamil_home), text(tamil, R.id.textView));
        assertEquals(tamil.getString(R.string.tamil_logout), text(tamil, R.id.logout));
        assertEquals(tamil.getString(R.string.tamil_startTrip), text(tamil, R.id.buttonGo));
        tamil.findViewById(R.id.radioButtonPickUp).performClick();
        tamil.findViewById(R.id.buttonGo).performClick();
        // Even on the Tamil screen the stored type is the English word "pickup", and because no
        // trip is running the map is opened with "add".
        assertEquals("pickup", login("type"));
        assertEquals("add", shadowOf(tamil).getNextStartedActivity().getStringExtra("api"));
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        // The two arrays are paired by index and must keep the same length and order; for example,
        // index 2 pairs R.id.notification with NotificationActivity.
        int[] buttons = {R.id.request, R.id.leaveStatus, R.id.notification, R.id.students, R.id.settings};
        Class<?>[] screens = {RequestActivity.class, LeavesActivity.class, NotificationActivity.class,
                StudentsActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new HomeActivity in each round means the screen checked has started nothing before
            // this click.
            HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], nextScreen(home));
        }
    }

    @Test
    public void startOfflineShowsTheNetworkMessageAndStays() throws Exception {
        offline(true);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.buttonGo).performClick();

        // Offline, Go shows the network message, opens no screen and leaves the start marker at
        // "start", so no trip state is written.
        assertEquals(NETWORK_ERROR, snackbar(home));
        assertNull(nextScreen(home));
        assertEquals("start", login("start"));
    }

    @Test
    public void logoutAsksThenClearsTheLoginAndOpensLogin() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Dismissing with the negative button keeps the login: after idling, OTPSTATUS is still
        // "true" and nothing opens.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the button click posted before the session is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", login("OTPSTATUS"));
        assertNull(nextScreen(home));

        home.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the id and OTP status are gone, Login opens, and Home finishes, so
        // back cannot return to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(login("_id"));
        assertNull(login("OTPSTATUS"));
        assertEquals(LoginActivity.class, nextScreen(home));
        assertTrue(home.isFinishing());
    }
}
