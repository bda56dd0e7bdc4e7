/*
 * View and presenter contract for a child list: getChildList takes no input, and the view declares
 * callbacks for a model list or an error.
 */
package com.taltelio.driver.view.mvp_view;

import com.taltelio.driver.model.ChildModel;

import java.util.List;

public interface ChildListMVP {
    interface ChildListView{
        void showSuccess(String status, String message, List<ChildModel> childList);

        void setError(String status, String message);
    }

    interface Presenter{
        void getChildList();
    }
}
