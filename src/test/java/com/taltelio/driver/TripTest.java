package com.taltelio.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltelio.driver.utill.Roomdb.Locations;
import com.taltelio.driver.view.activity.DriverMapActivity;
import com.taltelio.driver.view.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.StandInBackend;

public class TripTest extends AppTestCase {
    /**
     * Snackbar text for Stop pressed while offline or while stored points are still pending.
     */
    private static final String NO_NETWORK = "There is no network. Please go to online and try again";
    private Application app;
    /**
     * Set by openMap and kept so a test can pause, stop and destroy the map before reopening it.
     */
    private ActivityController<DriverMapActivity> mapScreen;

    @Before
    public void driverWithLocationOn() {
        app = RuntimeEnvironment.getApplication();
        signIn("Ravi Kumar", "9876500001");
        // Done before each test builds a screen, so fix can deliver GPS readings with neither
        // permission nor provider off.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void onlineTripStartsSendsEachFixAndStops() throws Exception {
        DriverMapActivity map = startTrip();
        String tripId = login("tripId");
        JsonObject start = lastCallBody("/track/start");
        // The start request carries the driver's _id, compared as JSON elements, and the trip type
        // of the checked radio button.
        assertEquals(backend.driver("9876500001").get("_id"), start.get("driver"));
        assertEquals("pickup", start.get("trip").getAsString());
        ViewGroup panel = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertEquals("one marker on the map", 1, panel.getChildCount());

        // Each later fix goes once to /track/addLocation/<tripId>; the first fix went with
        // /track/start, so after two more the route holds 3 points.
        fix(13.0830, 80.2710);
        waitFor(() -> count("/track/addLocation/" + tripId) == 1);
        fix(13.0835, 80.2715);
        waitFor(() -> count("/track/addLocation/" + tripId) == 2);
        assertEquals("each fix joins the route", 3, routePoints(map));

        map.findViewById(R.id.buttonStop).performClick();
        // Stop ends the trip on the backend and finishes the map; tripId is then reset to "0" and
        // Home offers Start Trip again.
        waitFor(() -> backend.tripEnded(tripId) && map.isFinishing());
        assertEquals(HomeActivity.class, nextScreen(map));
        assertEquals("0", login("tripId"));
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(home.getString(R.string.StartTrip), ((Button) home.findViewById(R.id.buttonGo)).getText().toString());
        // Points come back as the app wrote them, so 13.0830 is compared as 13.083.
        assertPoints(tripId, "13.0827,80.2707", "13.083,80.271", "13.0835,80.2715");
    }

    @Test
    public void afterGoToMapOfflineFixesAreStoredAndSentOnceAsOneBulk() throws Exception {
        DriverMapActivity map = startTrip();
        String tripId = login("tripId");

        // Back to Home, which offers Go to Map; the reopened map goes on with the same trip
        map.findViewById(R.id.back_img).performClick();
        // The controller's lifecycle calls close the map as the system would after back_img.
        mapScreen.pause().stop().destroy();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(home.getString(R.string.GotoMap), ((Button) home.findViewById(R.id.buttonGo)).getText().toString());
        // With a trip running, Go opens the map with api "update" instead of "add".
        map = openMap(home, "update");
        // Snapshot of the call count, so later checks can tell exactly what went out after this
        // point.
        int sent = backend.calls().size();

        offline(true);
        fix(13.1000, 80.3000);
        fix(13.1100, 80.3100);
        // Offline fixes become rows in the app's Room database with lat and lng as strings,
        // 13.1100 stored as "13.11".
        List<Locations> rows = DriverMapActivity.myAppDatabase.myDao().getlocation();
        assertEquals(2, rows.size());
        assertEquals("13.11", rows.get(1).getLat());
        assertEquals("80.31", rows.get(1).getLng());
        assertEquals("nothing sent while offline", sent, backend.calls().size());

        // Online again, but points are pending: the trip cannot be stopped yet
        offline(false);
        // Stop is refused while rows remain, even online.
        map.findViewById(R.id.buttonStop).performClick();
        assertEquals(NO_NETWORK, snackbar(map));

        // The first fix back online sends the stored points as one bulk and is not sent itself
        fix(13.1200, 80.3200);
        waitFor(() -> DriverMapActivity.myAppDatabase.myDao().getlocation().isEmpty());
        assertEquals(sent + 1, backend.calls().size());
        JsonArray bulk = lastCallBody("/track/addBulkLocation/" + tripId).getAsJsonArray("location");
        assertEquals(2, bulk.size());
        // The bulk carries both stored rows, flagged offline with the string true.
        assertEquals("true", bulk.get(0).getAsJsonObject().get("offline").getAsString());

        fix(13.1300, 80.3300);
        waitFor(() -> count("/track/addLocation/" + tripId) == 1);
        // 13.12,80.32 is missing from the trip because the fix that flushed the bulk was dropped;
        // 13.13,80.33 goes out normally.
        assertPoints(tripId, "13.0827,80.2707", "13.1,80.3", "13.11,80.31", "13.13,80.33");
    }

