package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;

/**
 * The header row of a list of results: how many there are.
 */
public class SearchResultHolder extends RecyclerView.ViewHolder {
    public TextView countTv;

    public SearchResultHolder(View itemView) {
        super(itemView);
        countTv = itemView.findViewById(R.id.text_view);
    }
}
