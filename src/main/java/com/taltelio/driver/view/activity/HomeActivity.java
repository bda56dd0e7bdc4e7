/*
 * Shows the driver's home menu. It reads the language, trip state and trip type from the
 * "login_session" store to label the controls and preselect them, and each button opens another
 * screen and then finishes this one. The pickup/drop radio group keeps its choice only in tripType
 * until buttonGo starts a trip. Starting a trip saves the type, sets the "start" value to "stop"
 * and opens DriverMapActivity with an "api" extra of "add". Later visits read "stop", so the same
 * button opens the map with "update". Of the TripPresenter callbacks, setError and showSuccess
 * dismiss the progress dialog and show a snackbar.
 */
package com.taltelio.driver.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.taltelio.driver.R;
import com.taltelio.driver.model.ChildModel;
import com.taltelio.driver.presenters.TripPresenter;
import com.taltelio.driver.view.mvp_view.TripMVP;
import com.taltelio.driver.view.util.AppConstants;
import com.taltelio.driver.view.util.ConnectivityReceiver;
import com.taltelio.driver.view.util.Progressdialogue;
import com.taltelio.driver.view.util.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, TripMVP.TripView {
    Button requestButton, leaveStatusButton, notificationButton, settingsButton, logoutButton, studentsButton;
    public static Button buttonGo;
    RadioButton pickUpButton, dropButton;
    TextView titleText;
    /**
     * The value 1 selects the tamil_ string resources. Any other value selects the default strings
     * and the bundled source sans font.
     */
    int language;
    View rootView;
    RadioGroup tripTypeGroup;
    /**
     * After onCreate this always holds "pickup" or "drop". It is written to the session only when
     * buttonGo starts a trip.
     */
    String tripType;
    TripPresenter tripPresenter;
    private SessionManager sessionManager;
    /**
     * Stays null below API 21, where radio button tints cannot be set.
     */
    ColorStateList tintStates = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Fabric.with(this, new Crashlytics());
//initialise
        requestButton = findViewById(R.id.request);
        leaveStatusButton = findViewById(R.id.leaveStatus);
        notificationButton = findViewById(R.id.notification);
        settingsButton = findViewById(R.id.settings);
        studentsButton = findViewById(R.id.students);
        logoutButton = findViewById(R.id.logout);
        buttonGo = findViewById(R.id.buttonGo);
        titleText = findViewById(R.id.textView);
        rootView = findViewById(android.R.id.content);
        tripTypeGroup = findViewById(R.id.radioGroup);
        pickUpButton = findViewById(R.id.radioButtonPickUp);
        dropButton = findViewById(R.id.radioButtonDrop);
        sessionManager = new SessionManager(this);
        tripPresenter = new TripPresenter(this, this);
        // A value equal to "start", ignoring case, means no trip is running. Any other value, such
        // as the "stop" that buttonGo writes, labels the button for going to the map.
        String tripPreferences = sessionManager.getSessionStringValue("login_session", "start");
        language = sessionManager.getSessionIntValue("language_session", "0");
        if (language == 1) {
            titleText.setText(R.string.tamil_home);
            requestButton.setText(R.string.tamil_request);
            leaveStatusButton.setText(R.string.tamil_leavestatus);
            notificationButton.setText(R.string.tamil_notification);
            settingsButton.setText(R.string.tamil_settings);
            studentsButton.setText(R.string.tamil_student);
            logoutButton.setText(R.string.tamil_logout);
            pickUpButton.setText(R.string.tamil_pickup);
            dropButton.setText(R.string.tamil_drop);
            if (tripPreferences.equalsIgnoreCase("start")) {
                buttonGo.setText(R.string.tamil_startTrip);
            } else {
                buttonGo.setText(R.string.tamil_gotomap);
            }
        } else {
            // Only this branch loads the custom font, so language 1 keeps the default typeface.
            Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            leaveStatusButton.setTypeface(myCustomFont);
            requestButton.setTypeface(myCustomFont);
            notificationButton.setTypeface(myCustomFont);
            titleText.setTypeface(myCustomFont);
            settingsButton.setTypeface(myCustomFont);
            studentsButton.setTypeface(myCustomFont);
            logoutButton.setTypeface(myCustomFont);
            buttonGo.setTypeface(myCustomFont);
            pickUpButton.setTypeface(myCustomFont);
            dropButton.setTypeface(myCustomFont);
            titleText.setText(R.string.Home);
            requestButton.setText(R.string.Request);
            leaveStatusButton.setText(R.string.LeaveStatus);
            notificationButton.setText(R.string.Notification);
            studentsButton.setText(R.string.Students);
            settingsButton.setText(R.string.Settings);
            logoutButton.setText(R.string.Logout);
            pickUpButton.setText(R.string.PickUp);
            dropButton.setText(R.string.Drop);
            if (tripPreferences.equalsIgnoreCase("start")) {
                buttonGo.setText(R.string.StartTrip);
            } else {
                buttonGo.setText(R.string.GotoMap);
            }
        }
//click
        requestButton.setOnClickListener(this);
        leaveStatusButton.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        studentsButton.setOnClickListener(this);
        buttonGo.setOnClickListener(this);
        // Publishes the trip state read above in a global for other code.
        AppConstants.trip_details = tripPreferences;

        // Only "pickup" checks the pickup button. Any other stored value, including empty, checks
        // drop and makes the trip type drop.
        tripType = sessionManager.getSessionStringValue("login_session", "type");
        if (tripType.equals("pickup")) {
            dropButton.setChecked(false);
            pickUpButton.setChecked(true);
            pickUpButton.setTextColor(getResources().getColor(R.color.color_yellow));
            dropButton.setTextColor(getResources().getColor(R.color.color_grey));
        } else {
            tripType = "drop";
            dropButton.setChecked(true);
            pickUpButton.setChecked(false);
            pickUpButton.setTextColor(getResources().getColor(R.color.color_grey));
            dropButton.setTextColor(getResources().getColor(R.color.color_yellow));
        }
        // Unchecked circles are tinted grey and checked ones yellow, which matches the text
        // colours set above. Older devices keep the default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tintStates = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked},    // unchecked
                            new int[]{android.R.attr.state_checked}      // checked
                    },
                    new int[]{
                            getResources().getColor(R.color.color_grey),
                            getResources().getColor(R.color.color_yellow)
                    }
            );
            pickUpButton.setButtonTintList(tintStates);
            pickUpButton.invalidate();
            dropButton.setButtonTintList(tintStates);
            dropButton.invalidate();
        }
        // The listener is registered after the initial setChecked calls, so restoring the saved
        // type does not run it.
        tripTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = findViewById(checkedId);
                Log.e("rb.getText()", rb.getText().toString());
                // The check compares the checked button's text against the pickup label in both
                // languages, because onCreate sets that text by language. Example: in language 1
                // the pickup button shows tamil_pickup and matches the second test. Any other
                // checked button counts as drop.
                if (rb.getText().toString().equals(getResources().getString(R.string.PickUp)) || rb.getText().toString().equals(getResources().getString(R.string.tamil_pickup))) {
                    tripType = "pickup";
                    Log.e("rb", rb.getText().toString());
                    pickUpButton.setTextColor(getResources().getColor(R.color.color_yellow));
                    dropButton.setTextColor(getResources().getColor(R.color.color_grey));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        pickUpButton.setButtonTintList(tintStates);
                    }
                    // Reapplying the tint and invalidating redraws both circles to match the new
                    // checked state.
                    pickUpButton.invalidate();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dropButton.setButtonTintList(tintStates);
                    }
                    dropButton.invalidate();
                } else {
                    tripType = "drop";
                    pickUpButton.setTextColor(getResources().getColor(R.color.color_grey));
                    dropButton.setTextColor(getResources().getColor(R.color.color_yellow));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        pickUpButton.setButtonTintList(tintStates);
                    }
                    pickUpButton.invalidate();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dropButton.setButtonTintList(tintStates);
                    }
                    dropButton.invalidate();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Every case that opens a screen calls finish, so this activity does not stay in the back
        // stack behind it.
        switch (v.getId()) {
            case R.id.request:
                intent = new Intent(this, RequestActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.leaveStatus:
                // A single space marks "no filter". LeavesActivity turns a " " status into "" and
                // trims the date, so the leave list opens unfiltered.
                sessionManager.storeSessionStringvalue("login_session", "filterDate", " ");
                sessionManager.storeSessionStringvalue("login_session", "filterStatus", " ");
                intent = new Intent(this, LeavesActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.notification:
                intent = new Intent(this, NotificationActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.students:
                intent = new Intent(this, StudentsActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.buttonGo:
                // Offline taps only show the error snackbar. The activity and the stored state
                // stay unchanged.
                if (ConnectivityReceiver.isConnected()) {
                    // The button's current label picks the path. A go-to-map label in either
                    // language reopens the running trip with "update"; any other label starts a
                    // new trip with "add".
                    if (buttonGo.getText().toString().equalsIgnoreCase(getResources().getString(R.string.GotoMap)) || buttonGo.getText().toString().equals(getResources().getString(R.string.tamil_gotomap))) {
                        intent = new Intent(this, DriverMapActivity.class);
                        intent.putExtra("api", "update");
                        startActivity(intent);
                        finish();
                    } else {
                        // The type and the "stop" marker are saved before navigating, so the next
                        // onCreate restores this type and shows the go-to-map label.
                        sessionManager.storeSessionStringvalue("login_session", "type", tripType);
                        sessionManager.storeSessionStringvalue("login_session", "start", "stop");
                        if (language == 1) {
                            buttonGo.setText(R.string.tamil_gotomap);
                        } else {
                            buttonGo.setText(R.string.GotoMap);
                        }
                        intent = new Intent(this, DriverMapActivity.class);
                        intent.putExtra("api", "add");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showSnackBar("There is a network error while connecting to server. Please try again");
                }
                break;
            case R.id.settings:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.logout:
                // On yes, the session is cleared through callLogout and the login screen opens.
                // finishAffinity then also finishes the activities below this one in the task. On
                // No, the dialog closes and nothing changes.
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
                dialog.setMessage("Are you sure you want to logout?");
                dialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("logout", "logout");
                        sessionManager.callLogout();
                        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                        finish();
                        finishAffinity();
                    }
                });
                dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                android.support.v7.app.AlertDialog alert = dialog.create();
                alert.show();
                break;

            default:
                return;
        }
    }

    @Override
    public void bulkSuccess(String title, String message) {

    }

    @Override
    public void childSuccess(String title, String message, ArrayList<ChildModel> childList) {
    }

    /**
     * Dismisses the dialog that a TripPresenter request showed, then shows the presenter's
     * message.
     */
    @Override
    public void setError(String title, String message) {
        Progressdialogue.dismiss();
        showSnackBar(message);
    }

    /**
     * rootView is the content view, so the snackbar attaches at the bottom of the screen. The text
     * view is looked up by its support design id to make the text white.
     */
    public void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        TextView snackbarTextView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        snackbarTextView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Unlike buttonGo, this opens the map without an "api" extra and leaves this activity running.
     */
    @Override
    public void showSuccess(String title, String message) {
        Progressdialogue.dismiss();
        showSnackBar(message);
        Intent startIntent = new Intent(this, DriverMapActivity.class);
        startActivity(startIntent);
    }

    @Override
    public void stopSuccess(String title, String message) {
    }
}
