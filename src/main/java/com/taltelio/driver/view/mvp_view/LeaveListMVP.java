/*
 * View and presenter contract for leave entries: getLeaveList takes a JSON request, and the view
 * declares callbacks for a loaded list, an update and an error status with its message.
 */
package com.taltelio.driver.view.mvp_view;

import com.taltelio.driver.model.LeaveModel;

import java.util.List;

import org.json.JSONObject;

public interface LeaveListMVP {
    interface LeaveListView{
        void showSuccess(String status, String message, List<LeaveModel> leaveList);

        void setError(String status, String message);

        void updateSuccess(String status,String message);
    }

    interface Presenter{
        void getLeaveList(JSONObject jsonobject);
    }
}
