/*
 * Backs a grid of modules grouped under category rows. One flat list holds ModuleHeader entries,
 * each followed by the ModuleInfo entries of its category, and the view type of each position
 * comes from the entry's class. Category rows also serve as sticky headers and span the full width
 * in a staggered grid. A full bind draws a whole cell, while Bundle payloads sent by setIsEdit,
 * notifyItemProgress and notifyItemTaskCount refresh only the delete icon, the progress bar or the
 * task badge. Drag moves edit the list in place, and the snapshot in oldData lets an order be
 * saved and rolled back.
 */
package com.drarezo.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.goertek.im.R;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.adapter.holder.AppCategoryHolder;
import com.branoro.adapter.holder.AppModuleHolder;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleHeader;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter, StickyHeaders, StickyHeaders.ViewSetup {

    public static final int VIEW_TYPE_CATEGORY = 1;
    public static final int VIEW_TYPE_MODULE = 2;
    private static final String KEY_COUNT = "count";
    private static final String KEY_EDIT = "edit";
    private static final String KEY_PROGRESS = "progress";
    /**
     * Edit mode shows delete icons on deletable modules, ignores cell clicks and skips update
     * hints. The field can be assigned directly, but only setIsEdit also refreshes the rows.
     */
    public boolean mIsEdit;
    /**
     * Flat list in display order. Adapter positions index it directly, with no header offset.
     */
    private List<ModuleInfo> data = new ArrayList<>();
    /**
     * Snapshot of the order used to roll back a custom sort; setData and resetOldModules replace
     * it.
     */
    private List<ModuleInfo> oldData = new ArrayList<>();//用于存放自定义排序时保存的排序数据
    private Context context;
    private OnDataChangeListener mOnDataChangeListener;
    private OnItemClickListener onItemClick;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemTouchListener mOnItemTouchListener;
    /**
     * Probe object reused by every searchByIdentifier call; only its identifier is changed.
     */
    private ModuleInfo searchTemp = new ModuleInfo();

    public AppGridAdapter(Context context) {
        this.context = context;
    }

    public List<ModuleInfo> getData() {
        return data;
    }

    public Class[] getDeepCopyClass() {
        return new Class[]{ModuleHeader.class, ModuleInfo.class};
    }

    public void setOnDataChangeListener(OnDataChangeListener dataChangeListener) {
        this.mOnDataChangeListener = dataChangeListener;
    }

    /**
     * Returns the live list itself when it is empty; otherwise it returns a new list with category
     * entries left out.
     */
    public List<ModuleInfo> getModules() {
        if (data.isEmpty()) {
            return data;
        }

        List<ModuleInfo> modules = new ArrayList<>();
        for (Object object : data) {
            if (isModule(object) && !isCategory(object)) {
                modules.add((ModuleInfo) object);
            }
        }
        return modules;
    }

    private boolean isCategory(Object object) {
        return object instanceof ModuleHeader;
    }

    private boolean isModule(Object object) {
        return object instanceof ModuleInfo;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removing first and then inserting at toPosition puts the entry at the target index of
        // the final list, which matches what notifyItemMoved reports. For example, moving 1 to 3
        // in [A,B,C,D] gives [A,C,D,B]. The move is always accepted.
        Object object = data.remove(fromPosition);
        if (isModule(object)) {
            data.add(toPosition, (ModuleInfo) object);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Identifiers of module entries in current display order, headers skipped, so it reflects any
     * drag moves made since the last setData.
     */
    public String[] getSort() {
        List<String> identifies = new ArrayList<>();
        for (Object object : data) {
            if (isModule(object) && !isCategory(object)) {
                identifies.add(((ModuleInfo) object).getIdentifier());
            }
        }

        return identifies.toArray(new String[identifies.size()]);
    }

    /**
     * Passing oldData to setData works because setData copies the argument into data before it
     * clears oldData.
     */
    public void restoreOldSort() {
        setData(oldData);
    }

    public void resetOldModules() {
        // The copy is taken before oldData is cleared; the current order, drags included, becomes
        // the new rollback point.
        List<ModuleInfo> tempList = new ArrayList<>(data);
        oldData.clear();
        oldData.addAll(tempList);
    }

    @Override
    public boolean isStickyHeader(int position) {
        // Positions past the end are rejected before the view type is looked up.
        return position < getItemCount() && getItemViewType(position) == VIEW_TYPE_CATEGORY;
    }

    /**
     * Returns -1 for category rows and for any unknown type, and 1 for a module cell.
     */
    public int getItemSpanSize(int position) {
        if (getItemViewType(position) == VIEW_TYPE_CATEGORY) {
            return -1;
        } else if (getItemViewType(position) == VIEW_TYPE_MODULE) {
            return 1;
        }
        return -1;
    }

    public void setIsEdit(boolean isEdit) {
        // The count listener receives the current size. Every row then gets a KEY_EDIT payload, so
        // module rows only toggle their delete icon, and any other row falls back to a full bind.
        this.mIsEdit = isEdit;
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_EDIT, true);
        if (mOnDataChangeListener != null)
            mOnDataChangeListener.onChange(data == null ? 0 : data.size());
        notifyItemRangeChanged(0, getItemCount(), bundle);
    }

    public boolean getIsEdit() {
        return mIsEdit;
    }

    @Override
    public void setupStickyHeaderView(View stickyHeader) {
        // Elevation 10 lifts the pinned header above the scrolling cells; teardown puts it back to
        // 0.
        ViewCompat.setElevation(stickyHeader, 10);
    }

    @Override
    public void teardownStickyHeaderView(View stickyHeader) {
        ViewCompat.setElevation(stickyHeader, 0);
    }

    public void setData(List<ModuleInfo> headers) {
        // A null argument is treated as an empty list. The entries are copied into data, so later
        // changes to the caller's list do not reach the adapter.
        if (headers == null) {
            headers = new ArrayList<>();
        }

        data.clear();
        data.addAll(headers);

        // The snapshot is reset here, so restoreOldSort returns to exactly this data.
        oldData.clear();
        oldData.addAll(data);
        if (mOnDataChangeListener != null)
            mOnDataChangeListener.onChange(headers == null ? 0 : headers.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to the default type 0, which matches neither constant.
        if (position >= 0 && position < data.size()) {
            if (isCategory(data.get(position))) {
                return VIEW_TYPE_CATEGORY;
            } else if (isModule(data.get(position))) {
                return VIEW_TYPE_MODULE;
            }
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CATEGORY) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_favorite_list_category, parent, false);
            return new AppCategoryHolder(view);
        } else if (viewType == VIEW_TYPE_MODULE) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_favorite_list_item, parent, false);
            return new AppModuleHolder(view);
        } else {
            // An unknown view type still gets a category holder, so a holder is always returned.
            return new AppCategoryHolder(LayoutInflater.from(context).inflate(R.layout.view_favorite_list_category, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object object = getItem(position);

        // Null entries are left unbound.
        if (object == null || holder == null) {
            return;
        }

        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_MODULE: {
                renderModuleView((AppModuleHolder) holder, position, (ModuleInfo) object);
                break;
            }
            case VIEW_TYPE_CATEGORY: {
                renderCategoryView((AppCategoryHolder) holder, position, (ModuleHeader) object);
                break;
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind is needed.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Only module rows handle partial updates; each merged flag refreshes one part of the
        // cell.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case VIEW_TYPE_MODULE:
                // All payload bundles are merged; each flag refreshes only its own part of
                // the row.
                Bundle bundle = new Bundle();
                for (Object payload : payloads) {
                    bundle.putAll((Bundle) payload);
                }
                ModuleInfo moduleInfo = (ModuleInfo) getItem(position);
                AppModuleHolder appModuleHolder = (AppModuleHolder) holder;
                if (bundle.getBoolean(KEY_PROGRESS)) {
                    int progress = 0;
                    // The progress percent is kept as an Integer in the entry's tag by
                    // notifyItemProgress; a null tag counts as 0.
                    if (moduleInfo.getTag() != null) {
                        progress = (int) moduleInfo.getTag();
                    }
                    updateProgress(appModuleHolder, moduleInfo.getState(), progress);
                    // The update and download hints are refreshed as well, so they follow the new
                    // state.
                    refreshUpdateState(appModuleHolder, moduleInfo);
                }
                if (bundle.getBoolean(KEY_COUNT)) {
                    if (moduleInfo.getTaskCount() > 0) {
                        appModuleHolder.numTv.setVisibility(View.VISIBLE);
                        // Example: a count of 150 shows "99+", 7 shows "7", and 0 or less hides
                        // the badge.
                        if (moduleInfo.getTaskCount() > 99) {
                            appModuleHolder.numTv.setText("99+");
                        } else {
                            appModuleHolder.numTv.setText(String.valueOf(moduleInfo.getTaskCount()));
                        }
                    } else {
                        appModuleHolder.numTv.setVisibility(View.GONE);
                    }
                }
                if (bundle.getBoolean(KEY_EDIT)) {
                    if (moduleInfo.isDeletable() && mIsEdit) {
                        appModuleHolder.delIv.setVisibility(View.VISIBLE);
                    } else {
                        appModuleHolder.delIv.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                // Category rows ignore payloads and are rebound in full.
                onBindViewHolder(holder, position);
        }
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null || data.isEmpty() ? 0 : data.size();
    }

    public void setOnItemClick(OnItemClickListener click) {
        this.onItemClick = click;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.mOnItemTouchListener = onItemTouchListener;
    }


    /**
     * Trace: a reported progress of 100 is stored as 95. State 2 pins the tag to 95 whatever was
     * reported. State 3 also copies the version and build number from the event's module info into
     * the old version fields. An unknown module identifier is ignored.
     */
    public void notifyItemProgress(RefreshModuleProgressEvent resultEvent) {
        ModuleInfo moduleInfo = searchByIdentifier(resultEvent.getModuleId());

        if (moduleInfo == null) {
            return;
        }

        moduleInfo.setState(resultEvent.getState());
        moduleInfo.setTag(Math.min(95, resultEvent.getProgress()));

        if (resultEvent.getState() == 3) {
            moduleInfo.setOldVersion(resultEvent.getModuleInfo().getVersion());
            moduleInfo.setOldBuildNo(resultEvent.getModuleInfo().getBuildNo());
            moduleInfo.setState(3);
        }

        if (resultEvent.getState() == 2) {
            moduleInfo.setTag(95);
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_PROGRESS, true);
        // The position is looked up again so only that row gets the KEY_PROGRESS payload.
        int pos = data.indexOf(moduleInfo);
        notifyItemChanged(pos, bundle);
    }

    private ModuleInfo searchByIdentifier(String identifier) {
        // The match comes from indexOf, so it depends on how ModuleInfo.equals compares the probe
        // with each entry; null is returned when nothing matches.
        searchTemp.setIdentifier(identifier);
        int pos = data.indexOf(searchTemp);
        ModuleInfo moduleInfo = null;
        if (pos > -1) {
            moduleInfo = data.get(pos);
        }
        return moduleInfo;
    }

    public void notifyItemTaskCount(@NonNull String identifier, int taskCount) {
        // Only the first entry whose identifier matches is updated. TextUtils.equals also accepts
        // null identifiers.
        for (int i = 0; i < data.size(); i++) {

            Object object = data.get(i);

            if (isModule(object)) {
                ModuleInfo moduleInfo = (ModuleInfo) object;
                if (TextUtils.equals(moduleInfo.getIdentifier(), identifier)) {
                    moduleInfo.setTaskCount(taskCount);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(KEY_COUNT, true);
                    notifyItemChanged(i, bundle);
                    break;
                }

            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid, sticky category rows are made full span when attached, so they sit
        // on their own line.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isStickyHeader(holder.getLayoutPosition())) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * Always false, so the update icon depends only on needUpdate.
     */
    private boolean hiddenNewIcon() {
        return false;
    }

    /**
     * 显示更新、下载状态
     */
    private void refreshUpdateState(AppModuleHolder holder, ModuleInfo moduleInfo) {
        // Edit mode and busy modules leave the hint views exactly as they were.
        if (mIsEdit) {//编辑模式不会显示更新提示
            return;
        }
        //模块忙碌时不改变更新、下载提示
        if (moduleInfo.isBusy()) {
            return;
        } else {
            //widgetType为1时不显示“New”“下载”状态
            if (moduleInfo.getWidgetType() == 1) {
                holder.needDownloadView.setVisibility(View.GONE);
                holder.updateIv.setVisibility(View.GONE);
                return;
            }


            if (ModuleUIHelper.needDownload(holder.itemView.getContext(), moduleInfo)) {
                holder.needDownloadView.setVisibility(View.VISIBLE);
            } else {
                holder.needDownloadView.setVisibility(View.GONE);
            }

            holder.updateIv.setVisibility(View.GONE);
            if (!hiddenNewIcon() && ModuleUIHelper.needUpdate(holder.itemView.getContext(), moduleInfo)) {
                holder.updateIv.setVisibility(View.VISIBLE);
            } else {
                holder.updateIv.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 进度条进度
     */
    private void updateProgress(AppModuleHolder holder, int state, int progress) {
        // States 5, 6 and 2 show the bar at the given percent. Any other state hides it and resets
        // the percent to 0, so a recycled cell shows no old value.
        if (state == 5 || state == 6 || state == 2) {
            //显示进度条
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setPercent(progress);
        } else {
            //隐藏进度条
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.setPercent(0);
        }
    }

    private void renderCategoryView(AppCategoryHolder holder, int index, ModuleHeader header) {
        holder.titleTv.setText(header.category);
    }

    public void renderModuleView(AppModuleHolder holder, int index, ModuleInfo moduleInfo) {
        // The identifier is stored on the cell view, so code that only holds the view can tell
        // which module it shows.
        holder.itemView.setTag(moduleInfo.getIdentifier());
        holder.nameTv.setText(moduleInfo.getName());

        //处理进度
        Object obj = moduleInfo.getTag();
        if (obj == null) {
            updateProgress(holder, moduleInfo.getState(), 0);
        } else if (obj.getClass().isAssignableFrom(Integer.class)) {
            int progress = (int) moduleInfo.getTag();
            updateProgress(holder, moduleInfo.getState(), progress);
        }

        GlideUtil.loadModuleIcon(holder.iconIv, moduleInfo.getIcon());

        //编辑模式显示删除按钮
        if (moduleInfo.isDeletable() && mIsEdit) {
            holder.delIv.setVisibility(View.VISIBLE);
        } else {
            holder.delIv.setVisibility(View.GONE);
        }

        //显示更新、下载提示
        refreshUpdateState(holder, moduleInfo);

        // The position is read when the click happens, so it stays correct after moves. The delete
        // icon reports to the same listener with delIv as the widget, which lets the listener tell
        // the two clicks apart.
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

        // The long click is consumed only when a listener is set; otherwise normal handling goes
        // on.
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(holder);
                return true;
            }

            return false;
        });

        if (moduleInfo.getTaskCount() > 0) {
            holder.numTv.setVisibility(View.VISIBLE);
            if (moduleInfo.getTaskCount() > 99) {
                holder.numTv.setText("99+");
            } else {
                holder.numTv.setText(String.valueOf(moduleInfo.getTaskCount()));
            }
        } else {
            holder.numTv.setVisibility(View.GONE);
        }

        // Each ACTION_DOWN is reported, for example to start a drag, and false is returned so
        // click and long click still fire.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mOnItemTouchListener != null) {
                    mOnItemTouchListener.onItemTouch(holder);
                }
                return false;
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View widget, int position, ModuleInfo moduleInfo);
    }

    public interface OnDataChangeListener {
        void onChange(int count);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AppModuleHolder appModuleHolder);
    }

    public interface OnItemTouchListener {
        void onItemTouch(AppModuleHolder appModuleHolder);
    }

    /**
     * Only module rows are removed. If the module is the only one left under its category, the
     * header goes with it: for [H, M, H2], removing 1 deletes index 0 twice and reports 2 rows
     * removed at 0. A module at the very end also counts, because the type past the end is 0 and
     * not a module.
     */
    public synchronized void removeModule(int index) {
        if (getItemViewType(index) == VIEW_TYPE_MODULE) {

            if (index > 0 && getItemViewType(index + 1) != VIEW_TYPE_MODULE && getItemViewType(index - 1) == VIEW_TYPE_CATEGORY) {
                data.remove(index - 1);
                data.remove(index - 1);
                notifyItemRangeRemoved(index - 1, 2);
            } else {
                data.remove(index);
                notifyItemRemoved(index);
            }

        }
    }
}
