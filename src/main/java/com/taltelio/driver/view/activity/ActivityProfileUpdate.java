/*
 * Shows the driver's profile from the login session, lets the driver edit name and vehicle number,
 * and sends edits and picked images to the server through ProfileUpdatePresenter. Each server call
 * is made with the progress dialog shown, and the presenter answers through the ProfileView
 * callbacks, each of which dismisses the dialog and shows the message in a snackbar. The fields
 * are filled only from the session, never from a reply, so after a success they show whatever the
 * session then holds. The language value, read once in onCreate, selects Tamil or English for
 * labels and validation messages.
 */
package com.taltelio.driver.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.taltelio.driver.R;
import com.taltelio.driver.presenters.ProfileUpdatePresenter;
import com.taltelio.driver.view.mvp_view.ProfileMVP;
import com.taltelio.driver.view.util.AppConstants;
import com.taltelio.driver.view.util.Progressdialogue;
import com.taltelio.driver.view.util.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver's profile, opened from Settings: name and vehicle number can be changed, and a photo
 * or the licence can be uploaded.
 */
public class ActivityProfileUpdate extends AppCompatActivity implements ProfileMVP.ProfileView {
    /**
     * Request codes for the picker; onActivityResult uses them to name the cached file and to
     * choose the upload endpoint.
     */
    static final int PICK_PHOTO = 1;
    static final int PICK_LICENCE = 2;

    RelativeLayout backLayout;
    TextView titleText, mobileText, uploadPhotoButton, uploadLicenceButton, saveButton;
    EditText nameInput, vehicleInput;
    View rootView;
    ProfileUpdatePresenter presenter;
    private SessionManager sessionManager;
    /**
     * 1 selects the Tamil texts; any other value, including the 0 returned when nothing is stored,
     * selects the English texts with the bundled font.
     */
    int language;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        Fabric.with(this, new Crashlytics());
        rootView = findViewById(android.R.id.content);
        backLayout = findViewById(R.id.LayoutBack);
        titleText = findViewById(R.id.textView);
        nameInput = findViewById(R.id.driver_name);
        mobileText = findViewById(R.id.driver_number);
        vehicleInput = findViewById(R.id.driver_vehicle);
        uploadPhotoButton = findViewById(R.id.upload_photo_btn);
        uploadLicenceButton = findViewById(R.id.upload_licence_btn);
        saveButton = findViewById(R.id.save_btn);
        sessionManager = new SessionManager(this);
        presenter = new ProfileUpdatePresenter(this, this);

