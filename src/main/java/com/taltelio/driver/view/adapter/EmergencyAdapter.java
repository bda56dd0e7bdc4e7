/*
 * Shows a list of emergency contacts, each row a name and mobile number on a black,
 * square-cornered card. Rows come from the list passed to the constructor; onCreateViewHolder
 * inflates a row and onBindViewHolder fills it and attaches edit and delete listeners that capture
 * the bound position. Edit sets AppConstants.add_emergency and opens AddEmergencyActivity, while
 * delete asks for confirmation and then calls EmergencyActivity.DeleteNumber, and both remove the
 * item from the shared list. Tapping the call area hands the number to the phone's dialer through
 * the holder's own listener.
 */
package com.taltelio.driver.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelio.driver.R;
import com.taltelio.driver.model.EmergencyModel;
import com.taltelio.driver.view.activity.AddEmergencyActivity;
import com.taltelio.driver.view.activity.EmergencyActivity;
import com.taltelio.driver.view.util.AppConstants;

import java.util.ArrayList;

public class EmergencyAdapter extends RecyclerView.Adapter {

    /**
     * Same list object the caller passed in, so the removals done by the click handlers below are
     * seen through the caller's reference too.
     */
    private ArrayList<EmergencyModel> mdata ;
    Context context ;
    private RecyclerView mRecyclerView;

    public EmergencyAdapter(Context context, ArrayList<EmergencyModel> mdata, RecyclerView mRecyclerView) {
        this.context = context ;
        this.mRecyclerView = mRecyclerView ;
        this.mdata = mdata ;
    }

    //get data item
    private EmergencyModel getItem(int position){
        return mdata.get(position);
    }
    // total count items in the list
    @Override
    public int getItemCount() {
        return mdata.size();
    }

    /**
     * Rows built by onCreateViewHolder are MyViewholder instances, so they pass the type check and
     * get filled.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //get the data item by the selected index
        if (holder instanceof MyViewholder){
            final EmergencyModel item = getItem(position);
            final MyViewholder v = (MyViewholder) holder ;
            //set data to the ui view
            v.nameView.setText(item.getName());
            v.mobileView.setText(item.getMobile());

            //set card view color and radius
            v.cardView.setRadius(0);
            v.cardView.setBackgroundColor(Color.parseColor("#000000"));
            //initiate click listener
            v.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the shared flag to 1 before the edit screen opens, then passes the
                    // contact through the "name" and "mobile" extras. The item is taken out of the
                    // list once startActivity has been called.
                    AppConstants.add_emergency = 1 ;
                    Intent aIntent = new Intent(context, AddEmergencyActivity.class);
                    aIntent.putExtra("name", item.getName());
                    aIntent.putExtra("mobile", item.getMobile());
                    context.startActivity(aIntent);
                    mdata.remove(position);
                }
            });

            v.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is deleted until Yes is pressed; No leaves the list as it is and
                    // only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want to delete this contact?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The list entry is removed before EmergencyActivity.DeleteNumber
                            // runs.
                            mdata.remove(position);
                            EmergencyActivity.DeleteNumber();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();

                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.emergency_item, parent, false);
        return new MyViewholder(view) ;
    }


    /**
     * Holds one contact row's views, looked up once per inflated row so that binding only sets
     * values.
     */
    private class MyViewholder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView nameView, mobileView, callIcon, editIcon, deleteIcon;
        CardView cardView ;
        RelativeLayout callLayout ;


        public MyViewholder(View itemView) {
            super(itemView);
            //initiate ui views
            nameView = itemView.findViewById(R.id.name);
            mobileView = itemView.findViewById(R.id.mobile);
            callIcon = itemView.findViewById(R.id.call_icon);
            editIcon = itemView.findViewById(R.id.edit_icon);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            cardView = itemView.findViewById(R.id.cardView);
            callLayout = itemView.findViewById(R.id.call_layout);

            //set on click listener
            editIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            callLayout.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // A row being removed or rebound has no position to look up.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Only the call area is handled here. ACTION_DIAL with a "tel:" URI opens the dialer
            // with the number filled in and does not place the call; a mobile of 9876543210
            // becomes tel:9876543210.
            if (v == callLayout){
                int index = getAdapterPosition();
                // get the object data of that position
                final EmergencyModel item = mdata.get(index);
                // retrieve the phone number
                String number = item.getMobile();
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + number));
                // start the call activity
                context.startActivity(dial);
            }
        }
    }
}
