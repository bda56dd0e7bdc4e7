/*
 * Covers SettingsActivity: the three text cards filled from the backend's contents, the language
 * popup, the navigation rows and back, and the offline and gateway-error paths. The static helpers
 * read what the screen actually rendered through Robolectric shadows: page gives the HTML last
 * loaded into a WebView, arrow the drawable resource an ImageView's background came from, and
 * popup the content of the newest PopupWindow.
 */
package com.taltelio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltelio.driver.view.activity.ActivityProfileUpdate;
import com.taltelio.driver.view.activity.EmergencyActivity;
import com.taltelio.driver.view.activity.HomeActivity;
import com.taltelio.driver.view.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class SettingsTest extends AppTestCase {

    /**
     * Opening words expected in the seed's contents; the checks use contains or startsWith, so
     * only these beginnings must agree with the seed file.
     */
    private static final String ABOUT = "This app helps school-bus drivers";
    private static final String TERMS = "By using this app the driver agrees";
    private static final String PRIVACY = "Location points are kept only for the running trip";

    private static String page(SettingsActivity settings, int webViewId) {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) settings.findViewById(webViewId)).getLastLoadDataWithBaseURL();
        // A WebView with nothing loaded gives an empty string, which the offline test relies on.
        return load == null ? "" : load.data;
    }

    private static int arrow(SettingsActivity settings, int imageId) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, so the arrow
        // can be compared with R.drawable ids.
        return shadowOf(((ImageView) settings.findViewById(imageId)).getBackground()).getCreatedFromResId();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Each card shows its own server text (Terms and Privacy are not crossed) and opens and closes with its arrow. */
    @Test
    public void cardsShowTheServersTextsAndOpenAndCloseWithTheirArrows() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Privacy's page holding a p tag is taken as the sign that the contents answer arrived and
        // was rendered as HTML.
        waitFor(() -> page(settings, R.id.privacyWebview).contains("<p>"));

        assertTrue(page(settings, R.id.aboutWebview).contains(ABOUT));
        assertTrue(page(settings, R.id.termsWebview).contains(TERMS));
        assertTrue(page(settings, R.id.privacyWebview).contains(PRIVACY));
        // The plain TextViews and the stored TermsConditions must begin with the matching texts
        // too, not only the WebViews.
        assertTrue(((TextView) settings.findViewById(R.id.Terms_text)).getText().toString().startsWith(TERMS));
        assertTrue(((TextView) settings.findViewById(R.id.privacy_text)).getText().toString().startsWith(PRIVACY));
        assertTrue(login("TermsConditions").startsWith(TERMS));

        // Each row holds the clickable header, the text layout it toggles and the arrow image, so
        // one loop checks all three cards the same way.
        int[][] cards = {
                {R.id.about_us_layout, R.id.about_text_layout, R.id.aboutUsImg},
                {R.id.terms_layout, R.id.terms_text_layout, R.id.termsImg},
                {R.id.privacy_layout, R.id.privacy_text_layout, R.id.privacyImg}};
        for (int[] card : cards) {
            View text = settings.findViewById(card[1]);
            // GONE is checked before the first click and again after the second, so each card must
            // close back to where it started.
            assertEquals(View.GONE, text.getVisibility());
            settings.findViewById(card[0]).performClick();
            assertEquals(View.VISIBLE, text.getVisibility());
            assertEquals(R.drawable.arrow_up, arrow(settings, card[2]));
            settings.findViewById(card[0]).performClick();
            assertEquals(View.GONE, text.getVisibility());
            assertEquals(R.drawable.arrow_down, arrow(settings, card[2]));
        }
    }

    /** The popup stores the chosen language and recreates the screen, which then shows that language. */
    @Test
    public void languagePopupSwitchesToTamilAndBackAndRecreatesTheScreen() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.language_change).performClick();
        popup().findViewById(R.id.tvTamil).performClick();

        // Choosing Tamil stores 1 under language_session and restarts Settings by starting a new
        // SettingsActivity and finishing this one.
        assertEquals(1, session().getSessionIntValue("language_session", "0"));
        assertTrue(settings.isFinishing());
        assertEquals(SettingsActivity.class, nextScreen(settings));
        // Robolectric does not relaunch the started screen, so a new SettingsActivity is built by
        // hand to see the recreated one.
        SettingsActivity tamil = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(settings.getString(R.string.tamil_settings), ((TextView) tamil.findViewById(R.id.textView)).getText().toString());
        assertEquals("Tamil", ((TextView) tamil.findViewById(R.id.language_change)).getText().toString());

        tamil.findViewById(R.id.language_change).performClick();
        popup().findViewById(R.id.tvEnglish).performClick();
        // English stores 0, the default the reads fall back to.
        assertEquals(0, session().getSessionIntValue("language_session", "0"));
        assertEquals(SettingsActivity.class, nextScreen(tamil));
        SettingsActivity english = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(settings.getString(R.string.Settings), ((TextView) english.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void profileAndEmergencyOpenAndBackGoesHome() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.profile_layout).performClick();
        // Profile and Emergency open on top of Settings, which stays unfinished; only the back row
        // and the back key leave it, both for HomeActivity.
        assertEquals(ActivityProfileUpdate.class, nextScreen(settings));
        settings.findViewById(R.id.Emergency_layout).performClick();
        assertEquals(EmergencyActivity.class, nextScreen(settings));
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.LayoutBack).performClick();
        assertEquals(HomeActivity.class, nextScreen(settings));
        assertTrue(settings.isFinishing());

        // A fresh activity tests the system back key separately from the on-screen back row.
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        again.onBackPressed();
        assertEquals(HomeActivity.class, nextScreen(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void offlineTheCardsStayEmptyAndTheNetworkMessageShows() {
        offline(true);
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // Offline, the screen must show the network message without a single request, so the calls
        // list stays empty.
        assertEquals(NETWORK_ERROR, snackbar(settings));
        assertEquals("", page(settings, R.id.termsWebview));
        assertTrue(backend.calls().isEmpty());

        // online, with a gateway's error page in place of the texts: the same
        offline(false);
        backend.failNext("/parent/contents", 1, 502, GATEWAY_PAGE);
        SettingsActivity failed = Robolectric.setupActivity(SettingsActivity.class);
        waitFor(() -> NETWORK_ERROR.equals(snackbar(failed)));
        // An answer that is not JSON must leave the card empty rather than load the error page.
        assertEquals("", page(failed, R.id.termsWebview));
    }
}
