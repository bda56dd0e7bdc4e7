/*
 * Collects a driver's name, mobile number and vehicle number, checks them locally and sends them
 * as JSON through LoginPresenter.CallRegister. While a request is pending, the three text fields
 * are disabled; setError and showSuccess enable them again. showSuccess clears the form and opens
 * OTPActivity for the code step, while the login button returns to LoginActivity. Success reads
 * the current Firebase messaging token and sends it through TokenUpdate.
 */
package com.taltelio.driver.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.taltelio.driver.R;
import com.taltelio.driver.presenters.LoginPresenter;
import com.taltelio.driver.view.mvp_view.LoginMVP;
import com.taltelio.driver.view.util.Progressdialogue;
import com.taltelio.driver.view.util.SessionManager;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements LoginMVP.LoginView {
    TextView loginButton;
    TextView registerButton;
    EditText driverName;
    EditText driverNumber;
    EditText driverVehicle;
    TextView countryCode;
    View rootView;
    TextView titleText;
    LoginPresenter loginPresenter;
    private SessionManager sessionManager;
    int language;

    /**
     * Locks or unlocks only the three text fields; the login and register buttons are not changed
     * here.
     */
    private void enableDisable(boolean enable) {
        driverName.setEnabled(enable);
        driverNumber.setEnabled(enable);
        driverVehicle.setEnabled(enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Fabric.with(this, new Crashlytics());
        loginButton = findViewById(R.id.login_btn);
        registerButton = findViewById(R.id.register_btn);
        driverName = findViewById(R.id.driver_name);
        driverNumber = findViewById(R.id.driver_number);
        countryCode = findViewById(R.id.country_code);
        titleText = findViewById(R.id.textView);
        driverVehicle = findViewById(R.id.driver_vehicle);
        rootView = findViewById(android.R.id.content);
        loginPresenter = new LoginPresenter(this, this);
        sessionManager = new SessionManager(this);
        // Only the value 1 selects the tamil_ resources and the language-1 alert texts in
        // Register. Any other value uses the regular texts with the bundled font.
        language = sessionManager.getSessionIntValue("language_session", "0");

        if (language == 1) {
            titleText.setText(R.string.tamil_registration);
            driverName.setHint(R.string.tamil_name);
            driverVehicle.setHint(R.string.tamil_vehicle);
            driverNumber.setHint(R.string.tamil_mobile);
            loginButton.setText(R.string.tamil_login);
            registerButton.setText(R.string.tamil_register);
        } else {
            Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            driverNumber.setTypeface(myCustomFont);
            driverVehicle.setTypeface(myCustomFont);
            driverName.setTypeface(myCustomFont);
            loginButton.setTypeface(myCustomFont);
            registerButton.setTypeface(myCustomFont);
            titleText.setTypeface(myCustomFont);
            titleText.setText(R.string.register);
            driverName.setHint(R.string.driver_name);
            driverVehicle.setHint(R.string.driver_vehicle);
            driverNumber.setHint(R.string.driver_numbers);
            loginButton.setText(R.string.login);
            registerButton.setText(R.string.registerName);
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token of driverVehicle belongs to the same window as the other
                // fields, so the keyboard closes whichever field has focus.
                imm.hideSoftInputFromWindow(driverVehicle.getWindowToken(), 0);
                Register();
            }
        });
    }

    public void Register() {
        // The dialog opens before validation. The invalid branch dismisses it straight away, while
        // a valid submit leaves it open for setError or showSuccess to dismiss.
        Progressdialogue.showDialog(this);
        final String name = driverName.getText().toString().trim();
        final String mobile = driverNumber.getText().toString().trim();
        final String vehicleNumber = driverVehicle.getText().toString().trim();
        // The fields must be non-empty and the mobile ten digits long before anything is sent.
        if (name.length() != 0 && mobile.length() != 0 && mobile.length() == 10 &&
                vehicleNumber.length() != 0) {
            enableDisable(false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", name);
                // The country is fixed at +91, matching the prefix OTPActivity shows next to the
                // stored number.
                jsonObject.put("country", "+91");
                jsonObject.put("mobileNo", mobile);
                jsonObject.put("vehicleNumber", vehicleNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("jsonObject", String.valueOf(jsonObject));

            // The fields stay disabled from here until the presenter answers through setError or
            // showSuccess.
            loginPresenter.CallRegister(jsonObject);
        } else {
            // Reaching this branch means at least one field is empty or the mobile is not ten
            // digits, and the chain below covers each of those cases. As a result, alertData is
            // never left empty when the snackbar shows.
            String alertData = "";
            // The message comes from the first failing check: all empty, then name, mobile
            // (empty or not ten digits), vehicle. For example, name "A", mobile "12345" and no
            // vehicle gives the phone message, not the vehicle one.
            if (name.length() == 0 && mobile.length() == 0 && vehicleNumber.length() == 0) {
                if (language == 1) {
                    alertData = "தவறான ஆவண சான்றுகள்";
                } else {
                    alertData = "Invalid Credentials";
                }
            } else if (name.length() == 0) {
                if (language == 1) {
                    alertData = "தவறான பெயர்";
                } else {
                    alertData = "Invalid Name";
                }
            } else if (mobile.length() == 0 || mobile.length() != 10) {
                if (language == 1) {
                    alertData = "தொலைபேசி எண் உள்ளிடவும்";
                } else {
                    alertData = "Invalid Phone number";
                }
            } else if (vehicleNumber.length() == 0) {
                if (language == 1) {
                    alertData = "தவறான வாகன எண்";
                } else {
                    alertData = "Invalid Vehicle number";
                }
            }
            showSnackBar(alertData);
            Progressdialogue.dismiss();
        }
    }

    @Override
    public void setError(String title, String message) {
        Progressdialogue.dismiss();
        showSnackBar(message);

        // Re-enabling keeps the entered values, so the user can correct one field and tap register
        // again.
        enableDisable(true);
    }

    public void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void showSuccess(String title, String message) {
        Progressdialogue.dismiss();
        // The form is cleared and unlocked before the screen finishes; OTPActivity then continues
        // the flow.
        driverName.setText("");
        driverNumber.setText("");
        driverVehicle.setText("");
        enableDisable(true);
        startActivity(new Intent(getApplicationContext(), OTPActivity.class));
        finish();
    }

    @Override
    public void versionSuccess(String title, String message) {

    }

    @Override
    public void versionError(String title, String message) {

    }

    @Override
    public void Success(String title, String message) {

        // getToken returns null until a token has been issued. JSONObject.put with a null value
        // adds no key, so in that case the update is sent without deviceToken.
        final String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceToken", firebaseToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loginPresenter.TokenUpdate(jsonObject);
    }
}
