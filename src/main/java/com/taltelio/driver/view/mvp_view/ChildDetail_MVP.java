/*
 * View and presenter contracts for child records: the presenter adds a child from JSON or updates
 * one by id, and the view declares callbacks for both outcomes and for errors.
 */
package com.taltelio.driver.view.mvp_view;

import org.json.JSONObject;

public interface ChildDetail_MVP {

    interface View{
       void setError(String error);
        void childSuccess(String s, String result, String message);
        void updatechildSuccess(String status,String message);
    }

    interface Presenter{
        void addchild(JSONObject jsonobject);
        void updatechild(JSONObject jsonobject,String id);
    }
}
