/*
 * Shows EditCardsInfo cards in a RecyclerView with an optional header row and an optional
 * placeholder row when there are no cards, using the same row scheme as the ModuleInfo adapter.
 * Here an authorization flag and a lock flag, not a status code, decide which controls appear.
 * When a header string is set, positions are shifted by one to get list indices in getItem,
 * getItemViewType and onItemMove. A drag reorders the shared list in place and then calls the
 * listener's moved(), as well as the add, delete and drag callbacks from each card. The
 * placeholder text depends on which header resource the adapter was built with.
 */
package com.drarezo.app.adapter;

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
import com.branoro.map.sdk.model.EditCardsInfo;
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter;

import java.util.List;

public class WorkplaceCardEditAdapterCustom extends RecyclerView.Adapter<WorkplaceCardEditAdapterCustom.CardEditViewHolder>
        implements ItemTouchHelperAdapter {
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_CARD = 2;
    private static final int VIEW_TYPE_EMPTY = 3;
    private static final int VIEW_TYPE_CARD_STICKY = 4;
    @StringRes
    private Integer headerRes;
    /**
     * Acts only as a switch: when it is non-null and the list is empty, one placeholder row is
     * added, and onCreateViewHolder picks its layout.
     */
    @LayoutRes
    private Integer emptyRes;
    private List<EditCardsInfo> data;
    private OnClickListener onClickListener;

    public WorkplaceCardEditAdapterCustom() {

    }

    public WorkplaceCardEditAdapterCustom(@StringRes Integer headerRes) {
        this.headerRes = headerRes;
    }

    public WorkplaceCardEditAdapterCustom(@StringRes Integer headerRes, @LayoutRes Integer emptyRes) {
        this.headerRes = headerRes;
        this.emptyRes = emptyRes;
    }

    public WorkplaceCardEditAdapterCustom(@StringRes Integer headerRes, @LayoutRes Integer emptyRes, List<EditCardsInfo> data) {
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

    public List<EditCardsInfo> getData() {
        return data;
    }

    /**
     * With a header, position 1 maps to index 0; the header, the placeholder and out-of-range
     * positions give null.
     */
    public EditCardsInfo getItem(int position) {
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
        // Three cards with a header give 4 rows; no cards with both resources give 2 (header, then
        // placeholder); no cards and no empty layout give only the header.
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
        // The placeholder exists only when there are no cards, so any other position past the
        // header indexes the list after the offset is removed.
        if (emptyRes != null && isEmpty() && position == getItemCount() - 1) {
            return VIEW_TYPE_EMPTY;
        }
        EditCardsInfo item = data.get(position - getHeaderCount());
        // Matches on the widget identifier; the two listed ones form a separate view type, so
        // their holders are pooled apart, although binding here handles both types the same way.
        if ("com.drarezo.native.ad".equals(item.getWidgetIdentifier()) || "com.drarezo.native.app".equals(item.getWidgetIdentifier())) {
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
            // Both arguments are adapter positions; with a header, a move from 2 to 1 removes
            // index 1 and reinserts it at index 0.
            EditCardsInfo remove = data.remove(fromPosition - getHeaderCount());
            data.add(toPosition - getHeaderCount(), remove);
            notifyItemMoved(fromPosition, toPosition);
            // Runs after the list and the view agree on the new order; an exception thrown here is
            // caught below just like a list error.
            onClickListener.moved();
            return true;
        } catch (Exception e) {
            MLog.e(e);
            return false;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(@NonNull CardEditViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case VIEW_TYPE_CARD_STICKY:
            case VIEW_TYPE_CARD:
                EditCardsInfo item = getItem(position);
                holder.cardName.setText(item.getName());
                // Non-ad cards clear the tip because a recycled holder may still show an earlier
                // one.
                if ("com.drarezo.native.ad".equals(item.getWidgetIdentifier())) {
                    holder.cardTips.setText(R.string.p_app_card_tips);
                } else {
                    holder.cardTips.setText("");
                }
                // Authorized cards show delete and the drag handle unless isLock is 1, which hides
                // both; unauthorized cards show only add, so add and delete never appear together.
                if (item.isAuth()) {
                    //展示删除按钮不显示添加按钮
                    holder.deleteBtn.setVisibility(item.getIsLock() == 1 ? View.GONE : View.VISIBLE);
                    holder.addBtn.setVisibility(View.GONE);
                    holder.sortDrag.setAlpha(1.0f);
                    holder.sortDrag.setVisibility(item.getIsLock() == 1 ? View.GONE : View.VISIBLE);//拖拽按钮
                } else {
                    holder.deleteBtn.setVisibility(View.GONE);
                    holder.addBtn.setVisibility(View.VISIBLE);
                    holder.sortDrag.setVisibility(View.GONE);
                }
                // Attached again on each bind so each callback gets the item this holder shows
                // now.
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
                // Returning true on ACTION_DOWN keeps the gesture on this view, so the matching UP
                // or CANCEL later calls onDragEnd; with no listener nothing is consumed.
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
                    // With the more-cards title as header, the placeholder says p_app_card_none;
                    // with any other header or none it shows p_app_card_empty_tips.
                    if (headerRes != null && headerRes.equals(R.string.p_app_more_card_title)) {
                        holder.emptyTv.setText(R.string.p_app_card_none);
                    } else {
                        holder.emptyTv.setText(R.string.p_app_card_empty_tips);
                    }
                }
                break;
        }
    }

    @Override
    @NonNull
    public CardEditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_CARD_STICKY:
            case VIEW_TYPE_CARD:
                return new CardEditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_card_edit_card, parent, false));
            case VIEW_TYPE_HEADER:
                return new CardEditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_card_edit_header, parent, false));
            case VIEW_TYPE_EMPTY:
                // The placeholder uses p_card_edit_empty_new, while the card and header layouts
                // match those of the ModuleInfo adapter.
                return new CardEditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_card_edit_empty_new, parent, false));
            default:
                return new CardEditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_card_edit_header, parent, false));
        }
    }

    /**
     * Each branch stores the list by reference and rebinds every row; a null argument would throw
     * at isEmpty.
     */
    public void setData(List<EditCardsInfo> data) {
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
        void onClickAdd(EditCardsInfo content, CardEditViewHolder holder);

        void onClickDelete(EditCardsInfo content, CardEditViewHolder holder);

        void onDragStart(EditCardsInfo content, CardEditViewHolder holder);

        void onDragEnd(EditCardsInfo content, CardEditViewHolder holder);

        /**
         * Called from onItemMove once the list and the view have both been reordered.
         */
        void moved();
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
         * findViewById gives null for ids missing from the inflated layout, so header and
         * placeholder holders leave the card fields null.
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
