/*
 * Shows a list of modules grouped under sticky category headers in a RecyclerView. setModules
 * clears the rows and calls handleData, which flattens the modules into one list of Wrapper
 * entries with a header entry before each run of modules that share a category. getItemViewType,
 * onCreateViewHolder and onBindViewHolder then choose a header row or a module row from each
 * entry's isHeader flag. notifyItemProgress updates one module's download state in place and
 * rebinds only that row, and all item clicks go to a single listener.
 */
package com.drarezo.app.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.drarezo.log.MLog;
import com.drarezo.util.FileUtils;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.adapter.holder.AppListHolder;
import com.branoro.adapter.holder.AppListStickyHolder;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaders, StickyHeaders.ViewSetup {

    public static final int VIEW_TYPE_CONTENT = 0;
    public static final int VIEW_TYPE_HEADER = 1;

    public String lastHeader = "";
    public int headerCount = 0;
    public int sectionFirstPosition = 0;

    /**
     * Holds header and module entries in display order; obj is a category String when isHeader is
     * true and a ModuleInfo otherwise, and the casts in onBindViewHolder and notifyItemProgress
     * rely on that pairing.
     */
    public List<Wrapper> itemList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= itemList.size()) {
            // An out-of-range position falls back to the base adapter, which returns 0, the same
            // value as VIEW_TYPE_CONTENT.
            return super.getItemViewType(position);
        }
        return itemList.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    /**
     * Appends rather than replaces, so callers must clear itemList first, as setModules does, and
     * modules must not be null. index runs one ahead for each header slot it reserves, and a
     * header starts only when the category differs from the previous module's, so categories X, Y,
     * X give three headers.
     */
    public void handleData(List<ModuleInfo> modules) {
        Iterator<ModuleInfo> iterator = modules.iterator();
        int index = 0;
        SparseArray<String> headerMap = new SparseArray<>();
        String lastCategory = null;
        while (iterator.hasNext()) {
            ModuleInfo moduleBean = iterator.next();
            Wrapper wrapper = new Wrapper(index, false, moduleBean);
            itemList.add(wrapper);
            // A null category is treated as empty, so it groups with modules whose category is an
            // empty string.
            String category = moduleBean.getCategoryName() == null ? "" : moduleBean.getCategoryName();
            if (index == 0) {
                lastCategory = category;
                headerMap.put(0, category);
                index++;
            } else if (!TextUtils.equals(lastCategory, category)) {
                lastCategory = category;
                headerMap.put(index, lastCategory);
                index++;
            }
            index++;
        }
        // SparseArray keys come back in ascending order, and each key already counts the headers
        // before it, so inserting in that order puts every header in place: for A and B in X then
        // C in Y the keys are 0 and 3, and [A,B,C] becomes [X,A,B,Y,C].
        for (int i = 0; i < headerMap.size(); i++) {
            int position = headerMap.keyAt(i);
            Wrapper wrapper = new Wrapper(position, true, headerMap.get(position));
            itemList.add(headerMap.keyAt(i), wrapper);
        }
    }

    @Override
    public boolean isStickyHeader(int position) {
        return position < getItemCount() && getItemViewType(position) == VIEW_TYPE_HEADER;
    }

    /**
     * Matches on module identifier and stops at the first hit, so at most one row is rebound and
     * an unknown id changes nothing; header entries are skipped because their obj is a String.
     */
    public void notifyItemProgress(RefreshModuleProgressEvent downloadProgressEvent) {
        for (int i = 0; i < itemList.size(); i++) {
            Wrapper itemBinder = itemList.get(i);
            if (itemBinder.isHeader) {
                continue;
            }
            ModuleInfo bean = (ModuleInfo) itemBinder.obj;
            if (TextUtils.equals(bean.getIdentifier(), downloadProgressEvent.getModuleId())) {
                bean.setState(downloadProgressEvent.getState());
                bean.setDisplayType(2);
                bean.setTag(downloadProgressEvent.getProgress());
                if (bean.getState() == 3) {
                    bean.setOldBuildNo(bean.getBuildNo());
                }
                MLog.d(String.format(Locale.getDefault(),
                        "%s notify index:%d,state:%d,progress:%d;",
                        bean.getName(), i,
                        downloadProgressEvent.getState(), downloadProgressEvent.getProgress()));
                // i is the index in itemList with headers counted, which is the same as the
                // adapter position.
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Wrapper wrapper = itemList.get(position);
        // Header rows get only their category text and none of the module bindings below.
        if (holder instanceof AppListStickyHolder) {
            ((AppListStickyHolder) holder).headerTv.setText(wrapper.obj.toString());
            return;
        }
        final ModuleInfo moduleBean = (ModuleInfo) wrapper.obj;
        final AppListHolder viewHolder = (AppListHolder) holder;
        viewHolder.itemView.setTag(moduleBean.getIdentifier());
        viewHolder.appNameTv.setText(moduleBean.getName());
        GlideUtil.loadModuleIcon(viewHolder.iconIv, moduleBean.getIcon());
        ModuleUIHelper.updateProgressButton(moduleBean, viewHolder.button);
        // The size is multiplied by 1024 before being formatted as a byte count; the text is set
        // even when a zero size then hides it.
        viewHolder.appSizeTv.setText(FileUtils.byte2FitMemorySize(moduleBean.getSize() * 1024L));
        if (moduleBean.getSize() == 0) {
            viewHolder.appSizeTv.setVisibility(View.GONE);
        } else {
            viewHolder.appSizeTv.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind because holders are recycled; each captures this
        // position's module, and the null check runs at click time, so a listener set later still
        // takes effect.
        viewHolder.button.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(viewHolder.button, moduleBean);
            }
        });
        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(viewHolder.itemView, moduleBean);
            }
        });
        viewHolder.appNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolder.appNameTv, moduleBean);
                }
            }
        });

        if (TextUtils.isEmpty(moduleBean.getSummary())) {
            viewHolder.appDescTv.setVisibility(View.GONE);
        } else {
            viewHolder.appDescTv.setVisibility(View.VISIBLE);
            viewHolder.appDescTv.setText(moduleBean.getSummary());
        }
        viewHolder.newVersionView.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            AppListStickyHolder viewHolder = new AppListStickyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_adapter_app_list_sticky_header, parent, false));
            return viewHolder;
        }
        AppListHolder viewHolder = new AppListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_adapter_app_list, parent, false));
        return viewHolder;
    }

    /**
     * A null or empty list is ignored and the current rows stay shown, so this cannot be used to
     * empty the list.
     */
    public void setModules(List<ModuleInfo> modules) {
        if (modules == null || modules.isEmpty()) {
            return;
        }
        itemList.clear();
        lastHeader = null;
        sectionFirstPosition = 0;
        headerCount = 0;
        handleData(modules);
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ModuleInfo moduleInfo);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    public static final class Wrapper {
        public int sectionFirstPosition;
        public boolean isHeader;
        public Object obj;

        public Wrapper(int sectionFirstPosition, boolean isHeader, Object obj) {
            this.sectionFirstPosition = sectionFirstPosition;
            this.isHeader = isHeader;
            this.obj = obj;
        }
    }

    @Override
    public void setupStickyHeaderView(View stickyHeader) {
        // Elevation is in pixels; it lifts the stuck header above the rows that scroll beneath it.
        ViewCompat.setElevation(stickyHeader, 5);
    }

    @Override
    public void teardownStickyHeaderView(View stickyHeader) {
        // Sets the elevation back to zero once the view is no longer held as the sticky header.
        ViewCompat.setElevation(stickyHeader, 0);
    }
}
