/*
 * A RecyclerView adapter that lays out an optional header row, then one row per EditTagsInfo, or a
 * single empty-state row when the list is empty and an empty layout was given. Adapter positions
 * map to list indices by subtracting the header count, since the header always takes position 0.
 * Binding shows add, delete and drag controls by the card's auth and lock flags, and hands clicks
 * and drag touches to the registered OnClickListener. Drag reordering through onItemMove changes
 * the backing list in place and then reports moved() to that listener.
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
import com.branoro.map.sdk.model.EditTagsInfo;
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter;

import java.util.List;

public class WorkplaceTagEditAdapterCustom extends RecyclerView.Adapter<WorkplaceTagEditAdapterCustom.CardEditViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * The sticky type is returned for two specific widget identifiers, but onCreateViewHolder and
     * onBindViewHolder treat it exactly like a normal card.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_CARD = 2;
    private static final int VIEW_TYPE_EMPTY = 3;
    private static final int VIEW_TYPE_CARD_STICKY = 4;

    /**
     * Null means no header row; any non-null value adds one row at position 0 and shifts every
     * data index by one.
     */
    @StringRes
    private Integer headerRes;
    /**
     * Text for the empty row; it is applied only when the inflated empty layout contains empty_tv.
     */
    @StringRes
    private Integer tipsRes;
    /**
     * Only checked for null to decide whether an empty row exists; the empty row is always
     * inflated from p_card_edit_empty_new.
     */
    @LayoutRes
    private Integer emptyRes;
    /**
     * onItemMove removes and re-inserts into this same list, so a caller passing it in must supply
     * a modifiable list and will see the reordering.
     */
    private List<EditTagsInfo> data;
    private OnClickListener onClickListener;

    public WorkplaceTagEditAdapterCustom() {
    }

    /**
     * 有header,没empty
     *
     * @param headerRes
     */
    public WorkplaceTagEditAdapterCustom(@StringRes Integer headerRes) {
        this.headerRes = headerRes;
    }

    /**
     * 有header,有empty
     *
     * @param headerRes
     * @param emptyRes
     * @param data
     */
    public WorkplaceTagEditAdapterCustom(@StringRes Integer headerRes, @LayoutRes Integer emptyRes, List<EditTagsInfo> data) {
        this.headerRes = headerRes;
        this.emptyRes = emptyRes;
        this.data = data;
    }

    /**
     * 有header,有empty
     *
     * @param headerRes
     * @param emptyRes
     */
    public WorkplaceTagEditAdapterCustom(@StringRes Integer headerRes, @LayoutRes Integer emptyRes, @StringRes Integer tipsRes) {
        this.headerRes = headerRes;
        this.emptyRes = emptyRes;
        this.tipsRes = tipsRes;
    }

    /**
     * Returns 0 or 1 and is the offset between adapter positions and indices in data.
     */
    private int getHeaderCount() {
        return headerRes == null ? 0 : 1;
    }

    private boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public List<EditTagsInfo> getData() {
        return data;
    }

    /**
     * Example: with a header, pos 3 gives index 2; pos 0 gives -1 and returns null, as does a
     * position past the list such as the empty row.
     */
    public EditTagsInfo getItem(final int pos) {
        final int headerCount = getHeaderCount();
        final int index = pos - headerCount;
        if (index < 0 || data == null || index >= data.size())
            return null;
        return data.get(index);
    }

    @Override
    public void onBindViewHolder(@NonNull CardEditViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_CARD:
            case VIEW_TYPE_CARD_STICKY:
                EditTagsInfo card = getItem(position);
                holder.cardName.setText(card.getName());
                // Cleared in the other branch because holders are recycled and could keep tips
                // text from a previous card.
                if ("com.drarezo.native.ad".equals(card.getWidgetIdentifier())) {
                    holder.cardTips.setText(R.string.p_app_card_tips);
                } else {
                    holder.cardTips.setText("");
                }

                // Authorized cards show delete and the drag handle unless getIsLock() is 1; other
                // cards show only the add button.
                if (card.isAuth()) {
                    holder.deleteBtn.setVisibility(card.getIsLock() == 1 ? View.GONE : View.VISIBLE);
                    holder.addBtn.setVisibility(View.GONE);
                    holder.sortDrag.setVisibility(card.getIsLock() == 1 ? View.GONE : View.VISIBLE);
                    holder.sortDrag.setAlpha(1f);
                } else {
                    holder.deleteBtn.setVisibility(View.GONE);
                    holder.addBtn.setVisibility(View.VISIBLE);
                    holder.sortDrag.setVisibility(View.GONE);
                }

                // Listeners are rebound on every bind so a recycled holder reports its current
                // card, and the listener field is read at click time so it can be set after
                // binding.
                holder.addBtn.setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClickAdd(card, holder);
                    }
                });

                holder.deleteBtn.setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClickDelete(card, holder);
                    }
                });

                // DOWN starts a drag and UP or CANCEL ends it, both consuming the event; any other
                // action, or any event while no listener is set, returns false.
                holder.sortDrag.setOnTouchListener((view, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && onClickListener != null) {
                        onClickListener.onDragStart(card, holder);
                        return true;
                    } else if ((event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) && onClickListener != null) {
                        onClickListener.onDragEnd(card, holder);
                        return true;
                    } else {
                        return false;
                    }
                });
                break;
            case VIEW_TYPE_HEADER:
                if (headerRes != null) {
                    holder.header.setText(headerRes);
                }
                break;
            case VIEW_TYPE_EMPTY:
                if (holder.emptyTv != null && tipsRes != null) {
                    holder.emptyTv.setText(tipsRes);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: header with empty data and an empty layout gives 2 rows; header with three
        // cards gives 4; no header, no empty layout and empty data gives 0.
        int count = data == null ? 0 : data.size();
        if (count == 0 && emptyRes != null) {
            count++;
        }
        if (headerRes != null) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerRes != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        // The empty row is always the last position, so it is position 1 when there is a header
        // and 0 otherwise.
        if (emptyRes != null && isEmpty() && position == getItemCount() - 1) {
            return VIEW_TYPE_EMPTY;
        }
        EditTagsInfo card = data.get(position - getHeaderCount());
        String widget = card.getWidgetIdentifier();
        return "com.drarezo.native.ad".equals(widget) || "com.drarezo.native.app".equals(widget) ? VIEW_TYPE_CARD_STICKY : VIEW_TYPE_CARD;
    }

    @NonNull
    @Override
    public CardEditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_CARD_STICKY:
            case VIEW_TYPE_CARD:
                return new CardEditViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.p_card_edit_card, parent, false));
            case VIEW_TYPE_EMPTY:
                return new CardEditViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.p_card_edit_empty_new, parent, false));
        }
        // The header type, and any view type not matched above, uses the header layout.
        return new CardEditViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.p_card_edit_header, parent, false));
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            // Example with a header: moving from 2 to 4 removes data[1] and inserts it at data[3].
            // Any exception thrown here is logged and reported as false.
            EditTagsInfo cardInfo = data.remove(fromPosition - getHeaderCount());
            data.add(toPosition - getHeaderCount(), cardInfo);
            notifyItemMoved(fromPosition, toPosition);
            onClickListener.moved();
            return true;
        } catch (Exception e) {
            MLog.e(e);
            return false;
        }
    }

    /**
     * Swipe dismissal leaves the list unchanged.
     */
    @Override
    public void onItemDismiss(int position) {

    }


    /**
     * One holder type serves all three layouts; views absent from the inflated layout are left
     * null, which is why emptyTv is null-checked before use.
     */
    public static class CardEditViewHolder extends RecyclerView.ViewHolder {
        public View deleteBtn;
        public View sortDrag;
        public TextView cardName;
        public TextView cardTips;
        public View addBtn;
        public TextView header;
        public TextView emptyTv;

        public CardEditViewHolder(View itemView) {
            super(itemView);
            deleteBtn = itemView.findViewById(R.id.delete_btn);
            sortDrag = itemView.findViewById(R.id.sort_drag);
            cardName = (TextView) itemView.findViewById(R.id.card_name);
            cardTips = (TextView) itemView.findViewById(R.id.card_tips);
            addBtn = itemView.findViewById(R.id.add_btn);
            header = itemView.findViewById(R.id.header);
            emptyTv = itemView.findViewById(R.id.empty_tv);
        }
    }

    public void setData(List<EditTagsInfo> data) {
        // An empty list keeps the current data but still refreshes the whole list.
        if (data.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Callbacks for user actions on a card row; moved() fires after each successful reorder.
     */
    public interface OnClickListener {
        void moved();

        void onDragStart(EditTagsInfo cardInfo, CardEditViewHolder holder);

        void onDragEnd(EditTagsInfo cardInfo, CardEditViewHolder holder);

        void onClickAdd(EditTagsInfo cardInfo, CardEditViewHolder holder);

        void onClickDelete(EditTagsInfo cardInfo, CardEditViewHolder holder);
    }
}
