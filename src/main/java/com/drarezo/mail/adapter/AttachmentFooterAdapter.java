/*
 * Adds at most one footer row, the add cell from view_adapter_app_grid_add, to a MergeAdapter, and
 * shows it only while visible is true. setVisible keeps the row count and RecyclerView in step by
 * announcing an insert or removal at position 0, and only when the flag actually changes. clear,
 * from MergeAdapter.Call, hides the row. A tap passes the row's view to the listener.
 */
package com.drarezo.mail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.mail.R;
import com.drarezo.widget.adapter.MergeAdapter;

public class AttachmentFooterAdapter extends RecyclerView.Adapter<AttachmentFooterAdapter.FooterAdapter> implements MergeAdapter.Call {
    public boolean visible = false;
    public FooterAdapter.OnItemClickListener2 listener;

    /**
     * Does nothing until setOnItemClickListener has been called.
     */
    private void onFooterClick(FooterAdapter holder, View view) {
        if (listener != null){
            listener.onItemClick(holder.itemView);
        }
    }

    /**
     * Every position reports the same ID, Integer.MAX_VALUE, which is enough since there is at
     * most one row.
     */
    @Override
    public long getItemId(int position) {
        return Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public FooterAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FooterAdapter(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_app_grid_add, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FooterAdapter holder, int position) {
        holder.itemView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> onFooterClick(holder, v));
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    public void setOnItemClickListener(FooterAdapter.OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void clear() {
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        // Calling with the current value does nothing, so a repeated call never sends an insert or
        // removal that does not match the count.
        if (this.visible != visible){
            this.visible = visible;
            if (visible){
                notifyItemInserted(0);
            }else{
                notifyItemRemoved(0);
            }
        }
    }

    public static class FooterAdapter extends RecyclerView.ViewHolder {
        public FooterAdapter(View itemView) {
            super(itemView);
        }

        public static interface OnItemClickListener2 {
            void onItemClick(View view);
        }
    }

}
