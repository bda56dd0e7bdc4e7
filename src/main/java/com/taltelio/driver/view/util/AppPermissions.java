package com.taltelio.driver.view.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class AppPermissions {

    private Activity mActivity;

    /**
     * Constructor
     * @param activity Java instance for activity
     */
    public AppPermissions(Activity activity){
        this.mActivity = activity;
    }
    public AppPermissions(AppCompatActivity activity){
        this.mActivity = activity;
    }

    /**
     * Check whether the certain permission is posses
     *
     * @param permission The permission that want to be inspected
     * @return Permission is posses by the application
     */
    @Deprecated
    public boolean hasPermission(Activity activity, String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check whether the certain permission is posses
     *
     * @param permissions Array of permissions that want to be inspected
     * @return Permission is posses by the application
     */
    @Deprecated
    public boolean hasPermission(Activity activity, String[] permissions) {
        // iterate the permission list one by one
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // one of the permission is not successfully pass, return false
                return false;
            }
        }
        // return true (All permission is pass)
        return true;
    }


    /**
     * Check whether the certain permission is posses
     *
     * @param permission The permission that want to be inspected
     * @return Permission is posses by the application
     */
    public boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check whether the certain permission is posses
     *
     * @param permissions Array of permissions that want to be inspected
     * @return Permission is posses by the application
     */
    public boolean hasPermission(String[] permissions) {
        // iterate the permission list one by one
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                // one of the permission is not successfully pass, return false
                return false;
            }
        }
        // return true (All permission is pass)
        return true;
    }


    /**
     * Request run time permission (for Api 23 and above)
     * @param activity The java instance of the activity
     * @param permission String of the permission that want to request
     * @param requestCode The request code
     */
    @Deprecated
    public void requestPermission(Activity activity, String permission, int requestCode){
        // check permission is posses or not
        if (ActivityCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED) {

            // if permission NOT posses, request the permission
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    requestCode);
        }
    }

    /**
     * Request run time permission (for Api 23 and above)
     * @param activity The java instance of the activity
     * @param permissions String of the permission that want to request
     * @param requestCode The request code
     */
    @Deprecated
    public void requestPermission(Activity activity, String[] permissions, int requestCode){
        List<String> permissionNeedRequest = new ArrayList<>();

        // iterate the permission list one by one
        for (String permission : permissions) {
            // check permission is posses or not
            if (ActivityCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED){
                // if permission NOT posses, add to the request list
                // cant direct add to the parameter list as array size is fixed
                permissionNeedRequest.add(permission);
            }

        }

        // only call the permission request method when one of the permission is on
        // the list
        if (permissionNeedRequest.size() > 0){
            // request permission for all permission at one shot
            ActivityCompat.requestPermissions(activity,
                    permissionNeedRequest.toArray(new String[permissionNeedRequest.size()]),
                    requestCode);

        }

    }

    /**
     * Request run time permission (for Api 23 and above)
     * @param permission String of the permission that want to request
     * @param requestCode The request code
     */
    public void requestPermission(String permission, int requestCode){
        // check permission is posses or not
        if (ActivityCompat.checkSelfPermission(mActivity, permission)
                != PackageManager.PERMISSION_GRANTED) {

            // if permission NOT posses, request the permission
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{permission},
                    requestCode);
        }
    }

    /**
     * Request run time permission (for Api 23 and above)
     * @param permissions String of the permission that want to request
     * @param requestCode The request code
     */
    public void requestPermission(String[] permissions, int requestCode){
        List<String> permissionNeedRequest = new ArrayList<>();

        // iterate the permission list one by one
        for (String permission : permissions) {
            // check permission is posses or not
            if (ActivityCompat.checkSelfPermission(mActivity, permission)
                    != PackageManager.PERMISSION_GRANTED){

                // if permission NOT posses, add to the request list
                // cant direct add to the parameter list as array size is fixed
                permissionNeedRequest.add(permission);
            }

        }

        // only call the permission request method when one of the permission is on
        // the list
        if (permissionNeedRequest.size() > 0){
            // request permission for all permission at one shot
            ActivityCompat.requestPermissions(mActivity,
                    permissionNeedRequest.toArray(new String[permissionNeedRequest.size()]),
                    requestCode);

        }

    }
}
