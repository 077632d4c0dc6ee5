/*
 * Supplies a single-row footer for a merged message list that shows load-more or remote-search
 * prompts and their in-progress spinners. The show methods set the state and then either refresh
 * the row in place through a payload bind or, if the footer is hidden, make it visible so a full
 * bind draws the new state. clear() hides the footer by dropping its item count to zero.
 */
package com.drarezo.mail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.mail.R;
import com.drarezo.widget.adapter.MergeAdapter;

import java.util.List;

public class LoadingFooterAdapter extends RecyclerView.Adapter<LoadingFooterAdapter.FooterHolder> implements MergeAdapter.Call{

    /**
     * On item click listener interface.
     */
    public interface OnItemClickListener2 {
        /**
         * Invoked when the footer is clicked.
         *
         * @param view The footer view.
         */
        void onItemClick(View view);
    }

    /**
     * STATE_IDLE and STATE_ERROR have no case of their own in updateFooter and both fall to the
     * default load-more look.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_SEARCH_REMOTE = 3;
    public static final int STATE_SEARCHING_REMOTE = 4;
    public OnItemClickListener2 listener;
    public boolean visible = true;
    public int state = STATE_IDLE;

    public LoadingFooterAdapter() {
        setHasStableIds(true);
    }

    public void showIdle() {
        state = STATE_IDLE;
        if (visible) {
            // The non-null payload routes the refresh to the payload bind, which only redraws the
            // text and spinner and keeps the existing click listener.
            notifyItemChanged(0, true);
        } else {
            // setVisible raises the item count from 0 to 1 and notifies a full change, which binds
            // the row with the new state.
            setVisible(true);
        }
    }

    public void showLoading() {
        state = STATE_LOADING;
        if (visible) {
            notifyItemChanged(0, true);
        } else {
            setVisible(true);
        }
    }



    public void showSearchRemote() {
        state = STATE_SEARCH_REMOTE;
        if (visible) {
            notifyItemChanged(0, true);
        } else {
            setVisible(true);
        }
    }

    @Override
    public void clear() {
        setVisible(false);
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Returns one fixed id because the adapter has stable ids and never holds more than one
        // row.
        return -2147483648L;
    }

    @Override
    public FooterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_message_list, parent, false));
    }

    /**
     * Loading states show the spinner and disable the row so repeated taps do not start another
     * load; prompt states hide the spinner and re-enable it.
     */
    public final void updateFooter(FooterHolder holder) {
        switch (state) {
            default:
                holder.progressBar.setVisibility(View.GONE);
                holder.text.setText(R.string.message_list_load_more_messages_action);
                holder.itemView.setEnabled(true);
                break;
            case STATE_LOADING:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.text.setText(R.string.status_loading_more);
                holder.itemView.setEnabled(false);
                break;
            case STATE_SEARCH_REMOTE:
                holder.progressBar.setVisibility(View.GONE);
                holder.text.setText(R.string.mail_search_remote);
                holder.itemView.setEnabled(true);
                break;
            case STATE_SEARCHING_REMOTE:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.text.setText(R.string.mail_searching_remote);
                holder.itemView.setEnabled(false);
                break;
        }
    }

    @Override
    public void onBindViewHolder(FooterHolder holder, int position) {
        updateFooter(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so a listener set after binding still
                // receives the click, and a null listener makes the tap do nothing.
                if (getListener(LoadingFooterAdapter.this) != null) {
                    getListener(LoadingFooterAdapter.this).onItemClick(holder.itemView);
                }
            }
        });
    }

    public static OnItemClickListener2 getListener(LoadingFooterAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public void onBindViewHolder(FooterHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind that also attaches the click handler; any
        // payload just redraws the footer contents.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder,position);
        }else{
            updateFooter(holder);
        }
    }


    @Override
    public int getItemCount() {
        return this.visible ? 1 : 0;
    }

    public void setVisible(boolean visible) {
        // Notifies only on a real change, so repeated calls with the same value cause no redraw.
        if (this.visible != visible) {
            this.visible = visible;
            notifyDataSetChanged();
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public ProgressBar progressBar;

        public FooterHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            progressBar = itemView.findViewById(R.id.progress);
        }
    }

}
