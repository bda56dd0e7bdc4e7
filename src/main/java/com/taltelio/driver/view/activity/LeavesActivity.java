/*
 * Lists the driver's leaves. It builds a request from the filter status and date kept in the
 * "login_session" store and sends it through LeavePresenter, with a progress dialog showing while
 * it runs. The presenter answers through showSuccess, which fills the shared list and toggles
 * between the list and an empty image, or through setError, which shows the empty image.
 * updateSuccess repeats the same filtered request to reload the list. Back, the back arrow and the
 * filter icon each open another activity and finish this one.
 */
package com.taltelio.driver.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.taltelio.driver.R;
import com.taltelio.driver.model.LeaveModel;
import com.taltelio.driver.presenters.LeavePresenter;
import com.taltelio.driver.view.adapter.LeaveAdapter;
import com.taltelio.driver.view.mvp_view.LeaveListMVP;
import com.taltelio.driver.view.util.Progressdialogue;
import com.taltelio.driver.view.util.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeavesActivity extends AppCompatActivity implements LeaveListMVP.LeaveListView {
    /**
     * This field is static and is reassigned on every onCreate.
     */
    public static LeavePresenter leavePresenter;
    RelativeLayout backLayout, filterLayout;
    RecyclerView leaveRecycler;
    LeaveAdapter leaveAdapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<LeaveModel> leaveList;
    ImageView emptyImage;
    private SessionManager sessionManager;
    int language;
    public static Activity context;
    TextView titleText;
    View rootView;

    /**
     * The back key also opens HomeActivity instead of only closing this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent in = new Intent(LeavesActivity.this, HomeActivity.class);
        startActivity(in);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        Fabric.with(this, new Crashlytics());
        backLayout = findViewById(R.id.LayoutBack);
        leaveRecycler = findViewById(R.id.recyclerview);
        leaveList = new ArrayList<>();
        sessionManager = new SessionManager(this);
        rootView = findViewById(android.R.id.content);
        emptyImage = findViewById(R.id.EmptyImage);
        filterLayout = findViewById(R.id.filter_img);
        titleText = findViewById(R.id.textView);
        leavePresenter = new LeavePresenter(this, this);
        context = LeavesActivity.this;
        filterLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        leaveRecycler.setLayoutManager(linearLayoutManager);
        leaveRecycler.setHasFixedSize(true);
        // The adapter starts on the empty list, and rows appear when showSuccess fills it.
        leaveAdapter = new LeaveAdapter(this, leaveList);
        leaveRecycler.setAdapter(leaveAdapter);
        language = sessionManager.getSessionIntValue("language_session", "0");
        if (language == 1) {
            titleText.setText(R.string.tamil_leavestatus);
        } else {
            Typeface tfs = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            titleText.setTypeface(tfs);
            titleText.setText(R.string.LeaveStatus);
        }
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeavesActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The dialog stays up until showSuccess or setError dismisses it.
        Progressdialogue.showDialog(this);

        String filterStatus = sessionManager.getSessionStringValue("login_session", "filterStatus");
        String filterDate = sessionManager.getSessionStringValue("login_session", "filterDate");
        // A single space, which HomeActivity stores, means no filter and becomes "". The date is
        // trimmed when it is put, so a " " date is sent as "" even when the status branch runs.
        // Example: status " " with date " " gives type "" and date "".
        if (filterStatus.equals(" ")) {
            filterStatus = "";
        } else if (filterDate.equals(" ")) {
            filterDate = "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", filterStatus);
            jsonObject.put("date", filterDate.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("jsonObject", String.valueOf(jsonObject));
        leavePresenter.getLeaveList(jsonObject);

        // FilterActivity replaces this screen, so the list is rebuilt from the stored filters when
        // this activity is next created.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeavesActivity.this, FilterActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * Reloads with the current stored filters. No progress dialog is shown for this reload.
     */
    @Override
    public void updateSuccess(String title, String message) {
        String filterStatus = sessionManager.getSessionStringValue("login_session", "filterStatus");
        String filterDate = sessionManager.getSessionStringValue("login_session", "filterDate");
        if (filterStatus.equals(" ")) {
            filterStatus = "";
        } else if (filterDate.equals(" ")) {
            filterDate = "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", filterStatus);
            jsonObject.put("date", filterDate.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        leavePresenter.getLeaveList(jsonObject);
    }

    /**
     * The rows already in leaveList are kept, but they are hidden behind the empty image.
     */
    @Override
    public void setError(String title, String message) {
        leaveAdapter.notifyDataSetChanged();
        emptyImage.setVisibility(View.VISIBLE);
        leaveRecycler.setVisibility(View.GONE);

        Progressdialogue.dismiss();
    }

    public void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        TextView snackbarTextView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        snackbarTextView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void showSuccess(String title, String message, List<LeaveModel> leaves) {
        // The result replaces the rows; an empty one shows the empty image instead of the list.
        leaveList.clear();
        leaveList.addAll(leaves);
        leaveAdapter.notifyDataSetChanged();
        emptyImage.setVisibility(leaves.size() != 0 ? View.GONE : View.VISIBLE);
        leaveRecycler.setVisibility(leaves.size() != 0 ? View.VISIBLE : View.GONE);

        Progressdialogue.dismiss();
    }

}
