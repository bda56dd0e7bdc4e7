/*
 * Tests the login screen from number entry to the OTP screen. Numbers of the wrong length are
 * rejected locally, while a valid number is sent to the backend. On success the OTP and an
 * unverified status are stored, and the device token is sent with a PUT. The tests read the
 * backend's recorded calls to check what was sent and how often, including one retry of a refused
 * token. submit builds a fresh LoginActivity for each attempt, so attempts share only the session
 * and the backend.
 */
package com.taltelio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.taltelio.driver.view.activity.LoginActivity;
import com.taltelio.driver.view.activity.OTPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.StandInBackend;

public class LoginTest extends AppTestCase {

    @Test
    public void registeredNumberGetsAnOtpAndOpensTheOtpScreenShowingIt() throws Exception {
        signIn("Ravi", "9876500001");

        LoginActivity login = submit("9876500001");
        waitFor(login::isFinishing);

        assertEquals(OTPActivity.class, nextScreen(login));
        JsonObject driver = backend.driver("9876500001");
        // The stored OTP matches the backend's, and the status stays "false" until the code is
        // verified.
        assertEquals(driver.get("OTP").getAsString(), login("OTP"));
        assertEquals("false", login("OTPSTATUS"));
        // The device token PUT is the last call the login makes, and its body carries the current
        // Firebase token as JSON.
        StandInBackend.Call last = backend.calls().get(backend.calls().size() - 1);
        assertEquals("PUT /driver/deviceToken/" + driver.get("_id").getAsString(), last.method + " " + last.path);
        assertEquals("{\"deviceToken\":\"" + FirebaseInstanceId.getInstance().getToken() + "\"}", last.body);
        OTPActivity otp = Robolectric.setupActivity(OTPActivity.class);
        // The OTP screen shows the number after a leading space and the +91 prefix.
        assertEquals(" +91 9876500001", ((TextView) otp.findViewById(R.id.phone_number)).getText().toString());
    }

    @Test
    public void wrongLengthSendsNothingAndUnknownNumberShowsTheServersMessage() {
        assertEquals("Invalid Phone number", snackbar(submit("12345")));
        assertEquals("Invalid Phone number", snackbar(submit("98765000011")));
        // Neither wrong-length attempt reached the backend.
        assertTrue(backend.calls().isEmpty());

        LoginActivity unknown = submit("9000000000");
        waitFor(() -> "This mobile number is not registered".equals(snackbar(unknown)));
        // The server's message is shown, the screen stays, the field is enabled again and no id is
        // stored.
        assertFalse(unknown.isFinishing());
        assertTrue(unknown.findViewById(R.id.driver_number).isEnabled());
        assertEquals(null, login("_id"));
    }

    /** A refused device token is sent once more only; a gateway's error page gives the network message. */
    @Test
    public void aRefusedTokenIsSentAgainOnceAndAGatewayPageGivesTheNetworkMessage() throws Exception {
        signIn("Ravi", "9876500001");
        long sent = tokenCalls();
        // The token endpoint answers HTTP 200 with success "false" for up to five calls, more than
        // the two the app is expected to make.
        backend.failNext("/driver/deviceToken/", 5, 200, "{\"success\":\"false\",\"message\":\"Token refused\"}");
        LoginActivity login = submit("9876500001");
        waitFor(() -> tokenCalls() >= sent + 2 && "Token refused".equals(snackbar(login)));
        // Idling for about half a second more gives any extra retry time to be recorded before the
        // count is checked.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly two token calls: the first send and one retry.
        assertEquals(sent + 2, tokenCalls());

        // The login call itself gets a 502 HTML page, which must map to the generic network
        // message and leave the field enabled.
        backend.failNext("/driver/login", 1, 502, GATEWAY_PAGE);
        LoginActivity again = submit("9876500001");
        waitFor(() -> NETWORK_ERROR.equals(snackbar(again)));
        assertTrue(again.findViewById(R.id.driver_number).isEnabled());
    }

    private long tokenCalls() {
        return backend.calls().stream().filter(c -> c.path.startsWith("/driver/deviceToken/")).count();
    }

    private LoginActivity submit(String mobile) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.driver_number)).setText(mobile);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }
}
