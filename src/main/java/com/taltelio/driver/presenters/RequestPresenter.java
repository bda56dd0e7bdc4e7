/*
 * Backs the driver's list of ride requests: it fetches the requests for the stored mobile number,
 * and accepts or declines one by its id. Each method checks connectivity first, then sends an
 * AndroidNetworking request and hands the outcome to the view: showSuccess with the parsed list
 * for the fetch, updateSuccess for accept and decline, and setError for offline, non-success,
 * parse and HTTP failures. The three methods do not call each other; accepting or declining does
 * not refetch the list, which changes only when getrequestList runs again.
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
import com.taltelio.driver.model.RequestModel;
import com.taltelio.driver.view.mvp_view.RequestListMVP;
import com.taltelio.driver.view.util.ApiError;
import com.taltelio.driver.view.util.ConnectivityReceiver;
import com.taltelio.driver.view.util.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestPresenter implements RequestListMVP.Presenter{

    /**
     * Target of every result and error; with several requests in flight, each callback reaches it
     * on its own.
     */
    RequestListMVP.RequestListView requestListView;
    private SessionManager sessionManager;
    /**
     * Replaced by a new list on each successful fetch and handed to the view; it stays null until
     * the first fetch reaches the parse step, and a fetch that fails mid-parse leaves here a
     * partial list that the view never receives.
     */
    ArrayList<RequestModel> requests;

    /**
     * The context is used only to build the SessionManager and is not kept.
     */
    public RequestPresenter(RequestListMVP.RequestListView requestListView, Context context){
        this.requestListView = requestListView;
        sessionManager = new SessionManager(context);
    }

    /**
     * Accepts the request on behalf of the logged-in driver, whose stored _id forms the second
     * path segment, e.g. request "r1" and driver "d9" give acceptRequest/r1/d9.
     */
    @Override
    public void acceptRequest(String id) {
        // When offline the view gets the generic error at once and no request is sent.
        if (ConnectivityReceiver.isConnected()) {
            Log.e("inside","inside ");

            String _id = sessionManager.getSessionStringValue("login_session", "_id");

            ANRequest request = AndroidNetworking.post("https://api.backend.example/driver/acceptRequest/"+id+"/"+_id)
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
                        // both match below; a missing "message" throws into the catch even on
                        // success.
                        String status = response.getString("success");
                        String message = response.getString("message");
                        if (status.equals("true")) {
                            requestListView.updateSuccess(status, message);
                        } else {
                            // A server-reported failure passes the server's own status text and
                            // message to the view.
                            requestListView.setError(status, message);
                        }


                    } catch (Exception e) {
                        // Any JSON read failure is shown to the user with the same network-error
                        // text as a lost connection.
                        e.printStackTrace();
                        requestListView.setError("error","There is a network error while connecting to server. Please try again");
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
                        // The view receives the HTTP status as text, e.g. 500 becomes "500", while
                        // the log line below shows the code parsed from the error body.
                        String status = String.valueOf(anError.getErrorCode());
                        Log.e("statusCode", String.valueOf(error.getErrorCode()));
                        Log.e("message", message);
                        requestListView.setError(status, error.getMessage());

                    } else {
                        requestListView.setError("error", "There is a network error while connecting to server. Please try again");
                        // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                    }
                    anError.printStackTrace();
                }
            });
        } else {
            requestListView.setError("error", "There is a network error while connecting to server. Please try again");
        }
    }

    /**
     * Unlike acceptRequest, only the request id goes into the URL; the driver's id is not sent.
     */
    @Override
    public void declineRequest(String id) {
        if (ConnectivityReceiver.isConnected()) {
            Log.e("inside","inside ");

            ANRequest request = AndroidNetworking.post("https://api.backend.example/driver/declineRequest/"+id)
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
                        if (status.equals("true")) {
                            // Accept and decline share updateSuccess, so the view receives only
                            // the server's status and message to tell them apart.
                            requestListView.updateSuccess(status, message);
                        } else {
                            requestListView.setError(status, message);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        requestListView.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }

                @Override
                public void onError(ANError anError) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();


                    // The same split as in acceptRequest: non-zero codes carry a server error
                    // body, zero means no response.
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
                        requestListView.setError(status, error.getMessage());

                    } else {
                        requestListView.setError("error", "There is a network error while connecting to server. Please try again");
                        // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                    }
                    anError.printStackTrace();
                }
            });
        } else {
            requestListView.setError("error", "There is a network error while connecting to server. Please try again");
        }
    }

    /**
     * Requests are looked up by the stored mobile number, not by the driver id that acceptRequest
     * uses.
     */
    @Override
    public void getrequestList() {
        if (ConnectivityReceiver.isConnected()) {
            Log.e("inside","inside ");

            String mobileNumber = sessionManager.getSessionStringValue("login_session", "mobileNo");

            ANRequest request = AndroidNetworking.get("https://api.backend.example/driver/getRequests/"+mobileNumber)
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
                        if (status.equals("true")) {

                            // A fresh list for each successful response means repeated fetches
                            // never stack entries.
                            requests = new ArrayList<RequestModel>();
                            // An empty "request" array yields an empty list that is still passed
                            // to showSuccess.
                            JSONArray jsonArray = response.getJSONArray("request");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                RequestModel requestModel = new RequestModel();
                                requestModel.setId(jsonObject.getString("_id"));
                                // Each entry must have child.name, child.standard,
                                // child.school.nameAddress, parent.Name and child.pickup.location;
                                // one missing key throws, the catch shows the network error, and
                                // the entries parsed so far are not shown.
                                requestModel.setChildName(jsonObject.getJSONObject("child").getString("name"));
                                requestModel.setChildStd(jsonObject.getJSONObject("child").getString("standard"));
                                requestModel.setSchool(jsonObject.getJSONObject("child").getJSONObject("school").getString("nameAddress"));
                                requestModel.setParentName(jsonObject.getJSONObject("parent").getString("Name"));
                                requestModel.setAddress(jsonObject.getJSONObject("child").getJSONObject("pickup").getString("location"));

                                requests.add(requestModel);
                            }
                            // The view gets the same list object this field holds, not a copy.
                            requestListView.showSuccess(status, message, requests);
                        } else {
                            requestListView.setError(status, message);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        requestListView.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }

                @Override
                public void onError(ANError anError) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();


                    // Non-zero codes mean a server error response; zero means a connection, parse
                    // or cancellation failure.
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
                        requestListView.setError(status, error.getMessage());

                    } else {
                        requestListView.setError("error", "There is a network error while connecting to server. Please try again");
                        // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                    }
                    anError.printStackTrace();
                }
            });
        } else {
            requestListView.setError("error", "There is a network error while connecting to server. Please try again");
        }
    }
}
