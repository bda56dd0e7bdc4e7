/*
 * Shows a list of notifications loaded through NotificationPresenter. Both back paths lead to
 * HomeActivity. onCreate binds the RecyclerView to an adapter over the notifications list, sets
 * the title for the stored language, opens the progress dialog and asks the presenter for the
 * list. The presenter answers through showSuccess or setError. Each of these dismisses that dialog
 * and chooses whether the list or the empty image is visible. The adapter keeps the same ArrayList
 * instance, so rows are changed in place and the adapter is then notified.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.taltelio.driver.R;
import com.taltelio.driver.model.NotificationModel;
import com.taltelio.driver.presenters.NotificationPresenter;
import com.taltelio.driver.view.adapter.NotificationAdapter;
import com.taltelio.driver.view.mvp_view.NotificationListMVP;
import com.taltelio.driver.view.util.Progressdialogue;
import com.taltelio.driver.view.util.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends AppCompatActivity implements NotificationListMVP.NotificationListView {
    /**
     * Static and assigned in onCreate, together with notificationPresenter. Both refer to the
     * instance built by the most recent onCreate, not necessarily the one on screen.
     */
    public static Activity context;
    RelativeLayout layoutBack;
    RecyclerView recyclerView;
    public static NotificationPresenter notificationPresenter;
    NotificationAdapter adapter;
    View rootView;
    ImageView emptyImage;
    private SessionManager sessionManager;
    ArrayList<NotificationModel> notifications;
    TextView titleText;
    int language;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back opens HomeActivity, the same target as the LayoutBack click handler below.
        startActivity(new Intent(NotificationActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Fabric.with(this, new Crashlytics());
        layoutBack = findViewById(R.id.LayoutBack);
        recyclerView = findViewById(R.id.recyclerview);
        notifications = new ArrayList<>();
        sessionManager = new SessionManager(this);
        rootView = findViewById(android.R.id.content);
        emptyImage = findViewById(R.id.EmptyImage);
        notificationPresenter = new NotificationPresenter(this, this);
        context = this;
        titleText = findViewById(R.id.textView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Declares that adapter changes do not change the RecyclerView's own size, so refreshing
        // rows does not relayout the view itself.
        recyclerView.setHasFixedSize(true);
        adapter = new NotificationAdapter(this, notifications);
        recyclerView.setAdapter(adapter);

        // Only the value 1 selects the tamil_ string resources. Any other stored value uses the
        // regular title in the bundled font.
        language = sessionManager.getSessionIntValue("language_session", "0");

        if (language == 1) {
            titleText.setText(R.string.tamil_notification);
        } else {
            Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            titleText.setTypeface(myCustomFont);
            titleText.setText(R.string.Notification);
        }


        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // This dialog stays up until the presenter calls showSuccess or setError, and both of them
        // dismiss it.
        Progressdialogue.showDialog(this);
        notificationPresenter.getNotificationList();
    }

    @Override
    public void setError(String title, String message) {
        // The title and message are not displayed. A failed load shows the empty image in place of
        // the list.
        adapter.notifyDataSetChanged();
        emptyImage.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        Progressdialogue.dismiss();
    }

    public void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void showSuccess(String title, String message, List<NotificationModel> notificationItems) {
        // A non-empty response replaces every row. An empty one leaves the previous rows in
        // notifications and only hides the list behind the empty image.
        if (notificationItems.size() != 0) {
            notifications.clear();
            notifications.addAll(notificationItems);
            adapter.notifyDataSetChanged();
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        } else {
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        Progressdialogue.dismiss();
    }
}
