package com.taltelio.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.taltelio.driver.view.activity.ActivityProfileUpdate;
import com.taltelio.driver.view.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ProfileTest extends AppTestCase {

    /**
     * The one driver number every test signs in with; field looks the driver up by it, so signing
     * in with another number would make field fail on a null record.
     */
    private static final String MOBILE = "9876554321";

    /** Opens the profile as Settings does and waits for the server's details. */
    private ActivityProfileUpdate openFromSettings() {
        // Under Robolectric the click below only records the intent Settings tried to start, so
        // that intent is replayed into a freshly built ActivityProfileUpdate to give it the same
        // extras Settings passes.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.profile_layout).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ActivityProfileUpdate profile = Robolectric.buildActivity(ActivityProfileUpdate.class, intent).setup().get();
        // the dialog is shared with Settings, so the profile's own answer (a snackbar) is awaited too
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && snackbar(profile) != null);
        return profile;
    }

    private String field(String name) {
        // Reads the backend's stored record, not the screen, so the value reflects the app's last
        // accepted request.
        return backend.driver(MOBILE).get(name).getAsString();
    }

    @Test
    public void showsTheDriverAndSavesANewVehicleNumberWithTheToken() {
        signIn("Ravi", MOBILE);
        ActivityProfileUpdate profile = openFromSettings();
        assertEquals("Ravi", text(profile, R.id.driver_name));
        assertEquals(MOBILE, text(profile, R.id.driver_number));
        assertEquals("TN 01 AB 1234", text(profile, R.id.driver_vehicle));

        ((EditText) profile.findViewById(R.id.driver_vehicle)).setText("TN 09 ZZ 9999");
        profile.findViewById(R.id.save_btn).performClick();
        // the server refuses updateprofile without the session's token
        waitFor(() -> "TN 09 ZZ 9999".equals(login("vehicleNumber")));
        assertEquals("TN 09 ZZ 9999", field("vehicleNumber"));
        assertEquals("Ravi", field("name"));
        assertEquals("TN 09 ZZ 9999", text(profile, R.id.driver_vehicle));
    }

    @Test
    public void uploadedPhotoAndLicenceBecomeTheDriversPathsWithoutPublic() throws Exception {
        signIn("Ravi", MOBILE);
        ActivityProfileUpdate profile = openFromSettings();
        byte[] photo = "photo bytes".getBytes(StandardCharsets.UTF_8);
        byte[] licence = "licence bytes".getBytes(StandardCharsets.UTF_8);

        pick(profile, R.id.upload_photo_btn, photo);
        // The upload only stores bytes; imgUrl reaches the driver record through a later
        // updateprofile request, so waiting on the stored field and the session value covers both
        // round trips.
        waitFor(() -> !field("imgUrl").isEmpty() && field("imgUrl").equals(login("Profile")));
        String photoPath = field("imgUrl");
        assertTrue(photoPath, photoPath.startsWith("uploads/"));
        assertArrayEquals(photo, backend.upload(photoPath.substring("uploads/".length())));

        pick(profile, R.id.upload_licence_btn, licence);
        waitFor(() -> !field("licenseImgUrl").isEmpty() && field("licenseImgUrl").equals(login("License")));
        String licencePath = field("licenseImgUrl");
        assertTrue(licencePath, licencePath.startsWith("uploads/"));
        assertArrayEquals(licence, backend.upload(licencePath.substring("uploads/".length())));
        // The licence upload must leave the photo path set by the first upload in place.
        assertEquals(photoPath, field("imgUrl"));
    }

    /**
     * Imitates the system file picker: the button must start an ACTION_GET_CONTENT request for a
     * result, and the reply is a file Uri to a temp file holding the bytes, delivered through the
     * same request intent so the activity sees its own request code.
     */
    private static void pick(ActivityProfileUpdate profile, int button, byte[] bytes) throws Exception {
        profile.findViewById(button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File file = File.createTempFile("picked", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aGatewayErrorPageInPlaceOfTheDetailsGivesTheNetworkMessage() {
        signIn("Ravi", MOBILE);
        // One getdriver request gets a 502 with GATEWAY_PAGE in place of the JSON details.
        backend.failNext("/driver/getdriver/", 1, 502, GATEWAY_PAGE);
        ActivityProfileUpdate profile = openFromSettings();
        assertEquals(NETWORK_ERROR, snackbar(profile));
        // The name still shows Ravi although the getdriver answer failed, so it does not come from
        // that answer.
        assertEquals("Ravi", text(profile, R.id.driver_name));
    }

    @Test
    public void anEmptyNameGivesInvalidNameAndSendsNothing() {
        signIn("Ravi", MOBILE);
        ActivityProfileUpdate profile = openFromSettings();
        // Counting calls before and after proves the check stops the save before any request; the
        // looper is idled rather than waited on, because no network answer is expected.
        int before = backend.calls().size();
        ((EditText) profile.findViewById(R.id.driver_name)).setText(" ");
        profile.findViewById(R.id.save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Invalid Name", snackbar(profile));
        assertEquals(before, backend.calls().size());
        assertEquals("Ravi", field("name"));
    }
}
