/*
 * Lists a message pager's folders as dropdown rows, each with an icon, a name and an unread-count
 * badge. Folder data and row count come from the pager adapter, which this adapter registers with
 * on construction. The unread count is stored in the folder holder's position field, where -1
 * means not yet loaded; it is fetched on first bind or after requestRefresh, and later binds reuse
 * the stored value. Taps go to the registered folder-click listener.
 */
package com.drarezo.mail.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.mail.R;
import com.drarezo.mail.activity.FolderInfoHolder;

public class MessageDropdownAdapter extends RecyclerView.Adapter<MessageDropdownAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.badge)
        public TextView badge;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnFolderClickListener {
        void onFolderClick(ViewHolder vh, FolderInfoHolder folder);
    }

    public MessagePagerAdapter pagerAdapter;
    public OnFolderClickListener listener;
    public boolean forceRefresh = false;

    public MessageDropdownAdapter(MessagePagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
        pagerAdapter.setDropdownAdapter(this);
    }

    public void requestRefresh() {
        // Makes the next bound row recount its unread messages; the flag is cleared on that bind,
        // so only one row recounts per request.
        forceRefresh = true;
    }

    @Override
    public MessageDropdownAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageDropdownAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_dropdown, parent, false));
    }

    public void setListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FolderInfoHolder folderInfoHolder = pagerAdapter.getFolder(position);
        holder.icon.setImageResource(folderInfoHolder.iconRes);
        holder.name.setText(folderInfoHolder.displayName);
        // The count is set to 0 before the fetch, so a failed fetch leaves 0 and hides the badge
        // instead of retrying on every bind.
        if (folderInfoHolder.position == -1 || forceRefresh) {
            folderInfoHolder.position = 0;
            forceRefresh = false;
            try {
                folderInfoHolder.position = folderInfoHolder.folder.getUnreadMessageCount();
            } catch (Exception e) {
                Log.e("MailSDK", "Unable to get unreadMessageCount for " + folderInfoHolder.name);
            }
        }
        // The badge shows only positive counts; 0 hides it.
        if (folderInfoHolder.position > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setText(String.valueOf(folderInfoHolder.position));
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(MessageDropdownAdapter.this) != null) {
                    getListener(MessageDropdownAdapter.this).onFolderClick(holder, folderInfoHolder);
                }
            }
        });
    }

    public static OnFolderClickListener getListener(MessageDropdownAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getItemCount() {
        // Row count follows the pager adapter, so each dropdown position maps to the folder at the
        // same pager position.
        return pagerAdapter.getCount();
    }
}
