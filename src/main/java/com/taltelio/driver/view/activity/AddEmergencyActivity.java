/*
 * Lets the user enter an emergency contact's name and ten-digit number, and prefills both from the
 * intent extras "name" and "mobile" when AppConstants.add_emergency is 1. The labels follow the
 * stored language setting. On save it validates the trimmed input and appends the new contact to
 * the list held in EmergencyActivity.data. It then sends that whole list to the presenter as an
 * "emergencyContact" JSON array. The presenter answers through AddSuccess, which returns to
 * EmergencyActivity, or through setError, which shows the message in a snackbar.
 */
package com.taltelio.driver.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.taltelio.driver.R;
import com.taltelio.driver.model.EmergencyModel;
import com.taltelio.driver.presenters.EmergencyPresenter;
import com.taltelio.driver.view.mvp_view.EmergencyListMVP;
import com.taltelio.driver.view.util.AppConstants;
import com.taltelio.driver.view.util.Progressdialogue;
import com.taltelio.driver.view.util.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEmergencyActivity extends AppCompatActivity implements EmergencyListMVP.view {

 TextView titleView,saveButton;
  Context context;
 EditText nameInput,numberInput;
  RelativeLayout backLayout;
 /**
  * Read from the session in onCreate: 1 selects the tamil_ string resources, and any other value
  * uses the default strings plus the bundled font.
  */
 int language;
 EmergencyPresenter presenter;
    View rootView;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_emergency);

        Fabric.with(this, new Crashlytics());

        rootView = findViewById(android.R.id.content);

        backLayout = findViewById(R.id.LayoutBack);
        nameInput = findViewById(R.id.contact_name);
        numberInput = findViewById(R.id.contact_no);
        saveButton = findViewById(R.id.save_btn);
        context = AddEmergencyActivity.this;
        presenter = new EmergencyPresenter(AddEmergencyActivity.this,context);
        titleView = findViewById(R.id.textView);

        sessionManager = new SessionManager(context);

        // Editing an existing contact: prefill the fields
        if(AppConstants.add_emergency == 1){

            // getStringExtra returns null when the caller did not put that extra.
            String name = getIntent().getStringExtra("name");
            String mobile = getIntent().getStringExtra("mobile");

            nameInput.setText(name);
            numberInput.setText(mobile);
        }

        language = sessionManager.getSessionIntValue("language_session","0");
        if(language == 1) {
            titleView.setText(R.string.tamil_emergency);
            nameInput.setHint(R.string.tamil_name);
            numberInput.setHint(R.string.tamil_mobile);
            saveButton.setText(R.string.tamil_save);

        } else {
            // The font is applied only in this branch; the tamil_ branch keeps the layout's
            // typeface.
            Typeface face = Typeface.createFromAsset(getAssets(),"fonts/sourcesanspro_regular.ttf");
            titleView.setTypeface(face);
            nameInput.setTypeface(face);
            numberInput.setTypeface(face);
            saveButton.setTypeface(face);

            titleView.setText(R.string.Emergency);
            nameInput.setHint(R.string.enter_contact_name);
            numberInput.setHint(R.string.phonenumber);
            saveButton.setText(R.string.save);
        }

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not pop the stack: it starts a fresh EmergencyActivity and finishes
                // this screen.
                Intent intent = new Intent(AddEmergencyActivity.this,EmergencyActivity.class);
                startActivity(intent);
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is shown before validation, so every outcome must dismiss it: the
                // invalid branch below, AddSuccess, or setError.
                Progressdialogue.showDialog(AddEmergencyActivity.this);

                String name = nameInput.getText().toString().trim();
                String phone = numberInput.getText().toString().trim();

                // Both values are trimmed, so input made only of whitespace counts as empty. A
                // number that is not ten digits long is refused as well.
                if(name.length() == 0 || phone.length() == 0 || !(phone.length() == 10)){

                    // The first matching message wins: both empty gives "Invalid Credentials", an
                    // empty name gives "Invalid Name", and otherwise the phone is at fault. For
                    // example, a non-empty name with phone "12345" has length 5 and gets "Invalid
                    // Phone number". Only the character count is checked.
                    if(name.length() == 0 && phone.length() == 0){

                        showSnackBar("Invalid Credentials");

                    } else if(name.length() == 0){

                        showSnackBar("Invalid Name");

                    } else if (phone.length() == 0|| !(phone.length() == 10)){

                        showSnackBar("Invalid Phone number");
                    }

                    Progressdialogue.dismiss();

                } else {

                    // Disabling the inputs keeps a second tap from adding and sending the same
                    // contact again while the request is pending.
                    enableDisable(false);

                    EmergencyModel emergencyModel = new EmergencyModel();
                    emergencyModel.setMobile(phone);
                    emergencyModel.setName(name);

                    // Because the entry is added first, the loop below serializes it as the last
                    // element of the array.
                    EmergencyActivity.data.add(emergencyModel);

                    // The whole contact list is sent, including the new entry
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    JSONObject dataObject;

                    try {
                        int i;
                        // Each contact becomes {"name": ..., "number": ...}, so two existing
                        // contacts plus the new one give an array of three.
                        for (i = 0; i < EmergencyActivity.data.size();i++){
                            dataObject = new JSONObject();

                            dataObject.put("name",EmergencyActivity.data.get(i).getName());
                            dataObject.put("number",EmergencyActivity.data.get(i).getMobile());

                            jsonArray.put(dataObject);
                        }

                        jsonObject.put("emergencyContact",jsonArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.e("jsonObject", String.valueOf(jsonObject));

                    // The result comes back through AddSuccess or setError, not as a return value.
                    presenter.addContacts(jsonObject);
                }
            }
        });
    }


    /**
     * Turns all three input controls on or off together.
     */
    private void enableDisable(boolean value){
        nameInput.setEnabled(value);
        numberInput.setEnabled(value);
        saveButton.setEnabled(value);
    }

    @Override
    public void success(String title, String message, ArrayList<EmergencyModel> listData) {

    }

    @Override
    public void AddSuccess(String title, String message) {
        // The controls stay disabled because the screen finishes right after.
        enableDisable(false);
        Progressdialogue.dismiss();
        Intent intent = new Intent(AddEmergencyActivity.this,EmergencyActivity.class);
        startActivity(intent);
        this.finish();
    }


    @Override
    public void setError(String error) {
        enableDisable(false);
        Progressdialogue.dismiss();
        showSnackBar(error);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and a new EmergencyActivity is then started
        // in its place.
        super.onBackPressed();
        Intent intent = new Intent(AddEmergencyActivity.this,EmergencyActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * The snackbar is anchored on the content root, and its text is set to white through the
     * library's snackbar_text view.
     */
    public void showSnackBar(String message){
        Snackbar snackbar = Snackbar.make(rootView,message,Snackbar.LENGTH_SHORT);
        View snackView = snackbar.getView();
        TextView textView = snackView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
