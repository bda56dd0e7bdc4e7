/*
 * Tests OTP verification after a fresh registration. The code can be typed into the first field or
 * arrive in an SMS broadcast. A match sets OTPSTATUS to "true", stores the token from the backend
 * and opens Home, and it starts threadservice unless that service is already reported running.
 * registered() waits for the registration screen to finish before building the OTP screen, so the
 * session already holds the code the backend issued. A wrong code, resend and back are checked
 * without verifying.
 */
package com.taltelio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.taltelio.driver.view.activity.HomeActivity;
import com.taltelio.driver.view.activity.LoginActivity;
import com.taltelio.driver.view.activity.OTPActivity;
import com.taltelio.driver.view.util.route.threadservice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class OtpTest extends AppTestCase {
    private static final String MOBILE = "9876500001";

    @Test
    public void theRightCodeTypedVerifiesStartsTrackingAndOpensHome() throws Exception {
        OTPActivity otp = registered();
        ((EditText) otp.findViewById(R.id.otp_edit1)).setText(login("OTP"));
        waitFor(otp::isFinishing);

        assertEquals("true", login("OTPSTATUS"));
        assertEquals(backend.driver(MOBILE).get("token").getAsString(), login("token"));
        // The tracking service, threadservice, is the next started service after verification.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(threadservice.class.getName(), service.getComponent().getClassName());
        assertEquals(HomeActivity.class, nextScreen(otp));
    }

    @Test
    public void aWrongCodeStaysResendStoresTheNewCodeAndBackOpensLogin() throws Exception {
        OTPActivity otp = registered();
        ((EditText) otp.findViewById(R.id.otp_edit1)).setText(login("OTP").equals("0000") ? "1111" : "0000");
        waitFor(() -> "Invalid OTP".equals(snackbar(otp)));
        assertFalse(otp.isFinishing());
        assertEquals("false", login("OTPSTATUS"));

        otp.findViewById(R.id.resend_btn).performClick();
        waitFor(() -> "OTP sent again".equals(snackbar(otp)));
        // After a resend, the session holds the backend's newest code.
        assertEquals(backend.driver(MOBILE).get("OTP").getAsString(), login("OTP"));
        assertFalse(otp.isFinishing());

        otp.findViewById(R.id.LayoutBack).performClick();
        assertEquals(LoginActivity.class, nextScreen(otp));
    }

    @Test
    public void anIncomingSmsFillsTheCodeAndVerifiesWithoutRestartingARunningTracker() throws Exception {
        // SMS permissions are granted, and threadservice is reported as running, so the screen
        // should verify without starting it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), threadservice.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        OTPActivity otp = registered();

        // A broadcast in the platform SMS shape: a pdus array holding one PDU, format 3gpp, and
        // text that carries the stored code.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("Your code is " + login("OTP"))}).putExtra("format", "3gpp"));
        waitFor(otp::isFinishing);

        assertEquals("true", login("OTPSTATUS"));
        // No service was started, because the tracker was already reported as running.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(HomeActivity.class, nextScreen(otp));
    }

    /** Registers a driver (OTP not yet verified) and opens the OTP screen. */
    private OTPActivity registered() {
        waitFor(register("Ravi", MOBILE, "TN 01 AB 1234")::isFinishing);
        return Robolectric.setupActivity(OTPActivity.class);
    }

    /** A GSM SMS-DELIVER PDU with UCS-2 text: no SMSC, sender +1234, PID 0, DCS 0x08, a timestamp, UDL, UTF-16BE. */
    private static byte[] deliverPdu(String text) {
        // The text is encoded as UTF-16BE, two bytes per character, so a 20-character message
        // gives a 40-byte body.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x91, 0x21, 0x43, 0x00, 0x08, 0x42, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00};
        pdu.write(head, 0, head.length);
        // The user-data length is written as a single byte, so the encoded text must stay within
        // 255 bytes.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
