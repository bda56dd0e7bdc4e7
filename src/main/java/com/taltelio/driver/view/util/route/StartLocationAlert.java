/*
 * The constructor does all the work: it checks the device's location providers and, only when both
 * GPS and network location are off, shows a dialog that can open the system location settings.
 */
package com.taltelio.driver.view.util.route;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Asks the driver to turn the device's location on when it is off; does nothing when it is on.
 */
public class StartLocationAlert {

    public StartLocationAlert(final Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough to skip the dialog.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Location is off. Please turn it on to track the trip.")
                .setPositiveButton("Turn on", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the settings screen; no result comes back, so the provider state
                        // is not checked again here.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
