/*
 * Loads the app's static texts (about, terms and privacy) from the backend's parent contents
 * endpoint and caches them in the "login_session" store. getContents checks connectivity, sends
 * one GET, writes the three strings and only then calls showSuccess, so the values are stored
 * before the view is told of success. Offline, non-success, parse and HTTP failures all go to
 * setError.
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
import com.taltelio.driver.view.mvp_view.SettingsMVP;
import com.taltelio.driver.view.util.ApiError;
import com.taltelio.driver.view.util.ConnectivityReceiver;
import com.taltelio.driver.view.util.SessionManager;

import org.json.JSONObject;

public class SettingsPresenter implements SettingsMVP.Presenter{

    private SessionManager sessionManager;
    SettingsMVP.SettingsView settingsView;

    /**
     * The context is used only to build the SessionManager and is not kept.
     */
    public SettingsPresenter(SettingsMVP.SettingsView settingsView, Context context){
        this.settingsView = settingsView;
        sessionManager = new SessionManager(context);
    }

    @Override
    public void getContents() {
        // When offline the view gets the generic error at once and no request is sent.
        if (ConnectivityReceiver.isConnected()) {
            Log.e("inside","inside ");

            // No session value or token goes into this request, so it is the same for every
            // driver.
            ANRequest request = AndroidNetworking.get("https://api.backend.example/parent/contents")
                    .setPriority(Priority.HIGH)
                    .build();
            Log.e("Success", "URL : " + request.getUrl());
            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String result = response.toString(4);
                        Log.w("Response :", result);

                        // On Android, getString coerces a JSON boolean to text, so true and "true"
                        // both match below.
                        String status = response.getString("success");
                        String message = response.getString("message");
                        if (status.equals("true")) {

                            // Strings are stored in order, so if TermsConditions or PrivacyPolicy
                            // is missing, the values already written stay while the view gets the
                            // generic error from the catch.
                            JSONObject jsonObject = response.getJSONObject("Contents");


                            sessionManager.storeSessionStringvalue("login_session", "AboutUs", jsonObject.getString("AboutUs"));
                            sessionManager.storeSessionStringvalue("login_session", "TermsConditions", jsonObject.getString("TermsConditions"));
                            sessionManager.storeSessionStringvalue("login_session", "PrivacyPolicy", jsonObject.getString("PrivacyPolicy"));

                            settingsView.showSuccess(status, message);
                        } else {
                            settingsView.setError(status, message);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        settingsView.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }

                @Override
                public void onError(ANError anError) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();


                    // A non-zero code means the server answered with an error status; zero means
                    // no usable response arrived.
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        // anError.getErrorCode() - the error code from server
                        // anError.getErrorBody() - the error body from server
                        // anError.getErrorDetail() - just an error detail
                        ApiError error = ApiError.from(gson, anError.getErrorBody());

                        String message = error.getMessage();
                        // The view receives the HTTP status as text, e.g. 404 becomes "404".
                        String status = String.valueOf(anError.getErrorCode());
                        Log.e("statusCode", String.valueOf(error.getErrorCode()));
                        Log.e("message", message);
                        settingsView.setError(status, error.getMessage());

                    } else {
                        settingsView.setError("error", "There is a network error while connecting to server. Please try again");
                        // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                    }
                    anError.printStackTrace();
                }
            });
        } else {
            settingsView.setError("error", "There is a network error while connecting to server. Please try again");
        }
    }
}
