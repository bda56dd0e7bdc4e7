/*
 * View and presenter contracts for requests: the presenter loads the list and accepts or declines
 * one request by id. The view declares list, update and error callbacks, each carrying a status
 * and a message.
 */
package com.taltelio.driver.view.mvp_view;

import com.taltelio.driver.model.RequestModel;

import java.util.List;

public interface RequestListMVP {
    interface RequestListView{

        void showSuccess(String status, String message, List<RequestModel> requestList);
        void updateSuccess(String status ,String message);
        void setError(String status, String message);
    }

    interface Presenter{
        void getrequestList();
        void acceptRequest(String id);
        void declineRequest(String id);
    }
}
