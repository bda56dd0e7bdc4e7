package com.taltelio.driver;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.taltelio.driver.view.activity.LoginActivity;
import com.taltelio.driver.view.activity.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

    @Test
    public void launcherWelcomesInEnglishAndNextOpensLoginWithoutStoredLogin() throws Exception {
        TutorialActivity tutorial = Robolectric.setupActivity(TutorialActivity.class);
        assertEquals(tutorial.getString(R.string.welcome), ((TextView) tutorial.findViewById(R.id.textView1)).getText().toString());

        tutorial.findViewById(R.id.driver_btn).performClick();

        assertEquals(LoginActivity.class, nextScreen(tutorial));
    }
}
