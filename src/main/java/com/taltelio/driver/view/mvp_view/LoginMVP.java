/*
 * View and presenter contracts for driver sign-in. The presenter declares login, registration, OTP
 * verification and resend, device-token update and an app-version check. The view keeps separate
 * success and error callbacks for the version check.
 */
package com.taltelio.driver.view.mvp_view;

import org.json.JSONObject;

public interface LoginMVP {

    interface LoginView{
        void setError(String status, String message);

        void Success(String status, String message);

        void showSuccess(String status, String message);

        void versionError(String status, String message);

        void versionSuccess(String status, String message);
    }

    interface Presenter{
        void CallLogin(JSONObject jsonobject);

        void CallRegister(JSONObject jsonobject);

        /**
         * Takes only the code string, while login, registration and token update take JSON
         * objects.
         */
        void VerifyOTP(String otp);

        void TokenUpdate(JSONObject jsonobject);

        void ResendOTP();

        void VersionCheck();

    }
}
