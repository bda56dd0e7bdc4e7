package com.taltelio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.taltelio.driver.view.activity.OTPActivity;
import com.taltelio.driver.view.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import backend.StandInBackend;

public class RegisterTest extends AppTestCase {

    @Test
    public void filledFormSignsUpSendsTheDeviceTokenAndOpensOtp() throws Exception {
        RegisterActivity register = submit("Ravi", "9876500001", "TN 01 AB 1234");
        waitFor(register::isFinishing);

        assertEquals(OTPActivity.class, nextScreen(register));
        JsonObject driver = backend.driver("9876500001");
        String id = driver.get("_id").getAsString();
        List<StandInBackend.Call> calls = backend.calls();
        assertEquals("POST /driver/signup", calls.get(0).method + " " + calls.get(0).path);
        assertEquals("PUT /driver/deviceToken/" + id, calls.get(1).method + " " + calls.get(1).path);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), driver.get("deviceToken").getAsString());
        assertEquals(id, login("_id"));
        assertEquals(driver.get("OTP").getAsString(), login("OTP"));
        assertEquals("false", login("OTPSTATUS"));
    }

    @Test
    public void emptyFieldsGiveTheirMessagesAndSendNothing() {
        assertEquals("Invalid Credentials", snackbar(submit("", "", "")));
        assertEquals("Invalid Name", snackbar(submit("", "9876500001", "TN 01")));
        assertEquals("Invalid Phone number", snackbar(submit("Ravi", "", "TN 01")));
        assertEquals("Invalid Vehicle number", snackbar(submit("Ravi", "9876500001", "")));
        assertTrue(backend.calls().isEmpty());

        session().storeSessionIntvalue("language_session", "0", 1);
        assertEquals("தவறான ஆவண சான்றுகள்", snackbar(submit("", "", "")));
    }

    @Test
    public void theSameMobileAgainShowsTheServersMessageAndStays() {
        waitFor(submit("Ravi", "9876500001", "TN 01 AB 1234")::isFinishing);

        RegisterActivity again = submit("Mani", "9876500001", "TN 02 CD 5678");
        waitFor(() -> "This mobile number is already registered".equals(snackbar(again)));
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(R.id.driver_number).isEnabled());
        assertEquals("Ravi", backend.driver("9876500001").get("name").getAsString());
    }

    static RegisterActivity submit(String name, String mobile, String vehicle) {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.driver_name)).setText(name);
        ((EditText) register.findViewById(R.id.driver_number)).setText(mobile);
        ((EditText) register.findViewById(R.id.driver_vehicle)).setText(vehicle);
        register.findViewById(R.id.register_btn).performClick();
        return register;
    }
}
