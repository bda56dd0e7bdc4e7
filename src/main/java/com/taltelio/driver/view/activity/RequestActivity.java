/*
 * Shows a list of requests loaded through RequestPresenter and offers static methods to accept or
 * decline one by id. onCreate stores the presenter and this activity in static fields, binds the
 * adapter to the requests list, opens the progress dialog and loads the list. AcceptRequest and
 * DeclineRequest use those statics to open the dialog and call the presenter. The presenter's
 * updateSuccess answer reloads the list, and the reload's showSuccess or setError dismisses the
 * dialog. Both back paths lead to HomeActivity.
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
import com.taltelio.driver.model.RequestModel;
import com.taltelio.driver.presenters.RequestPresenter;
import com.taltelio.driver.view.adapter.RequestAdapter;
import com.taltelio.driver.view.mvp_view.RequestListMVP;
import com.taltelio.driver.view.util.Progressdialogue;
import com.taltelio.driver.view.util.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class RequestActivity extends AppCompatActivity implements RequestListMVP.RequestListView {

    RelativeLayout layoutBack;
    RecyclerView recyclerView;
    /**
     * Static so the static accept and decline methods can reach the presenter built by the latest
     * onCreate. Those methods need onCreate to have run at least once.
     */
    public static RequestPresenter requestPresenter;
    RequestAdapter adapter;
    View rootView;
    public static Activity context;
    ArrayList<RequestModel> requests;
    ImageView emptyImage;
    private SessionManager sessionManager;
    /**
     * Public and static, so the value read in onCreate can be read without an instance, and it
     * keeps that value after the activity finishes.
     */
    public static int language;
    TextView titleText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(RequestActivity.this, HomeActivity.class));
        finish();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        Fabric.with(this, new Crashlytics());
        layoutBack = findViewById(R.id.LayoutBack);
        recyclerView = findViewById(R.id.recyclerview);
        requests = new ArrayList<>();
        rootView = findViewById(android.R.id.content);
        emptyImage = findViewById(R.id.EmptyImage);
        titleText = findViewById(R.id.textView);
        sessionManager = new SessionManager(this);
        requestPresenter = new RequestPresenter(this, this);
        context = this;
        //init recyclerView
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new RequestAdapter(this, requests);
        recyclerView.setAdapter(adapter);

        // Only the value 1 selects the tamil_request title. Any other value uses the regular title
        // in the bundled font.
        language = sessionManager.getSessionIntValue("language_session", "0");

        if (language == 1) {
            titleText.setText(R.string.tamil_request);
        } else {
            Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            titleText.setTypeface(myCustomFont);
            titleText.setText(R.string.REQUEST);
        }

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // This dialog stays up until the presenter calls showSuccess or setError, and both of them
        // dismiss it.
        Progressdialogue.showDialog(this);
        requestPresenter.getrequestList();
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
    public void showSuccess(String title, String message, List<RequestModel> requestItems) {
        // The response replaces the rows; an empty one shows the empty image instead of the list.
        requests.clear();
        requests.addAll(requestItems);
        adapter.notifyDataSetChanged();
        // With three items the list becomes visible and the image is hidden. With zero items the
        // list has just been cleared and is hidden behind the image.
        emptyImage.setVisibility(requestItems.size() != 0 ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(requestItems.size() != 0 ? View.VISIBLE : View.GONE);
        Progressdialogue.dismiss();
    }

    @Override
    public void updateSuccess(String title, String message) {
        // Nothing is dismissed here. The dialog opened by AcceptRequest or DeclineRequest stays up
        // until the reloaded list arrives through showSuccess or setError.
        requestPresenter.getrequestList();
    }

    public static void AcceptRequest(String requestId) {
        Progressdialogue.showDialog(context);
        // The id is passed unchanged to the presenter; the list only changes after updateSuccess
        // triggers a reload.
        requestPresenter.acceptRequest(requestId);
    }

    public static void DeclineRequest(String requestId) {
        Progressdialogue.showDialog(context);
        requestPresenter.declineRequest(requestId);
    }
}
