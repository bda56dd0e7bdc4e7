/*
 * View and presenter contracts for a trip. The presenter loads children, then starts, updates,
 * bulk-updates or stops a trip, mostly from JSON. The view has one callback per outcome kind and a
 * shared error callback.
 */
package com.taltelio.driver.view.mvp_view;

import com.taltelio.driver.model.ChildModel;

import java.util.ArrayList;

import org.json.JSONObject;

public interface TripMVP {

    interface TripView{
        void showSuccess(String status,String message);

        void childSuccess(String status, String message,ArrayList<ChildModel> childArray);

        void bulkSuccess(String status, String message);

        void stopSuccess(String status, String message);

        void setError(String status ,String message);
    }

    interface Presenter{
        void getChild();

        void startTrip(JSONObject jsonobject);

        /**
         * Unlike the other trip calls, stopping takes no argument.
         */
        void stopTrip();

        void updateTrip(JSONObject jsonobject);

        void TripBulkUpdate(JSONObject jsonobject);
    }

}
