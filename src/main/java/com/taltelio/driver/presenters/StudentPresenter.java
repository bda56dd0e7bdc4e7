/*
 * Loads the children assigned to the logged-in driver and removes a child from that driver,
 * reporting the outcome to a view. Both public methods check connectivity first and build an HTTP
 * request from the driver id kept in the "login_session" store. The JSON reply is handled
 * asynchronously, and its "success" string chooses between the view's success callback and
 * setError. A parse failure, a transport error and a missing connection all end in the same
 * generic setError message.
 */
package com.taltelio.driver.presenters;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.taltelio.driver.model.StudentsModel;
import com.taltelio.driver.view.mvp_view.StudentsMVP;
import com.taltelio.driver.view.util.ConnectivityReceiver;
import com.taltelio.driver.view.util.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentPresenter implements StudentsMVP.presenter
{
    StudentsMVP.view view;
    /**
     * Holds the children from the latest successful getChild reply; it stays null until one
     * arrives and is replaced by a new list on each success.
     */
    ArrayList<StudentsModel> students;
    private SessionManager sessionManager;

    public StudentPresenter(StudentsMVP.view view,Context context)
    {
        this.view = view;
        // The session manager is built from the given context and supplies the driver id stored
        // under "login_session"/"_id" for both request URLs.
        sessionManager = new SessionManager(context);
    }

    @Override
    public void getChild()
    {
        // With no connection, no request is built and the view gets the generic error at once.
        if (ConnectivityReceiver.isConnected())
        {
            Log.e("inside", "inside ");
            ANRequest request = AndroidNetworking.get("https://api.example/child/getchildsByDriver/" + sessionManager.getSessionStringValue("login_session","_id"))
                    .setPriority(Priority.HIGH)
                    .build();
            Log.e("Success", "URL : " + request.getUrl());
            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject argObject) {

                    try {
                        Log.w("Response :", argObject.toString(4));

                        String success = argObject.getString("success");
                        String message = argObject.getString("message");
                        // The flag is compared as the exact string "true"; any other value sends
                        // the server's own message to setError.
                        if (success.equals("true")) {
                            // A fresh list on each success means the view receives only this
                            // reply's children and never entries left over from an earlier call.
                            students = new ArrayList<>();
                            JSONArray jsonArr = argObject.getJSONArray("child");
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);
                                StudentsModel models = new StudentsModel();
                                models.setId(jsonObject.getString("_id"));
                                models.setChildName(jsonObject.getString("name"));
                                models.setChildStd(jsonObject.getString("standard"));
                                // The nested school, parent and pickup objects and their keys are
                                // required here; a missing one throws, and the catch below drops
                                // the whole list, not just the bad entry.
                                models.setChildSchool(jsonObject.getJSONObject("school").getString("nameAddress"));
                                models.setParentName(jsonObject.getJSONObject("parent").getString("Name"));
                                models.setParentAddrs(jsonObject.getJSONObject("pickup").getString("location"));
                                models.setParentContact(jsonObject.getJSONObject("parent").getString("mobileNo"));
                                // The school contact is the only optional field; when absent it is
                                // set to an empty string so the model never holds an unset value.
                                if (jsonObject.getJSONObject("school").has("contactNo")) {
                                    models.setSchoolContact(jsonObject.getJSONObject("school").getString("contactNo"));
                                } else {
                                    models.setSchoolContact("");
                                }
                                students.add(models);
                            }
                            // The same list object is stored in the field and passed to the view,
                            // so both refer to one instance.
                            view.success(success, message, students);

                        } else {
                            view.setError(message);
                        }
                    } catch (Exception ex) {
                        // Any JSON error, including a missing "success" or "message", ends here,
                        // and the view sees the generic network message rather than a parsing
                        // detail.
                        ex.printStackTrace();
                        view.setError("There is a network error while connecting to server. Please try again");
                    }

                }

                @Override
                public void onError(ANError error) {
                    // Transport and HTTP failures are not inspected; they get the same generic
                    // message as the no-connection case.
                    view.setError("There is a network error while connecting to server. Please try again");
                    error.printStackTrace();
                }
            });
        } else {
            view.setError("There is a network error while connecting to server. Please try again");
        }

    }

    @Override
    public void deleteChild(String childID)
    {
        if(ConnectivityReceiver.isConnected())
        {
            Log.e("inside","inside ");
            // The path carries the child id first and the driver id second; both are concatenated
            // without encoding.
            ANRequest request = AndroidNetworking.post("https://api.example/driver/removeChildByDriver/"+childID+"/"+sessionManager.getSessionStringValue("login_session", "_id"))
                    .setPriority(Priority.HIGH)
                    .build();
            Log.e("Success", "URL : "+ request.getUrl());
            request.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject argObject) {
                    try {
                        Log.w("Response :",argObject.toString(4));

                        String success = argObject.getString("success");
                        String message = argObject.getString("message");
                        if(success.equals("true"))
                        {
                            // On success the view receives only the server message; no list is
                            // refreshed here, so any refresh must come from another getChild call.
                            view.deleteSuccess(message);
                        }
                        else
                        {
                            view.setError(message);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        view.setError("There is a network error while connecting to server. Please try again");
                    }

                }

                @Override
                public void onError(ANError error) {
                    view.setError("There is a network error while connecting to server. Please try again");
                    error.printStackTrace();
                }
            });

        }
        else
        {
            view.setError("There is a network error while connecting to server. Please try again");
        }
    }
}