        language = sessionManager.getSessionIntValue("language_session", "0");
        if (language == 1) {
            titleText.setText(R.string.tamil_profile);
            nameInput.setHint(R.string.tamil_name);
            vehicleInput.setHint(R.string.tamil_vehicle);
            uploadPhotoButton.setText(R.string.tamil_upload_photo);
            uploadLicenceButton.setText(R.string.tamil_upload_licence);
            saveButton.setText(R.string.tamil_save);
        } else {
            // The font is applied only on the English path; the Tamil texts keep the default
            // typeface.
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            titleText.setTypeface(face);
            nameInput.setTypeface(face);
            mobileText.setTypeface(face);
            vehicleInput.setTypeface(face);
            uploadPhotoButton.setTypeface(face);
            uploadLicenceButton.setTypeface(face);
            saveButton.setTypeface(face);
            titleText.setText(R.string.profile);
            nameInput.setHint(R.string.driver_name);
            vehicleInput.setHint(R.string.driver_vehicle);
            uploadPhotoButton.setText(R.string.upload_photo);
            uploadLicenceButton.setText(R.string.upload_licence);
            saveButton.setText(R.string.save);
        }
        // Fills the fields before the server answers, so a stored profile is visible at once.
        showProfile();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        uploadPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(PICK_PHOTO);
            }
        });
        uploadLicenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(PICK_LICENCE);
            }
        });

        // Dismissed by showSuccess or setError.
        Progressdialogue.showDialog(this);
        presenter.ProfileGet();
    }

    /**
     * Shows the name, mobile and vehicle number kept in the login session.
     */
    private void showProfile() {
        // The mobile number is shown as plain text only; save sends the session's value for it,
        // not anything typed on this screen.
        nameInput.setText(sessionManager.getSessionStringValue("login_session", "name"));
        mobileText.setText(sessionManager.getSessionStringValue("login_session", "mobileNo"));
        vehicleInput.setText(sessionManager.getSessionStringValue("login_session", "vehicleNumber"));
    }

    /**
     * Checks the trimmed fields with the name first, so when both are blank only the name message
     * shows; a name of three spaces, for example, trims to empty and nothing is sent.
     */
    public void save() {
        String name = nameInput.getText().toString().trim();
        String vehicleNumber = vehicleInput.getText().toString().trim();
        if (name.length() == 0) {
            showSnackBar(language == 1 ? AppConstants.TAMIL_FILL_NAME : AppConstants.FILL_NAME);
        } else if (vehicleNumber.length() == 0) {
            showSnackBar(language == 1 ? AppConstants.TAMIL_FILL_VEHICLE : AppConstants.FILL_VEHICLE);
        } else {
            // The body resends the session's country, mobile number and image URLs unchanged
            // alongside the edited name and vehicle number, with a fixed placeholder address.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", name);
                jsonObject.put("country", sessionManager.getSessionStringValue("login_session", "country"));
                jsonObject.put("mobileNo", sessionManager.getSessionStringValue("login_session", "mobileNo"));
                jsonObject.put("vehicleNumber", vehicleNumber);
                JSONObject address = new JSONObject();
                address.put("address", " ");
                address.put("latitude", "0.0");
                address.put("longtitude", "0.0");
                jsonObject.put("address", address);
                jsonObject.put("imgUrl", sessionManager.getSessionStringValue("login_session", "Profile"));
                jsonObject.put("licenseImgUrl", sessionManager.getSessionStringValue("login_session", "License"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("jsonObject", String.valueOf(jsonObject));
            // Shown before the request; one of the ProfileView callbacks dismisses it.
            Progressdialogue.showDialog(this);
            presenter.ProfileUpdate(jsonObject);
        }
    }

    /**
     * Opens any app that can return an image; the request code comes back in onActivityResult to
     * tell the photo from the licence.
     */
    public void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Copies the picked image into the cache folder and uploads it as the photo or the licence.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no URI, ends here with no dialog shown and
        // nothing uploaded.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // There is one fixed name per kind, so a new pick overwrites the previously cached photo
        // or licence; any request code other than PICK_LICENCE counts as a photo.
        File file = new File(getCacheDir(), (requestCode == PICK_LICENCE ? "licence" : "photo") + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks until read returns -1; try-with-resources closes both streams
            // even when the copy fails.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy returns before the dialog is shown, so no dialog is left waiting for a
            // callback.
            return;
        }
        Progressdialogue.showDialog(this);
        // The same request-code test picks the file name above and the endpoint here, so the two
        // always match.
        presenter.ProfileUpload(file, requestCode == PICK_LICENCE ? "driver/licenceUpload" : "driver/profileUpload");
    }

    /**
     * Both success callbacks act alike: they dismiss the dialog, show the server's message, and
     * refill the fields from the session.
     */
    @Override
    public void showSuccess(String title, String message) {
        Progressdialogue.dismiss();
        showSnackBar(message);
        showProfile();
    }

    @Override
    public void updateSuccess(String title, String message) {
        Progressdialogue.dismiss();
        showSnackBar(message);
        showProfile();
    }

    /**
     * On failure the fields keep what was typed, so the driver can retry the save.
     */
    @Override
    public void setError(String title, String message) {
        Progressdialogue.dismiss();
        showSnackBar(message);
    }

    /**
     * Shows a short snackbar on the content view, with its text colour set to white.
     */
    public void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
