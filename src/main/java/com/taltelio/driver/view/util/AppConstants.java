/*
 * Shared constants for the app: a base URL, relative endpoint paths, key names for stored session
 * and track values, and message text in English with TAMIL_ variants. The class also holds one
 * helper, turnGpsOn, which opens location settings and asks for runtime permissions when GPS is
 * off.
 */
package com.taltelio.driver.view.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class AppConstants {
    /**
     * Neither final nor private, so this starts at 0 and any code may change it, making it shared
     * mutable state.
     */
    public static int add_emergency=0;
    /**
     * The endpoint paths below have no leading slash. Some end in '/' and some do not (Login,
     * Settings, StartTrip, versionCheck, Register), so appending a suffix gives different results
     * for each kind.
     */
    public static final String LIVE_URL ="https://api.example/";

    /*Api details*/
    public static final String Login ="driver/login";
    public static final String VerifyOTP = "driver/otpverify/";
    public static final String ResendOTP = "driver/resendOTP/";
    public static final String UpdateToken ="driver/deviceToken/";

    public static final String emergency_contacts="driver/getDriversEmergencyContacts/";
    public static final String Get_Driver_Details="driver/getdriver/";
    public static final String Update_Profile="driver/updateprofile/";
    public static final String Request="driver/getRequests/";
    public static final String LeaveStatus="leave/getleavesByDriver/";
    public static final String Notification="driver/getNotification/";
    /**
     * Uses the "parent/" prefix, unlike the other account paths here, which use "driver/".
     */
    public static final String Settings="parent/contents";


    /*Offline preferences*/
    public static final String LOGIN_SESSION_NAME = "login_session";
    /**
     * These strings are the keys that stored values live under. Renaming one leaves values saved
     * under the old key unreachable.
     */
    public static final String LOGIN_SESSION_USER_ID = "_id";
    public static final String LOGIN_SESSION_USER_MOBILE = "mobileNo";
    public static final String LOGIN_SESSION_USER_DEVICETOKEN="deviceToken";
    public static final String LOGIN_SESSION_USER_NAME= "name";
    public static final String LOGIN_SESSION_USER_Vehicle= "vehicleNumber";
    public static final String LOGIN_SESSION_USER_Country= "country";
    public static final String LOGIN_SESSION_USER_PRIVACY= "PrivacyPolicy";
    public static final String LOGIN_SESSION_USER_TERMS= "TermsConditions";
    public static final String LOGIN_SESSION_USER_ABOUTUS= "AboutUs";
    public static final String LOGIN_SESSION_USER_License= "License";
    public static final String LOGIN_SESSION_USER_Profile= "Profile";
    public static final String LOGIN_SESSION_USER_OTPSTATUS = "OTPSTATUS";
    public static final String LOGIN_SESSION_USER_OTP = "OTP";
    public static final String LOGIN_SESSION_USER_TOKEN = "token";
    public static final String LOGIN_SESSION_USER_FILTERSTATUS= "filterStatus";
    public static final String LOGIN_SESSION_USER_FILTERDATE = "filterDate";

    /**
     * Despite their names, Status holds the text "success" and Message holds "message".
     */
    public static final String Status="success";
    public static final String Message="message";
    /**
     * Holds the same text as COMMON_EXCEPTION further down.
     */
    public static final String NETWORK_ERROR = "There is a network error while connecting to server. Please try again";


    /*track*/
    public static final String UpdateTrip ="track/addLocation/";
    public static final String BulkUpdateTrip = "track/addBulkLocation/";
    public static final String StartTrip = "track/start";
    /**
     * getChild and students hold the same path.
     */
    public static final String getChild="child/getchildsByDriver/";
    public static final String students="child/getchildsByDriver/";
    public static final String DeleteStudent="driver/removeChildByDriver/";
    public static final String Add_emergency_contacts="driver/updateEmergencyContact/";
    public static final String AcceptRequest="driver/acceptRequest/";
    public static final String DeclineRequest="driver/declineRequest/";
    /**
     * turnGpsOn passes this code to requestPermission. The activity's permission-result callback
     * gets it back, so it must stay unique among that activity's request codes.
     */
    public static final int ALL_REQUEST_CODE = 0;
    public static final String LOGIN_SESSION_USER_TRIP= "start";
    public static final String StopTrip="track/stop/";
    /**
     * Seven permissions requested in one batch. Any already granted are dropped before the request
     * is made.
     */
    public static final String[] ALL_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,Manifest.permission.RECEIVE_SMS,Manifest.permission.READ_SMS};
    public static final String LOGIN_SESSION_USER_TRIPID= "tripId";
    public static final String LOGIN_SESSION_USER_TRIPTYPE= "type";

    /**
     * Not final, unlike most constants here, so its value can be reassigned at runtime.
     */
    public static String trip_details="trip";
    public static final String TRACK_SESSION_NAME = "track_session";
    public static final String TRACK_SESSION_LAT= "track_lat";
    public static final String TRACK_SESSION_LONG= "track_lng";
    public static final String TRACK_SESSION_ARRAYLIST= "track_arraylist";
    public static final String TRACK_SESSION_ADDRESS= "track_address";
    public static final String LANGUAGE_SESSION_NAME= "language_session";
    /**
     * A key string holding "0", not a language index value.
     */
    public static final String LANGUAGE_selection= "0";

    /**
     * Each TAMIL_ message pairs with the English FILL_ constant of the same suffix below.
     */
    public static final String TAMIL_FILL_CREDENTIALS="தவறான ஆவண சான்றுகள்";
    public static final String TAMIL_FILL_MOBILE="தொலைபேசி எண் உள்ளிடவும்";
    public static final String TAMIL_FILL_VEHICLE="தவறான வாகன எண்";
    public static final String TAMIL_FILL_NAME="தவறான பெயர்";
    public static final String FILL_CREDENTIALS="Invalid Credentials";
    public static final String FILL_MOBILE="Invalid Phone number";
    public static final String FILL_VEHICLE="Invalid Vehicle number";
    public static final String FILL_NAME="Invalid Name";
    public static final String versionCheck="driver/getappversion";

    public static final String COMMON_EXCEPTION = "There is a network error while connecting to server. Please try again";
    public static final String STOP_NETWORK_ERROR = "There is no network. Please go to online and try again";

    public static final String Register ="driver/signup";

    /**
     * The context must be an AppCompatActivity, or the cast below throws ClassCastException before
     * GPS is checked.
     */
    public static void turnGpsOn(Context context) {
        AppPermissions permission = new AppPermissions((AppCompatActivity) context);
        final LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {

            // Opening location settings does not wait for a result, so the permission request
            // below fires right away rather than after the user returns.
            context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            // Only permissions not yet granted are requested. If all seven are already granted, no
            // dialog appears.
            permission.requestPermission(ALL_PERMISSIONS, ALL_REQUEST_CODE);
        }else{
            // A toast is the only feedback when GPS is on. No permissions are requested on this
            // branch.
            Toast.makeText(context,"Gps enabled",Toast.LENGTH_SHORT).show();
        }

    }
}
