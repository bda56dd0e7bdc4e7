package com.taltelio.driver.view.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's sessions, one SharedPreferences file per session name ("login_session",
 * "language_session").
 */
public class SessionManager {
    private Context context;

    public SessionManager(Context context) {
        this.context = context;
    }

    private SharedPreferences session(String sessionName) {
        return context.getSharedPreferences(sessionName, Context.MODE_PRIVATE);
    }

    public void storeSessionStringvalue(String sessionName, String key, String value) {
        session(sessionName).edit().putString(key, value).apply();
    }

    /**
     * null when nothing is stored under the key.
     */
    public String getSessionStringValue(String sessionName, String key) {
        return session(sessionName).getString(key, null);
    }

    public void storeSessionIntvalue(String sessionName, String key, int value) {
        session(sessionName).edit().putInt(key, value).apply();
    }

    /**
     * 0 when nothing is stored under the key.
     */
    public int getSessionIntValue(String sessionName, String key) {
        return session(sessionName).getInt(key, 0);
    }

    /**
     * 1 when a driver id is stored in the login session, else 0.
     */
    public int isExistLogin() {
        return getSessionStringValue(AppConstants.LOGIN_SESSION_NAME, AppConstants.LOGIN_SESSION_USER_ID) == null ? 0 : 1;
    }

    /**
     * Empties the login session. The language choice is kept.
     */
    public void callLogout() {
        session(AppConstants.LOGIN_SESSION_NAME).edit().clear().apply();
    }
}
