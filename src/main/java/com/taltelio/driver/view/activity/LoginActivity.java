/*
 * Logs a driver in by phone number. login checks that the trimmed input is exactly 10 characters
 * and sends it with a fixed "+91" country code through LoginPresenter. The input is disabled while
 * the request runs. showSuccess opens OTPActivity, setError re-enables the input and shows the
 * message, and Success sends the Firebase instance token to the presenter as "deviceToken".
 * Language 1 swaps in the tamil_ strings, and otherwise the bundled font is used.
 */
package com.taltelio.driver.view.activity;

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

public class LoginActivity extends AppCompatActivity implements LoginMVP.LoginView {
    EditText phoneInput;
    TextView loginButton, registerButton, titleText;
    View rootView;
    int language;
    LoginPresenter loginPresenter;
    private SessionManager sessionManager;

    /**
     * Only the phone field is toggled, so the login button stays tappable during a request.
     */
    private void enableDisable(boolean flag) {
        phoneInput.setEnabled(flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Fabric.with(this, new Crashlytics());
//initialise
        loginButton = findViewById(R.id.login_btn);
        registerButton = findViewById(R.id.register_btn);
        phoneInput = findViewById(R.id.driver_number);
        titleText = findViewById(R.id.textView);
        rootView = findViewById(android.R.id.content);
        loginPresenter = new LoginPresenter(this, this);
        sessionManager = new SessionManager(this);
        language = sessionManager.getSessionIntValue("language_session", "0");
        if (language == 1) {
            titleText.setText(R.string.tamil_login);
            phoneInput.setHint(R.string.tamil_mobile);
            loginButton.setText(R.string.tamil_login);
            registerButton.setText(R.string.tamil_register);
        } else {
            Typeface tfs = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            phoneInput.setTypeface(tfs);
            loginButton.setTypeface(tfs);
            registerButton.setTypeface(tfs);
            titleText.setTypeface(tfs);
            titleText.setText(R.string.login);
            phoneInput.setHint(R.string.driver_numbers);
            loginButton.setText(R.string.login);
            registerButton.setText(R.string.registerName);
        }
//        click
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before login so the snackbar and dialog are not covered.
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                login();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void Success(String title, String message) {
        // This reads the current token from Firebase, and the JSON holds it under "deviceToken".
        String token = FirebaseInstanceId.getInstance().getToken();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceToken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("jsonObject", String.valueOf(jsonObject));
        loginPresenter.TokenUpdate(jsonObject);
    }

    @Override
    public void versionSuccess(String title, String message) {
    }


    @Override
    public void versionError(String title, String message) {
    }

    public void login() {
        // The dialog opens before validation, so the invalid-input branch has to dismiss it
        // itself.
        Progressdialogue.showDialog(this);
        String phoneNo = phoneInput.getText().toString().trim();
        // The length test alone decides validity after trimming. Example: a 10-digit entry with
        // spaces around it passes, while a 5-character entry fails and shows the message in the
        // current language.
        if (phoneNo.length() != 0 && phoneNo.length() == 10) {
            enableDisable(false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("country", "+91");
                jsonObject.put("mobileNo", phoneNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("jsonObject", String.valueOf(jsonObject));
            loginPresenter.CallLogin(jsonObject);
        } else {
            showSnackBar(language == 1 ? "தொலைபேசி எண் உள்ளிடவும்" : "Invalid Phone number");
            Progressdialogue.dismiss();
        }
    }

    @Override
    public void setError(String title, String message) {
        // The field is re-enabled here so the driver can correct the number and retry.
        enableDisable(true);
        Progressdialogue.dismiss();
        showSnackBar(message);
    }

    @Override
    public void showSuccess(String title, String message) {
        enableDisable(true);
        Progressdialogue.dismiss();
        Intent intent = new Intent(getApplicationContext(), OTPActivity.class);
        startActivity(intent);
        finish();
    }

    public void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        TextView snackbarTextView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        snackbarTextView.setTextColor(Color.WHITE);
        snackbar.show();
    }

}
