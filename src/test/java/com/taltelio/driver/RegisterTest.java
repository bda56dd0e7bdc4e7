package com.taltelio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.taltelio.driver.view.activity.OTPActivity;
import com.taltelio.driver.view.activity.RegisterActivity;

import org.junit.Test;

import java.util.List;

import backend.StandInBackend;

public class RegisterTest extends AppTestCase {

    @Test
    public void filledFormSignsUpSendsTheDeviceTokenAndOpensOtp() throws Exception {
        RegisterActivity register = register("Ravi", "9876500001", "TN 01 AB 1234");
        waitFor(register::isFinishing);

        assertEquals(OTPActivity.class, nextScreen(register));
        JsonObject driver = backend.driver("9876500001");
        String id = driver.get("_id").getAsString();
        List<StandInBackend.Call> calls = backend.calls();
        // The order matters: the device token can only follow signup, because its path carries the
        // _id the signup answer returned.
        assertEquals("POST /driver/signup", calls.get(0).method + " " + calls.get(0).path);
        assertEquals("PUT /driver/deviceToken/" + id, calls.get(1).method + " " + calls.get(1).path);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), driver.get("deviceToken").getAsString());
        assertEquals(id, login("_id"));
        assertEquals(driver.get("OTP").getAsString(), login("OTP"));
        assertEquals("false", login("OTPSTATUS"));
    }

    @Test
    public void emptyFieldsGiveTheirMessagesAndSendNothing() {
        // The empty-form message wins over the single-field ones, and none of the four attempts
        // reaches the backend.
        assertEquals("Invalid Credentials", snackbar(register("", "", "")));
        assertEquals("Invalid Name", snackbar(register("", "9876500001", "TN 01")));
        assertEquals("Invalid Phone number", snackbar(register("Ravi", "", "TN 01")));
        assertEquals("Invalid Vehicle number", snackbar(register("Ravi", "9876500001", "")));
        assertTrue(backend.calls().isEmpty());

        // Setting language_session to 1 makes the same empty form give the Tamil message.
        session().storeSessionIntvalue("language_session", "0", 1);
        assertEquals("தவறான ஆவண சான்றுகள்", snackbar(register("", "", "")));
    }

    @Test
    public void theSameMobileAgainShowsTheServersMessageAndStays() {
        // The first registration must finish before the second starts, so the backend already
        // holds the number.
        waitFor(register("Ravi", "9876500001", "TN 01 AB 1234")::isFinishing);

        RegisterActivity again = register("Mani", "9876500001", "TN 02 CD 5678");
        waitFor(() -> "This mobile number is already registered".equals(snackbar(again)));
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(R.id.driver_number).isEnabled());
        assertEquals("Ravi", backend.driver("9876500001").get("name").getAsString());
    }
}
