/*
 * Shows pending requests, each with child, standard, school, parent and address plus Accept and
 * Reject buttons, on a black, square-cornered card. onBindViewHolder fills a row after the base
 * adapter's bind step, chooses button labels from RequestActivity.language and wires the buttons
 * to RequestActivity.AcceptRequest and DeclineRequest with the row's id. Data comes from the list
 * given to the constructor, and nothing here modifies it.
 */
package com.taltelio.driver.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taltelio.driver.R;
import com.taltelio.driver.model.RequestModel;
import com.taltelio.driver.view.activity.RequestActivity;
import com.taltelio.driver.view.util.RecyclerViewBaseAdapter;

import java.util.List;

public class RequestAdapter extends RecyclerViewBaseAdapter {

    private Context mContext;
    private List<RequestModel> data;

    public RequestAdapter(Context context, List<RequestModel> data) {
        mContext = context;
        this.data = data;
    }

    //get data item
    private RequestModel getItem(int position) {
        return data.get(position);
    }

    // total count items in the list
    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof RequestHolder) {
            final RequestHolder viewholder = (RequestHolder) holder;
            //set the cardview color and radius
            viewholder.cardView.setRadius(0);
            viewholder.cardView.setBackgroundColor(Color.parseColor("#000000"));
            //feed the viewholder with data
            viewholder.childNameView.setText(data.get(position).getChildName());
            viewholder.childStdView.setText("Std" + " : " + data.get(position).getChildStd());

            // School text is put on one line: newlines become commas, then outer whitespace is
            // trimmed, so " A\nB " shows as "A,B". A trailing newline is replaced before the trim
            // and stays as a trailing comma, and a null school throws on replace.
            String addressSchool = data.get(position).getSchool();
            String remDelimSchool = addressSchool.replace("\n", ",");
            String remDelimSpaceSchool = remDelimSchool.trim();
            viewholder.schoolView.setText(remDelimSpaceSchool);

            viewholder.parentView.setText(data.get(position).getParentName());

            viewholder.addressView.setText(data.get(position).getAddress());

            //change the text if the application is running in tamil
            if (RequestActivity.language == 1) {
                viewholder.acceptButton.setText(R.string.tamil_accept);
                viewholder.rejectButton.setText(R.string.tamil_decline);

            } else {
                // The font is loaded from assets on each bind in this branch. The Tamil branch
                // sets no typeface, so a recycled button keeps whatever typeface it last had.
                Typeface myCustomFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/sourcesanspro_regular.ttf");
                viewholder.acceptButton.setTypeface(myCustomFont);
                viewholder.rejectButton.setTypeface(myCustomFont);
                viewholder.acceptButton.setText(R.string.Accept);
                viewholder.rejectButton.setText(R.string.Reject);
            }


            //item accept button listener
            viewholder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   RequestActivity.AcceptRequest(data.get(position).getId());
                }
            });

            //item reject button listener
            viewholder.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same lookup as accept, sent to DeclineRequest instead.
                    RequestActivity.DeclineRequest(data.get(position).getId());

                }
            });


        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_request_item, viewGroup, false);
        return new RequestHolder(view);
    }


    /**
     * Holds one request row's views, looked up once when the row is inflated.
     */
    private class RequestHolder extends RecyclerView.ViewHolder {

        TextView childNameView, parentView, addressView;
        TextView childStdView;
        TextView schoolView;
        Button acceptButton, rejectButton;
        CardView cardView;

        RequestHolder(View itemView) {
            super(itemView);

            //initiate ui views
            childNameView = itemView.findViewById(R.id.textViewChildName);
            childStdView = itemView.findViewById(R.id.textViewChildStd);
            schoolView = itemView.findViewById(R.id.textViewSchool);
            parentView = itemView.findViewById(R.id.textViewParent);
            addressView = itemView.findViewById(R.id.textViewAddress);
            acceptButton = itemView.findViewById(R.id.buttonAccept);
            rejectButton = itemView.findViewById(R.id.buttonReject);
            cardView = itemView.findViewById(R.id.cardview);

        }
    }

}
