package com.taltelio.driver.view.util;

import android.support.v7.widget.RecyclerView;

/**
 * The base of the list adapters. The rows bind their own data after this.
 */
public abstract class RecyclerViewBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
