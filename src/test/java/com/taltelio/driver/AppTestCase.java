package com.taltelio.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltelio.driver.view.activity.OTPActivity;
import com.taltelio.driver.view.activity.RegisterActivity;
import com.taltelio.driver.view.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/**
 * Runs each test against a fresh stand-in backend, which the app reaches over HTTPS through the
 * JVM's proxy setting (the build points the trust store at the backend's certificate).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** What a gateway in front of the server answers when the server is down. */
    protected static final String GATEWAY_PAGE = "<html><body><h1>502 Bad Gateway</h1></body></html>";
    protected static final String NETWORK_ERROR = "There is a network error while connecting to server. Please try again";
    protected StandInBackend backend;
    private NetworkInfo network;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Takes the device's network away, or gives the one taken back. */
    protected void offline(boolean offline) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = offline ? manager.getActiveNetworkInfo() : network;
        shadowOf(manager).setActiveNetworkInfo(offline ? null : network);
    }

    /** Lets the main looper run until the condition holds, or fails after about five seconds. */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    protected String login(String key) {
        return session().getSessionStringValue("login_session", key);
    }

    /** The class of the next screen the given activity started, or null. */
    protected static Class<?> nextScreen(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : Class.forName(next.getComponent().getClassName());
    }

    /** The text of the snackbar shown on the activity, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The texts of the rows of a list, laid out on a tall screen. */
    protected static List<String> rowTexts(Activity screen, int list) {
        RecyclerView view = screen.findViewById(list);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) texts.add(screenText(view.getChildAt(i)));
        return texts;
    }

    /** Every visible text of the screen, in layout order, one per line. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() == 0 && view instanceof EditText) {
                shown = ((EditText) view).getHint();
            }
            if (shown != null && shown.length() > 0) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** The text of a TextView of the activity. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills in the registration form and taps Register. */
    protected static RegisterActivity register(String name, String mobile, String vehicle) {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.driver_name)).setText(name);
        ((EditText) register.findViewById(R.id.driver_number)).setText(mobile);
        ((EditText) register.findViewById(R.id.driver_vehicle)).setText(vehicle);
        register.findViewById(R.id.register_btn).performClick();
        return register;
    }

    /**
     * Registers a driver and verifies the OTP through the app's own screens; ends on Home, with
     * the screens this started dropped from the started-activity list.
     */
    protected void signIn(String name, String mobile) {
        waitFor(register(name, mobile, "TN 01 AB 1234")::isFinishing);
        OTPActivity otp = Robolectric.setupActivity(OTPActivity.class);
        ((EditText) otp.findViewById(R.id.otp_edit1)).setText(login("OTP"));
        waitFor(otp::isFinishing);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens that signing in started
        }
    }
}
