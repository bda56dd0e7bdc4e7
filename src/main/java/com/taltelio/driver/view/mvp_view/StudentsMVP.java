/*
 * View and presenter contracts for students: the presenter loads children or deletes one by id,
 * and the view declares list, delete and single-string error callbacks.
 */
package com.taltelio.driver.view.mvp_view;

import com.taltelio.driver.model.StudentsModel;

import java.util.ArrayList;

public interface StudentsMVP {
    interface view{
        void success(String Status, String message,ArrayList<StudentsModel> list);
        void deleteSuccess(String message);
        void setError(String error);

    }

   interface presenter{
       void getChild();

       void deleteChild(String childID);
    }
}
