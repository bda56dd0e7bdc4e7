/*
 * Drives the driver's account flow against a remote API: login, sign-up, OTP resend and
 * verification, device-token upload and an app-version check. Each is one asynchronous JSON
 * request made with the networking library, and each reports back through the view's Success,
 * showSuccess, setError, versionSuccess or versionError callbacks. Login and sign-up write the
 * driver record into the "login_session" store through SessionManager. ResendOTP, TokenUpdate and
 * VerifyOTP read the stored _id from that store, so one of the first two must have succeeded
 * earlier. Refusals, malformed replies and transport errors all end in setError with a code and a
 * message.
 */
package com.taltelio.driver.presenters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltelio.driver.view.mvp_view.LoginMVP;
import com.taltelio.driver.view.util.ApiError;
import com.taltelio.driver.view.util.ConnectivityReceiver;
import com.taltelio.driver.view.util.SessionManager;

import org.json.JSONObject;

public class LoginPresenter implements LoginMVP.Presenter{
    private SessionManager sessionManager;
    LoginMVP.LoginView view;
    Context context;
    /**
     * Body of the latest TokenUpdate call, kept so that a refused update can be resent with the
     * same content from inside the response callback.
     */
    JSONObject pendingTokenBody;
    /**
     * Starts false, flips on each refusal of a token update and is reset on success, which limits
     * automatic resends to one per run of refusals.
     */
    boolean tokenRetried;

    /**
     * Builds its own SessionManager from the given context and keeps the context for the
     * package-version lookup in VersionCheck.
     */
    public LoginPresenter(LoginMVP.LoginView view, Context context )
    {
        this.view = view;
        sessionManager = new SessionManager(context);
        this.context=context;
    }

