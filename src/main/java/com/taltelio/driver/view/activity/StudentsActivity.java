/*
 * Lists the driver's students in a single-column RecyclerView and lets the driver delete them.
 * onCreate sets the localised title, binds an adapter to a shared list, shows a progress dialog
 * and asks the presenter for the children. success either replaces the list contents or shows the
 * empty image, and setError shows the empty image. A deletion goes through the static
 * deleteStudent, which uses the static activity and presenter set in onCreate, and deleteSuccess
 * then reloads the list.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.taltelio.driver.R;
import com.taltelio.driver.model.StudentsModel;
import com.taltelio.driver.presenters.StudentPresenter;
import com.taltelio.driver.view.adapter.StudentAdapter;
import com.taltelio.driver.view.mvp_view.StudentsMVP;
import com.taltelio.driver.view.util.Progressdialogue;
import com.taltelio.driver.view.util.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class StudentsActivity extends AppCompatActivity implements StudentsMVP.view {
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    ArrayList<StudentsModel> students;
    StudentAdapter adapter;
    /**
     * These two fields are static so deleteStudent can be called without an instance. Each
     * onCreate overwrites them, and they hold null until the first onCreate runs.
     */
    public static StudentPresenter presenter;
    public static Activity activity;
    RelativeLayout backLayout, listLayout;
    ImageView emptyImage;
    TextView title;
    View contentView;
    private SessionManager sessionManager;
    int language;

    /**
     * Shows the dialog on the most recently created activity and asks the presenter to delete the
     * given id. On success, deleteSuccess reloads the list, and the dialog is dismissed when
     * success or setError runs.
     */
    public static void deleteStudent(String id) {
        Progressdialogue.showDialog(activity);
        presenter.deleteChild(id);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(StudentsActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);
        Fabric.with(this, new Crashlytics());
        listLayout = findViewById(R.id.listLayout);
        contentView = findViewById(android.R.id.content);
        emptyImage = findViewById(R.id.EmptyImage);
        activity = this;
        title = findViewById(R.id.textView);
        sessionManager = new SessionManager(this);
        presenter = new StudentPresenter(this, this);
        recyclerView = findViewById(R.id.recylerView);
        backLayout = findViewById(R.id.LayoutBack);
        language = sessionManager.getSessionIntValue("language_session", "0");
        // The value 1 selects the Tamil title; any other value gets the English title in the
        // Source Sans asset font.
        if (language == 1) {
            title.setText(R.string.tamil_student);
        } else {
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_regular.ttf");
            title.setTypeface(myTypeface);
            title.setText(R.string.Students);
        }
        // A GridLayoutManager with a span count of 1 lays the items out as a single vertical
        // column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        students = new ArrayList<>();
        // The adapter holds this same list object, so success changes it in place with clear and
        // addAll rather than assigning a new list.
        adapter = new StudentAdapter(StudentsActivity.this, students, recyclerView);
        recyclerView.setAdapter(adapter);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentsActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });
        // The dialog is dismissed by success or setError, whichever the presenter calls back.
        Progressdialogue.showDialog(this);
        presenter.getChild();

    }


    /**
     * Whatever is already in the list is kept but hidden behind the empty image. The details text
     * is not shown.
     */
    @Override
    public void setError(String details) {
        adapter.notifyDataSetChanged();
        emptyImage.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        Progressdialogue.dismiss();
    }

    public void showSnackBar(String message) {
        Snackbar snackbar = Snackbar
                .make(contentView, message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    /**
     * Reloads the children after a deletion; the progress dialog shown by deleteStudent stays up
     * until that reload answers.
     */
    @Override
    public void deleteSuccess(String title) {
        presenter.getChild();
    }

    @Override
    public void success(String title, String details, ArrayList<StudentsModel> data) {
        if (data.size() != 0) {
            students.clear();
            students.addAll(data);
            adapter.notifyDataSetChanged();
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        Progressdialogue.dismiss();
    }
}
