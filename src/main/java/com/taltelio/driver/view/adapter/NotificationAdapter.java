/*
 * Lists notifications from the list given to the constructor, each a message and date on a black,
 * square-cornered card. onCreateViewHolder inflates activity_notification_item, and
 * onBindViewHolder fills the row after the base adapter's own bind step.
 */
package com.taltelio.driver.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltelio.driver.R;
import com.taltelio.driver.model.NotificationModel;
import com.taltelio.driver.view.util.RecyclerViewBaseAdapter;

import java.util.List;

public class NotificationAdapter extends RecyclerViewBaseAdapter {

    private Context mContext;
    private List<NotificationModel> data;

    public NotificationAdapter(Context context, List<NotificationModel> data) {
        mContext = context;
        this.data = data;
    }

    //get data item
    private NotificationModel getItem(int position){
        return data.get(position);
    }

    // total count items in the list
    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The base class bind step runs first, then the card style and text for this position are
        // set.
        super.onBindViewHolder(holder, position);
        if (holder instanceof NotificationHolder){
            final NotificationHolder viewholder = (NotificationHolder) holder ;
            //set the cardview color and radius
            viewholder.cardView.setRadius(0);
            viewholder.cardView.setBackgroundColor(Color.parseColor("#000000"));
            //feed the view holder with data
            viewholder.messageView.setText(data.get(position).getMessage());
            viewholder.dateView.setText(data.get(position).getDate());

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_notification_item, viewGroup, false);
        return new NotificationHolder(view) ;
    }


    /**
     * Holds the row's message, date and card views, found once per inflated row so binding only
     * sets values.
     */
    private class NotificationHolder extends RecyclerView.ViewHolder{

        TextView dateView, messageView;
        CardView cardView ;

        NotificationHolder(View itemView) {
            super(itemView);

            //initiate ui views
            dateView = itemView.findViewById(R.id.textViewDate);
            messageView = itemView.findViewById(R.id.textViewMessage);
            cardView = itemView.findViewById(R.id.cardview);

        }
    }

}