    @Test
    public void stopWhileOfflineOnlyShowsTheNetworkMessage() throws Exception {
        DriverMapActivity map = startTrip();
        String tripId = login("tripId");
        int sent = backend.calls().size();

        offline(true);
        map.findViewById(R.id.buttonStop).performClick();

        assertEquals(NO_NETWORK, snackbar(map));
        assertEquals(sent, backend.calls().size());
        assertFalse(map.isFinishing());
        assertEquals("stop", login("start"));
        assertEquals(tripId, login("tripId"));
        assertFalse(backend.tripEnded(tripId));
    }

    @Test
    public void aBulkThatFailsIsSentAgainWithTheNextFix() throws Exception {
        DriverMapActivity map = startTrip();
        String tripId = login("tripId");
        offline(true);
        fix(13.1000, 80.3000);
        offline(false);
        // Only the next bulk fails, once, with a 502 page; the stored row must survive it.
        backend.failNext("/track/addBulkLocation/", 1, 502, GATEWAY_PAGE);
        fix(13.1100, 80.3100);
        waitFor(() -> NETWORK_ERROR.equals(snackbar(map)));

        fix(13.1200, 80.3200);
        waitFor(() -> DriverMapActivity.myAppDatabase.myDao().getlocation().isEmpty());
        // Two bulk calls, one failed and one accepted, and the trip gains only the stored
        // 13.1,80.3: the fixes that triggered each bulk, 13.11 and 13.12, are not added.
        assertEquals(2, count("/track/addBulkLocation/" + tripId));
        assertPoints(tripId, "13.0827,80.2707", "13.1,80.3");
    }

    @Test
    public void aStopTheServerFailsShowsItsMessageAndAStopWithNoTripOpensNoDialog() throws Exception {
        DriverMapActivity map = startTrip();
        // A 500 with a JSON refusal body, so the app is expected to show the server's message
        // rather than the generic network one.
        backend.failNext("/track/stop/", 1, 500, "{\"success\":\"false\",\"message\":\"Trip could not be stopped\"}");
        map.findViewById(R.id.buttonStop).performClick();
        waitFor(() -> "Trip could not be stopped".equals(snackbar(map)));
        assertFalse(backend.tripEnded(login("tripId")));

        // With tripId set to "0", Stop must open no dialog, so the latest dialog stays the same
        // object.
        session().storeSessionStringvalue("login_session", "tripId", "0");
        Dialog shown = ShadowDialog.getLatestDialog();
        map.findViewById(R.id.buttonStop).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /** Home with pickup chosen, Start Trip, and the first fix on the map that opens. */
    private DriverMapActivity startTrip() {
        // Pickup is the default choice; the first fix starts the trip, so the wait covers both the
        // start call and the tripId the app stores from its answer.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertTrue(((RadioButton) home.findViewById(R.id.radioButtonPickUp)).isChecked());
        DriverMapActivity map = openMap(home, "add");
        fix(13.0827, 80.2707);
        waitFor(() -> count("/track/start") == 1 && !"0".equals(login("tripId")));
        return map;
    }

    /**
     * The api extra tells the map whether to add a new trip or update the running one.
     */
    private DriverMapActivity openMap(HomeActivity home, String api) {
        home.findViewById(R.id.buttonGo).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(api, intent.getStringExtra("api"));
        mapScreen = Robolectric.buildActivity(DriverMapActivity.class, intent).setup();
        return mapScreen.get();
    }

    /** One GPS fix, a second after the last one (the requested interval). */
    private void fix(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // The final idle runs whatever the app posted in answer to the fix, such as its request to
        // the backend.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int routePoints(DriverMapActivity map) throws Exception {
        // Reads the private routeOptions field by reflection, so renaming that field breaks this
        // helper at run time, not at compile time.
        Field route = DriverMapActivity.class.getDeclaredField("routeOptions");
        route.setAccessible(true);
        return ((PolylineOptions) route.get(map)).getPoints().size();
    }

    private int count(String path) {
        int n = 0;
        for (StandInBackend.Call call : backend.calls()) {
            n += call.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    private JsonObject lastCallBody(String path) {
        List<StandInBackend.Call> calls = backend.calls();
        // Only the most recent call is examined and it must be to exactly this path, so call this
        // right after the request of interest.
        StandInBackend.Call last = calls.get(calls.size() - 1);
        assertEquals(path, last.path);
        return JsonParser.parseString(last.body).getAsJsonObject();
    }

    /** The backend's trip holds exactly these "latitude,longtitude" points, in order. */
    private void assertPoints(String tripId, String... points) {
        JsonArray held = backend.tripPoints(tripId);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < held.size(); i++) {
            JsonObject point = held.get(i).getAsJsonObject();
            // The field is spelled longtitude because the backend keeps each point exactly as the
            // app sent it.
            text.append(i == 0 ? "" : " ").append(point.get("latitude").getAsString()).append(',').append(point.get("longtitude").getAsString());
        }
        assertEquals(String.join(" ", points), text.toString());
    }
}
