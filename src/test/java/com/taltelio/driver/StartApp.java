package com.taltelio.driver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn test -Dtest=StartApp), not a test: starts the stand-in
 * backend, points the app at it, opens the launcher as Android would and prints the screen.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Stand-in backend: HTTPS proxy on 127.0.0.1:" + backend.port());
        System.out.println("== " + screen.getSimpleName() + " ==");
        System.out.print(screenText(activity.getWindow().getDecorView()));
    }
}
