/*
 * Shows leave entries, each with child name, parent name, date, type and standard on a black,
 * square-cornered card. Data comes from the list given to the constructor; rows are built in
 * onCreateViewHolder and filled in onBindViewHolder after the base adapter's own bind step. The
 * type text is coloured by its value so the kinds of entry can be told apart.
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
import com.taltelio.driver.model.LeaveModel;
import com.taltelio.driver.view.util.RecyclerViewBaseAdapter;

import java.util.List;

public class LeaveAdapter extends RecyclerViewBaseAdapter {

    private Context mContext;
    private List<LeaveModel> data;

    public LeaveAdapter(Context context, List<LeaveModel> data) {
        mContext = context;
        this.data = data;
    }

    //get data item
    private LeaveModel getItem(int position){
        return data.get(position);
    }

    // total count items in the list
    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The base class bind step runs first, before this row's views are set.
        super.onBindViewHolder(holder, position);
        if (holder instanceof LeaveHolder){
            final LeaveHolder viewholder = (LeaveHolder) holder ;
            //set the cardview color and radius
            viewholder.cardView.setRadius(0);
            viewholder.cardView.setBackgroundColor(Color.parseColor("#000000"));
            //feed the view holder with data
            viewholder.childNameView.setText(data.get(position).getChildName());
            viewholder.parentNameView.setText(data.get(position).getParentName());
            viewholder.dateView.setText(data.get(position).getDate());
            viewholder.typeView.setText(data.get(position).getType());
            // The label starts with a space, so a standard of 5 shows as " Std : 5".
            viewholder.childStdView.setText(" Std"+" : "+data.get(position).getStd());

            // Matching ignores case, so "Pick Only" and "PICK ONLY" both get #F3F32C. A null type
            // throws here because equalsIgnoreCase is called on it.
            if(data.get(position).getType().equalsIgnoreCase("leave")){
                viewholder.typeView.setTextColor(Color.parseColor("#E248FF"));
            }
            else if(data.get(position).getType().equalsIgnoreCase("pick only")){
                viewholder.typeView.setTextColor(Color.parseColor("#F3F32C"));
            }
            else if(data.get(position).getType().equalsIgnoreCase("drop only")){
                viewholder.typeView.setTextColor(Color.parseColor("#4B87FF"));
            }
            else {
                viewholder.typeView.setTextColor(Color.parseColor("#E248FF"));
            }

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_leaves_item, viewGroup, false);
        return new LeaveHolder(view) ;
    }


    /**
     * Holds one leave row's views, found once when the row is inflated.
     */
    private class LeaveHolder extends RecyclerView.ViewHolder{

        TextView childNameView, parentNameView, dateView, typeView, childStdView;
        CardView cardView ;

        LeaveHolder(View itemView) {
            super(itemView);

            //initiate ui views
            childNameView = itemView.findViewById(R.id.textViewChildName);
            dateView = itemView.findViewById(R.id.textViewDate);
            parentNameView = itemView.findViewById(R.id.textViewParentName);
            typeView = itemView.findViewById(R.id.textViewType);
            childStdView = itemView.findViewById(R.id.textViewChildStd);
            cardView = itemView.findViewById(R.id.cardview);

        }
    }

}
