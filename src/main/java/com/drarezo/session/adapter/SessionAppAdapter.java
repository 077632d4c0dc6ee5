/*
 * Shows recently used app modules in a row with their name and icon, always ending with a "more"
 * item. setData copies the modules and always appends a null as the last entry. getItemViewType
 * treats the last position as TYPE_MORE whatever it holds. Clicking a module reports its
 * ModuleInfo and position, and clicking the last item calls onMoreClick. setData does not notify
 * the adapter, so the caller must refresh it afterwards.
 */
package com.drarezo.session.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.drarezo.session.adapter.holder.SessionAppHolder;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

public class SessionAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_MODULE = 0;
    private static final int TYPE_MORE = 1;
    private List<ModuleHistoryInfo> list;
    private Context context;
    private OnItemClick onItemClick;

    public SessionAppAdapter(Context context) {
        this.context = context;
    }

    /**
     * Lazily created, so getItemCount is 0 until setData runs and the "more" item does not appear
     * before that.
     */
    private List<ModuleHistoryInfo> getData() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from position, not from a null check: with two modules there are three
        // items, and position 2 is TYPE_MORE.
        if(position == getItemCount() - 1)
            return TYPE_MORE;
        return TYPE_MODULE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_MODULE) {
            SessionAppHolder viewHolder = (SessionAppHolder) holder;
            ModuleHistoryInfo info = getData().get(position);
            // A null entry or a module-less entry anywhere but the last position returns here, so
            // a recycled holder keeps whatever it showed before.
            if(info == null || info.getModule() == null) return;

            ModuleInfo moduleInfo = info.getModule();
            // Tags the row view with the module identifier so code holding the view can find out
            // which module it shows.
            viewHolder.itemView.setTag(moduleInfo.getIdentifier());
            viewHolder.name_tv.setText(moduleInfo.getName());
            GlideUtil.loadModuleIcon(viewHolder.icon_iv, moduleInfo.getIcon());
            holder.itemView.setOnClickListener((v) -> {
                if (onItemClick != null)
                    onItemClick.onItemClick(moduleInfo, position);
            });
        } else if (holder.getItemViewType() == TYPE_MORE) {
            SessionAppHolder viewHolder = (SessionAppHolder) holder;
            GlideUtil.loadFromResId(viewHolder.icon_iv, R.drawable.p_session_pull_app_more);
            viewHolder.name_tv.setText(R.string.p_session_more);
            viewHolder.itemView.setOnClickListener((v) -> {
                if (onItemClick != null)
                    onItemClick.onMoreClick();
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SessionAppHolder(LayoutInflater.from(context).inflate(R.layout.view_session_app_item, parent, false));
    }

    public void setData(List<ModuleHistoryInfo> moduleList) {
        getData().clear();
        if(moduleList != null && !moduleList.isEmpty()) {
            getData().addAll(moduleList);
        }
        // The trailing null only fills the slot for the "more" item; onBindViewHolder never reads
        // it, because that position takes the TYPE_MORE branch.
        getData().add(null);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onMoreClick();
        void onItemClick(ModuleInfo moduleInfo, int pos);
    }
}
