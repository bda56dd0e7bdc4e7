/*
 * Drives the server side of a trip: it loads the pickup and drop points of the driver's children,
 * starts a trip, sends single and bulk location updates, and stops the trip. startTrip stores the
 * returned trip id in the session under "tripId", and stopTrip, updateTrip and TripBulkUpdate read
 * it back to build their URLs, so a successful start must come before them; stopTrip resets the id
 * to "0". Each method checks connectivity, sends its request through AndroidNetworking, and routes
 * the reply to a TripView callback or to setError(code, message). HTTP failures with a nonzero
 * code are decoded through ApiError so that the server's message reaches the view. Other failures
 * get a generic message.
 */
package com.taltelio.driver.presenters;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltelio.driver.model.ChildModel;
import com.taltelio.driver.view.mvp_view.TripMVP;
import com.taltelio.driver.view.util.ApiError;
import com.taltelio.driver.view.util.AppController;
import com.taltelio.driver.view.util.ConnectivityReceiver;
import com.taltelio.driver.view.util.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripPresenter implements TripMVP.Presenter
{
    TripMVP.TripView tripView;
    private SessionManager sessionManager;
    /**
     * Rebuilt from scratch on each successful getChild reply and null until one arrives.
     */
    ArrayList<ChildModel> children;
    public TripPresenter(TripMVP.TripView tripView,Context context)
    {
        this.tripView=tripView;
        // The session manager supplies the driver id ("_id") and the current trip id ("tripId"),
        // both from the "login_session" store.
        sessionManager=new SessionManager(context);
    }

    @Override
    public void getChild()
    {
        // With no connection, the view gets the error code "error" and the generic message, and no
        // request is built.
        if (ConnectivityReceiver.isConnected())
        {
            ANRequest request = AndroidNetworking.get("https://api.example/child/getchildsByDriver/"+sessionManager.getSessionStringValue("login_session","_id"))
            .setPriority(Priority.HIGH)
            .build();
            Log.w("Success", "URL : "+ request.getUrl());
            request.getAsJSONObject(new JSONObjectRequestListener()
            {
                @Override
                public void onResponse(JSONObject argObject)
                {
                    try
                    {
                        Log.w("Response :",argObject.toString(4));
                        String success = argObject.getString("success");
                        String message = argObject.getString("message");
                        if(success.equals("true"))
                        {
                            children=new ArrayList<>();
                            JSONArray jsonArr = argObject.getJSONArray("child");
                            for(int i=0;i<jsonArr.length();i++)
                            {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);
                                ChildModel models=new ChildModel();
                                // Coordinates are kept as the strings the server sends and are not
                                // parsed to numbers; the pickup and drop objects must both exist,
                                // or the whole list is dropped in the catch below.
                                models.setPickuplat(jsonObject.getJSONObject("pickup").getString("latitude"));
                                models.setPickupLng(jsonObject.getJSONObject("pickup").getString("longtitude"));
                                models.setPickAddr(jsonObject.getJSONObject("pickup").getString("location"));
                                models.setDropLat(jsonObject.getJSONObject("drop").getString("latitude"));
                                models.setDropLng(jsonObject.getJSONObject("drop").getString("longtitude"));
                                models.setDropAddr(jsonObject.getJSONObject("drop").getString("location"));
                                children.add(models);
                            }
                            // Only pickup and drop data are copied into each model; other child
                            // fields in the reply are ignored.
                            tripView.childSuccess(success,message,children);

                        }
                        else
                        {
                            // The code passed to the view here is the server's "success" string
                            // itself, whereas local failures pass the literal "error".
                            tripView.setError(success,message);
                        }
                    }

                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        tripView.setError("error","There is a network error while connecting to server. Please try again");
                    }

                }

                @Override
                public void onError(ANError error)
                {
                    // Builds a Gson that handles only fields marked @Expose and hands it to
                    // ApiError.from along with the raw error body.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    // AndroidNetworking sets a nonzero error code only when the server answered
                    // with an HTTP status; a code of 0 means no usable response, which gets the
                    // generic message.
                    if (error.getErrorCode() != 0)
                    {
                        ApiError apiError = ApiError.from(gson, error.getErrorBody());
                        String message = apiError.getMessage();
                        int statuscode=apiError.getErrorCode();
                        Log.e("statusCode",String.valueOf(statuscode));
                        Log.e("message",message);
                        // The code given to the view is the HTTP status from ANError; the code
                        // parsed into ApiError is only logged.
                        tripView.setError(String.valueOf(error.getErrorCode()),apiError.getMessage());
                    }
                    else
                    {
                        tripView.setError("error","There is a network error while connecting to server. Please try again");
                    }
                    error.printStackTrace();
                }
            });

        }
        else
        {
            tripView.setError("error","There is a network error while connecting to server. Please try again");
        }
    }

    @Override
    public void startTrip(JSONObject jsonobj)
    {

        if (ConnectivityReceiver.isConnected())
        {
            // The caller's JSON body is posted as given, with no fields added here.
            ANRequest request = AndroidNetworking.post("https://api.example/track/start")
                    .addJSONObjectBody(jsonobj)
                    .setPriority(Priority.HIGH)
                    .build();
            Log.w("Success", "URL : "+ request.getUrl());
            request.getAsJSONObject(new JSONObjectRequestListener()
            {
                @Override
                public void onResponse(JSONObject argObject)
                {
                    try
                    {
                        Log.w("Response :",argObject.toString(4));
                        String success = argObject.getString("success");
                        String message = argObject.getString("message");

                        if(success.equals("true"))
                        {
                            // The trip id is saved before showSuccess so that later stop and
                            // update calls can build their URLs; if "Track" or its "_id" is
                            // missing, the catch runs and showSuccess is never called.
                            sessionManager.storeSessionStringvalue("login_session", "tripId", argObject.getJSONObject("Track").getString("_id"));
                            tripView.showSuccess(success,message);

                        }
                        else
                        {
                            tripView.setError(success,message);
                        }
                    }

                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        // This generic path also covers a reply that lacks "success" or "message".
                        tripView.setError("error","There is a network error while connecting to server. Please try again");
                    }

                }

                @Override
                public void onError(ANError error)
                {
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    if (error.getErrorCode() != 0)
                    {
                        ApiError apiError = ApiError.from(gson, error.getErrorBody());
                        String message = apiError.getMessage();
                        int statuscode=apiError.getErrorCode();
                        Log.e("statusCode",String.valueOf(statuscode));
                        Log.e("message",message);
                        // As in getChild, the view receives the HTTP status and the server
                        // message, not the code parsed by ApiError.
                        tripView.setError(String.valueOf(error.getErrorCode()),apiError.getMessage());
                    }
                    else
                    {
                        tripView.setError("error","There is a network error while connecting to server. Please try again");
                    }
                    error.printStackTrace();
                }
            });

        }
        else
        {
            tripView.setError("error","There is a network error while connecting to server. Please try again");
        }
    }

    @Override
    public void stopTrip()
    {
        if (ConnectivityReceiver.isConnected())
        {
            // AppController's clearAllQueue runs before the stop request is even built, so it
            // takes effect even when the stop fails.
            AppController.getInstance().clearAllQueue();
            // The trip id comes from the session; if no trip was started since the last stop, it
            // is "0" and the URL ends in /0.
            ANRequest request = AndroidNetworking.post("https://api.example/track/stop/"+sessionManager.getSessionStringValue("login_session", "tripId"))
                    .setPriority(Priority.HIGH)
                    .build();
            Log.w("Success", "URL : "+ request.getUrl());
            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject argObject)
                {
                    try
                    {
                        Log.w("Response :",argObject.toString(4));
                        String success = argObject.getString("success");
                        String message = argObject.getString("message");
                        if(success.equals("true"))
                        {
                            // A successful stop writes "start" under the "start" key and resets
                            // "tripId" to "0"; on failure both keys keep their old values.
                            sessionManager.storeSessionStringvalue("login_session", "start", "start");
                            sessionManager.storeSessionStringvalue("login_session", "tripId", "0" );
                            tripView.stopSuccess(success,message);
                        }
                        else
                        {
                            tripView.setError(success,message);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        tripView.setError("error","There is a network error while connecting to server. Please try again");
                    }

                }

                @Override
                public void onError(ANError error) {
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    if (error.getErrorCode() != 0)
                    {
                        ApiError apiError = ApiError.from(gson, error.getErrorBody());
                        String message = apiError.getMessage();
                        int statuscode=apiError.getErrorCode();
                        Log.e("statusCode",String.valueOf(statuscode));
                        Log.e("message",message);
                        tripView.setError(String.valueOf(error.getErrorCode()),apiError.getMessage());
                    }
                    else
                    {
                        tripView.setError("error","There is a network error while connecting to server. Please try again");
                    }
                    error.printStackTrace();
                }
            });
        }
        else
        {
            // When the device is offline the stop is never sent, so the stored trip id and the
            // "start" key stay unchanged.
            tripView.setError("error","There is a network error while connecting to server. Please try again");
        }
    }
    @Override
    public void updateTrip(JSONObject jsonobj)
    {
        if (ConnectivityReceiver.isConnected()) {
            // clearAllQueue runs before every single-point update as well, so each update call
            // first clears whatever AppController queues hold.
            AppController.getInstance().clearAllQueue();
            // The location is added to the trip named by the stored trip id; after stopTrip that
            // id is "0".
            ANRequest request = AndroidNetworking.post("https://api.example/track/addLocation/" + sessionManager.getSessionStringValue("login_session", "tripId"))
                    .addJSONObjectBody(jsonobj)
                    .setPriority(Priority.HIGH)
                    .build();
            Log.w("Success", "URL : " + request.getUrl());
            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject argObject) {
                    try {
                        Log.w("Response :", argObject.toString(4));

                        String success = argObject.getString("success");
                        String message = argObject.getString("message");

                        if (success.equals("true")) {
                            // A successful update reuses showSuccess, the same callback as
                            // startTrip, so the view cannot tell the two apart by callback alone.
                            tripView.showSuccess(success, message);

                        } else {
                            tripView.setError(success, message);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        tripView.setError("error","There is a network error while connecting to server. Please try again");
                    }

                }

                @Override
                public void onError(ANError error) {
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    if (error.getErrorCode() != 0) {
                        ApiError apiError = ApiError.from(gson, error.getErrorBody());
                        String message = apiError.getMessage();
                        int statuscode = apiError.getErrorCode();
                        Log.e("statusCode", String.valueOf(statuscode));
                        Log.e("message", message);
                        tripView.setError(String.valueOf(error.getErrorCode()),apiError.getMessage());
                    } else {
                        tripView.setError("error","There is a network error while connecting to server. Please try again");
                    }
                    // The stack trace is printed after the view is told, on both the HTTP and the
                    // no-response path.
                    error.printStackTrace();
                }
            });

        } else {
            tripView.setError("error","There is a network error while connecting to server. Please try again");
        }
    }

    @Override
    public void TripBulkUpdate(JSONObject jsonobj)
    {
        if (ConnectivityReceiver.isConnected()) {
            AppController.getInstance().clearAllQueue();
            // Same flow as updateTrip, but posts to the bulk endpoint; the caller builds the body
            // holding the batch of locations.
            ANRequest request = AndroidNetworking.post("https://api.example/track/addBulkLocation/" + sessionManager.getSessionStringValue("login_session", "tripId"))
                    .addJSONObjectBody(jsonobj)
                    .setPriority(Priority.HIGH)
                    .build();
            Log.w("Success", "URL : " + request.getUrl());
            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject argObject) {
                    try {
                        Log.w("Response :", argObject.toString(4));

                        String success = argObject.getString("success");
                        String message = argObject.getString("message");

                        if (success.equals("true")) {
                            // Bulk success has its own bulkSuccess callback, unlike single
                            // updates, which share showSuccess with startTrip.
                            tripView.bulkSuccess(success, message);

                        } else {
                            tripView.setError(success, message);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        tripView.setError("error","There is a network error while connecting to server. Please try again");
                    }

                }

                @Override
                public void onError(ANError error) {
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    if (error.getErrorCode() != 0) {
                        ApiError apiError = ApiError.from(gson, error.getErrorBody());
                        String message = apiError.getMessage();
                        int statuscode = apiError.getErrorCode();
                        Log.e("statusCode", String.valueOf(statuscode));
                        Log.e("message", message);
                        // The HTTP status is sent as a decimal string, for example 400 becomes
                        // "400", so the view sees either such a number, the server's success flag,
                        // or "error".
                        tripView.setError(String.valueOf(error.getErrorCode()),apiError.getMessage());
                    } else {
                        tripView.setError("error","There is a network error while connecting to server. Please try again");
                    }
                    error.printStackTrace();
                }
            });
        } else {
            // Offline, the bulk batch is not sent and the view gets the generic error; this
            // presenter does not retry it.
            tripView.setError("error","There is a network error while connecting to server. Please try again");
        }
    }

}
