/*
 * Presenter that loads and updates the logged-in driver's emergency contacts over HTTP and pushes
 * the results to a view. Each operation first asks the connectivity helper whether a network is
 * available, then builds a request whose path ends with the driver id read from the stored login
 * session, and sends it asynchronously through the Android Networking library. A JSON reply with
 * success equal to "true" goes to the view's success callback; any other success value passes the
 * server's message to setError; a failed request, missing key or offline state sends one fixed
 * network message to setError.
 */
package com.taltelio.driver.presenters;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.taltelio.driver.model.EmergencyModel;
import com.taltelio.driver.view.mvp_view.EmergencyListMVP;
import com.taltelio.driver.view.util.ConnectivityReceiver;
import com.taltelio.driver.view.util.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the presenter half of the emergency-list contract; the view is held for the
 * presenter's lifetime and all callbacks are delivered to it.
 */
public class EmergencyPresenter implements EmergencyListMVP.presenter {

    EmergencyListMVP.view view;
    private SessionManager sessionManager;
    /**
     * Replaced with a new list on each successful load, so a list already handed to the view is
     * not changed by a later reload.
     */
    ArrayList<EmergencyModel> contacts;
    public EmergencyPresenter(EmergencyListMVP.view view, Context context) {
        this.view = view;
        // The session helper is built once from the given context and read on every request to
        // obtain the driver id.
        sessionManager = new SessionManager(context);
    }

    @Override
    public void addContacts(JSONObject jsonObject) {
        // When offline, no request is sent and the view gets the generic message at once.
        if (ConnectivityReceiver.isConnected()) {
            Log.e("inside", "inside ");
            // The driver id is appended as the last path segment and the caller's JSON object is
            // sent unchanged as the body.
            ANRequest postRequest = AndroidNetworking.post("https://api.example/driver/updateEmergencyContact/" + sessionManager.getSessionStringValue("login_session", "_id"))
                    .addJSONObjectBody(jsonObject)
                    .setPriority(Priority.HIGH)
                    .build();

            Log.e("Success", "URL : " + postRequest.getUrl());
            // The reply arrives later through this listener, so the view may be told the result
            // after the caller has returned.
            postRequest.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.w("Response :", response.toString(4));

                        // getString throws when a key is absent, which lands in the catch below
                        // and shows the generic message; it also turns a JSON boolean true into
                        // the text "true".
                        String success = response.getString("success");
                        String message = response.getString("message");
                        // Success is compared as text, so only the exact value "true" counts;
                        // anything else, including "TRUE", shows the server's message as an error.
                        if (success.equals("true")) {
                            view.AddSuccess(success,message);
                        }else{
                            view.setError(message);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        view.setError("There is a network error while connecting to server. Please try again");
                    }
                }

                @Override
                public void onError(ANError error) {
                    view.setError("There is a network error while connecting to server. Please try again");
                    error.printStackTrace();
                }
            });
        } else {
            view.setError("There is a network error while connecting to server. Please try again");
        }
    }

    @Override
    public void contactsList() {
        if (ConnectivityReceiver.isConnected()) {
            Log.e("inside", "inside ");
            ANRequest postRequest = AndroidNetworking.get("https://api.example/driver/getDriversEmergencyContacts/" + sessionManager.getSessionStringValue("login_session", "_id"))
                    .setPriority(Priority.HIGH)
                    .build();

            Log.e("Success", "URL : " + postRequest.getUrl());
            postRequest.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.w("Response :", response.toString(4));

                        String success = response.getString("success");
                        String message = response.getString("message");

                        if (success.equals("true")) {
                            contacts=new ArrayList<>();
                            JSONArray data= response.getJSONArray("emergencyContact");
                            // Each array element becomes one model; if any element lacks _id, name
                            // or number, the whole load fails into the catch and no partial list
                            // is shown.
                            for(int i = 0; i < data.length(); i++ )
                            {
                                JSONObject obj = data.getJSONObject(i);
                                EmergencyModel contact=new EmergencyModel();
                                contact.setId(obj.getString("_id"));
                                contact.setName(obj.getString("name"));
                                // The server's number key fills the model's mobile field.
                                contact.setMobile(obj.getString("number"));

                                contacts.add(contact);
                            }
                            // An empty emergencyContact array still counts as success and delivers
                            // an empty list.
                            view.success(success, message,contacts);

                        } else {
                            view.setError(message);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        view.setError("There is a network error while connecting to server. Please try again");
                    }
                }

                @Override
                public void onError(ANError error) {
                    view.setError("There is a network error while connecting to server. Please try again");
                    error.printStackTrace();
                }
            });
        } else {
            view.setError("There is a network error while connecting to server. Please try again");
        }
    }

}
