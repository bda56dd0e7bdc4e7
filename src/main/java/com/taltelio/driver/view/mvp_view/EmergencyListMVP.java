/*
 * View and presenter contracts for emergency contacts: the presenter lists contacts or adds them
 * from JSON. The view declares a list callback, an add callback and a single-string error
 * callback.
 */
package com.taltelio.driver.view.mvp_view;

import com.taltelio.driver.model.EmergencyModel;

import java.util.ArrayList;

import org.json.JSONObject;

public interface EmergencyListMVP {
    interface view{
        void success(String Status, String message,ArrayList<EmergencyModel> list);
        void AddSuccess(String Status, String message);
        void setError(String error);
    }

    interface presenter{
        void contactsList();
        void addContacts(JSONObject jsonobject);
    }
}
