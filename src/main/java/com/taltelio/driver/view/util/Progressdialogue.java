/*
 * Shows and hides a full-width loading dialog with a spinning view, held in static fields so
 * dismiss can reach the one opened last. Each showDialog builds a new dialog and overwrites the
 * previous reference, so an earlier dialog still on screen can no longer be dismissed through this
 * class.
 */
package com.taltelio.driver.view.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;

import com.taltelio.driver.R;

public class Progressdialogue {

    static Dialog dialog;
    static Activity activity;
    static RotateLoading loadingView;

    private static void createDialog(){
        dialog = new Dialog(activity,android.R.style.Theme_Light);
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.activity_progress);
        dialog.setCancelable(true);
        loadingView = dialog.findViewById(R.id.rotateloading);
        loadingView.setLoadingColor(Color.parseColor("#EB9D21"));
        loadingView.start();
        dialog.show();
    }

    /**
     * Stops the animation, then cancels the dialog. If called before any showDialog, the null
     * static fields throw NullPointerException.
     */
    public static void dismiss()
    {
        loadingView.stop();
        dialog.cancel();
    }

    public static void showDialog(Activity context)
    {
        activity=context;
        createDialog();
    }
}
