/*
 * Displays a set of selected items as rows of avatar and name, in the set's iteration order. The
 * set belongs to the caller: add, remove and clear edit it directly and then send the matching
 * RecyclerView notification. As an Observer, the adapter also refreshes every row when a LiveData
 * of the selection changes. A ChooseEnv, when given, decides which preset items clear keeps, and
 * maxShowCount caps the number of rows.
 */
package com.drarezo.contacts.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.muc.api.MucSdk;
import com.branoro.glide.GlideUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Shows a selection as a row of avatars with names. It edits the set it is given in place, so the
 * caller's set (the SelectedViewModel's in the choose screens) always holds what is shown.
 */
public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.ViewHolder> implements Observer<Set<SelectedItem>> {

    @Nullable
    private final ChooseEnv env;
    private final Set<SelectedItem> selectedItemSet;
    private final int maxShowCount;
    private boolean showFileTransfer;
    private OnItemClickListener onItemClickListener;

    public SelectedAdapter(@Nullable ChooseEnv env, @NonNull Set<SelectedItem> selectedItemSet) {
        this.env = env;
        this.selectedItemSet = selectedItemSet;
        // No cap, so getItemCount is simply the set's size.
        this.maxShowCount = Integer.MAX_VALUE;
    }

    /**
     * Shows at most maxShowCount of the items, e.g. the targets of a forward.
     */
    public SelectedAdapter(@NonNull Set<SelectedItem> selectedItemSet, int maxShowCount) {
        this.env = null;
        this.selectedItemSet = selectedItemSet;
        this.maxShowCount = maxShowCount;
    }

    public SelectedAdapter(@NonNull Set<SelectedItem> selectedItemSet) {
        this(selectedItemSet, Integer.MAX_VALUE);
    }

    public Set<SelectedItem> getSelectedItemSet() {
        return selectedItemSet;
    }

    /**
     * The set's size, or with useSelectedSetCount false the sum of the items' counts, where a
     * department weighs as many as its employees.
     */
    public int getSelectedItemTotalCount(boolean useSelectedSetCount) {
        if (useSelectedSetCount) {
            return selectedItemSet.size();
        }
        int total = 0;
        for (SelectedItem item : selectedItemSet) {
            // For example, a user counting 1 and a department counting 12 give 13, where the set
            // size would be 2.
            total += item.count();
        }
        return total;
    }

    public void showFileTransfer(boolean showFileTransfer) {
        this.showFileTransfer = showFileTransfer;
    }

    public void addSelectedItem(SelectedItem item) {
        // A duplicate, by the set's equality, adds nothing and sends no notification; position
        // size - 1 holds for a set that appends new items at the end of its order, as a
        // LinkedHashSet does.
        if (selectedItemSet.add(item)) {
            notifyItemInserted(selectedItemSet.size() - 1);
        }
    }

    public void removeSelectedItem(SelectedItem item) {
        // The position must be found before the removal, because afterwards the item is no longer
        // in the set.
        int index = items().indexOf(item);
        if (index != -1 && selectedItemSet.remove(item)) {
            notifyItemRemoved(index);
        }
    }

    /**
     * Preset items that may not be removed stay.
     */
    public void clear() {
        Iterator<SelectedItem> iterator = selectedItemSet.iterator();
        while (iterator.hasNext()) {
            SelectedItem item = iterator.next();
            // An item stays only when there is an env, the env forbids removing presets, its
            // preset set exists and contains the item. For example, with canRemoveOrigin false and
            // presets {A}, clearing {A, B} leaves {A}.
            if (env == null || env.canRemoveOrigin() || env.getOriginalSelectedItemSet() == null
                    || !env.getOriginalSelectedItemSet().contains(item)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A fresh copy in iteration order, since a Set has no index; it is rebuilt on each bind and
     * removal.
     */
    private List<SelectedItem> items() {
        return new ArrayList<>(selectedItemSet);
    }

    @Override
    public void onChanged(Set<SelectedItem> selectedItems) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, seven items with maxShowCount 5 show the first five in iteration order.
        return Math.min(selectedItemSet.size(), maxShowCount);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.goertek.im.R.layout.p_contacts_recylce_item_selected_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SelectedItem item = items().get(position);
        holder.name.setText(item.name());
        // Departments get the fixed group icon before the avatar key is looked at. A TeamInfo key
        // loads a group head. The user's own uid becomes the file-transfer entry only when
        // showFileTransfer is on. Anything else loads a contact head from the key's string form.
        if (item instanceof DeptSelectedItem) {
            holder.avatar.setImageResource(com.goertek.im.R.drawable.wrap_default_group_icon);
        } else if (item.avatarKey() instanceof TeamInfo) {
            GlideUtil.loadGroupHead(holder.avatar, (TeamInfo) item.avatarKey());
        } else if (showFileTransfer && TextUtils.equals(item.uniqueKey(), MucSdk.uid())) {
            holder.avatar.setImageResource(com.goertek.im.R.drawable.p_contacts_file_transfer_icon);
            holder.name.setText(com.goertek.im.R.string.p_contacts_file_transfer);
        } else {
            GlideUtil.createContactHead(holder.avatar, String.valueOf(item.avatarKey()), item.appkey(), true, null);
        }
        // The listener is read at click time, so a listener set after binding still gets clicks.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder, item);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(com.goertek.im.R.id.avatar);
            name = itemView.findViewById(com.goertek.im.R.id.name);
            // The remove button is hidden, so the rows only display items and report clicks.
            itemView.findViewById(com.goertek.im.R.id.remove_btn).setVisibility(View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, SelectedItem item);
    }
}
