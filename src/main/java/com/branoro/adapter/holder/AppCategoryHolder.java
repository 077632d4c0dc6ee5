/*
 * ViewHolder that finds the title and tips TextViews once, when the row is created, so binding
 * code can set their text without searching the layout again.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;

public class AppCategoryHolder extends RecyclerView.ViewHolder {
    public TextView titleTv;
    public TextView tipsTv;

    public AppCategoryHolder(View itemView) {
        super(itemView);

        titleTv = (TextView)itemView.findViewById(R.id.title);
        tipsTv = (TextView)itemView.findViewById(com.goertek.im.R.id.tips);
    }
}
