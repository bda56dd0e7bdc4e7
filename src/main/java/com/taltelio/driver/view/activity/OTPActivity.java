/*
 * Handles the one-time-password step after login or registration. It shows the stored mobile
 * number, fills the code field from an incoming SMS, and submits the code to LoginPresenter when
 * four characters are present. Typed and caught codes both reach the presenter through the same
 * TextWatcher. SmsVerifyCatcher is created in onCreate, listens only between onStart and onStop,
 * and receives the permission results forwarded by this activity. On showSuccess the threadservice
 * is started if no instance is running, and the app moves to HomeActivity; setError and Success
 * only report the message.
 */
package com.taltelio.driver.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.taltelio.driver.R;
import com.taltelio.driver.presenters.LoginPresenter;
import com.taltelio.driver.view.mvp_view.LoginMVP;
import com.taltelio.driver.view.util.Progressdialogue;
import com.taltelio.driver.view.util.SessionManager;
import com.taltelio.driver.view.util.route.threadservice;
import com.stfalcon.smsverifycatcher.OnSmsCatchListener;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;

import io.fabric.sdk.android.Fabric;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OTPActivity extends AppCompatActivity implements LoginMVP.LoginView {
    EditText otpEdit;
    LoginPresenter loginPresenter;
    TextView resendButton;
    TextView phoneNumber;
    ImageView backImage;
    TextView titleText;
    TextView description1Text;
    TextView description2Text;
    RelativeLayout layoutBack;
    View rootView;
    private SessionManager sessionManager;
    int language;

    //check the application service in device
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Matches running services by fully qualified class name. Integer.MAX_VALUE asks for as
        // many entries as the system returns, so a small limit cannot hide a running instance.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private SmsVerifyCatcher smsVerifyCatcher;

    /**
     * Extracts the last four-digit code from an sms message
     *
     * @param message sms message
     * @return code from sms
     */
    private String parseCode(String message) {
        // Word boundaries keep a four-digit run inside a longer number from matching. In "Code
        // 1234 ref 567890" only 1234 matches. Each find overwrites code, so "1234 or 5678" gives
        // 5678, and text with no match gives an empty string.
        Pattern p = Pattern.compile("\\b\\d{4}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        otpEdit = findViewById(R.id.otp_edit1);
        Fabric.with(this, new Crashlytics());

        resendButton = findViewById(R.id.resend_btn);
        titleText = findViewById(R.id.textView);
        description1Text = findViewById(R.id.description1);
        description2Text = findViewById(R.id.description2);
        rootView = findViewById(android.R.id.content);
        sessionManager = new SessionManager(this);
        loginPresenter = new LoginPresenter(this, this);
        phoneNumber = findViewById(R.id.phone_number);
        backImage = findViewById(R.id.back_img);

        layoutBack = findViewById(R.id.LayoutBack);

        language = sessionManager.getSessionIntValue("language_session", "0");

        if (language == 1) {
            titleText.setText(R.string.tamil_otp);
            otpEdit.setHint(R.string.tamil_enterotp);
            description1Text.setText(R.string.tamil_description1);
            description2Text.setText(R.string.tamil_description2);
            resendButton.setText(R.string.tamil_resend);
        } else {
            Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            otpEdit.setTypeface(myCustomFont);
            description2Text.setTypeface(myCustomFont);
            description1Text.setTypeface(myCustomFont);
            titleText.setTypeface(myCustomFont);
            titleText.setText(R.string.otp);
            otpEdit.setHint(R.string.enterOTP);
            description1Text.setText(R.string.description1);
            description2Text.setText(R.string.description2);
            resendButton.setText(R.string.resend);
        }

        // The label always carries a fixed +91 prefix, the same country code RegisterActivity
        // sends. A stored 9876543210 displays as " +91 9876543210".
        final String mobileNumber = sessionManager.getSessionStringValue("login_session", "mobileNo");
        phoneNumber.setText(" +91 " + mobileNumber);

        smsVerifyCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {
                // Setting the parsed code fires the TextWatcher below, which submits it because it
                // is four characters long. An SMS without a four-digit code leaves the field
                // empty, so nothing is sent.
                String code = parseCode(message);
                otpEdit.setText("");
                otpEdit.setText(code);
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showSuccess, setError and Success all dismiss this dialog, so any of the
                // presenter's callbacks closes it.
                Progressdialogue.showDialog(OTPActivity.this);
                loginPresenter.ResendOTP();
            }
        });

        otpEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so each time the trimmed text becomes exactly four
                // characters a new VerifyOTP call is made. A fifth character does not submit, but
                // deleting back to four submits that code again.
                final String otp = otpEdit.getText().toString().trim();

                if (otpEdit.getText().toString().trim().length() == 4) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(otpEdit.getWindowToken(), 0);
                    Progressdialogue.showDialog(OTPActivity.this);
                    loginPresenter.VerifyOTP(otp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OTPActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result to the catcher as well, so it can act on the outcome of
        // the permissions it relies on.
        smsVerifyCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //Listen for incoming sms only while the activity is visible
    @Override
    protected void onStart() {
        super.onStart();
        smsVerifyCatcher.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        smsVerifyCatcher.onStop();
    }

    @Override
    public void setError(String title, String message) {
        // The field keeps its text after an error. Editing it back to four characters resubmits
        // through the watcher.
        Progressdialogue.dismiss();
        showSnackBar(message);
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
        showSnackBar(message);
        // Clearing fires the watcher with an empty text, whose length 0 does not trigger another
        // verification.
        otpEdit.setText("");
        // The service is started only when no running instance has the same class name, so
        // repeated successful logins do not start a second one.
        if (!isMyServiceRunning(threadservice.class)) {
            startService(new Intent(OTPActivity.this, threadservice.class));
        }
        startActivity(new Intent(OTPActivity.this, HomeActivity.class));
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
        Progressdialogue.dismiss();
        showSnackBar(message);
    }

}
