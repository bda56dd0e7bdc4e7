/*
 * Shows the driver's settings screen. Its labels follow the stored language value, and it expands
 * or collapses the About us, Terms and Privacy sections, opens the profile and emergency screens,
 * and switches between English and Tamil. onCreate binds the views, shows a progress dialog and
 * asks the presenter for the page contents. The presenter answers through showSuccess, which fills
 * the web views and text views from session values, or through setError, which shows a snackbar;
 * both close the dialog. Picking a language writes the new value to the session and restarts the
 * activity, so onCreate applies it from scratch.
 */
package com.taltelio.driver.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.taltelio.driver.R;
import com.taltelio.driver.presenters.SettingsPresenter;
import com.taltelio.driver.view.mvp_view.SettingsMVP;
import com.taltelio.driver.view.util.Progressdialogue;
import com.taltelio.driver.view.util.SessionManager;

import io.fabric.sdk.android.Fabric;

/**
 * Acts as the click listener for the five section cards and as the SettingsView that the presenter
 * reports back to.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, SettingsMVP.SettingsView {
    RelativeLayout backLayout;
    SettingsPresenter presenter;
    View contentView;
    TextView title;
    TextView emergencyLabel;
    TextView termsLabel;
    TextView privacyPolicyLabel;
    TextView aboutUsLabel;
    TextView profileLabel;
    TextView languageChange;
    TextView languageChangeTitle;
    RelativeLayout mainLayout;
    private PopupWindow mPopupWindow;
    TextView aboutUsText;
    CardView aboutUsLayout;
    CardView aboutUsTextLayout;
    CardView termsTextLayout;
    CardView termsLayout;
    TextView termsText;
    CardView privacyLayout;
    CardView privacyTextLayout;
    TextView privacyText;
    CardView profileLayout;
    CardView emergencyLayout;
    ImageView aboutUsImage;
    ImageView privacyImage;
    ImageView termsImage;
    WebView aboutUsWebView;
    WebView termsWebView;
    WebView privacyWebView;

    private SessionManager sessionManager;
    /**
     * Language code read once in onCreate. The value 1 selects the Tamil texts and any other value
     * selects English. The popup handlers also read it to highlight the current choice.
     */
    int language;

    /**
     * super.onBackPressed already finishes this activity, and HomeActivity is then started
     * explicitly, so back always lands on the home screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(SettingsActivity.this, HomeActivity.class));
        finish();
    }


    /**
     * Shared handler for the cards registered in onCreate, dispatched on the clicked view's id. An
     * id without a case does nothing.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.about_us_layout:
                // Works as a toggle. A visible section is set to GONE so it takes no space and its
                // arrow points down; a hidden one is shown with the arrow up. The terms and
                // privacy cases follow the same pattern.
                if (aboutUsTextLayout.getVisibility() == View.VISIBLE) {
                    aboutUsTextLayout.setVisibility(View.GONE);
                    aboutUsImage.setBackgroundResource(R.drawable.arrow_down);

                } else {
                    aboutUsTextLayout.setVisibility(View.VISIBLE);
                    aboutUsImage.setBackgroundResource(R.drawable.arrow_up);
                }
                break;
            case R.id.terms_layout:
                if (termsTextLayout.getVisibility() == View.VISIBLE) {
                    termsTextLayout.setVisibility(View.GONE);
                    termsImage.setBackgroundResource(R.drawable.arrow_down);

                } else {
                    termsTextLayout.setVisibility(View.VISIBLE);
                    termsImage.setBackgroundResource(R.drawable.arrow_up);
                }
                break;
            case R.id.privacy_layout:
                if (privacyTextLayout.getVisibility() == View.VISIBLE) {
                    privacyTextLayout.setVisibility(View.GONE);
                    privacyImage.setBackgroundResource(R.drawable.arrow_down);

                } else {
                    privacyTextLayout.setVisibility(View.VISIBLE);
                    privacyImage.setBackgroundResource(R.drawable.arrow_up);
                }
                break;
            // Profile and emergency open a new screen without finishing this one, so back from
            // there returns here.
            case R.id.profile_layout:
                intent = new Intent(SettingsActivity.this, ActivityProfileUpdate.class);
                startActivity(intent);
                break;
            case R.id.Emergency_layout:
                intent = new Intent(SettingsActivity.this, EmergencyActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Starts Crashlytics crash reporting through Fabric before the rest of the screen is set
        // up.
        Fabric.with(this, new Crashlytics());
        backLayout = findViewById(R.id.LayoutBack);
        contentView = findViewById(android.R.id.content);
        // The activity is passed twice, once as a context and once as the SettingsView. Because it
        // implements that view, the presenter can answer through showSuccess or setError.
        presenter = new SettingsPresenter(this, this);
        title = findViewById(R.id.textView);
        emergencyLabel = findViewById(R.id.tvEmergency);
        termsLabel = findViewById(R.id.tvTerms);
        privacyPolicyLabel = findViewById(R.id.tvPrivacyPolicy);
        aboutUsLabel = findViewById(R.id.tvAboutUs);
        profileLabel = findViewById(R.id.tvProfile);
        mainLayout = findViewById(R.id.layout);
        aboutUsText = findViewById(R.id.about_us_text);
        aboutUsLayout = findViewById(R.id.about_us_layout);
        aboutUsTextLayout = findViewById(R.id.about_text_layout);
        termsTextLayout = findViewById(R.id.terms_text_layout);
        termsLayout = findViewById(R.id.terms_layout);
        termsText = findViewById(R.id.Terms_text);
        privacyLayout = findViewById(R.id.privacy_layout);
        privacyTextLayout = findViewById(R.id.privacy_text_layout);
        privacyText = findViewById(R.id.privacy_text);
        profileLayout = findViewById(R.id.profile_layout);
        emergencyLayout = findViewById(R.id.Emergency_layout);
        aboutUsImage = findViewById(R.id.aboutUsImg);
        privacyImage = findViewById(R.id.privacyImg);
        termsImage = findViewById(R.id.termsImg);
        languageChange = findViewById(R.id.language_change);
        languageChangeTitle = findViewById(R.id.language_changeTitle);
        aboutUsWebView = findViewById(R.id.aboutWebview);
        termsWebView = findViewById(R.id.termsWebview);
        privacyWebView = findViewById(R.id.privacyWebview);
        sessionManager = new SessionManager(this);
        language = sessionManager.getSessionIntValue("language_session", "0");
        // In the Tamil branch only the title and the language texts are set. The other labels keep
        // the text from the layout, and no asset typeface is applied.
        if (language == 1) {
            title.setText(R.string.tamil_settings);
            languageChange.setText("Tamil");

            languageChangeTitle.setText(R.string.tamil_selectLanguage);
        } else {
            // Loads the bundled Source Sans font from assets and applies it to every English label
            // before setting that label's text.
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            title.setTypeface(myTypeface);
            emergencyLabel.setTypeface(myTypeface);
            termsLabel.setTypeface(myTypeface);
            privacyPolicyLabel.setTypeface(myTypeface);
            aboutUsLabel.setTypeface(myTypeface);
            profileLabel.setTypeface(myTypeface);
            languageChangeTitle.setTypeface(myTypeface);
            title.setText(R.string.Settings);
            emergencyLabel.setText(R.string.Emergency);
            termsLabel.setText(R.string.Terms);
            privacyPolicyLabel.setText(R.string.Privacy);
            aboutUsLabel.setText(R.string.Aboutus);
            profileLabel.setText(R.string.profile);
            languageChange.setText("English");
            languageChangeTitle.setText(R.string.Selectlangugae);

        }
        // The back arrow has the same result as the system back key: it opens home and closes this
        // screen.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        aboutUsLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        emergencyLayout.setOnClickListener(this);
        // The dialog shown here is dismissed only in setError or showSuccess, so the presenter
        // must answer with one of them after getContents.
        Progressdialogue.showDialog(this);
        presenter.getContents();
        // A new popup is inflated and built on every tap, and the previous mPopupWindow reference
        // is replaced.
        languageChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                // create the popup window
                View popupView = inflater.inflate(R.layout.langugae_popup, null);

                // WRAP_CONTENT sizes the popup to the inflated language layout.
                mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mPopupWindow.setElevation(5.0f);
                }
                final TextView englishText = popupView.findViewById(R.id.tvEnglish);
                final TextView tamilText = popupView.findViewById(R.id.tvTamil);
                // Marks the current language in yellow and the other in grey. For example, when
                // language is 1, Tamil is yellow and English is grey.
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
                        // Stores 0, meaning English, under the language_session key. The popup is
                        // then dismissed and the screen restarted, so onCreate reads the new
                        // value.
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
                        // Stores 1, meaning Tamil, then restarts the screen the same way as the
                        // English choice.
                        sessionManager.storeSessionIntvalue("language_session", "0", 1);
                        mPopupWindow.dismiss();
                        refresh();
                    }
                });
                // The popup is given a background drawable together with setOutsideTouchable, so a
                // touch outside the popup can dismiss it.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setOutsideTouchable(true);
                // The popup is centred on the main layout and shifted by 100 px to the right and
                // 100 px down.
                mPopupWindow.showAtLocation(mainLayout, Gravity.CENTER, 100, 100);

            }
        });
    }
    /**
     * Launches a new instance of this activity and finishes the current one, so every label is
     * rebuilt for the newly stored language.
     */
    public  void refresh(){
        startActivity(new Intent(SettingsActivity.this, SettingsActivity.class));
        finish();
    }

    /**
     * Closes the loading dialog and shows only the details text; the title argument is not used.
     */
    @Override
    public void setError(String title, String details) {
        Progressdialogue.dismiss();
        showSnackBar(details);
    }

    /**
     * Looks up the support library's snackbar_text view inside the snackbar so the message can be
     * drawn in white.
     */
    public void showSnackBar(String message) {
        Snackbar snackbar = Snackbar
                .make(contentView, message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    /**
     * Ignores both arguments. The About us, Privacy policy and Terms texts are read from the
     * login_session store, and each one is shown twice: as styled HTML in a WebView and as plain
     * text in a TextView.
     */
    @Override
    public void showSuccess(String title, String details) {
        Progressdialogue.dismiss();
        String aboutStr = sessionManager.getSessionStringValue("login_session", "AboutUs");
        String privacyStr = sessionManager.getSessionStringValue("login_session", "PrivacyPolicy");
        String termsStr = sessionManager.getSessionStringValue("login_session", "TermsConditions");
        // The stored text is inserted into the page unchanged, so any HTML markup it contains is
        // rendered by the WebView. The font-face rule loads the font through the android_asset
        // file URL, and paragraphs are grey, 14px and justified.
        String aboutHtml = "<html><head><style type=\"text/css\"> @font-face {\n" +
                "                    font-family: \"MyFont\";\n" +
                "                    src: url('file:///android_asset/font/sourcesanspro_regular.ttf');\n" +
                "                }\n" +
                "                p {font-family:\"MyFont\";font-size: 14px;color: gray; text-align: justify;\n" +
                "}</style></head><body><p>" + aboutStr + "<p></body></html>";

        aboutUsWebView.loadDataWithBaseURL(null, aboutHtml, "text/html", "UTF-8", null);
        // A transparent WebView background lets the card behind the page show through.
        aboutUsWebView.setBackgroundColor(Color.TRANSPARENT);

        String termsHtml = "<html><head><style type=\"text/css\"> @font-face {\n" +
                "                    font-family: \"MyFont\";\n" +
                "                    src: url('file:///android_asset/font/sourcesanspro_regular.ttf');\n" +
                "                }\n" +
                "                p {font-family:\"MyFont\";font-size: 14px;color: gray; text-align: justify;\n" +
                "}</style></head><body><p>" + termsStr + "<p></body></html>";

        termsWebView.loadDataWithBaseURL(null, termsHtml, "text/html", "UTF-8", null);
        termsWebView.setBackgroundColor(Color.TRANSPARENT);

        String privacyHtml = "<html><head><style type=\"text/css\"> @font-face {\n" +
                "                    font-family: \"MyFont\";\n" +
                "                    src: url('file:///android_asset/font/sourcesanspro_regular.ttf');\n" +
                "                }\n" +
                "                p {font-family:\"MyFont\";font-size: 14px;color: gray; text-align: justify;\n" +
                "}</style></head><body><p>" + privacyStr + "<p></body></html>";

        privacyWebView.loadDataWithBaseURL(null, privacyHtml, "text/html", "UTF-8", null);
        privacyWebView.setBackgroundColor(Color.TRANSPARENT);
        // The same raw strings are also set on the plain TextViews.
        aboutUsText.setText(aboutStr);
        termsText.setText(termsStr);
        privacyText.setText(privacyStr);

    }
}
