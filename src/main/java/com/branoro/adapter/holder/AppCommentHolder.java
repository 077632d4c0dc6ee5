/*
 * ViewHolder for a comment row. It caches the time, comment and name TextViews from the item view
 * so that an adapter can fill them on every bind without calling findViewById again.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;

public class AppCommentHolder extends RecyclerView.ViewHolder {

    public TextView timeTv;
    public TextView commentTv;
    public TextView nameTv;

    public AppCommentHolder(View view) {
        super(view);
        timeTv = (TextView)view.findViewById(R.id.time);
        commentTv = (TextView)view.findViewById(com.goertek.im.R.id.comment);
        nameTv = (TextView)view.findViewById(com.goertek.im.R.id.name);
    }

}
