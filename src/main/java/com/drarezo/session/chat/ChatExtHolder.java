/*
 * Caches the label and icon views of one chat add grid cell so ChatExtAdapter can bind text and
 * image without repeated lookups.
 */
package com.drarezo.session.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;

class ChatExtHolder extends RecyclerView.ViewHolder {

    public TextView addItem;
    public ImageView icon;

    public ChatExtHolder(View itemView) {
        super(itemView);
        addItem = itemView.findViewById(R.id.tv_chat_add_item);
        icon = itemView.findViewById(butterknife.R.id.icon);
    }
}
