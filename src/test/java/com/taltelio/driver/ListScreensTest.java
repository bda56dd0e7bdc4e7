/*
 * Covers the request, student and notification lists. Each is opened from Home and loaded from the
 * backend, and the tests check both the screen and the backend's recorded data or calls after an
 * action. Row checks wait on the number of row texts before reading views, because loading
 * completes asynchronously. The assertions assume the driver with MOBILE starts with two requests
 * and two children, so accepting makes three children and declining leaves two. An unknown driver
 * id and 502 gateway answers must both end with the empty image showing.
 */
package com.taltelio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltelio.driver.view.activity.HomeActivity;
import com.taltelio.driver.view.activity.LeavesActivity;
import com.taltelio.driver.view.activity.NotificationActivity;
import com.taltelio.driver.view.activity.RequestActivity;
import com.taltelio.driver.view.activity.StudentsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The request, student and notification lists against the stand-in backend. */
public class ListScreensTest extends AppTestCase {

    /**
     * Used both to sign in and to look up that driver's children in the backend.
     */
    private static final String MOBILE = "9876500001";

    @Test
    public void requestsShowTheChildAndAcceptAssignsItToTheDriver() throws Exception {
        RequestActivity screen = open(R.id.request, RequestActivity.class);
        List<View> rows = rows(screen, R.id.recyclerview, 2);
        // A request row shows the child, class, school, parent and home address, followed by the
        // two buttons.
        assertEquals("Charu Devi\nStd : 2\nGreen Valley School, Anna Nagar\nDevi Lakshmi\n7 Park Street, Shenoy Nagar\n"
                + "Accept\nDecline\n", screenText(rows.get(0)));

        // Accepting removes the request from the list and adds the child to the driver's children;
        // the Students screen then shows it third.
        rows.get(0).findViewById(R.id.buttonAccept).performClick();

        waitFor(() -> rowTexts(screen, R.id.recyclerview).size() == 1);
        assertTrue(rowTexts(screen, R.id.recyclerview).get(0).startsWith("Dinesh Raj\n"));
        assertEquals(3, backend.childrenOf(MOBILE).size());
        StudentsActivity students = Robolectric.setupActivity(StudentsActivity.class);
        waitFor(() -> rowTexts(students, R.id.recylerView).size() == 3);
        assertTrue(rowTexts(students, R.id.recylerView).get(2).startsWith("Charu Devi\n"));
    }

