/*
 * View and presenter contract for settings content: one fetch call, with success and error
 * callbacks.
 */
package com.taltelio.driver.view.mvp_view;

public interface SettingsMVP {
    interface SettingsView{
        void showSuccess(String status, String message);

        void setError(String status, String message);
    }
    interface Presenter{
        void getContents();
    }
}
