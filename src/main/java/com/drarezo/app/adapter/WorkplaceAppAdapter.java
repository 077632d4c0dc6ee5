/*
 * Feeds a RecyclerView of app module cells from one list, with every cell using the same layout
 * and holder. A full bind sets the name, icon, delete icon and task badge and rewires the click
 * and long-click listeners; a Bundle payload carrying KEY_COUNT refreshes just the badge. setData
 * replaces the list, reports the new size to the data-change listener and redraws everything,
 * while removeModule, notifyItemTaskCount and updateModule touch a single position. There are no
 * headers, placeholders or badge cap.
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

public class WorkplaceAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Payload key whose true value asks the partial bind to refresh only the badge.
     */
    private static final String KEY_COUNT = "count";

    private Context context;
    /**
     * getData returns this list directly, so changes made through it are not notified.
     */
    private List<ModuleInfo> data = new ArrayList<>();

    private OnItemClickListener onItemClick;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnDataChangeListener mOnDataChangeListener;
    /**
     * Read during binding and by the click handler; changing it redraws nothing, so shown items
     * must be rebound afterwards.
     */
    public boolean mIsEdit;

    public WorkplaceAppAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppModuleHolder(LayoutInflater.from(context).inflate(R.layout.view_workplace_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,  int position) {
        // A null entry leaves the cell untouched, so a recycled holder keeps what it last showed.
        ModuleInfo moduleInfo = getItem(position);
        if (moduleInfo == null) {
            return;
        }
        renderModuleView((AppModuleHolder) holder, position, moduleInfo);
    }

    /**
     * @description 刷新部分ui,提高处理效率
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and the item is used without a null check.
            Bundle bundle = (Bundle) payloads.get(0);
            ModuleInfo item = getItem(position);
            AppModuleHolder moduleHolder = (AppModuleHolder) holder;
            if (bundle.getBoolean(KEY_COUNT)) {
                // The badge shows the raw count with no cap; zero or less hides it.
                if (item.getTaskCount() > 0) {
                    moduleHolder.numTv.setVisibility(View.VISIBLE);
                    moduleHolder.numTv.setText(String.valueOf(item.getTaskCount()));
                } else {
                    moduleHolder.numTv.setVisibility(View.GONE);
                }
            }
        }
    }

    public void renderModuleView(AppModuleHolder holder, int position, final ModuleInfo moduleInfo) {
        holder.itemView.setTag(moduleInfo.getIdentifier());
        holder.nameTv.setText(moduleInfo.getName());
        GlideUtil.loadModuleIcon(holder.iconIv, moduleInfo.getIcon());
        // The delete icon needs both a deletable module and edit mode.
        holder.delIv.setVisibility(moduleInfo.isDeletable() && mIsEdit ? View.VISIBLE : View.GONE);
        // Listeners are replaced on every bind. Taps on the cell are reported only outside edit
        // mode and taps on the delete icon always, each with the current adapter position.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClick != null && !mIsEdit) {
                onItemClick.onItemClick(holder.itemView, holder.getAdapterPosition(), moduleInfo);
            }
        });
        holder.delIv.setOnClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.onItemClick(holder.delIv, holder.getAdapterPosition(), moduleInfo);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(holder, moduleInfo);
                return true;
            }
            return false;
        });
        if (moduleInfo.getTaskCount() > 0) {
            holder.numTv.setVisibility(View.VISIBLE);
            holder.numTv.setText(String.valueOf(moduleInfo.getTaskCount()));
        } else {
            holder.numTv.setVisibility(View.GONE);
        }
    }

    public List<ModuleInfo> getData() {
        return data;
    }

    /**
     * No bounds check: an out-of-range position throws from List.get.
     */
    public ModuleInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        return data.size();
    }

    public List<ModuleInfo> getModules() {
        // Returns the backing list itself when empty, otherwise a copy.
        if (data.isEmpty()) {
            return data;
        }
        List<ModuleInfo> result = new ArrayList<>();
        for (Object object : data) {
            ModuleInfo module = (ModuleInfo) object;
            result.add(module);
        }
        return result;
    }

    /**
     * Identifiers in the current list order.
     */
    public String[] getSort() {
        List<String> sortList = new ArrayList<>();
        for (Object object : data) {
            ModuleInfo module = (ModuleInfo) object;
            sortList.add(module.getIdentifier());
        }
        return sortList.toArray(new String[sortList.size()]);
    }

    /**
     * No position check, so an invalid position throws before anything is notified.
     */
    public synchronized void removeModule(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void setData(List<ModuleInfo> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        this.data.clear();
        this.data.addAll(data);
        if (mOnDataChangeListener != null) {
            // The listener receives the new entry count before notifyDataSetChanged.
            mOnDataChangeListener.onChange(data == null ? 0 : data.size());
        }
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }

    /**
     * Rebinds only the badge of the first matching module; the number comes from the stored
     * module's getTaskCount.
     */
    public void notifyItemTaskCount(@NonNull String identifier, int count) {
        int i = 0;
        for (; i < data.size(); i++) {
            ModuleInfo module = (ModuleInfo) data.get(i);
            if (!TextUtils.equals(module.getIdentifier(), identifier)) {
                continue;
            }
            Bundle payload = new Bundle();
            payload.putBoolean(KEY_COUNT, true);
            notifyItemChanged(i, payload);
            break;
        }
    }

    /**
     * 局部更新
     */
    public void updateModule(@NonNull ModuleInfo moduleInfo) {
        // Replaces the first entry with a matching identifier by the given object and rebinds it
        // in full; with no match nothing changes.
        for (int i=0;i<data.size();i++) {
            ModuleInfo module = (ModuleInfo) data.get(i);
            if (TextUtils.equals(module.getIdentifier(), moduleInfo.getIdentifier())) {
                data.set(i,moduleInfo);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * view is the item or the delete icon that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ModuleInfo moduleInfo);
    }

    /**
     * Receives the entry count on each setData call.
     */
    public interface OnDataChangeListener {
        void onChange(int itemCount);
    }

    /**
     * Gets the holder together with the module that was bound to it.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(AppModuleHolder holder, ModuleInfo moduleInfo);
    }
}
