/*
 * Lets the driver choose a leave-list filter, made of one status (pick only, drop only or leave)
 * and a date, saves it in the login_session store and returns to LeavesActivity. onCreate reads
 * the saved filterStatus and filterDate and highlights the matching button in white, with the
 * other status buttons in grey. Clicks change only the in-memory choice until Apply writes both
 * values back. Cancel and back discard the choice, and Reset All saves blanks and restarts the
 * screen. A single space serves as the blank value for both keys.
 */
package com.taltelio.driver.view.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.taltelio.driver.R;
import com.taltelio.driver.model.RequestModel;
import com.taltelio.driver.view.mvp_view.RequestListMVP;
import com.taltelio.driver.view.util.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FilterActivity extends AppCompatActivity implements View.OnClickListener, RequestListMVP.RequestListView {
    TextView resetAllButton, todayButton, pickOnlyButton, dropOnlyButton, cancelButton, leaveButton, applyButton, titleText, dateWiseText, statusText;
    private SessionManager sessionManager;
    int languageCode;
    RelativeLayout backLayout;
    /**
     * The initial single space for filterDate is replaced in onCreate by the stored value; a
     * single space is also what Reset All writes.
     */
    String filterStatus, filterDate = " ";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Fabric.with(this, new Crashlytics());
        resetAllButton = findViewById(R.id.textviewResetAll);
        todayButton = findViewById(R.id.textViewToday);
        pickOnlyButton = findViewById(R.id.textViewPickOnly);
        dropOnlyButton = findViewById(R.id.textViewDropOnly);
        cancelButton = findViewById(R.id.cancel_btn);
        leaveButton = findViewById(R.id.textViewLeave);
        applyButton = findViewById(R.id.apply_btn);
        backLayout = findViewById(R.id.LayoutBack);
        sessionManager = new SessionManager(this);
        titleText = findViewById(R.id.textView);
        dateWiseText = findViewById(R.id.textViewDateWise);
        statusText = findViewById(R.id.textViewStatus);

        resetAllButton.setOnClickListener(this);
        todayButton.setOnClickListener(this);
        pickOnlyButton.setOnClickListener(this);
        dropOnlyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        leaveButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // Both values come from the session, so a choice outlives this screen only after Apply or
        // Reset All has stored it.
        filterStatus = sessionManager.getSessionStringValue("login_session", "filterStatus");
        filterDate = sessionManager.getSessionStringValue("login_session", "filterDate");

        // The stored status turns its button white and the other two grey. The date button is
        // checked only when no status matches: any saved date other than a single space turns it
        // white. A saved date is therefore not highlighted while a status is also saved.
        if (filterStatus.equals("pick only")) {
            pickOnlyButton.setTextColor(Color.parseColor("#FFFFFF"));
            dropOnlyButton.setTextColor(Color.parseColor("#8F8E94"));
            leaveButton.setTextColor(Color.parseColor("#8F8E94"));
        } else if (filterStatus.equals("drop only")) {
            dropOnlyButton.setTextColor(Color.parseColor("#FFFFFF"));
            pickOnlyButton.setTextColor(Color.parseColor("#8F8E94"));
            leaveButton.setTextColor(Color.parseColor("#8F8E94"));
        } else if (filterStatus.equals("leave")) {
            leaveButton.setTextColor(Color.parseColor("#FFFFFF"));
            pickOnlyButton.setTextColor(Color.parseColor("#8F8E94"));
            dropOnlyButton.setTextColor(Color.parseColor("#8F8E94"));
        } else {

            if (!filterDate.equals(" ")) {
                todayButton.setTextColor(Color.parseColor("#FFFFFF"));

            }
        }
        //set the language

        languageCode = sessionManager.getSessionIntValue("language_session", "0");
        // Language code 1 selects the Tamil strings with the default typeface; any other value
        // loads the Source Sans Pro asset font and the default strings.
        if (languageCode == 1) {
            titleText.setText(R.string.tamil_filter);
            dateWiseText.setText(R.string.tamil_datewise);
            todayButton.setText(R.string.tamil_selectDate);
            statusText.setText(R.string.tamil_status);
            pickOnlyButton.setText(R.string.tamil_pickuponly);
            dropOnlyButton.setText(R.string.tamil_droponly);
            leaveButton.setText(R.string.tamil_leave);
            applyButton.setText(R.string.tamil_apply);
            cancelButton.setText(R.string.tamil_cancel);
            resetAllButton.setText(R.string.tamil_resetAll);

        } else {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            titleText.setTypeface(font);
            dateWiseText.setTypeface(font);
            todayButton.setTypeface(font);
            statusText.setTypeface(font);
            pickOnlyButton.setTypeface(font);
            dropOnlyButton.setTypeface(font);
            leaveButton.setTypeface(font);
            applyButton.setTypeface(font);
            cancelButton.setTypeface(font);
            resetAllButton.setTypeface(font);
            titleText.setText(R.string.FILTER);
            dateWiseText.setText(R.string.DateWise);
            todayButton.setText(R.string.Today);
            statusText.setText(R.string.Status);
            pickOnlyButton.setText(R.string.PickOnly);
            dropOnlyButton.setText(R.string.dropOnly);
            leaveButton.setText(R.string.Leave);
            applyButton.setText(R.string.Apply);
            cancelButton.setText(R.string.Cancel);
            resetAllButton.setText(R.string.ResetAll);
        }
    }

    //Shows a date picker starting from today and keeps the chosen date
    public void getDate() {
        // c starts at the current moment; the listener overwrites only year, month and day, so the
        // time of day stays as it was when the picker opened.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The stored value uses yyyy-MM-dd while the button shows dd-MM-yyyy. With
                // dayOfMonth 5 and monthOfYear 2 (Calendar months are zero-based), the stored
                // value ends in -03-05 and the label starts with 05-03-. A fixed locale keeps both
                // strings independent of the device locale.
                SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                // Only the field changes here; the session is written when Apply is pressed.
                filterDate = isoDateFormat.format(c.getTime());

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
                todayButton.setText(dateFormat.format(c.getTime()));
                todayButton.setTextColor(Color.parseColor("#FFFFFF"));

            }
        };
        DatePickerDialog datePicker = new DatePickerDialog(this, date, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked, and the picker opens on today's date.
        datePicker.getDatePicker().setMinDate(System.currentTimeMillis());
        datePicker.show();


    }

    //Returns to the leaves screen
    public void CallIntent() {
        // Cancel, the back arrow and Apply all end here; finishing removes this screen so it is
        // not kept behind LeavesActivity.
        Intent leaveIntent = new Intent(FilterActivity.this, LeavesActivity.class);
        startActivity(leaveIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textviewResetAll:
                // Reset writes the single-space blank to both keys and relaunches this activity,
                // so onCreate repaints every button from the layout defaults and the cleared
                // session.
                filterStatus = " ";
                filterDate = " ";
                sessionManager.storeSessionStringvalue("login_session", "filterStatus", filterStatus);
                sessionManager.storeSessionStringvalue("login_session", "filterDate", filterDate);
                Intent filterIntent = new Intent(FilterActivity.this, FilterActivity.class);
                startActivity(filterIntent);
                finish();
                break;
            case R.id.textViewToday:
                // This only opens the picker; the chosen date is taken in its listener.
                getDate();
                break;
            case R.id.cancel_btn:
                CallIntent();
                break;
            case R.id.textViewPickOnly:
                // The status buttons act as a single choice: pressing one turns it white and the
                // other two grey, and the choice stays in memory until Apply.
                filterStatus = "pick only";
                pickOnlyButton.setTextColor(Color.parseColor("#FFFFFF"));
                dropOnlyButton.setTextColor(Color.parseColor("#8F8E94"));
                leaveButton.setTextColor(Color.parseColor("#8F8E94"));
                break;
            case R.id.textViewDropOnly:
                filterStatus = "drop only";
                dropOnlyButton.setTextColor(Color.parseColor("#FFFFFF"));
                pickOnlyButton.setTextColor(Color.parseColor("#8F8E94"));
                leaveButton.setTextColor(Color.parseColor("#8F8E94"));
                break;
            case R.id.textViewLeave:
                filterStatus = "leave";
                leaveButton.setTextColor(Color.parseColor("#FFFFFF"));
                pickOnlyButton.setTextColor(Color.parseColor("#8F8E94"));
                dropOnlyButton.setTextColor(Color.parseColor("#8F8E94"));
                break;
            case R.id.apply_btn:
                // Apply is the only path that saves a chosen status or date; both keys are written
                // even if only one changed, then the leaves screen opens.
                Log.e("type", filterStatus);
                Log.e("selectedDate", filterDate);
                sessionManager.storeSessionStringvalue("login_session", "filterStatus", filterStatus);
                sessionManager.storeSessionStringvalue("login_session", "filterDate", filterDate);
                CallIntent();
                break;
            // The back arrow behaves like Cancel and drops any unsaved choice.
            case R.id.LayoutBack:
                CallIntent();
                break;
        }
    }

    @Override
    public void showSuccess(String code, String message, List<RequestModel> data) {
    }

    @Override
    public void setError(String code, String message) {

    }

    @Override
    public void updateSuccess(String code, String message) {

    }
}
