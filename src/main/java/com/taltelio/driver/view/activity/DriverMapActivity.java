/*
 * Shows the driver's position on a Google map and reports it to a trip presenter as fixes arrive
 * from the fused location provider. Control runs from onMapReady to buildApiClient and then
 * onConnected, which requests a fix each second once fine location is granted. Each fix then goes
 * to onLocationChanged. With the "api" extra set to "add", the first high-accuracy fix starts a
 * trip through addLocation and switches apiType to "update". Later fixes go to updateLocation
 * while the session "start" value is "stop" and tripId is not "0". updateLocation sends single
 * points while online, stores points in a Room table while offline and sends them as one bulk when
 * the network returns, using offlineCount and bulkSentCount, which the presenter callbacks reset.
 */
package com.taltelio.driver.view.activity;

import android.Manifest;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taltelio.driver.R;
import com.taltelio.driver.model.ChildModel;
import com.taltelio.driver.presenters.TripPresenter;
import com.taltelio.driver.utill.Roomdb.Locations;
import com.taltelio.driver.utill.Roomdb.MyAppDatabase;
import com.taltelio.driver.view.mvp_view.TripMVP;
import com.taltelio.driver.view.util.ConnectivityReceiver;
import com.taltelio.driver.view.util.Progressdialogue;
import com.taltelio.driver.view.util.SessionManager;
import com.taltelio.driver.view.util.route.StartLocationAlert;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverMapActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback, TripMVP.TripView {

    /**
     * Set in onMapReady. The location client is built only from onMapReady or from the permission
     * callback, so fixes arrive only after this is set.
     */
    private GoogleMap mMap;
    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    private SessionManager sessionManager;

    Button stopButton;
    /**
     * Holds every plotted point of the session. Since onLocationChanged clears the map on each
     * fix, the whole route is added again as a new polyline each time.
     */
    PolylineOptions routeOptions;
    Marker marker;

    LatLngBounds bounds;
    /**
     * Grows by one position per high-accuracy fix and is rebuilt into bounds each time.
     */
    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

    /**
     * Built in onCreate with main-thread queries allowed, so the DAO calls in updateLocation and
     * the callbacks run synchronously on the UI thread.
     */
    public static MyAppDatabase myAppDatabase;
    String address = "";
    /**
     * Taken from the "api" extra. "update" shows the stop button at once, and "add" makes the
     * first high-accuracy fix call addLocation.
     */
    String apiType = "";
    Location lastLocation;
    LatLng lastLatLng;
    RelativeLayout addressLayout;
    View rootView;
    TextView addressText;
     ImageView backImage;
    public static TripPresenter tripPresenter;
    /**
     * String forms of the last high-accuracy fix, read by updateLocation and addLocation; they
     * stay empty until the first such fix.
     */
    String latitude = "";
    String longitude = "";

    private final int Map_Update_delay = 30 * 1000;
    /**
     * Cancelled, purged and set to null on stop; the null check keeps a later tap from cancelling
     * it again.
     */
    Timer timer;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private float[] mRotationMatrix = new float[16];
    private float mDeclination = 0f;

    /**
     * locationChangeCount counts only the fixes received while the location mode is not high
     * accuracy. Only the first of these opens the location alert.
     */
    int locationMode,locationChangeCount = 0;

    /**
     * offlineCount is the number of points stored since the network dropped, and 0 means nothing
     * is pending. bulkSentCount limits the bulk send to one at a time. bulkSuccess resets both, and
     * setError resets bulkSentCount so that a failed bulk is sent again.
     */
    int language,offlineCount = 0,bulkSentCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_map);

        Fabric.with(this, new Crashlytics());

        timer = new Timer();
        sessionManager = new SessionManager(DriverMapActivity.this);
        rootView = findViewById(android.R.id.content);
        addressLayout = findViewById(R.id.LayoutAddress);
        addressText = findViewById(R.id.textviewAddress);
        stopButton = findViewById(R.id.buttonStop);
        backImage = findViewById(R.id.back_img);
        addressLayout.setVisibility(View.GONE);

        tripPresenter = new TripPresenter(DriverMapActivity.this,DriverMapActivity.this);

        Bundle bundle = getIntent().getExtras();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // The caller must supply the "api" extra, since apiType.equals is called on it below
        // without a null check.
        apiType = bundle.getString("api");

        // A 5 px blue geodesic line; the fixes add their points to it.
        routeOptions = new PolylineOptions().
                width(5).
                color(Color.BLUE).
                geodesic(true);

        // Every instance of this screen rebuilds the static database handle under the name
        // "Location_dp".
        myAppDatabase = Room.databaseBuilder(getApplicationContext(), MyAppDatabase.class,"Location_dp")
                .allowMainThreadQueries()
                .build();

        // With any other value the button stays hidden until addLocation or updateLocation shows
        // it.
        if(apiType.equals("update")){
            stopButton.setVisibility(View.VISIBLE);
        } else {
            stopButton.setVisibility(View.GONE);
        }

        language = sessionManager.getSessionIntValue("language_session","0");
        if(language == 1){
            stopButton.setText(R.string.tamil_stoptrip);
        } else {
            Typeface face = Typeface.createFromAsset(getAssets(),"fonts/sourcesanspro_regular.ttf");
            stopButton.setTypeface(face);
            stopButton.setText(R.string.StopTrip);
        }

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A trip can only be stopped online and with no offline points still pending
                if(ConnectivityReceiver.isConnected() && offlineCount == 0){

                    // Setting "start" back to "start" stops onLocationChanged from calling
                    // updateLocation, which requires the value "stop".
                    sessionManager.storeSessionStringvalue("login_session","start","start");

                    if (timer != null){
                        timer.cancel();
                        Log.e("cancel","cancel");
                        timer.purge();
                        timer = null;
                    }

                    // When tripId is "0", no stop request is sent, so no dialog waits for one.
                    if (!sessionManager.getSessionStringValue("login_session","tripId").equals("0")){
                        Progressdialogue.showDialog(DriverMapActivity.this);
                        tripPresenter.stopTrip();
                    }

                }else {
                    // This is shown both when offline and when stored offline points are still
                    // waiting for their bulk send.
                    showSnackBar("There is no network. Please go to online and try again");
                }
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Starts the chain that ends in location updates: onMapReady, then buildApiClient, then
        // onConnected.
        mapFragment.getMapAsync(this);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish leads to onDestroy, which removes the location updates.
                Intent intent = new Intent(DriverMapActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The single-point body is {"location": {"latitude", "longtitude", "address"}}. The longitude
     * key is spelled "longtitude" in every payload built here, so a rename must change all of
     * them.
     */
    public void updateLocation(){

        stopButton.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray;
        JSONObject locationObject = null;
        try {
            locationObject = new JSONObject();
            locationObject.put("latitude",latitude);
            locationObject.put("longtitude",longitude);
            locationObject.put("address",address);

            jsonObject.put("location",locationObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // There are three paths. Online with nothing pending sends a single update. Online with
        // points pending sends the bulk once (again after a failure), and single updates stay
        // suppressed until bulkSuccess resets offlineCount. Offline stores the point.
        if(ConnectivityReceiver.isConnected()) {
            // A non-zero offlineCount means rows from the last offline stretch are still stored.
            if(offlineCount != 0){
                // Back online: send the locally stored points once as a bulk update
                if(bulkSentCount == 0){
                    // Reads every stored row synchronously on the calling thread.
                    List<Locations> allRecords = myAppDatabase.myDao().getlocation();
                    Log.e("errorrr", String.valueOf(allRecords.size()));

                    // With no rows, nothing is sent and bulkSentCount stays 0, so the next fix
                    // tries again.
                    if(allRecords.size() != 0){
                        try {
                            // The bulk body replaces the single-point body: each stored row
                            // becomes an element of the "location" array with an empty address and
                            // "offline" set to "true". For example, three fixes while offline
                            // store three rows and set offlineCount to 3. The first fix back
                            // online sends those three as one bulk and sets bulkSentCount to 1.
                            // After bulkSuccess, the next fix goes out as a single update again.
                            jsonObject = new JSONObject();
                            jsonArray = new JSONArray();

                            for (Locations locations : allRecords) {
                                locationObject = new JSONObject();

                                int id = locations.getId();
                                String lat = locations.getLat();
                                String lon = locations.getLng();

                                locationObject.put("latitude", lat);
                                locationObject.put("longtitude", lon);
                                locationObject.put("address", "");
                                locationObject.put("offline", "true");

                                jsonArray.put(locationObject);

                                Log.e("offline", id+","+lat+","+lon);
                            }

                            jsonObject.put("location", jsonArray);

                            tripPresenter.TripBulkUpdate(jsonObject);

                            // bulkSentCount stays at 1 until bulkSuccess or setError, so fixes
                            // that arrive while the bulk response is pending do not resend the
                            // same rows.
                            bulkSentCount = bulkSentCount + 1;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (offlineCount == 0){
                    // Keeps bulkSentCount at 0 while single updates flow, so the next offline
                    // stretch can send its bulk.
                    bulkSentCount = 0;

                    tripPresenter.updateTrip(jsonObject);
                }

            }
        } else {

                // Offline: keep the point in the local database until the network returns
                if(offlineCount == 0){
                    myAppDatabase.myDao().clear();
                }

                offlineCount = offlineCount + 1;

                Locations locations = new Locations();
                locations.setLat(latitude);
                locations.setLng(longitude);
                myAppDatabase.myDao().addLocation(locations);


        }
    }

        /**
         * Builds the start body with the driver id, the session "type" value and a one-element
         * "location" array, then sends it through startTrip. apiType is switched to "update"
         * first, so later fixes never start a second trip.
         */
        public void addLocation(){

        String driverId = sessionManager.getSessionStringValue("login_session", "_id");
        String tripType = sessionManager.getSessionStringValue("login_session", "type");

        apiType = "update";

        stopButton.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray;
        JSONObject locationObject;
        try {

            jsonObject.put("driver",driverId);
            jsonObject.put("trip",tripType);

            jsonArray = new JSONArray();

            locationObject = new JSONObject();
            locationObject.put("latitude",latitude);
            locationObject.put("longtitude",longitude);
            locationObject.put("address",address);

            jsonArray.put(locationObject);

            jsonObject.put("location",jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("jsonObject", String.valueOf(jsonObject));

        tripPresenter.startTrip(jsonObject);

    }

    /**
     * connect() leads asynchronously to onConnected or onConnectionFailed.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        apiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Requests high-accuracy fixes at a 1000 ms interval, with the fastest rate also 1000 ms.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        int locationPermission = ContextCompat.checkSelfPermission(DriverMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);

        // Without fine-location permission no updates are requested, and onConnected does not ask
        // again.
        if (locationPermission == PackageManager.PERMISSION_GRANTED){
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest,  this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 99 is handled. On a grant, the client is built unless it already
        // exists, and the map's my-location layer is enabled.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                if (grantResults.length > 0   && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED) {

                        if (apiClient == null) {
                            buildApiClient();
                        }
                        mMap.setMyLocationEnabled(true);
                    }

                } else {

                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();

                }
                return;
        }
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        this.mMap = gMap;
        this.mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Below Android M, permissions are granted at install, so the client is built without a
        // runtime check. On M and later, nothing happens here unless fine location is already
        // granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int locationPermission = ContextCompat.checkSelfPermission(DriverMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationPermission == PackageManager.PERMISSION_GRANTED) {
                buildApiClient();
                mMap.setMyLocationEnabled(true);
            }
        } else {
            buildApiClient();
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * If the setting is not found, the previous locationMode is returned, which is 0 before any
     * successful read.
     */
    public int getLocationMode(Context context) {
        try {
            locationMode = Settings.Secure.getInt(getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return locationMode;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;

        if(marker != null){
            marker.remove();
        }

        // clear removes every marker and polyline, so the marker and the route are drawn again on
        // each fix.
        mMap.clear();

        // Only high-accuracy mode plots the fix and reports it. Other modes only count the fix
        // toward the alert.
        if(getLocationMode(this) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY){

            Location startPoint=new Location("gps");
            Location endPoint=new Location("gps");
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());

            MarkerOptions markerOptions = new MarkerOptions();
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            markerOptions.position(latLng);

            BitmapDrawable bitmapDrawable = (BitmapDrawable)getResources().
                    getDrawable(R.drawable.marker);
            Bitmap bitmapNew = bitmapDrawable.getBitmap();
            // The marker bitmap is scaled to 70 by 50 px on every fix.
            Bitmap resizedBmap = Bitmap.createScaledBitmap(bitmapNew,70,50,false);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(resizedBmap));

            marker = mMap.addMarker(markerOptions);


            // If neither location permission is held, the method returns before the bounds, camera
            // and route are updated.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);

            boundsBuilder.include(markerOptions.getPosition());
            addressText.setText(address);

            // This is true only for the first fix of an "add" trip, because addLocation switches
            // apiType to "update".
            if(apiType.equalsIgnoreCase("add")){
                for(int i = 0;i<routeOptions.getPoints().size();i++){
                    routeOptions.getPoints().clear();
                }

                // Switches apiType to "update", so this branch runs once per screen.
                addLocation();
                startPoint.setLongitude(location.getLatitude());
                startPoint.setLongitude(location.getLongitude());
                endPoint.setLongitude(location.getLatitude());
                endPoint.setLongitude(location.getLongitude());

                lastLatLng = new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude());

            } else {
                // Updates are sent only while the session marks the trip as running ("stop") with
                // a real trip id. The stop button resets "start", which halts them.
                if(sessionManager.getSessionStringValue("login_session","start").equalsIgnoreCase("stop")){
                    if (!sessionManager.getSessionStringValue("login_session","tripId").equals("0")){
                        updateLocation();
                    }
                }

                endPoint.setLongitude(location.getLatitude());
                endPoint.setLongitude(location.getLongitude());

                lastLatLng = new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude());
            }

            float bearing = startPoint.bearingTo(endPoint);

            markerOptions.anchor(0.5f,0.5f)
                    .rotation(bearing)
                    .flat(true);

            startPoint.setLongitude(location.getLatitude());
            startPoint.setLongitude(location.getLongitude());

            bounds = boundsBuilder.build();
            // The camera centers on each fix at zoom level 15.
            CameraUpdate currentLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()),15);
            mMap.animateCamera(currentLocation);

            // The point is added before redrawing, so the new polyline includes the current fix.
            routeOptions.add(latLng);
            mMap.addPolyline(routeOptions);

        } else {

            locationChangeCount = locationChangeCount + 1;

            // Ask to enable location only the first time
            if(locationChangeCount == 1){
                new StartLocationAlert(DriverMapActivity.this);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The alert is created on every resume, as well as on the first low-accuracy fix.
        new StartLocationAlert(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed map stops its fixes, or a map reopened by Go to Map would send each fix twice.
        if (apiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
    }

    /**
     * The text is shown in white through the library's snackbar_text view.
     */
    public void showSnackBar(String message){
        Snackbar snackbar = Snackbar.make(rootView,message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void showSuccess(String title, String message) {

    }

    @Override
    public void bulkSuccess(String title, String message) {

        // Resetting both counters and emptying the table sends the next online fix as a single
        // update again.
        offlineCount = 0;
        bulkSentCount = 0;
        myAppDatabase.myDao().clear();

    }

    @Override
    public void stopSuccess(String title, String message) {

        // Drops any pending offline rows before returning to HomeActivity.
        offlineCount = 0;
        myAppDatabase.myDao().clear();
        Progressdialogue.dismiss();
        Intent intent = new Intent(DriverMapActivity.this,HomeActivity.class);
        startActivity(intent);
        this.finish();

    }

    @Override
    public void childSuccess(String title, String message, ArrayList<ChildModel> childlist) {

        // Only dismisses the dialog; the child list is not used on this screen.
        Progressdialogue.dismiss();

    }

    /**
     * A failed bulk is sent again with the next fix, as its points are still stored.
     */
    @Override
    public void setError(String title, String message) {
        bulkSentCount = 0;
        showSnackBar(message);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, which removes the location updates in
        // onDestroy, and HomeActivity is started afterward.
        super.onBackPressed();
        Intent intent = new Intent(DriverMapActivity.this,HomeActivity.class);
        startActivity(intent);
    }

}