    @Override
    public void CallLogin(JSONObject params) {
        // When offline, no request is made and the view gets the generic network error at once
        // from the else branch at the end.
        if(ConnectivityReceiver.isConnected())
        {
            Log.e("inside","inside ");
            // Posts the caller's params unchanged as the JSON body; the response arrives on the
            // listener below, after this method has already returned.
            ANRequest request = AndroidNetworking.post("https://driver-api.example/driver/login")
                    .addJSONObjectBody(params)
                    .setPriority(Priority.HIGH)
                    .build();
            Log.e("Success", "URL : " + request.getUrl());
            // Exactly one of onResponse or onError runs for this request, and each ends by calling
            // the view.
            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A missing success or message key makes getString throw, which the catch
                        // below turns into the generic network error; success is compared as the
                        // text "true".
                        String Success=response.getString("success");
                        String message=response.getString("message");
                        if(Success.equals("true"))
                        {
                            // All driver fields are read with getString, so a missing one throws
                            // part-way through, leaving the keys already written in place and
                            // sending the view down the error path instead of Success.
                            JSONObject driver=response.getJSONObject("driver");
                            sessionManager.storeSessionStringvalue("login_session","_id",driver.getString("_id"));
                            sessionManager.storeSessionStringvalue("login_session","name",driver.getString("name"));
                            sessionManager.storeSessionStringvalue("login_session","mobileNo",driver.getString("mobileNo"));
                            sessionManager.storeSessionStringvalue("login_session","vehicleNumber",driver.getString("vehicleNumber"));
                            sessionManager.storeSessionStringvalue("login_session","country",driver.getString("country"));
                            // Login reads OTP as a plain field of driver, whereas CallRegister
                            // reads it from a nested OTP object.
                            sessionManager.storeSessionStringvalue("login_session","OTP",driver.getString("OTP"));
                            // OTPSTATUS starts as "false" here, and only VerifyOTP sets it to
                            // "true".
                            sessionManager.storeSessionStringvalue("login_session","OTPSTATUS","false");
                            sessionManager.storeSessionStringvalue("login_session","type","pickup");
                            sessionManager.storeSessionStringvalue("login_session","start","start");
                            // The filter and trip keys are overwritten with a single space and
                            // "0", replacing whatever an earlier session left in the store.
                            sessionManager.storeSessionStringvalue("login_session","filterDate"," ");
                            sessionManager.storeSessionStringvalue("login_session","filterStatus"," ");
                            sessionManager.storeSessionStringvalue("login_session","tripId","0");
                            // Success is reached only after every session key above has been
                            // written.
                            view.Success(Success,message);


                        }
                        else
                        {
                            // On refusal, the server's own success value and message go straight
                            // to the view.
                            view.setError(Success,message);

                        }
                    }
                    catch (Exception e)
                    {
                        // This also catches JSON errors from the success branch, so a malformed
                        // reply looks to the user like a connection failure.
                        e.printStackTrace();
                        view.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }
                @Override
                public void onError(ANError anError) {
                    // The Gson instance skips fields that lack @Expose, so only annotated ApiError
                    // fields are filled from the error body.
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();

                    // The library reports code 0 when no HTTP response arrived. A non-zero code is
                    // the server's status, and only then is an error body parsed.
                    if (anError.getErrorCode() != 0) {

                        ApiError apiError = ApiError.from(gson, anError.getErrorBody());
                        String message = apiError.getMessage();
                        Log.e("statusCode", String.valueOf(apiError.getErrorCode()));
                        Log.e("message", message);
                        // The view receives the HTTP status as text, for example "401", while the
                        // log line above prints the code held in the parsed ApiError.
                        view.setError(String.valueOf(anError.getErrorCode()),apiError.getMessage());
                    } else {
                        view.setError("error","There is a network error while connecting to server. Please try again");

                    }
                    anError.printStackTrace();
                }
            });
        }
        else
        {
            view.setError("error","There is a network error while connecting to server. Please try again");

        }

    }

    /**
     * Mirrors CallLogin against the sign-up endpoint and seeds the same session keys; it differs
     * only in where the OTP is read from.
     */
    @Override
    public void CallRegister(JSONObject params) {
        if(ConnectivityReceiver.isConnected())
        {
            Log.e("inside","inside ");
            ANRequest request = AndroidNetworking.post("https://driver-api.example/driver/signup")
                    .addJSONObjectBody(params)
                    .setPriority(Priority.HIGH)
                    .build();
            Log.e("Success", "URL : " + request.getUrl());
            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String Success=response.getString("success");
                        String message=response.getString("message");
                        if(Success.equals("true"))
                        {
                            JSONObject driver=response.getJSONObject("driver");
                            sessionManager.storeSessionStringvalue("login_session","_id",driver.getString("_id"));
                            sessionManager.storeSessionStringvalue("login_session","name",driver.getString("name"));
                            sessionManager.storeSessionStringvalue("login_session","mobileNo",driver.getString("mobileNo"));
                            sessionManager.storeSessionStringvalue("login_session","vehicleNumber",driver.getString("vehicleNumber"));
                            sessionManager.storeSessionStringvalue("login_session","country",driver.getString("country"));
                            // Here OTP is an object inside driver whose own OTP field holds the
                            // code; a plain string at that key makes getJSONObject throw, and the
                            // view gets the generic error.
                            JSONObject otp =driver.getJSONObject("OTP");
                            sessionManager.storeSessionStringvalue("login_session","OTP",otp.getString("OTP"));
                            sessionManager.storeSessionStringvalue("login_session","OTPSTATUS","false");
                            sessionManager.storeSessionStringvalue("login_session","start","start");
                            sessionManager.storeSessionStringvalue("login_session","type","pickup");
                            sessionManager.storeSessionStringvalue("login_session","filterDate"," ");
                            sessionManager.storeSessionStringvalue("login_session","filterStatus"," ");
                            sessionManager.storeSessionStringvalue("login_session","tripId","0");
                            // As in login, the view is told of success only after the whole record
                            // is stored.
                            view.Success(Success,message);


                        }
                        else
                        {
                            view.setError(Success,message);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        view.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }
                @Override
                public void onError(ANError anError) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();

                    // Same split as in CallLogin: a non-zero code carries the server's parsed
                    // message, and zero yields the generic network text.
                    if (anError.getErrorCode() != 0) {

                        ApiError apiError = ApiError.from(gson, anError.getErrorBody());
                        String message = apiError.getMessage();
                        Log.e("statusCode", String.valueOf(apiError.getErrorCode()));
                        Log.e("message", message);
                        view.setError(String.valueOf(anError.getErrorCode()),apiError.getMessage());
                    } else {
                        view.setError("error","There is a network error while connecting to server. Please try again");

                    }
                    anError.printStackTrace();
                }
            });
        }
        else
        {
            view.setError("error","There is a network error while connecting to server. Please try again");

        }

    }

    /**
     * Needs the _id stored by an earlier login or sign-up; the request has no body, and the id
     * travels in the path.
     */
    @Override
    public void ResendOTP() {
        if(ConnectivityReceiver.isConnected()) {
            Log.e("inside","inside ");
            ANRequest request = AndroidNetworking.post("https://driver-api.example/driver/resendOTP/" + sessionManager.getSessionStringValue("login_session", "_id"))
                    .setPriority(Priority.HIGH)
                    .build();
            Log.e("Success", "URL : " + request.getUrl());

            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String Success=response.getString("success");
                        String message=response.getString("message");
                        if(Success.equals("true"))
                        {
                            // The new code replaces the stored OTP, while OTPSTATUS keeps its
                            // current value.
                            sessionManager.storeSessionStringvalue("login_session","OTP",response.getString("OTP"));
                            view.Success(Success,message);

                        }
                        else
                        {
                           view.setError(Success,message);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        view.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }
                @Override
                public void onError(ANError anError) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();

                    // Error handling is identical to the other calls; no session value is touched
                    // on failure.
                    if (anError.getErrorCode() != 0) {

                        ApiError apiError = ApiError.from(gson, anError.getErrorBody());
                        String message = apiError.getMessage();
                        Log.e("statusCode", String.valueOf(apiError.getErrorCode()));
                        Log.e("message", message);
                        view.setError(String.valueOf(anError.getErrorCode()),apiError.getMessage());
                    } else {
                        view.setError("error","There is a network error while connecting to server. Please try again");

                    }
                    anError.printStackTrace();
                }
            });
        }
        else
        {
            view.setError("error","There is a network error while connecting to server. Please try again");

        }

    }

    /**
     * Uploads the device token. A refusal from the server is resent once with the same body, while
     * transport errors in onError are not resent.
     */
    @Override
    public void TokenUpdate(JSONObject params) {
        if(ConnectivityReceiver.isConnected()) {
           // Stored before the request so the retry in onResponse can resend it; it is set only
           // when connected.
           pendingTokenBody=params;
            Log.e("inside","inside ");
            // The stored _id goes into the path, and this is the only call here that uses PUT.
            String id = sessionManager.getSessionStringValue("login_session", "_id");
            ANRequest request = AndroidNetworking.put("https://driver-api.example/driver/deviceToken/" + id)
                    .addJSONObjectBody(params)
                    .setPriority(Priority.HIGH)
                    .build();
            Log.e("Success", "URL : " + request.getUrl());

            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // toString(4) pretty-prints with an indent of four spaces; it can throw,
                        // which would land in the catch below.
                        Log.w("Response :", response.toString(4));
                        String Success = response.getString("success");
                        String message = response.getString("message");
                        if (Success.equals("true")) {
                            // Clearing the flag on success gives a later refusal its own retry.
                            tokenRetried = false;
                            view.showSuccess(Success, message);

                        } else {
                            view.setError(Success, message);
                            // retry once with the same body; a second refusal stands
                            tokenRetried = !tokenRetried;
                            if (tokenRetried) {
                                // The retry is a full new call, so it repeats the connectivity
                                // check and assigns the same object to pendingTokenBody again.
                                TokenUpdate(pendingTokenBody);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }

                @Override
                public void onError(ANError anError) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();

                    // onError leaves tokenRetried untouched, so if the resend fails in transport
                    // the flag stays true and the next refusal will not be resent.
                    if (anError.getErrorCode() != 0) {

                        ApiError apiError = ApiError.from(gson, anError.getErrorBody());
                        String message = apiError.getMessage();
                        Log.e("statusCode", String.valueOf(apiError.getErrorCode()));
                        Log.e("message", message);
                        view.setError(String.valueOf(anError.getErrorCode()), apiError.getMessage());
                    } else {
                        view.setError("error", "There is a network error while connecting to server. Please try again");

                    }
                    anError.printStackTrace();
                }
            });
        }
        else
        {
            view.setError("error","There is a network error while connecting to server. Please try again");

        }

    }

    /**
     * Sends the stored _id and the code the user entered as path segments of a GET request.
     */
    @Override
    public void VerifyOTP(String otp) {
        if(ConnectivityReceiver.isConnected()) {
            Log.e("inside","inside ");
            String id = sessionManager.getSessionStringValue("login_session", "_id");
            ANRequest request = AndroidNetworking.get("https://driver-api.example/driver/otpverify/" + id + "/" + otp)
                    .setPriority(Priority.HIGH)
                    .build();
            Log.e("Success", "URL : " + request.getUrl());

            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String Success=response.getString("success");
                        String message=response.getString("message");
                        if(Success.equals("true"))
                        {

                            // On success the session gains the auth token and the licence and
                            // profile image URLs, and OTPSTATUS becomes "true". A missing token or
                            // image key throws after OTPSTATUS may already have been set.
                            JSONObject driver=response.getJSONObject("driver");
                            sessionManager.storeSessionStringvalue("login_session","OTPSTATUS","true");
                            sessionManager.storeSessionStringvalue("login_session","token",response.getString("token"));
                            sessionManager.storeSessionStringvalue("login_session","License",driver.getString("licenseImgUrl"));
                            sessionManager.storeSessionStringvalue("login_session","Profile",driver.getString("imgUrl"));
                            // showSuccess, not Success, signals a verified code to the view.
                            view.showSuccess(Success,message);


                        }
                        else
                        {
                            view.setError(Success,message);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        view.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }
                @Override
                public void onError(ANError anError) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();

                    if (anError.getErrorCode() != 0) {

                        ApiError apiError = ApiError.from(gson, anError.getErrorBody());
                        String message = apiError.getMessage();
                        Log.e("statusCode", String.valueOf(apiError.getErrorCode()));
                        Log.e("message", message);
                        view.setError(String.valueOf(anError.getErrorCode()),apiError.getMessage());
                    } else {
                        view.setError("error","There is a network error while connecting to server. Please try again");

                    }
                    anError.printStackTrace();
                }
            });
        }
        else
        {
            view.setError("error","There is a network error while connecting to server. Please try again");

        }

    }

    /**
     * Compares the server's version string with this app's versionName and chooses versionSuccess
     * or versionError; no session data is used.
     */
    @Override
    public void VersionCheck() {
        if(ConnectivityReceiver.isConnected()) {
            ANRequest request = AndroidNetworking.get("https://driver-api.example/driver/getappversion")
                    .setPriority(Priority.HIGH)
                    .build();
            Log.e("Success", "URL : " + request.getUrl());

            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.w("Response :",response.toString(4));
                        String Success=response.getString("success");
                        String message=response.getString("message");
                        // Fallback kept when the package lookup below fails, so the comparison
                        // then runs against "1.0".
                        String version = "1.0";

                        if(Success.equals("true"))
                        {

                            try
                            {

                                // versionName of this installed package, read from the kept
                                // context.
                                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                                Log.e("version",version);
                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            // Exact string match, so "1.2" and "1.2.0" count as different and go
                            // to versionError. A missing version key throws and ends in the
                            // generic error.
                            if(response.getString("version").equals(version))
                                view.versionSuccess(Success,message);
                            else
                                view.versionError(Success,message);


                        }
                        else
                        {
                            // A refused version request reports through setError, not
                            // versionError.
                            view.setError(Success,message);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        view.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }
                @Override
                public void onError(ANError anError) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();

                    if (anError.getErrorCode() != 0) {

                        ApiError apiError = ApiError.from(gson, anError.getErrorBody());
                        String message = apiError.getMessage();
                        Log.e("statusCode", String.valueOf(apiError.getErrorCode()));
                        Log.e("message", message);
                        view.setError(String.valueOf(anError.getErrorCode()),apiError.getMessage());
                    } else {
                        view.setError("error","There is a network error while connecting to server. Please try again");

                    }
                    anError.printStackTrace();
                }
            });
        }
        else
        {
            view.setError("error","There is a network error while connecting to server. Please try again");

        }

    }




}
