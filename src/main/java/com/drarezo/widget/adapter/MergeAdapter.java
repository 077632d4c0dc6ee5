package com.drarezo.widget.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Shows several adapters one after another in one list. View types are kept apart per adapter,
 * and changes in any of them reach the list at their merged positions.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class MergeAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** An adapter in a MergeAdapter that can drop its items. */
    public interface Call {
        void clear();
    }

    private final T[] adapters;
    /** Each merged view type, as its index here: the adapter's index and that adapter's own type. */
    private final List<int[]> types = new ArrayList<>();

    /** A null adapter is a section that is left out. */
    @SafeVarargs
    public MergeAdapter(T... adapters) {
        this.adapters = (T[]) Arrays.stream(adapters).filter(Objects::nonNull).toArray(RecyclerView.Adapter[]::new);
        for (int i = 0; i < this.adapters.length; i++) {
            final int index = i;
            this.adapters[i].registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(offsetOf(index) + positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(offsetOf(index) + positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(offsetOf(index) + positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(offsetOf(index) + positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public T[] getAdapters() {
        return adapters;
    }

    /** Clears each adapter that can. */
    public void clear() {
        for (T adapter : adapters) {
            if (adapter instanceof Call) ((Call) adapter).clear();
        }
    }

    /** The position in the merged list of adapter index's first item. */
    public int offsetOf(int index) {
        int offset = 0;
        for (int i = 0; i < index; i++) offset += adapters[i].getItemCount();
        return offset;
    }

    /** The adapter that holds the merged position, or -1. */
    public int adapterIndexOf(int position) {
        for (int i = 0; i < adapters.length; i++) {
            int count = adapters[i].getItemCount();
            if (position < count) return i;
            position -= count;
        }
        return -1;
    }

    /** The position within its own adapter of a merged position. */
    public int localPosition(int position) {
        return position - offsetOf(adapterIndexOf(position));
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (T adapter : adapters) count += adapter.getItemCount();
        return count;
    }

    /** The view type of the item as its own adapter gives it. */
    public int getAdapterItemViewType(int position) {
        return adapters[adapterIndexOf(position)].getItemViewType(localPosition(position));
    }

    /** The adapters' own types may be any int (a layout's id), so each pair gets its own number. */
    @Override
    public int getItemViewType(int position) {
        int index = adapterIndexOf(position);
        int type = adapters[index].getItemViewType(localPosition(position));
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i)[0] == index && types.get(i)[1] == type) {
                return i;
            }
        }
        types.add(new int[]{index, type});
        return types.size() - 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int[] type = types.get(viewType);
        return adapters[type[0]].onCreateViewHolder(parent, type[1]);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        adapters[adapterIndexOf(position)].onBindViewHolder(holder, localPosition(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        adapters[adapterIndexOf(position)].onBindViewHolder(holder, localPosition(position), payloads);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        int type = holder.getItemViewType();
        if (type >= 0 && type < types.size()) adapters[types.get(type)[0]].onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        for (T adapter : adapters) adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        for (T adapter : adapters) adapter.onDetachedFromRecyclerView(recyclerView);
    }
}