    @Test
    public void declineClosesTheRequestAndAssignsNoChild() throws Exception {
        RequestActivity screen = open(R.id.request, RequestActivity.class);
        // Declining the second request leaves the first on screen and the child count unchanged at
        // two.
        rows(screen, R.id.recyclerview, 2).get(1).findViewById(R.id.buttonReject).performClick();

        waitFor(() -> rowTexts(screen, R.id.recyclerview).size() == 1);
        assertTrue(rowTexts(screen, R.id.recyclerview).get(0).startsWith("Charu Devi\n"));
        assertEquals(2, backend.childrenOf(MOBILE).size());
        // The declined request's id is the last segment of the path of the latest decline call.
        assertEquals("POST /driver/declineRequest/request-202", last("/driver/declineRequest/"));

        // the last one handled, the reload is empty: no rows are left and the empty image shows
        rows(screen, R.id.recyclerview, 1).get(0).findViewById(R.id.buttonReject).performClick();
        waitFor(() -> screen.findViewById(R.id.EmptyImage).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void studentsShowSchoolContactOnlyWhereThereIsOneDialAndDelete() throws Exception {
        StudentsActivity screen = open(R.id.students, StudentsActivity.class);
        List<View> rows = rows(screen, R.id.recylerView, 2);
        assertEquals("Anu Kumar\nDelete\nStd : 3\nKumar Raj\n12 Second Avenue, Anna Nagar\nCell : 9840000101\nCall\n"
                + "Green Valley School, Anna Nagar\nCell : 04426150001\nCall\n", screenText(rows.get(0)));
        // The second child has no school contact, so its layout is gone; only the first row
        // carries two Call entries.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.child_mobile_layout).getVisibility());

        // The parent layout dials the parent's number and the child layout dials the school's;
        // each check takes the next started intent.
        rows.get(0).findViewById(R.id.parent_mobile_layout).performClick();
        assertDials(screen, "tel:9840000101");
        rows.get(0).findViewById(R.id.child_mobile_layout).performClick();
        assertDials(screen, "tel:04426150001");

        // Deleting the second row leaves only the first child, both on screen and in the backend.
        rows.get(1).findViewById(R.id.delete_icon).performClick();
        waitFor(() -> rowTexts(screen, R.id.recylerView).size() == 1);
        assertTrue(rowTexts(screen, R.id.recylerView).get(0).startsWith("Anu Kumar\n"));
        assertEquals("child-101", backend.childrenOf(MOBILE).get(0).get("_id").getAsString());
        assertEquals(1, backend.childrenOf(MOBILE).size());
    }

    @Test
    public void notificationsShowMessageAndDateAndNoneShowsTheEmptyImage() throws Exception {
        NotificationActivity screen = open(R.id.notification, NotificationActivity.class);
        List<View> rows = rows(screen, R.id.recyclerview, 2);
        assertEquals("School closes early on Friday; drop at 1 pm.\n10-01-2030\n", screenText(rows.get(0)));
        assertEquals("New pickup request from Devi Lakshmi.\n11-01-2030\n", screenText(rows.get(1)));

        // Logging out before signing in a third driver, who has no notifications, shows the empty
        // image with the list hidden.
        session().callLogout();
        signIn("Driver Three", "9876500003");
        NotificationActivity none = Robolectric.setupActivity(NotificationActivity.class);
        waitFor(() -> none.findViewById(R.id.EmptyImage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void anErrorFromTheServerShowsTheEmptyImage() {
        // An id the backend does not know, with the filter keys set to a single space because the
        // leave screen sends them.
        session().storeSessionStringvalue("login_session", "_id", "driver-unknown");
        session().storeSessionStringvalue("login_session", "filterStatus", " ");
        session().storeSessionStringvalue("login_session", "filterDate", " ");
        for (Class<? extends Activity> type : List.of(StudentsActivity.class, LeavesActivity.class, NotificationActivity.class)) {
            Activity screen = Robolectric.setupActivity(type);
            waitFor(() -> screen.findViewById(R.id.EmptyImage).getVisibility() == View.VISIBLE);
        }
        // Each of the three screens made one request naming the unknown id, so none of them
        // retried.
        assertEquals(3, backend.calls().stream().filter(c -> c.path.contains("driver-unknown")).count());

        // The next three calls are answered with a 502 and an HTML gateway page; each of the three
        // screens must still end on the empty image.
        backend.failNext("/", 3, 502, GATEWAY_PAGE);
        for (Class<? extends Activity> type : List.of(RequestActivity.class, LeavesActivity.class, NotificationActivity.class)) {
            Activity screen = Robolectric.setupActivity(type);
            waitFor(() -> screen.findViewById(R.id.EmptyImage).getVisibility() == View.VISIBLE);
        }
    }

    /** Signs in with the seeded mobile, taps the Home button and opens the screen Home started. */
    private <T extends Activity> T open(int button, Class<T> type) throws Exception {
        signIn("Driver One", MOBILE);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(button).performClick();
        assertEquals(type, nextScreen(home));
        return Robolectric.setupActivity(type);
    }

    private void assertDials(Activity screen, String uri) {
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(uri, dial.getDataString());
    }

    /**
     * Walks every recorded call and keeps the last whose path starts with the prefix, as method
     * and path; returns null when none matches.
     */
    private String last(String path) {
        String found = null;
        for (backend.StandInBackend.Call c : backend.calls()) {
            if (c.path.startsWith(path)) found = c.method + " " + c.path;
        }
        return found;
    }

    /** Waits for the given number of rows and returns them, laid out. */
    private List<View> rows(Activity screen, int list, int count) {
        // After the count settles, the attached child views are collected in on-screen order for
        // clicks and text checks.
        waitFor(() -> rowTexts(screen, list).size() == count);
        RecyclerView view = screen.findViewById(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) rows.add(view.getChildAt(i));
        return rows;
    }
}
