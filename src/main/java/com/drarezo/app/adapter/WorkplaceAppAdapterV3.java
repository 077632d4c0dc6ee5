/*
 * Shows workplace app modules as tiles, each with a name, an icon, a task-count badge and a delete
 * icon that appears only in edit mode. setData copies the given modules into the adapter's own
 * list. getData, getModules, getSort, removeModule and updateModule then read or change that list
 * in place. Clicks, long clicks and changes in data size go to listeners set by the caller.
 * notifyItemTaskCount sends a Bundle payload so that only the badge of one tile is redrawn, not
 * the whole tile.
 */
package com.drarezo.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.branoro.adapter.holder.AppModuleHolder;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.model.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

public class WorkplaceAppAdapterV3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Bundle key that marks a payload asking only for the task-count badge to be redrawn.
     */
    private static final String KEY_COUNT = "count";

    private Context context;

    private List<ModuleInfo> data = new ArrayList<>();
    private OnDataChangeListener mOnDataChangeListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private OnItemClickListener onItemClick;
    /**
     * The delete-icon visibility reads this field when a tile is bound, and the click handlers
     * read it when clicked. Changing it affects clicks at once, but the delete icons change only
     * after the tiles are rebound.
     */
    public boolean mIsEdit;

    public WorkplaceAppAdapterV3(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it skip the notify calls.
     */
    public List<ModuleInfo> getData() {
        return data;
    }

    public ModuleInfo getItem(int position) {
        return data.get(position);
    }

    public int getItemCount() {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        return data.size();
    }

    /**
     * For a non-empty list this returns a new list holding the same ModuleInfo objects, so
     * reordering it leaves the adapter untouched. For an empty list it returns the adapter's own
     * list.
     */
    public List<ModuleInfo> getModules() {
        if (data.isEmpty()) {
            return data;
        }
        List<ModuleInfo> cloneModuleInfos = new ArrayList<>();
        for (ModuleInfo module : data) {
            cloneModuleInfos.add(module);
        }
        return cloneModuleInfos;
    }

    /**
     * Module identifiers in current display order, e.g. tiles A, B, C give {"A", "B", "C"}.
     */
    public String[] getSort() {
        List<String> ids = new ArrayList<>();
        for (ModuleInfo m : data) {
            ids.add(m.getIdentifier());
        }
        return ids.toArray(new String[0]);
    }

    /**
     * Only the first module with a matching identifier is refreshed, and an unknown identifier
     * does nothing. During the partial bind the badge text is read from that stored ModuleInfo.
     */
    public void notifyItemTaskCount(@NonNull String identifier, int count) {
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getIdentifier(), identifier)) {
                index = i;
                break;
            }
        }
        if (index >= 0)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_COUNT,true);
            notifyItemChanged(index, bundle);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means RecyclerView wants a full bind, so the two-argument overload redraws
        // the whole tile.
        if (payloads.isEmpty())
        {
            onBindViewHolder(holder, position);
            return;
        }
        // Only the first payload is read, and it must be a Bundle like the one notifyItemTaskCount
        // sends. A Bundle without the count flag leaves the tile unchanged.
        Bundle bundle = (Bundle) payloads.get(0);
        ModuleInfo info = getItem(position);
        AppModuleHolder appModuleHolder = (AppModuleHolder) holder;
        if (bundle.getBoolean(KEY_COUNT))
        {
            // Counts above 99 are capped, e.g. 150 shows "99+" and 7 shows "7". A count of zero or
            // less hides the badge.
            appModuleHolder.numTv.setText(info.getTaskCount() > 99 ? "99+" : String.valueOf(info.getTaskCount()));
            if (info.getTaskCount() > 0) {
                appModuleHolder.numTv.setVisibility(View.VISIBLE);
            } else {
                appModuleHolder.numTv.setVisibility(View.GONE);
            }
        }
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ModuleInfo info = getItem(position);
        if (null != info) {
            renderModuleView((AppModuleHolder) holder, position, info);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AppModuleHolder(LayoutInflater.from(context).inflate(R.layout.view_workplace_app_item, viewGroup, false));
    }

    /**
     * A position outside the list makes ArrayList.remove throw IndexOutOfBoundsException. The
     * data-change listener is not called here.
     */
    public synchronized void removeModule(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void renderModuleView(final AppModuleHolder holder, final int position, final ModuleInfo info) {
        // The tag lets code that holds only the item view find the module by its identifier.
        holder.itemView.setTag(info.getIdentifier());
        holder.nameTv.setText(info.getName());
        GlideUtil.loadModuleIcon(holder.iconIv, info.getIcon());
        if (info.isDeletable() && mIsEdit) {
            holder.delIv.setVisibility(View.VISIBLE);
        } else {
            holder.delIv.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener((view) -> {
            if (onItemClick != null && !mIsEdit) {
                // getAdapterPosition is read at click time, so the position reflects any moves or
                // removals since binding. Tile clicks are ignored in edit mode.
                onItemClick.onItemClick(holder.itemView, holder.getAdapterPosition(), info);
            }
        });

        holder.delIv.setOnClickListener((view) -> {
            if (onItemClick != null) {
                // Uses the same listener as a tile click; the listener tells the two apart because
                // the view argument is the delete icon.
                onItemClick.onItemClick(holder.delIv, holder.getAdapterPosition(), info);
            }
        });

        holder.itemView.setOnLongClickListener((view) -> {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(holder, info);
                // Returning true consumes the long press so no click follows. Without a listener
                // the press is passed on.
                return true;
            }
            return false;
        });

        holder.numTv.setText(info.getTaskCount() > 99 ? "99+" : String.valueOf(info.getTaskCount()));
        if (info.getTaskCount() > 0) {
            holder.numTv.setVisibility(View.VISIBLE);
        } else {
            holder.numTv.setVisibility(View.GONE);
        }
    }

    /**
     * A null list clears the adapter. Because the contents are copied into the existing list, the
     * object returned by getData stays the same. The listener gets the new size before the full
     * refresh.
     */
    public void setData(List<ModuleInfo> moduleInfos) {
        if (moduleInfos == null) {
            moduleInfos = new ArrayList<>();
        }

        data.clear();
        data.addAll(moduleInfos);

        if (null != mOnDataChangeListener) {
            mOnDataChangeListener.onChange(moduleInfos.size());
        }

        notifyDataSetChanged();
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        mOnDataChangeListener = listener;
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Replaces the first module with the same identifier and fully redraws that row. If nothing
     * matches, nothing changes.
     */
    public void updateModule(@NonNull ModuleInfo updateModuleInfo) {
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getIdentifier(), updateModuleInfo.getIdentifier())) {
                data.set(i, updateModuleInfo);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public interface OnDataChangeListener {
        void onChange(int count);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, ModuleInfo moduleInfo);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AppModuleHolder viewHolder, ModuleInfo moduleInfo);
    }
}
