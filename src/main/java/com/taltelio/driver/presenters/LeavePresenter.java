/*
 * Presenter that fetches the leave records for the logged-in driver and hands them to a list view.
 * getLeaveList posts the caller's filter object to an endpoint keyed by the driver id from the
 * login session; on a reply whose success is "true" it saves the filter the server echoes back
 * into the session, converts each leave into a LeaveModel with a reformatted date and passes the
 * list to showSuccess. Every other outcome goes to setError with a code string and a message,
 * taking the code and message from the server's error body when an HTTP status is present.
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
import com.taltelio.driver.model.LeaveModel;
import com.taltelio.driver.view.mvp_view.LeaveListMVP;
import com.taltelio.driver.view.util.ApiError;
import com.taltelio.driver.view.util.ConnectivityReceiver;
import com.taltelio.driver.view.util.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view's error callback takes a code string first, so the view can tell server error codes
 * apart from the generic "error" label.
 */
public class LeavePresenter implements LeaveListMVP.Presenter {
    LeaveListMVP.LeaveListView view;
    private SessionManager sessionManager;
    /**
     * Rebuilt on each successful reply; the view keeps whatever list it was given before.
     */
    ArrayList<LeaveModel> leaves;

    public LeavePresenter(LeaveListMVP.LeaveListView view, Context context){
        this.view = view;
        sessionManager = new SessionManager(context);
    }


    @Override
    public void getLeaveList(JSONObject jsonObject) {
        if (ConnectivityReceiver.isConnected()) {
            Log.e("inside", "inside ");
            // The filter JSON supplied by the caller is sent as the request body unchanged.
            ANRequest postRequest = AndroidNetworking.post("https://api.example/leave/getleavesByDriver/" + sessionManager.getSessionStringValue("login_session", "_id"))
                    .addJSONObjectBody(jsonObject)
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
                        // Only the exact text "true" counts as success; any other value forwards
                        // success and message to setError as code and text.
                        if (success.equals("true")) {
                            leaves=new ArrayList<>();
                            JSONArray data= response.getJSONArray("leave");
                            // The server echoes the filter as comma-separated text; a missing
                            // filterBy key throws and ends in the generic error.
                            String filterBy=response.getString("filterBy");
                            String []filter=filterBy.split(",");
                            // With two or more parts the first is stored as the status and the
                            // second as the date, so "a,b" stores "a" and "b" and any further
                            // parts are dropped.
                            if(filter.length > 1) {
                                sessionManager.storeSessionStringvalue("login_session", "filterStatus",filter[0]);
                                sessionManager.storeSessionStringvalue("login_session","filterDate",filter[1]);
                            }else{
                                sessionManager.storeSessionStringvalue("login_session", "filterStatus",filter[0]);
                                sessionManager.storeSessionStringvalue("login_session","filterDate"," ");
                            }
                            for(int i = 0; i < data.length(); i++ ) {
                                JSONObject obj = data.getJSONObject(i);
                                LeaveModel leave=new LeaveModel();
                                leave.setId(obj.getString("_id"));
                                // Child name and standard come from the nested child object and
                                // the parent name from the nested parent object under the
                                // capitalised key Name.
                                leave.setChildName(obj.getJSONObject("child").getString("name"));
                                leave.setParentName(obj.getJSONObject("parent").getString("Name"));
                                leave.setStd(obj.getJSONObject("child").getString("standard"));
                                String dateStr=obj.getString("date");
                                // Swapping the T for a space makes the date text line up with the
                                // pattern below; parse reads only from the start of the string, so
                                // trailing seconds fraction or zone text is ignored.
                                dateStr=dateStr.replace("T"," ");
                                // Both formatters are created anew for each record.
                                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
                                try {
                                    Date dateObj = curFormater.parse(dateStr);
                                    String newDateStr = dateFormatter.format(dateObj);
                                    dateStr = newDateStr;
                                } catch (ParseException pe) {

                                    Log.e("pe",String.valueOf(pe));
                                }
                                // On success the stored date shows day, month and year order, such
                                // as two-digit day, two-digit month and four-digit year joined by
                                // hyphens.
                                leave.setDate(dateStr);
                                leave.setType(obj.getString("type"));
                                leaves.add(leave);
                            }
                            view.showSuccess(success, message,leaves);

                        }else{
                            view.setError(success, message);

                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        view.setError("error","There is a network error while connecting to server. Please try again");
                    }
                }

                @Override
                public void onError(ANError error) {
                    // Gson here only reads fields marked with the Expose annotation when it
                    // decodes the error body.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    int statuscode=error.getErrorCode();
                    // A code of 0 is treated as no HTTP response at all, so only a real status
                    // leads to decoding the server's error body.
                    if(statuscode!=0) {
                        ApiError apiError = ApiError.from(gson, error.getErrorBody());
                        String message = apiError.getMessage();
                        Log.e("statusCode", String.valueOf(apiError.getErrorCode()));
                        Log.e("message", message);
                        // The HTTP status is passed as the code string, with the message decoded
                        // from the error body.
                        view.setError(String.valueOf(error.getErrorCode()), apiError.getMessage());
                    }else {
                        //handle timeconnectino or timeout or any unknown error here
                        view.setError("error", "There is a network error while connecting to server. Please try again");
                    }
                    error.printStackTrace();
                }
            });
        } else {
            // When offline, no request is sent and the view gets the generic label and message.
            view.setError("error", "There is a network error while connecting to server. Please try again");
        }
    }
}
