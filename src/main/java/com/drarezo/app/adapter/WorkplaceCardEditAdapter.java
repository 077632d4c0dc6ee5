/*
 * Drives a RecyclerView of ModuleInfo cards that can be reordered, added or removed, with an
 * optional header row first and an optional placeholder row when there are no cards. Whenever a
 * header string is set, adapter positions are shifted down by one to get list indices, and
 * getItem, getItemViewType and onItemMove all use this offset. Binding reads each card's status to
 * choose which of the add and delete buttons appear. Button clicks and drag-handle touches go to
 * one OnClickListener, and drag reordering comes in through onItemMove, which edits the shared
 * list in place.
 */
package com.drarezo.app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.drarezo.log.MLog;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter;

import java.util.List;

public class WorkplaceCardEditAdapter extends RecyclerView.Adapter<WorkplaceCardEditAdapter.CardEditViewHolder>
        implements ItemTouchHelperAdapter {
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_CARD = 2;
    private static final int VIEW_TYPE_EMPTY = 3;
    private static final int VIEW_TYPE_CARD_STICKY = 4;
    /**
     * Nullable; when set, position 0 is the header row and every card sits one position later.
     */
    @StringRes
    private Integer headerRes;
    /**
     * Only whether this is null matters here: a non-null value adds the placeholder row for an
     * empty list, while its layout is fixed in onCreateViewHolder.
     */
    @LayoutRes
    private Integer emptyRes;
    private List<ModuleInfo> data;
    private OnClickListener onClickListener;

    public WorkplaceCardEditAdapter() {

    }

    public WorkplaceCardEditAdapter(@StringRes Integer headerRes) {
        this.headerRes = headerRes;
    }

    public WorkplaceCardEditAdapter(@StringRes Integer headerRes, @LayoutRes Integer emptyRes) {
        this.headerRes = headerRes;
        this.emptyRes = emptyRes;
    }

    public WorkplaceCardEditAdapter(@StringRes Integer headerRes, @LayoutRes Integer emptyRes, List<ModuleInfo> data) {
        this.headerRes = headerRes;
        this.emptyRes = emptyRes;
        this.data = data;
    }

    private int getHeaderCount() {
        return headerRes != null ? 1 : 0;
    }

    private boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public List<ModuleInfo> getData() {
        return data;
    }

    /**
     * Turns an adapter position into a list index and gives null for the header, the placeholder
     * or any out-of-range position; with a header, position 3 reads data.get(2).
     */
    public ModuleInfo getItem(int position) {
        if (headerRes != null) {
            position--;
        }
        if (position >= 0 && data != null && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Cards first, then the extra rows: an empty list with both resources set gives 2 rows
        // (header at 0, placeholder at 1), while three cards with a header give 4.
        int itemCount = data == null ? 0 : data.size();
        if (itemCount == 0 && emptyRes != null) {
            itemCount++;
        }
        if (headerRes != null) {
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerRes != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (emptyRes != null && isEmpty() && position == getItemCount() - 1) {
            return VIEW_TYPE_EMPTY;
        }
        // Every other position is a card, so removing the header offset gives its list index.
        ModuleInfo item = data.get(position - getHeaderCount());
        // These two identifiers get their own view type, which binding uses to dim their drag
        // handle when status 2 hides both buttons.
        if ("com.drarezo.native.ad".equals(item.getIdentifier()) || "com.drarezo.native.app".equals(item.getIdentifier())) {
            return VIEW_TYPE_CARD_STICKY;
        } else {
            return VIEW_TYPE_CARD;
        }
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            // Both arguments are adapter positions, so the header offset comes off before the list
            // is touched; with a header, a move from 1 to 3 takes index 0 out and puts it back at
            // index 2, and notifyItemMoved animates the move without rebinding.
            ModuleInfo remove = data.remove(fromPosition - getHeaderCount());
            data.add(toPosition - getHeaderCount(), remove);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        } catch (Exception e) {
            MLog.e(e);
            return false;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull CardEditViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case VIEW_TYPE_CARD_STICKY:
            case VIEW_TYPE_CARD:
                // getItem cannot return null here, because getItemViewType has already read this
                // position from the list as a card.
                ModuleInfo item = getItem(position);
                holder.cardName.setText(item.getName());
                // Only the ad card shows a tip; other cards clear it because a recycled holder may
                // still show an earlier tip.
                if ("com.drarezo.native.ad".equals(item.getIdentifier())) {
                    holder.cardTips.setText(R.string.p_app_card_tips);
                } else {
                    holder.cardTips.setText("");
                }
                // Status 1 shows delete with a fully opaque handle, 2 hides both buttons and dims
                // the handle only for the sticky type, and any other value shows add with a dimmed
                // handle.
                switch (item.getCardStatus()) {
                    case 1:
                        //展示删除按钮不显示添加按钮
                        holder.deleteBtn.setVisibility(View.VISIBLE);
                        holder.addBtn.setVisibility(View.GONE);
                        holder.sortDrag.setAlpha(1.0f);
                        break;
                    case 2:
                        //不显示添加按钮删除按钮
                        holder.deleteBtn.setVisibility(View.GONE);
                        holder.addBtn.setVisibility(View.GONE);
                        if (VIEW_TYPE_CARD_STICKY == itemViewType) {
                            holder.sortDrag.setAlpha(0.3f);
                        } else {
                            holder.sortDrag.setAlpha(1.0f);
                        }
                        break;
                    default:
                        holder.deleteBtn.setVisibility(View.GONE);
                        //展示添加按钮不显示删除按钮
                        holder.addBtn.setVisibility(View.VISIBLE);
                        holder.sortDrag.setAlpha(0.3f);
                        break;
                }
                // Set again on every bind so a recycled holder reports the item it shows now; the
                // listener field is read at click time, so setting it later still works.
                holder.addBtn.setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClickAdd(item, holder);
                    }
                });
                holder.deleteBtn.setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClickDelete(item, holder);
                    }
                });
                // Consuming ACTION_DOWN is what keeps the later UP or CANCEL on this view, so drag
                // start and end arrive as a pair; without a listener the touch is not consumed.
                holder.sortDrag.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (onClickListener != null) {
                            onClickListener.onDragStart(item, holder);
                            return true;
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        if (onClickListener != null) {
                            onClickListener.onDragEnd(item, holder);
                            return true;
                        }
                    }
                    return false;
                });
                break;
            case VIEW_TYPE_HEADER:
                if (headerRes != null) {
                    holder.header.setText(headerRes);
                }
                break;
            case VIEW_TYPE_EMPTY:
                if (holder.emptyTv != null) {
                    holder.emptyTv.setText(R.string.p_app_card_empty_2);
                }
                break;
        }
    }

    @Override
    @NonNull
    public CardEditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both card types share one layout, and an unknown type falls back to the header layout.
        switch (viewType) {
            case VIEW_TYPE_CARD_STICKY:
            case VIEW_TYPE_CARD:
                return new CardEditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_card_edit_card, parent, false));
            case VIEW_TYPE_HEADER:
                return new CardEditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_card_edit_header, parent, false));
            case VIEW_TYPE_EMPTY:
                return new CardEditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_card_edit_empty, parent, false));
            default:
                return new CardEditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_card_edit_header, parent, false));
        }
    }

    /**
     * Each branch stores the list by reference and rebinds every row; the argument must not be
     * null, since isEmpty is called on it.
     */
    public void setData(List<ModuleInfo> data) {
        if (data.isEmpty()) {
            this.data = data;
            notifyDataSetChanged();
        } else {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClickAdd(ModuleInfo content, CardEditViewHolder holder);

        void onClickDelete(ModuleInfo content, CardEditViewHolder holder);

        void onDragStart(ModuleInfo content, CardEditViewHolder holder);

        void onDragEnd(ModuleInfo content, CardEditViewHolder holder);
    }

    public static class CardEditViewHolder extends RecyclerView.ViewHolder {
        public TextView header;
        public TextView emptyTv;
        public View deleteBtn;
        public View sortDrag;
        public TextView cardName;
        public View addBtn;
        public TextView cardTips;

        /**
         * One holder class serves all row types; findViewById gives null for ids missing from the
         * inflated layout, which is why emptyTv is checked before use.
         */
        public CardEditViewHolder(View itemView) {
            super(itemView);
            deleteBtn = itemView.findViewById(R.id.delete_btn);
            sortDrag = itemView.findViewById(R.id.sort_drag);
            cardName = itemView.findViewById(R.id.card_name);
            cardTips = itemView.findViewById(R.id.card_tips);
            addBtn = itemView.findViewById(R.id.add_btn);
            header = itemView.findViewById(R.id.header);
            emptyTv = itemView.findViewById(R.id.empty_tv);
        }
    }
}
