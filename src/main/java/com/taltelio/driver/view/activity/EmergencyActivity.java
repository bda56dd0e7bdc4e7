/*
 * Shows the driver's emergency contacts in a single-column list and passes add and delete requests
 * through EmergencyPresenter. onCreate builds the views and stores this activity, the presenter
 * and the contact list in static fields. It then shows a progress dialog and asks the presenter
 * for the contacts. The presenter answers through success or setError, which refresh the list or
 * show the empty image and then dismiss the dialog, while AddSuccess starts a fresh load.
 * DeleteNumber is static but depends on onCreate having set those static fields first.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.taltelio.driver.R;
import com.taltelio.driver.model.EmergencyModel;
import com.taltelio.driver.presenters.EmergencyPresenter;
import com.taltelio.driver.view.adapter.EmergencyAdapter;
import com.taltelio.driver.view.mvp_view.EmergencyListMVP;
import com.taltelio.driver.view.util.AppConstants;
import com.taltelio.driver.view.util.Progressdialogue;
import com.taltelio.driver.view.util.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyActivity extends AppCompatActivity implements EmergencyListMVP.view {
    RecyclerView contactsRecyclerView;
    EmergencyAdapter contactsAdapter;
    ImageView emptyImage;
    /**
     * Static so DeleteNumber can reach the list; it is the same list object handed to the adapter,
     * and success refills it with clear and addAll instead of assigning a new list.
     */
    public static ArrayList<EmergencyModel> data;
    public static EmergencyPresenter presenter;
    View rootView;
    TextView addButton, titleText;
    int languageCode;
    RelativeLayout listLayout, backLayout;
    GridLayoutManager layoutManager;
    private SessionManager sessionManager;
    public static Activity context;


    //Call the Delete api call
    public static void DeleteNumber() {
        // Sends the whole current contents of data as the contact set: each entry becomes an
        // object with name and number, collected in an array under emergencyContact. Two contacts
        // give {"emergencyContact":[{"name":..,"number":..},{"name":..,"number":..}]}. The dialog
        // shown here is closed by success or setError.
        Progressdialogue.showDialog(context);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("name", data.get(i).getName());
                jsonObj.put("number", data.get(i).getMobile());
                jsonArray.put(jsonObj);
            }
            jsonObject.put("emergencyContact", jsonArray);

        } catch (
                JSONException e)

        {
            // A JSON error is only printed; the request below still goes out with whatever was
            // built before the failure.
            e.printStackTrace();
        }
        Log.e("jsonObject", String.valueOf(jsonObject));
        presenter.addContacts(jsonObject);
    }


    @Override
    public void AddSuccess(String title, String message) {
        // Reloads the list after an add, so the result reaches the screen through success or
        // setError.
        presenter.contactsList();
    }

    @Override
    public void success(String title, String message, ArrayList<EmergencyModel> emergencyModels) {
        // A non-empty result refills data in place and notifies the adapter. An empty result
        // leaves data with its previous entries but hides the list behind the empty image.
        if (emergencyModels.size() != 0) {
            data.clear();
            data.addAll(emergencyModels);
            contactsAdapter.notifyDataSetChanged();
            emptyImage.setVisibility(View.GONE);
            contactsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            contactsRecyclerView.setVisibility(View.GONE);
            contactsRecyclerView.setVisibility(View.GONE);
        }
        Progressdialogue.dismiss();
    }

    @Override
    public void setError(String err) {
        // Any error shows the empty image whatever data still holds, and closes the progress
        // dialog.
        contactsAdapter.notifyDataSetChanged();
        emptyImage.setVisibility(View.VISIBLE);
        contactsRecyclerView.setVisibility(View.GONE);
        Progressdialogue.dismiss();
    }


    @Override
    public void onBackPressed() {
        // Back always leads to SettingsActivity and finishes this screen, so it is not left on the
        // stack.
        super.onBackPressed();
        Intent intent = new Intent(EmergencyActivity.this, SettingsActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);
        Fabric.with(this, new Crashlytics());
        titleText = findViewById(R.id.textView);
        listLayout = findViewById(R.id.listLayout);
        rootView = findViewById(android.R.id.content);
        emptyImage = findViewById(R.id.EmptyImage);
        addButton = findViewById(R.id.add_icon);
        // The static context and presenter are set here, before anything can call DeleteNumber.
        context = this;
        presenter = new EmergencyPresenter(this, this);
        contactsRecyclerView = findViewById(R.id.recylerView);
        backLayout = findViewById(R.id.LayoutBack);
        sessionManager = new SessionManager(this);
        layoutManager = new GridLayoutManager(this, 1);
        contactsRecyclerView.setLayoutManager(layoutManager);
        contactsRecyclerView.setHasFixedSize(true);
        data = new ArrayList<>();

        // A stored language code of 1 selects the Tamil strings with the default typeface; any
        // other value loads the Source Sans Pro asset font and the default strings.
        languageCode = sessionManager.getSessionIntValue("language_session", "0");
        if (languageCode == 1) {
            titleText.setText(R.string.tamil_emergency);
            addButton.setText(R.string.tamil_add);
        } else {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            titleText.setTypeface(font);
            addButton.setTypeface(font);
            titleText.setText(R.string.Emergency);
            addButton.setText(R.string.Add);
        }


        contactsAdapter = new EmergencyAdapter(this, data, contactsRecyclerView);
        contactsRecyclerView.setAdapter(contactsAdapter);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back key, this does not finish the activity, so it stays beneath
                // SettingsActivity.
                Intent intent = new Intent(EmergencyActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // The dialog stays up until success or setError dismisses it.
        Progressdialogue.showDialog(this);
        presenter.contactsList();


        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sets the shared add_emergency flag to 0 before opening the add screen; this
                // activity then finishes.
                AppConstants.add_emergency = 0;
                Intent intent = new Intent(EmergencyActivity.this, AddEmergencyActivity.class);
                startActivity(intent);
                EmergencyActivity.this.finish();

            }
        });


    }


    public void showSnackBar(String message) {
        // The snackbar text is forced to white by looking up the support library's snackbar_text
        // view inside the snackbar.
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
