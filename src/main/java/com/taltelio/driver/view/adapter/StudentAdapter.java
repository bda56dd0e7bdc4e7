/*
 * Lists students from the list passed to the constructor, with child, parent, address, school,
 * phone numbers and standard on black, square-cornered cards. onBindViewHolder fills each row and
 * hides the school phone area when that number is empty. Taps are handled by the holder, which
 * reads the item at its current adapter position. The two phone areas open the dialer with the
 * school or parent number, and the delete icon passes the student's id to
 * StudentsActivity.deleteStudent.
 */
package com.taltelio.driver.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelio.driver.R;
import com.taltelio.driver.model.StudentsModel;
import com.taltelio.driver.view.activity.StudentsActivity;

import java.util.ArrayList;

public class StudentAdapter extends RecyclerView.Adapter {

    /**
     * Read both by binding and by the holder's click handler; nothing in this class changes it.
     */
    private ArrayList<StudentsModel> mdata ;
    Context context ;
    private RecyclerView mRecyclerView;
    public StudentAdapter(Context context, ArrayList<StudentsModel> mdata, RecyclerView mRecyclerView) {
        this.context = context ;
        this.mRecyclerView = mRecyclerView ;
        this.mdata = mdata ;

    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewholder){
            final StudentsModel item = getItem(position);
            final MyViewholder v = (MyViewholder) holder ;
            v.childNameView.setText(item.getChildName());
            v.parentNameView.setText(item.getParentName());

            // Parent address is put on one line: newlines become commas, then outer whitespace is
            // trimmed, so "A\nB " shows as "A,B". A null address throws on replace.
            String addressParent = item.getParentAddrs();
            String remDelimAddressParent = addressParent.replace("\n", ",");
            String remDelimSpaceAddressParent = remDelimAddressParent.trim();
            v.addressView.setText(remDelimSpaceAddressParent);

            // The school text gets the same one-line treatment as the address.
            String schoolAddr = item.getChildSchool();
            String remDelimAddr = schoolAddr.replace("\n", ",");
            String remDelimSpaceAddr = remDelimAddr.trim();
            v.schoolNameView.setText(remDelimSpaceAddr);
            v.parentMobileView.setText("Cell : " + item.getParentContact());
            // An empty school contact hides its whole area, which also removes it as a tap target.
            // Visibility is set in both branches because a recycled row would otherwise keep the
            // hidden or shown state of an earlier student. A null contact throws on equals.
            if (!item.getSchoolContact().equals("")){
                v.schoolContactView.setText("Cell : " + item.getSchoolContact());
                v.childMobileLayout.setVisibility(View.VISIBLE);
            }else {
                v.childMobileLayout.setVisibility(View.GONE);
            }
            // Unlike some other list rows, no leading space: a standard of 5 shows as "Std : 5".
            v.childStdView.setText("Std : " + item.getChildStd());
            //set card view radius and color
            v.cardView.setRadius(0);
            v.cardView.setBackgroundColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.student_item, parent, false);
        return new MyViewholder(view) ;
    }

    private StudentsModel getItem(int position){
        return mdata.get(position);
    }

    /**
     * The holder is the click listener for both phone areas and the delete icon. Listeners are set
     * once at creation, and the row is found by its adapter position at click time rather than by
     * a position captured at bind.
     */
    private class MyViewholder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView childNameView, parentNameView, addressView, schoolNameView, schoolContactView, parentMobileView, childStdView,
                callIconSchoolView, callIconParentView, deleteIconView;
        CardView cardView ;
        RelativeLayout parentMobileLayout, childMobileLayout;


        public MyViewholder(View itemView) {
            super(itemView);
            childNameView = itemView.findViewById(R.id.Child_name);
            parentNameView = itemView.findViewById(R.id.ParentName);
            addressView = itemView.findViewById(R.id.child_address);
            schoolNameView = itemView.findViewById(R.id.School_name);
            schoolContactView = itemView.findViewById(R.id.school_contact);
            parentMobileView = itemView.findViewById(R.id.parent_mobile);
            childStdView = itemView.findViewById(R.id.Child_std);
            callIconSchoolView = itemView.findViewById(R.id.call_icon_School);
            callIconParentView = itemView.findViewById(R.id.call_icon_parent);
            deleteIconView = itemView.findViewById(R.id.delete_icon);
            cardView = itemView.findViewById(R.id.cardView);
            parentMobileLayout = itemView.findViewById(R.id.parent_mobile_layout);
            childMobileLayout = itemView.findViewById(R.id.child_mobile_layout);

            childMobileLayout.setOnClickListener(this);
            parentMobileLayout.setOnClickListener(this);
            deleteIconView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // A row being removed or rebound has no position to look up.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Dialing only fills in the dialer; a school contact of 9876543210 becomes
            // tel:9876543210.
            if (v == childMobileLayout){
                int index = getAdapterPosition();
                // get the object data of that position
                final StudentsModel item = mdata.get(index);
                // retrieve the phone number
                String number = item.getSchoolContact();
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + number));
                // start the call activity
                context.startActivity(dial);
            }else if (v == parentMobileLayout){
                int index = getAdapterPosition();
                // get the object data of that position
                final StudentsModel item = mdata.get(index);
                // retrieve the phone number
                String number = item.getParentContact();
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + number));
                // start the call activity
                context.startActivity(dial);
            }else if (v == deleteIconView){
                int index = getAdapterPosition();
                // get the object data of that position
                final StudentsModel item = mdata.get(index);
                // retrieve the student id
                String studentId = item.getId();
                StudentsActivity.deleteStudent(studentId);
            }

        }
    }
}
