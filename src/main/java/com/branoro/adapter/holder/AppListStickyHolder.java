package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;

/**
 * The header row of a group of apps: its title.
 */
public class AppListStickyHolder extends RecyclerView.ViewHolder {
    public TextView headerTv;

    public AppListStickyHolder(View itemView) {
        super(itemView);
        headerTv = itemView.findViewById(R.id.title);
    }
}
