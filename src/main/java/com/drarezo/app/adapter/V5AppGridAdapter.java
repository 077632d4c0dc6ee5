/*
 * Feeds a RecyclerView grid of app modules grouped under category headers, keeping headers and
 * modules in one ordered list and telling them apart by type at each position. Binding picks a
 * layout per view type. Header rows can stick to the top and take the full width in a staggered
 * grid, and when row filling is on the count is padded so trailing cells show an empty
 * placeholder. Edit mode and the add and delete mode bits decide which corner icons appear, and
 * edit toggles and badge counts are refreshed through Bundle payloads instead of full rebinds.
 * Drag moves, removals and click, long-click and touch events go back to listeners set by the
 * caller, and getSort reports the resulting module order.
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
import com.branoro.adapter.holder.V5AppModuleHolder;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.model.ModuleHeader;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.List;

public class V5AppGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter, StickyHeaders, StickyHeaders.ViewSetup {
    /**
     * Edit-mode flag read during binding and by the click handlers; setIsEdit also refreshes the
     * icons of shown items, while assigning the field directly does not.
     */
    public boolean mIsEdit;
    /**
     * 分类标题
     */
    public static final int VIEW_TYPE_CATEGORY = 1;
    /**
     * 应用
     */
    public static final int VIEW_TYPE_MODULE = 2;
    /**
     * Placeholder cell for positions past the end of data, which exist only when row filling pads
     * the count.
     */
    public static final int VIEW_TYPE_EMPTY = 3;

    /**
     * Payload keys: a true value under one of them asks the partial bind to refresh only the task
     * badge or only the edit icons.
     */
    private static final String KEY_COUNT = "count";
    private static final String KEY_EDIT = "edit";

    //编辑状态下显示添加/删除图标的模式位
    public static final int MODE_ADD = 1;
    /**
     * Bit flags combined in mode; a value of 3 enables both the add and the delete icon.
     */
    public static final int MODE_DEL = 2;
    /**
     * Bit mask of MODE_ADD and MODE_DEL, tested with bitwise AND in both bind paths.
     */
    public int mode;
    //是否填充满4个/行
    private boolean fillRow;
    /**
     * Headers and modules in display order; setData copies into this list, but getData returns it
     * directly, so changes made through it are not notified.
     */
    private List<ModuleInfo> data = new ArrayList<>();

    private Context context;
    private OnItemClickListener onItemClick;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemTouchListener mOnItemTouchListener;

    /**
     * Leaves edit mode off.
     */
    public V5AppGridAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public V5AppGridAdapter(Context context, int mode, boolean isEdit) {
        this.context = context;
        this.mode = mode;
        mIsEdit = isEdit;
    }

    private boolean isCategory(Object object) {
        return object instanceof ModuleHeader;
    }

    /**
     * An entry counts as a module only if it is a ModuleInfo that is not also a ModuleHeader; null
     * is neither.
     */
    private boolean isModule(Object object) {
        if (object instanceof ModuleInfo) {
            return !(object instanceof ModuleHeader);
        }
        return false;
    }

    /**
     * In edit mode, or while the module is busy, it returns without touching either indicator, so
     * they keep whatever a previous bind left. Widget type 1 hides both; otherwise the download
     * indicator follows ModuleUIHelper.needDownload and the update icon is always hidden.
     */
    private void refreshUpdateState(V5AppModuleHolder viewHolder, ModuleInfo moduleInfo) {
        if (mIsEdit || moduleInfo.isBusy()) {
            return;
        }
        if (moduleInfo.getWidgetType() == 1) {
            viewHolder.needDownloadView.setVisibility(View.GONE);
            viewHolder.updateIv.setVisibility(View.GONE);
            return;
        }
        if (ModuleUIHelper.needDownload(viewHolder.itemView.getContext(), moduleInfo)) {
            viewHolder.needDownloadView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.needDownloadView.setVisibility(View.GONE);
        }
        viewHolder.updateIv.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // VIEW_TYPE_EMPTY reuses the module layout and holder so the placeholder fills a normal
        // grid cell; unknown types fall back to the header layout.
        switch (viewType) {
            case VIEW_TYPE_CATEGORY:
                return new AppCategoryHolder(LayoutInflater.from(context).inflate(R.layout.view_workplace_app_category, parent, false));
            case VIEW_TYPE_MODULE:
                return new V5AppModuleHolder(LayoutInflater.from(context).inflate(R.layout.view_workplace_app_item, parent, false));
            case VIEW_TYPE_EMPTY:
                return new V5AppModuleHolder(LayoutInflater.from(context).inflate(R.layout.view_workplace_app_item, parent, false));
            default:
                return new AppCategoryHolder(LayoutInflater.from(context).inflate(R.layout.view_workplace_app_category, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is derived from the same item, so the casts below match what getItem returns;
        // EMPTY positions have a null item and only get the placeholder icon.
        Object object = getItem(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_CATEGORY:
                renderCategoryView((AppCategoryHolder) holder, position, (ModuleHeader) object);
                break;
            case VIEW_TYPE_MODULE:
                renderModuleView((V5AppModuleHolder) holder, position, (ModuleInfo) object);
                break;
            case VIEW_TYPE_EMPTY:
                V5AppModuleHolder holder1 = (V5AppModuleHolder) holder;
                holder1.iconIv.setImageResource(R.drawable.p_app_workplace_empty_placeholder);
                break;
            default:
        }
    }

    /**
     * @description 刷新部分ui,提高处理效率
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A null item marks a padded empty cell, which always goes through the full bind.
        if (payloads.isEmpty() || getItem(position) == null) {
            onBindViewHolder(holder, position);
            return;
        }
        // Headers and placeholders have no partial update and are rebound in full.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case VIEW_TYPE_CATEGORY:
            case VIEW_TYPE_EMPTY:
            default:
                onBindViewHolder(holder, position);
                break;
            case VIEW_TYPE_MODULE:
                // Only the first payload is read; if several notifications were merged before
                // binding, the later Bundles are ignored.
                Bundle bundle = (Bundle) payloads.get(0);
                ModuleInfo item = (ModuleInfo) getItem(position);
                V5AppModuleHolder moduleHolder = (V5AppModuleHolder) holder;
                // The badge is capped at 99: a count of 150 shows 99+, 7 shows 7, and 0 or less
                // hides the badge.
                if (bundle.getBoolean(KEY_COUNT)) {
                    if (item.getTaskCount() > 0) {
                        moduleHolder.numTv.setVisibility(View.VISIBLE);
                        if (item.getTaskCount() > 99) {
                            moduleHolder.numTv.setText("99+");
                        } else {
                            moduleHolder.numTv.setText(String.valueOf(item.getTaskCount()));
                        }
                    } else {
                        moduleHolder.numTv.setVisibility(View.GONE);
                    }
                }
                // Same icon rules as renderModuleView, repeated here so an edit toggle does not
                // reload the icon or reset the listeners.
                if (bundle.getBoolean(KEY_EDIT)) {
                    if ((mode & MODE_DEL) == MODE_DEL && item.isDeletable() && mIsEdit) {
                        moduleHolder.delIv.setVisibility(View.VISIBLE);
                    } else {
                        moduleHolder.delIv.setVisibility(View.GONE);
                    }
                    if ((mode & MODE_ADD) == MODE_ADD && item.getDisplayType() >= 3 && mIsEdit) {
                        moduleHolder.addIv.setVisibility(View.VISIBLE);
                    } else {
                        moduleHolder.addIv.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * A null tips string is shown as empty, and layouts without a tips view are skipped.
     */
    private void renderCategoryView(AppCategoryHolder categoryHolder, int position, ModuleHeader moduleHeader) {
        categoryHolder.titleTv.setText(moduleHeader.category);
        String tips = moduleHeader.tips;
        if (tips == null) {
            tips = "";
        }
        if (categoryHolder.tipsTv != null) {
            categoryHolder.tipsTv.setText(tips);
        }
    }

    /**
     * Full bind of one module cell. Listeners are set again on every bind and close over this
     * moduleInfo, but they report holder.getAdapterPosition at tap time, so the position is still
     * current after moves.
     */
    public void renderModuleView(final V5AppModuleHolder holder, int position, final ModuleInfo moduleInfo) {
        holder.itemView.setTag(moduleInfo.getIdentifier());
        holder.nameTv.setText(moduleInfo.getName());
        GlideUtil.loadModuleIcon(holder.iconIv, moduleInfo.getIcon());
        // The delete icon needs the DEL bit, a deletable module and edit mode; the add icon needs
        // the ADD bit, a display type of at least 3 and edit mode. Example: with mode 2 in edit
        // mode, the add icon never shows.
        if ((mode & MODE_DEL) == MODE_DEL && moduleInfo.isDeletable() && mIsEdit) {
            holder.delIv.setVisibility(View.VISIBLE);
        } else {
            holder.delIv.setVisibility(View.GONE);
        }
        if ((mode & MODE_ADD) == MODE_ADD && moduleInfo.getDisplayType() >= 3 && mIsEdit) {
            holder.addIv.setVisibility(View.VISIBLE);
        } else {
            holder.addIv.setVisibility(View.GONE);
        }
        refreshUpdateState(holder, moduleInfo);
        // Plain taps are reported only outside edit mode; taps on the corner icons are reported in
        // both states, and the tapped view lets the listener tell them apart.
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
        holder.addIv.setOnClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.onItemClick(holder.addIv, holder.getAdapterPosition(), moduleInfo);
            }
        });
        // Consumes the long press only when a listener is set; otherwise normal handling
        // continues.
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
        //按下时通知触摸监听（用于拖拽）
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is forwarded, and returning false lets the same touch still
                // produce clicks and long clicks.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mOnItemTouchListener != null) {
                            mOnItemTouchListener.onItemTouch(holder);
                        }
                        break;
                }
                return false;
            }
        });
    }

    public List<ModuleInfo> getData() {
        return data;
    }

    public boolean getIsEdit() {
        return mIsEdit;
    }


    /**
     * Returns null for positions at or past the end of data, which is how padded cells are
     * detected; a negative position goes to the list and throws.
     */
    public Object getItem(int position) {
        if (position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        // Pads so the entries after the first fill whole rows of 4, then adds the first entry.
        // Example: 6 entries give row 5, rounded up to 8 cells, for a count of 9, so positions 6
        // to 8 become placeholders; a single entry gives 5.
        if (fillRow) {
            if (data == null || data.isEmpty()) {
                return 0;
            }
            if (data.size() <= 1) {
                return 1 + 4;
            }
            int row = data.size() - 1;
            return (row / 4 + (row % 4 == 0 ? 0 : 1)) * 4 + 1;
        }
        if (data == null || data.isEmpty()) {
            return 0;
        }
        return data.size();
    }

    @Override
    public boolean isStickyHeader(int position) {
        // Bounded by getItemCount, and padded positions have the EMPTY type, so they are never
        // headers.
        return position < getItemCount() && getItemViewType(position) == VIEW_TYPE_CATEGORY;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object == null) {
            return VIEW_TYPE_EMPTY;
        }
        if (isCategory(object)) {
            return VIEW_TYPE_CATEGORY;
        }
        if (isModule(object)) {
            return VIEW_TYPE_MODULE;
        }
        // Entries that are neither headers nor modules get the default type 0, which creates a
        // header holder that the bind leaves unfilled.
        return super.getItemViewType(position);
    }

    /**
     * Headers and unknown types return -1, and module and placeholder cells return 1; each check
     * recomputes the type.
     */
    public int getItemSpanSize(int position) {
        if (getItemViewType(position) == VIEW_TYPE_CATEGORY) {
            return -1;
        }
        if (getItemViewType(position) == VIEW_TYPE_MODULE) {
            return 1;
        }
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return 1;
        }
        return -1;
    }

    public List<ModuleInfo> getModules() {
        // When data is empty the backing list itself is returned; otherwise the result is a new
        // list with headers filtered out.
        if (data.isEmpty()) {
            return data;
        }
        List<ModuleInfo> result = new ArrayList<>();
        for (Object object : data) {
            if (isModule(object)) {
                ModuleInfo module = (ModuleInfo) object;
                result.add(module);
            }
        }
        return result;
    }

    /**
     * Module identifiers in current display order, with headers skipped, so drag moves made
     * through onItemMove are reflected.
     */
    public String[] getSort() {
        List<String> sortList = new ArrayList<>();
        for (Object object : data) {
            if (isModule(object)) {
                ModuleInfo module = (ModuleInfo) object;
                sortList.add(module.getIdentifier());
            }
        }
        return sortList.toArray(new String[sortList.size()]);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only StaggeredGridLayoutManager has per-item full span, so headers are stretched across
        // all columns when attached; other layout managers are left alone.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (isStickyHeader(holder.getLayoutPosition())) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
                layoutParams.setFullSpan(true);
            }
        }
    }

    public synchronized void removeModule(int position) {
        // Acts only on module positions. When the module is the last under its header (the
        // previous entry is a header and the next is a header, a placeholder or past the end), the
        // header goes too, and both removals use position - 1 because the list shifts. Example:
        // [H, A, H2, B] with position 3 leaves [H, A] and reports 2 and 3 removed.
        if (getItemViewType(position) == VIEW_TYPE_MODULE) {
            if (position > 0 && getItemViewType(position + 1) != VIEW_TYPE_MODULE && getItemViewType(position - 1) == VIEW_TYPE_CATEGORY) {
                data.remove(position - 1);
                data.remove(position - 1);
                notifyItemRangeRemoved(position - 1, 2);
            } else {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Copies the given list, so later changes to it do not reach the adapter; null clears the
     * grid.
     */
    public void setData(List<ModuleInfo> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * @param fillRow 是否填充满4个/行
     */
    public void setFillRow(boolean fillRow) {
        // Read on every getItemCount call, but nothing is notified here, so set it before setData
        // or refresh afterwards.
        this.fillRow = fillRow;
    }

    /**
     * @param isEdit 是否设置编辑状态
     */
    public void setIsEdit(boolean isEdit) {
        // Sends a KEY_EDIT payload to every position, so module cells only toggle their corner
        // icons while headers and placeholders are rebound in full.
        this.mIsEdit = isEdit;
        Bundle editPayload = new Bundle();
        editPayload.putBoolean(KEY_EDIT, true);
        notifyItemRangeChanged(0, getItemCount(), editPayload);
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.mOnItemTouchListener = onItemTouchListener;
    }


    /**
     * Rebinds only the badge of the first module with this identifier; the number shown is read
     * from that stored module's getTaskCount, so the module must already hold the new count.
     */
    public void notifyItemTaskCount(@NonNull String identifier, int count) {
        int i = 0;
        for (; i < data.size(); i++) {
            Object object = data.get(i);
            if (!isModule(object)) {
                continue;
            }
            ModuleInfo module = (ModuleInfo) object;
            if (!TextUtils.equals(module.getIdentifier(), identifier)) {
                continue;
            }
            Bundle payload = new Bundle();
            payload.putBoolean(KEY_COUNT, true);
            notifyItemChanged(i, payload);
            break;
        }
    }

    /** Rebinds the item of the module with this module's identifier. */
    public void notifyItemChanged(@NonNull ModuleInfo moduleInfo) {
        // Only the first match is rebound, in full and without a payload; the stored object is not
        // replaced.
        for (int i = 0; i < data.size(); i++) {
            Object object = data.get(i);
            if (isModule(object) && TextUtils.equals(((ModuleInfo) object).getIdentifier(), moduleInfo.getIdentifier())) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Removing and then inserting shifts the entries between the two positions by one, which
        // is what notifyItemMoved reports; the move is always accepted.
        ModuleInfo module = data.remove(fromPosition);
        if (isModule(module)) {
            data.add(toPosition, module);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void setupStickyHeaderView(View stickyHeader) {
        // Raises the pinned header above the cells while it sticks; teardown resets the elevation
        // when it is released.
        ViewCompat.setElevation(stickyHeader, 10);
    }

    @Override
    public void teardownStickyHeaderView(View stickyHeader) {
        ViewCompat.setElevation(stickyHeader, 0);
    }

    /**
     * view is the item, the delete icon or the add icon that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ModuleInfo moduleInfo);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(V5AppModuleHolder holder);
    }

    /**
     * Called on each ACTION_DOWN on a module cell.
     */
    public interface OnItemTouchListener {
        void onItemTouch(V5AppModuleHolder holder);
    }
}
