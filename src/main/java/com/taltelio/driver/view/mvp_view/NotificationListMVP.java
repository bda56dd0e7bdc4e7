/*
 * View and presenter contract for notifications: getNotificationList takes no input, and the view
 * declares callbacks for a model list or an error status with its message.
 */
package com.taltelio.driver.view.mvp_view;

import com.taltelio.driver.model.NotificationModel;

import java.util.List;

public interface NotificationListMVP {
    interface NotificationListView{

        void showSuccess(String status, String message, List<NotificationModel> notificationList);

        void setError(String status, String message);
    }

    interface Presenter{
        void getNotificationList();
    }
}
