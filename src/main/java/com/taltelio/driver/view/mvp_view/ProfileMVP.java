/*
 * View and presenter contracts for the driver profile: the presenter fetches it, updates it from
 * JSON and uploads a file tagged with a type string. The view has separate load and update
 * callbacks.
 */
package com.taltelio.driver.view.mvp_view;

import java.io.File;

import org.json.JSONObject;

public interface ProfileMVP {
    interface ProfileView{
        void showSuccess(String status, String message);

        void setError(String status, String message);

        void updateSuccess(String status, String message);
    }
    interface Presenter{
        void ProfileGet();
        void ProfileUpdate(JSONObject jsonobject);
        void ProfileUpload(File file, String type);
    }

}
