/*
 * Fetches the notifications for the stored driver from the API and turns each JSON entry into a
 * NotificationModel with its date reformatted to day-month-year. The full list is then handed to
 * the view. The request is asynchronous: getNotificationList returns at once, and the listener
 * later calls showSuccess or setError. The driver id comes from the _id saved in the
 * "login_session" store by login or sign-up.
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
import com.taltelio.driver.model.NotificationModel;
import com.taltelio.driver.view.mvp_view.NotificationListMVP;
import com.taltelio.driver.view.util.ApiError;
import com.taltelio.driver.view.util.ConnectivityReceiver;
import com.taltelio.driver.view.util.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationPresenter implements NotificationListMVP.Presenter{
    private SessionManager sessionManager;
    NotificationListMVP.NotificationListView view;
    /**
     * Rebuilt from scratch on each successful response, so the view receives only the latest list;
     * it stays null until the first success.
     */
    ArrayList<NotificationModel> notifications;
    public NotificationPresenter(NotificationListMVP.NotificationListView view, Context context )
    {
        this.view = view;
        sessionManager = new SessionManager(context);
    }
    @Override
    public void getNotificationList() {
        if(ConnectivityReceiver.isConnected())
        {
            Log.e("inside","inside ");
            String id=sessionManager.getSessionStringValue("login_session","_id");
            ANRequest request = AndroidNetworking.get("https://driver-api.example/driver/getNotification/"+id)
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
                        if(Success.equals("true"))
                        {
                            // An empty notifications array still produces showSuccess with an
                            // empty list.
                            notifications=new ArrayList<>();
                            JSONArray notificationArray=response.getJSONArray("notifications");
                            for(int i=0;i<notificationArray.length();i++)
                            {
                                // Each entry needs Message and Date keys; a missing one throws,
                                // and the whole list is discarded in favour of the generic error.
                                JSONObject notification = notificationArray.getJSONObject(i);
                                NotificationModel notificationModel=new NotificationModel();
                                notificationModel.setMessage(notification.getString("Message"));
                                String date =notification.getString("Date");
                                // The T between date and time is replaced by a space so the value
                                // fits the input pattern; parse reads from the start and ignores
                                // trailing text such as fractions or a zone.
                                date=date.replace('T',' ');
                                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                String output = "dd-MM-yyyy";
                                SimpleDateFormat formatter = new SimpleDateFormat(output);
                                // If parsing fails, the entry keeps the raw string with T replaced
                                // instead of being dropped.
                                String formattedDate = date;
                                try {
                                    Date dates = input.parse(date);
                                    formattedDate = formatter.format(dates);

                                } catch (ParseException pe) {
                                    Log.e("pe", String.valueOf(pe));
                                }
                                notificationModel.setDate(formattedDate);
                                notifications.add(notificationModel);
                            }
                            // The view gets the list only after every entry has been converted.
                            view.showSuccess(Success,message,notifications);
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

                    // As elsewhere in these presenters, a non-zero code carries the server's
                    // parsed message, and zero means no response arrived and yields the generic
                    // text.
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
