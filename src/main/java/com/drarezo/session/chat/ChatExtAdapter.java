/*
 * Shows a fixed array of ChatExt entries as grid cells inflated from chat_add_grid_item. It sets
 * each cell's label and icon and reports clicks to one optional listener.
 */
package com.drarezo.session.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;

class ChatExtAdapter extends RecyclerView.Adapter<ChatExtHolder> {

    public ChatExt[] array;
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ChatExt data);
    }

    /**
     * The array is stored as passed, not copied. Calling with no arguments yields zero items.
     */
    public ChatExtAdapter(ChatExt... array) {
        this.array = array;
    }

    @Override
    public int getItemCount() {
        return array.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatExtHolder chatExtHolder, int i) {
        final ChatExt ext = array[i];
        chatExtHolder.addItem.setText(ext.getNameRes());
        chatExtHolder.icon.setImageResource(ext.getIconRes());
        chatExtHolder.itemView.setOnClickListener(view -> {
            // The listener is read when the click happens, so one set after binding still takes
            // effect. A null listener makes the click do nothing.
            OnItemClickListener listener = mOnItemClickListener;
            if (listener != null) {
                listener.onItemClick(ext);
            }
        });
    }

    @NonNull
    @Override
    public ChatExtHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_add_grid_item,parent,false);
        return new ChatExtHolder(v);
    }
}
