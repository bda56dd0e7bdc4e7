/*
 * Drives the welcome screen. It shows texts in English or Tamil according to the stored language
 * value and offers a popup to switch language. It also triggers a location alert and a runtime
 * permission request, and its next button routes to login or home. Choosing a language stores it
 * and restarts the activity, so onCreate applies the new texts. The next button sends the driver
 * to LoginActivity when isExistLogin returns 0. Otherwise it goes to HomeActivity only if the
 * stored OTPSTATUS equals true, ignoring case, and to LoginActivity in every other case.
 */
package com.taltelio.driver.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.taltelio.driver.R;
import com.taltelio.driver.view.util.AppConstants;
import com.taltelio.driver.view.util.AppPermissions;
import com.taltelio.driver.view.util.SessionManager;
import com.taltelio.driver.view.util.route.StartLocationAlert;

import io.fabric.sdk.android.Fabric;

public class TutorialActivity extends AppCompatActivity {
    TextView welcomeText, tutorialText;
    TextView driverButton;
    /**
     * Holds the result of the network location provider check in onCreate; it stays false if that
     * check throws.
     */
    boolean networkEnabled = false;
    private SessionManager sessionManager;
    private AppPermissions mRuntimePermission;
    LocationManager locationManager;
    RelativeLayout mainLayout;
    RelativeLayout languageLayout;
    TextView languageChange, languageChangeTitle;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        Fabric.with(this, new Crashlytics());
        sessionManager = new SessionManager(this);
        mRuntimePermission = new AppPermissions(this);
        welcomeText = findViewById(R.id.textView1);
        tutorialText = findViewById(R.id.textView2);
        driverButton = findViewById(R.id.driver_btn);
        mainLayout = findViewById(R.id.layout);
        languageLayout = findViewById(R.id.langugaeLayout);
        languageChange = findViewById(R.id.language_change);
        languageChangeTitle=findViewById(R.id.language_changeTitle);
        // Declared final so the popup listeners below can read it. The value 1 selects Tamil and
        // any other value selects English.
        final int language = sessionManager.getSessionIntValue("language_session", "0");
        Log.e("language",String.valueOf(language));
        if (language == 1) {
            // Tamil texts use the Bamini font from assets, and English texts use Source Sans. Each
            // label's typeface is set before its text.
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Bamini.ttf");
            welcomeText.setTypeface(myTypeface);
            tutorialText.setTypeface(myTypeface);
            driverButton.setTypeface(myTypeface);
            languageChangeTitle.setTypeface(myTypeface);
            welcomeText.setText(R.string.tamil_welcome);
            tutorialText.setText(R.string.tamil_tutorial_content);
            driverButton.setText(R.string.tamil_next);
            languageChange.setText("Tamil");
            languageChangeTitle.setText(R.string.tamil_selectLanguage);
        } else {
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            welcomeText.setTypeface(myTypeface);
            tutorialText.setTypeface(myTypeface);
            driverButton.setTypeface(myTypeface);
            languageChangeTitle.setTypeface(myTypeface);
            welcomeText.setText(R.string.welcome);
            tutorialText.setText(R.string.tutorial_content);
            driverButton.setText(R.string.next);
            languageChange.setText("English");
            languageChangeTitle.setText(R.string.Selectlangugae);
        }
        // Builds a new language popup on each tap, replacing the previous mPopupWindow reference.
        languageChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                // create the popup window
                View popupView = inflater.inflate(R.layout.langugae_popup, null);

                mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mPopupWindow.setElevation(5.0f);
                }
                final TextView englishText = popupView.findViewById(R.id.tvEnglish);
                final TextView tamilText = popupView.findViewById(R.id.tvTamil);
                // Shows the current language in yellow and the other in grey.
                if (language == 1) {
                    englishText.setTextColor(getResources().getColor(R.color.color_grey));
                    tamilText.setTextColor(getResources().getColor(R.color.color_yellow));
                } else {
                    englishText.setTextColor(getResources().getColor(R.color.color_yellow));
                    tamilText.setTextColor(getResources().getColor(R.color.color_grey));
                }

                englishText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        languageChange.setText("English");
                        englishText.setTextColor(getResources().getColor(R.color.color_yellow));
                        tamilText.setTextColor(getResources().getColor(R.color.color_grey));
                        // Writes 0 for English under the language_session key, closes the popup
                        // and restarts this screen so the new value is read.
                        sessionManager.storeSessionIntvalue("language_session", "0", 0);
                        mPopupWindow.dismiss();
                        refresh();
                    }
                });
                tamilText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        languageChange.setText("Tamil");
                        englishText.setTextColor(getResources().getColor(R.color.color_grey));
                        tamilText.setTextColor(getResources().getColor(R.color.color_yellow));
                        // Writes 1 for Tamil, then closes the popup and restarts the screen the
                        // same way as the English choice.
                        sessionManager.storeSessionIntvalue("language_session", "0", 1);
                        mPopupWindow.dismiss();
                        refresh();
                    }
                });
                // The background drawable together with setOutsideTouchable lets a tap outside the
                // popup dismiss it.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setOutsideTouchable(true);
                // The popup is centred on the main layout and offset 200 px to the right and 530
                // px down.
                mPopupWindow.showAtLocation(mainLayout, Gravity.CENTER, 200, 530);

            }
        });
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The provider check is wrapped in a try block so that an exception leaves networkEnabled
        // at false instead of stopping onCreate.
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        // StartLocationAlert is created for its effect on this activity; the instance is not kept.
        new StartLocationAlert(TutorialActivity.this);
        // Prompts only when hasPermission reports false for ALL_PERMISSIONS.
        if (mRuntimePermission.hasPermission(AppConstants.ALL_PERMISSIONS)) {
            Log.d("Success", "All permission already given");
        } else {
            mRuntimePermission.requestPermission(AppConstants.ALL_PERMISSIONS, AppConstants.ALL_REQUEST_CODE);
        }
        driverButton = findViewById(R.id.driver_btn);
        sessionManager = new SessionManager(this);
        driverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isExistLogin returns 0, the driver goes straight to login. Any other value
                // falls through to the OTP status check.
                if (sessionManager.isExistLogin() == 0) {
                    startActivity(new Intent(TutorialActivity.this, LoginActivity.class));
                } else {
                    // equalsIgnoreCase accepts true in any letter case, such as TRUE. Any other
                    // stored text sends the driver to login.
                    if (sessionManager.getSessionStringValue("login_session", "OTPSTATUS").equalsIgnoreCase("true")) {
                        startActivity(new Intent(TutorialActivity.this, HomeActivity.class));
                    } else {
                        startActivity(new Intent(TutorialActivity.this, LoginActivity.class));
                    }
                }
                // Every branch finishes the tutorial, so back from the next screen does not return
                // here.
                finish();
            }
        });
    }
    /**
     * Launches a new instance of this activity and finishes the current one, so onCreate reapplies
     * texts and fonts for the newly stored language.
     */
    public  void refresh(){
        startActivity(new Intent(TutorialActivity.this, TutorialActivity.class));
        finish();
    }
}
