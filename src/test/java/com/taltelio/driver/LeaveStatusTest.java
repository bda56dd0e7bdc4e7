/*
 * Checks the leave list screen and its filter screen, which communicate only through two
 * login-session keys, filterStatus and filterDate. The filter screen writes them; the leave screen
 * reads them to build the JSON body of its request, writes the answer back, then lists the rows. A
 * single space and an empty string both appear as "no choice" values, and the table test pins down
 * how each combination is sent and what is stored after. Rows load asynchronously, so they are
 * read only after waitFor sees the expected count.
 */
package com.taltelio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.taltelio.driver.view.activity.FilterActivity;
import com.taltelio.driver.view.activity.HomeActivity;
import com.taltelio.driver.view.activity.LeavesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The leave status list and its filter, with the session markers they share. */
public class LeaveStatusTest extends AppTestCase {

    @Test
    public void fromHomeEveryLeaveIsListedWithItsDateAndTypeColour() throws Exception {
        signIn("Driver One", "9876500001");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The old filter is stored after Home is built but before the leave button is tapped; all
        // three rows show below, so opening from Home does not list only pick-only leaves.
        session().storeSessionStringvalue("login_session", "filterStatus", "pick only");   // an earlier filter
        home.findViewById(R.id.leaveStatus).performClick();
        assertEquals(LeavesActivity.class, nextScreen(home));

        LeavesActivity leaves = Robolectric.setupActivity(LeavesActivity.class);
        List<String> rows = rows(leaves, 3);
        // Each row reads name, class, parent, date and type; the leading space before "Std" is
        // part of the expected text.
        assertEquals("Anu Kumar\n Std : 3\nKumar Raj\n15-01-2030\nleave\n", rows.get(0));
        assertEquals("Bala Murugan\n Std : 5\nMurugan Selvam\n16-01-2030\npick only\n", rows.get(1));
        assertEquals("Anu Kumar\n Std : 3\nKumar Raj\n17-01-2030\ndrop only\n", rows.get(2));
        // The type label's colour depends on the type: leave, pick only and drop only each get the
        // colour checked for rows 0, 1 and 2.
        assertEquals(Color.parseColor("#E248FF"), typeColour(leaves, 0));
        assertEquals(Color.parseColor("#F3F32C"), typeColour(leaves, 1));
        assertEquals(Color.parseColor("#4B87FF"), typeColour(leaves, 2));
    }

    @Test
    public void filterAppliesPickOnlyAndADateResetClearsAndCancelOrBackDropChoices() throws Exception {
        signIn("Driver One", "9876500001");
        // A single space in both keys is the unfiltered state, so the first list has all three
        // rows.
        noFilter();
        LeavesActivity leaves = Robolectric.setupActivity(LeavesActivity.class);
        // The rows call only waits for the first load to finish before the filter icon is tapped.
        rows(leaves, 3);
        leaves.findViewById(R.id.filter_img).performClick();
        assertEquals(FilterActivity.class, nextScreen(leaves));

        FilterActivity filter = Robolectric.setupActivity(FilterActivity.class);
        filter.findViewById(R.id.textViewPickOnly).performClick();
        filter.findViewById(R.id.apply_btn).performClick();
        assertEquals(LeavesActivity.class, nextScreen(filter));
        assertEquals("Bala Murugan\n Std : 5\nMurugan Selvam\n16-01-2030\npick only\n",
                rows(Robolectric.setupActivity(LeavesActivity.class), 1).get(0));
        // Applying pick only stores the status and leaves the date at a single space.
        assertSession("pick only", " ");

        filter = Robolectric.setupActivity(FilterActivity.class);
        // Reopened, the filter shows the stored pick-only choice with white text.
        assertEquals(Color.WHITE, ((TextView) filter.findViewById(R.id.textViewPickOnly)).getCurrentTextColor());
        // Reset All puts both keys back to a single space and reopens the filter screen rather
        // than the list.
        filter.findViewById(R.id.textviewResetAll).performClick();
        assertSession(" ", " ");
        assertEquals(FilterActivity.class, nextScreen(filter));

        filter = Robolectric.setupActivity(FilterActivity.class);
        // DatePicker months are zero-based, so month 0 is January; the label shows day-month-year,
        // while the stored key below is year-month-day.
        pickDate(filter, 2030, 0, 15);
        assertEquals("15-01-2030", ((TextView) filter.findViewById(R.id.textViewToday)).getText().toString());
        filter.findViewById(R.id.apply_btn).performClick();
        assertEquals(LeavesActivity.class, nextScreen(filter));
        assertEquals("Anu Kumar\n Std : 3\nKumar Raj\n15-01-2030\nleave\n",
                rows(Robolectric.setupActivity(LeavesActivity.class), 1).get(0));
        // A date-only filter stores the status as an empty string, not a single space.
        assertSession("", "2030-01-15");

        // Cancel, the back layout and the system back each leave without applying, so the choices
        // made here are dropped and the keys keep the date filter's values.
        filter = Robolectric.setupActivity(FilterActivity.class);
        filter.findViewById(R.id.textViewDropOnly).performClick();
        pickDate(filter, 2030, 0, 17);
        filter.findViewById(R.id.cancel_btn).performClick();
        assertEquals(LeavesActivity.class, nextScreen(filter));
        filter = Robolectric.setupActivity(FilterActivity.class);
        filter.findViewById(R.id.textViewLeave).performClick();
        filter.findViewById(R.id.LayoutBack).performClick();
        assertEquals(LeavesActivity.class, nextScreen(filter));
        filter = Robolectric.setupActivity(FilterActivity.class);
        filter.findViewById(R.id.textViewPickOnly).performClick();
        filter.onBackPressed();
        assertTrue(filter.isFinishing());
        assertSession("", "2030-01-15");
    }

