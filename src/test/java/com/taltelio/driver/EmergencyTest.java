package com.taltelio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltelio.driver.view.activity.AddEmergencyActivity;
import com.taltelio.driver.view.activity.EmergencyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class EmergencyTest extends AppTestCase {

    /**
     * Every test signs in with this number, and contacts() reads the server's list for it.
     */
    private static final String MOBILE = "9876512345";

    /** Opens the list and waits until the server's contacts are shown as rows. */
    private EmergencyActivity openList(int rows) {
        EmergencyActivity list = Robolectric.setupActivity(EmergencyActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recylerView);
        // An empty list shows EmptyImage instead of rows, so zero rows waits for that image rather
        // than for a child count.
        waitFor(() -> rows == 0 ? list.findViewById(R.id.EmptyImage).getVisibility() == View.VISIBLE
                : recycler.getChildCount() == rows);
        return list;
    }

    private static String row(EmergencyActivity list, int i, int id) {
        View row = ((RecyclerView) list.findViewById(R.id.recylerView)).getChildAt(i);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the same activity so that its snackbar or finish state can be read from the call's
     * result.
     */
    private static AddEmergencyActivity save(AddEmergencyActivity add, String name, String number) {
        ((EditText) add.findViewById(R.id.contact_name)).setText(name);
        ((EditText) add.findViewById(R.id.contact_no)).setText(number);
        add.findViewById(R.id.save_btn).performClick();
        return add;
    }

    private List<String> contacts() {
        List<String> out = new ArrayList<>();
        for (JsonObject c : backend.emergencyContacts(MOBILE)) {
            out.add(c.get("name").getAsString() + " " + c.get("number").getAsString());
        }
        return out;
    }

    /**
     * rowsBefore makes the list wait until the earlier contacts have loaded before tapping add;
     * the save must then finish the form and start the list again.
     */
    private void addThroughTheApp(int rowsBefore, String name, String number) throws Exception {
        EmergencyActivity list = openList(rowsBefore);
        list.findViewById(R.id.add_icon).performClick();
        assertEquals(AddEmergencyActivity.class, nextScreen(list));
        // A fresh form, built directly because the started intent is only recorded.
        AddEmergencyActivity add = save(Robolectric.setupActivity(AddEmergencyActivity.class), name, number);
        waitFor(add::isFinishing);
        assertEquals(EmergencyActivity.class, nextScreen(add));
    }

    @Test
    public void addingAmmaSavesTheWholeListAndTheListShowsHer() throws Exception {
        signIn("Ravi", MOBILE);
        addThroughTheApp(0, "Appa", "9876500000");
        addThroughTheApp(1, "Amma", "9876543210");

        // The server holds both contacts in the order they were added, so adding Amma kept Appa.
        assertEquals(List.of("Appa 9876500000", "Amma 9876543210"), contacts());
        EmergencyActivity list = openList(2);
        assertEquals("Amma", row(list, 1, R.id.name));
        assertEquals("9876543210", row(list, 1, R.id.mobile));
    }

    @Test
    public void emptyNameOrNumberGivesItsMessageAndSendsNothing() {
        signIn("Ravi", MOBILE);
        openList(0);
        // A name of one space counts as blank, so a blank name and a blank number together give
        // the combined message.
        assertEquals("Invalid Credentials", snackbar(save(Robolectric.setupActivity(AddEmergencyActivity.class), " ", "")));
        assertEquals("Invalid Name", snackbar(save(Robolectric.setupActivity(AddEmergencyActivity.class), "", "9876543210")));
        assertEquals("Invalid Phone number", snackbar(save(Robolectric.setupActivity(AddEmergencyActivity.class), "Amma", "")));
        // A five-digit number is rejected just like an empty one.
        assertEquals("Invalid Phone number", snackbar(save(Robolectric.setupActivity(AddEmergencyActivity.class), "Amma", "98765")));
        // Validation failures must not reach the server or leave anything in the list's static
        // data.
        assertTrue(backend.calls().stream().noneMatch(c -> c.path.contains("updateEmergencyContact")));
        assertTrue(EmergencyActivity.data.isEmpty());
    }

    /** A failed save locks the form; back reloads the list, so the failed contact is never sent. */
    @Test
    public void aContactWhoseSaveFailedIsNotSentWithTheNextSave() throws Exception {
        signIn("Ravi", MOBILE);
        addThroughTheApp(0, "Appa", "9876500000");
        openList(1);
        offline(true);
        AddEmergencyActivity add = save(Robolectric.setupActivity(AddEmergencyActivity.class), "Kavin Raj", "9000011111");

        // While offline, the save fails with the common network message, and the save button is
        // left disabled.
        assertEquals(NETWORK_ERROR, snackbar(add));
        assertFalse(add.findViewById(R.id.save_btn).isEnabled());
        // Back must start the list screen again rather than only closing the form.
        add.onBackPressed();
        assertEquals(EmergencyActivity.class, nextScreen(add));

        offline(false);
        addThroughTheApp(1, "Kavin Rajan", "9000022222");
        // The server holds only Appa and the contact saved while online.
        assertEquals(List.of("Appa 9876500000", "Kavin Rajan 9000022222"), contacts());
    }

    @Test
    public void editSavesTheChangeDeleteAsksAndRemovesCallOpensTheDialer() throws Exception {
        signIn("Ravi", MOBILE);
        addThroughTheApp(0, "Appa", "9876500000");
        addThroughTheApp(1, "Amma", "9876543210");

        // edit: opens prefilled, the old entry is gone after the save
        EmergencyActivity list = openList(2);
        ((RecyclerView) list.findViewById(R.id.recylerView)).getChildAt(1).findViewById(R.id.edit_icon).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        // Built from the edit icon's intent, so the form gets the extras that prefill it.
        AddEmergencyActivity add = Robolectric.buildActivity(AddEmergencyActivity.class, edit).setup().get();
        assertEquals("Amma", ((EditText) add.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("9876543210", ((EditText) add.findViewById(R.id.contact_no)).getText().toString());
        save(add, "Amma", "9876543211");
        waitFor(add::isFinishing);
        // The edit replaced Amma's number instead of adding a second Amma.
        assertEquals(List.of("Appa 9876500000", "Amma 9876543211"), contacts());

        // delete: asks first, then the contact is gone on the server and in the list
        list = openList(2);
        ((RecyclerView) list.findViewById(R.id.recylerView)).getChildAt(0).findViewById(R.id.delete_icon).performClick();
        // The delete icon only asks; nothing is removed until the positive button is clicked.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this contact?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An effectively final copy of list for the lambda, since list is reassigned above.
        EmergencyActivity shown = list;
        // Waits until both the server and the list are down to one contact.
        waitFor(() -> contacts().size() == 1 && ((RecyclerView) shown.findViewById(R.id.recylerView)).getChildCount() == 1);
        assertEquals(List.of("Amma 9876543211"), contacts());
        assertEquals("Amma", row(list, 0, R.id.name));

        // call: the row's number in the dialer
        ((RecyclerView) list.findViewById(R.id.recylerView)).getChildAt(0).findViewById(R.id.call_layout).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876543211", dial.getDataString());
        // Dialling leaves the list open.
        assertFalse(list.isFinishing());
    }
}
