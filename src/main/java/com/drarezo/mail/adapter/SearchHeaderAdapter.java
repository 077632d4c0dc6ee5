/*
 * Supplies a search bar as a header row that exists only while visible is true, so the adapter
 * holds zero or one item. setVisible is the switch: it posts an insert or a removal at position 0
 * only when the flag actually changes, and clear hides the bar. Taps on the row or on its search
 * field go to the listener together with the view tapped. The field is made non-focusable, so a
 * tap reaches the listener instead of starting text entry.
 */
package com.drarezo.mail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.mail.R;
import com.drarezo.widget.adapter.MergeAdapter;

public class SearchHeaderAdapter extends RecyclerView.Adapter<SearchHeaderAdapter.HeaderHolder> implements MergeAdapter.Call {
    public boolean visible = false;
    public HeaderHolder.ItemClickListener listener;

    @Override
    public long getItemId(int position) {
        // The single row reports the same fixed id whatever position is asked.
        return Integer.MAX_VALUE;
    }

    private void onRootClick(HeaderHolder holder, View v) {
        if (null != listener) {
            listener.onItemClick(holder.itemView);
        }
    }

    private void onSearchClick(HeaderHolder holder, View v) {
        if (null != listener) {
            listener.onItemClick(holder.searchField);
        }
    }

    @Override
    public void clear() {
        setVisible(false);
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderHolder holder, int position) {
        holder.itemView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // Listeners are set again on every bind and capture this holder, so a recycled holder
        // reports its own views.
        holder.itemView.setOnClickListener(v -> {
            onRootClick(holder, v);
        });
        holder.searchField.setOnClickListener(v -> {
            onSearchClick(holder, v);
        });
        holder.searchField.setFocusable(false);
    }

    @NonNull
    @Override
    public HeaderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_search_bar, parent, false));
    }

    public void setListener(HeaderHolder.ItemClickListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        // Skipping unchanged calls keeps insert and remove events matched to the count moving
        // between 0 and 1; a second setVisible(true) would otherwise announce an item that does
        // not exist.
        if (this.visible != visible) {
            this.visible = visible;
            if (this.visible) {
                notifyItemInserted(0);
            } else {
                notifyItemRemoved(0);
            }
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public EditText searchField;
        public TextView cancelButton;

        public HeaderHolder(View itemView) {
            super(itemView);
            cancelButton = itemView.findViewById(R.id.btn_cancel);
            searchField = itemView.findViewById(R.id.search);
        }

        public interface ItemClickListener {
            void onItemClick(View view);
        }
    }
}
