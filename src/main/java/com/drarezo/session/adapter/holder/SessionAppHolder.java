/*
 * Row holder for a session app entry that shows an icon and a name, and changes its background in
 * response to item touch helper callbacks.
 */
package com.drarezo.session.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.branoro.widget.itemtouch.ItemTouchHelperViewHolder;

public class SessionAppHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    public AppCompatImageView icon_iv;
    public TextView name_tv;

    public SessionAppHolder(View itemView) {
        super(itemView);
        icon_iv = itemView.findViewById(R.id.icon_iv);
        name_tv = itemView.findViewById(R.id.name_tv);

    }

    @Override
    public void onItemClear() {
        itemView.setBackgroundResource(R.drawable.selector_list_item);
    }

    /**
     * Marks the picked row with a flat light gray. onItemClear puts the list selector drawable
     * back so pressed states work again.
     */
    @Override
    public void onItemSelected() {
        itemView.setBackgroundColor(Color.LTGRAY);
    }
}