    @Test
    public void sessionMarkersBecomeTheBodySentAndTheAnswerIsWrittenBack() {
        signIn("Driver One", "9876500001");
        // stored status, stored date -> type and date sent -> status and date written back, rows
        String[][] cases = {
                {" ", " ", "", "", "", " ", "3"},
                {"", " ", "", "", "", " ", "3"},
                {"pick only", " ", "pick only", "", "pick only", " ", "1"},
                {" ", "2030-01-15", "", "2030-01-15", "", "2030-01-15", "1"},
                {"", "2030-01-17", "", "2030-01-17", "", "2030-01-17", "1"},
                {"pick only", "2030-01-16", "pick only", "2030-01-16", "pick only", "2030-01-16", "1"},
                {"drop only", "2030-01-16", "drop only", "2030-01-16", "drop only", "2030-01-16", "0"},
        };
        // Columns 0–1 are stored, 2–3 are the type and date expected in the body, 4–5 are the keys
        // after the answer, and 6 is the row count. For example, the first row sends two empty
        // strings, then stores the status as "" but the date as " ".
        for (String[] c : cases) {
            session().storeSessionStringvalue("login_session", "filterStatus", c[0]);
            session().storeSessionStringvalue("login_session", "filterDate", c[1]);
            // The stored pair is used as the assertion message to tell the failing case apart.
            String stored = "[" + c[0] + "][" + c[1] + "]";
            // The call count is taken before the screen is built, so the body read below is this
            // screen's first request.
            int sent = backend.calls().size();
            LeavesActivity leaves = Robolectric.setupActivity(LeavesActivity.class);
            // The loading dialog closing marks the response as handled, so the body, keys and rows
            // can be checked.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            String body = backend.calls().get(sent).body;
            // Both sides are parsed, so key order and spacing in the sent JSON do not matter.
            assertEquals(stored, JsonParser.parseString("{\"type\":\"" + c[2] + "\",\"date\":\"" + c[3] + "\"}"),
                    JsonParser.parseString(body));
            assertSession(c[4], c[5]);
            assertEquals(stored, Integer.parseInt(c[6]), rowTexts(leaves, R.id.recyclerview).size());
            // The empty image is visible exactly when no rows come back; the only such case is
            // drop only on a day with a pick-only leave.
            assertEquals(stored, c[6].equals("0") ? View.VISIBLE : View.GONE, leaves.findViewById(R.id.EmptyImage).getVisibility());
        }
    }

    private void noFilter() {
        session().storeSessionStringvalue("login_session", "filterStatus", " ");
        session().storeSessionStringvalue("login_session", "filterDate", " ");
    }

    private void assertSession(String status, String date) {
        assertEquals(status, login("filterStatus"));
        assertEquals(date, login("filterDate"));
    }

    /**
     * Tapping the date label opens the picker; after the date is set and confirmed, idling the
     * main looper lets the listener update the label before the caller reads it.
     */
    private void pickDate(FilterActivity filter, int year, int month, int day) {
        filter.findViewById(R.id.textViewToday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int typeColour(Activity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The colour is read from the laid-out child at that position, so the row must already be
        // on screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.textViewType)).getCurrentTextColor();
    }

    /**
     * Waits until exactly count row texts are present, then reads them once more for the caller.
     */
    private List<String> rows(Activity screen, int count) {
        waitFor(() -> rowTexts(screen, R.id.recyclerview).size() == count);
        return rowTexts(screen, R.id.recyclerview);
    }
}
