/*
 * Drives the driver-profile screen: it reads the driver record from the backend into the
 * "login_session" store, sends profile edits, and uploads images that feed an edit. Each public
 * method checks connectivity, builds an AndroidNetworking request from session values, and reports
 * to the view through showSuccess, updateSuccess or setError. The calls chain: a successful
 * ProfileUpload builds an edit body and calls ProfileUpdate, and a successful ProfileUpdate calls
 * ProfileGet to refresh the stored name, vehicle number and image URLs. ProfileUpload reads the
 * "Profile" and "License" keys that ProfileGet writes, so the image not being replaced keeps the
 * URL from the last ProfileGet.
 */
package com.taltelio.driver.presenters;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltelio.driver.view.mvp_view.ProfileMVP;
import com.taltelio.driver.view.util.ApiError;
import com.taltelio.driver.view.util.ConnectivityReceiver;
import com.taltelio.driver.view.util.SessionManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileUpdatePresenter implements ProfileMVP.Presenter{
    /**
     * Target of every outcome: all three methods report here, from the request callbacks or
     * directly when offline.
     */
    ProfileMVP.ProfileView profileView;
    /**
     * Backs the "login_session" keys that are read to build URLs and bodies and written with the
     * fetched profile.
     */
    private SessionManager sessionManager;
    Context context;

    public ProfileUpdatePresenter(ProfileMVP.ProfileView profileView, Context context){
        this.profileView = profileView;
        sessionManager = new SessionManager(context);
        this.context = context;
    }

    @Override
    public void ProfileGet() {
        // Connectivity is checked before anything else; when offline the view gets the generic
        // error at once and no request is built.
        if (ConnectivityReceiver.isConnected()) {
            // The stored driver id becomes the last path segment of the fetch URL.
            final String _id = sessionManager.getSessionStringValue("login_session", "_id");

            ANRequest getUSerDetails = AndroidNetworking.get("https://api.backend.example/driver/getdriver/" + _id)
                    .setPriority(Priority.HIGH)
                    .build();
            Log.e("Success", "URL : " + getUSerDetails.getUrl());

            getUSerDetails.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The indent of 4 only formats the body for the log; toString(4) can
                        // throw, which lands in the catch below.
                        String result = response.toString(4);
                        Log.w("Response :", result);

                        // On Android, getString coerces a JSON boolean to its text, so both true
                        // and "true" match below; "message" is required even on success, and if it
                        // is absent the call throws into the catch.
                        String status = response.getString("success");
                        String message = response.getString("message");
                        if (status.equals("true")) {
                            // Keys are stored one at a time, so if a later field such as
                            // licenseImgUrl is missing, the earlier keys stay updated while the
                            // view gets the generic error from the catch.
                            JSONObject jsonObject = response.getJSONObject("driver");
                            sessionManager.storeSessionStringvalue("login_session", "name", jsonObject.getString("name"));
                            sessionManager.storeSessionStringvalue("login_session", "vehicleNumber", jsonObject.getString("vehicleNumber"));
                            // The image URLs are kept under "Profile" and "License"; ProfileUpload
                            // reads them back to carry the unchanged image into its edit body.
                            sessionManager.storeSessionStringvalue("login_session", "Profile", jsonObject.getString("imgUrl"));
                            sessionManager.storeSessionStringvalue("login_session", "License", jsonObject.getString("licenseImgUrl"));


                            profileView.showSuccess(status, message);
                        } else {
                            profileView.setError(status, message);
                        }


                    } catch (Exception e) {
                        // Any JSON read failure, not only network trouble, is shown to the user
                        // with the same network-error text.
                        e.printStackTrace();
                        profileView.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }

                @Override
                public void onError(ANError anError) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();


                    // A non-zero code means the server answered with an error status; zero means
                    // no usable response arrived, as the notes below list.
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        // anError.getErrorCode() - the error code from server
                        // anError.getErrorBody() - the error body from server
                        // anError.getErrorDetail() - just an error detail
                        ApiError error = ApiError.from(gson, anError.getErrorBody());

                        String message = error.getMessage();
                        // The status handed to the view is the HTTP code as text, e.g. 404 becomes
                        // "404", while the value logged next comes from the parsed error body.
                        String status = String.valueOf(anError.getErrorCode());
                        Log.e("statusCode", String.valueOf(error.getErrorCode()));
                        Log.e("message", message);
                        profileView.setError(status, error.getMessage());

                    } else {
                        profileView.setError("error", "There is a network error while connecting to server. Please try again");
                        // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                    }
                    anError.printStackTrace();
                }
            });
        } else {
            profileView.setError("error", "There is a network error while connecting to server. Please try again");
        }

    }

    /**
     * Posts the given JSON as the edit body, with the stored token in the x-access-token header;
     * the caller builds the body, and ProfileUpload is the caller that does so here.
     */
    @Override
    public void ProfileUpdate(JSONObject jsonObject) {
        if (ConnectivityReceiver.isConnected()) {
            Log.e("inside","inside ");

            // Both the URL id and the token come from the session at call time, so a request sent
            // after the session changes uses the new values.
            String _id = sessionManager.getSessionStringValue("login_session", "_id");
            String auth_token = sessionManager.getSessionStringValue("login_session", "token");

            ANRequest request = AndroidNetworking.post("https://api.backend.example/driver/updateprofile/"+_id)
                    .addHeaders("x-access-token", auth_token)
                    .addJSONObjectBody(jsonObject)
                    .setPriority(Priority.HIGH)
                    .build();
            Log.e("Success", "URL : " + request.getUrl());

            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String result = response.toString(4);
                        Log.w("Response :", result);

                        String status = response.getString("success");
                        String message = response.getString("message");
                        // On success no callback fires here: the view hears of it only when
                        // ProfileGet finishes, through showSuccess, or through setError if that
                        // refresh fails.
                        if (status.equals("true")) {
                            // reload the stored profile after a successful update
                            ProfileGet();

                        } else {
                            profileView.setError(status, message);

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        profileView.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }

                @Override
                public void onError(ANError anError) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();


                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        // anError.getErrorCode() - the error code from server
                        // anError.getErrorBody() - the error body from server
                        // anError.getErrorDetail() - just an error detail
                        ApiError error = ApiError.from(gson, anError.getErrorBody());

                        String message = error.getMessage();
                        String status = String.valueOf(anError.getErrorCode());
                        Log.e("statusCode", String.valueOf(error.getErrorCode()));
                        Log.e("message", message);
                        profileView.setError(status, error.getMessage());

                    } else {
                        profileView.setError("error", "There is a network error while connecting to server. Please try again");
                        // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                    }
                    anError.printStackTrace();
                }
            });
        } else {
            profileView.setError("error", "There is a network error while connecting to server. Please try again");
        }
    }

    /**
     * Uploads the file as the multipart field "userFile" to the given backend path; the same path
     * string later decides which image URL the follow-up edit replaces.
     */
    @Override
    public void ProfileUpload(File file, final String path) {
        if (ConnectivityReceiver.isConnected()) {
            Log.e("inside","inside ");

            ANRequest request = AndroidNetworking.upload("https://api.backend.example/"+path)
                    .setPriority(Priority.HIGH)
                    .addMultipartFile("userFile", file)
                    .setTag("uploadTest")

                    .build();
            request.setUploadProgressListener(new UploadProgressListener() {
                @Override
                public void onProgress(long bytesUploaded, long totalBytes) {
                    // upload progress is ignored
                }
            });
            Log.e("Success", "URL : " + request.getUrl());

            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String result = response.toString(4);
                        Log.w("Response :", result);

                        String status = response.getString("success");
                        String message = response.getString("message");
                        if (status.equals("true")) {
                            // The "path" array is walked, but only the entry at index 0 is acted
                            // on; an empty array sends no edit and calls no view method at all.
                            JSONArray jsonArray = response.getJSONArray("path");
                            for (int i = 0;i<jsonArray.length();i++) {
                                JSONObject pathEntry = jsonArray.getJSONObject(i);

                                if (i==0) {

                                    // The edit body is rebuilt from session values so the server
                                    // receives the whole profile, not just the new image.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("name", sessionManager.getSessionStringValue("login_session", "name"));
                                    jsonObject.put("country", sessionManager.getSessionStringValue("login_session", "country"));
                                    jsonObject.put("mobileNo", sessionManager.getSessionStringValue("login_session", "mobileNo"));
                                    jsonObject.put("vehicleNumber", sessionManager.getSessionStringValue("login_session", "vehicleNumber"));

                                    // The address is sent as fixed placeholder values: a single
                                    // space and coordinates of 0.0.
                                    JSONObject addres = new JSONObject();
                                    addres.put("address", " ");
                                    addres.put("latitude", "0.0");
                                    addres.put("longtitude", "0.0");

                                    jsonObject.put("address", addres);

                                    // Only this exact path counts as a licence upload; any other
                                    // path is treated as a profile picture.
                                    if (path.equals("driver/licenceUpload")){
                                        // replaceAll takes a regex, but "public/" has no special
                                        // characters, so each literal occurrence is removed, e.g.
                                        // "public/uploads/a.jpg" becomes "uploads/a.jpg".
                                        String licenceUrl = pathEntry.getString("path").replaceAll("public/", "");
                                        jsonObject.put("licenseImgUrl", licenceUrl);
                                        Log.e("licenseImgUrl", licenceUrl);
                                        // The profile picture keeps the URL last stored by
                                        // ProfileGet under "Profile".
                                        String picUrl = sessionManager.getSessionStringValue("login_session", "Profile");
                                        jsonObject.put("imgUrl", picUrl);
                                    } else {
                                        String picurl = pathEntry.getString("path").replaceAll("public/", "");

                                        jsonObject.put("imgUrl", picurl);
                                        Log.e("image_url", picurl);
                                        // The licence image keeps the URL last stored by
                                        // ProfileGet under "License".
                                        String licenceUrl = sessionManager.getSessionStringValue("login_session", "License");
                                        jsonObject.put("licenseImgUrl", licenceUrl);
                                    }


                                    Log.e("json", String.valueOf(jsonObject));
                                    // ProfileUpdate runs asynchronously, so updateSuccess below
                                    // fires before the edit's result is known; a failed edit
                                    // reaches the view later through setError.
                                    ProfileUpdate(jsonObject);
                                    profileView.updateSuccess(status, message);
                                }
                            }

                        } else {
                            profileView.setError(status, message);

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        profileView.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }

                @Override
                public void onError(ANError anError) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();


                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        // anError.getErrorCode() - the error code from server
                        // anError.getErrorBody() - the error body from server
                        // anError.getErrorDetail() - just an error detail
                        ApiError error = ApiError.from(gson, anError.getErrorBody());

                        String message = error.getMessage();
                        String status = String.valueOf(anError.getErrorCode());
                        Log.e("statusCode", String.valueOf(error.getErrorCode()));
                        Log.e("message", message);
                        profileView.setError(status, error.getMessage());

                    } else {
                        profileView.setError("error", "There is a network error while connecting to server. Please try again");
                        // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                    }
                    anError.printStackTrace();

                }
            });
        } else {
            profileView.setError("error", "There is a network error while connecting to server. Please try again");
        }

    }
}
