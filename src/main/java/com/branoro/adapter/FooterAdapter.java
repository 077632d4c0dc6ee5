/*
 * Wraps a set of RecyclerView adapters in a MergeAdapter and appends a footer adapter as the last
 * one, then forwards footer settings to it. The footer adapter shows one footer row at position 0
 * followed by fillCount placeholder rows that bind as GONE, so its row count can be padded without
 * showing anything. The footer view comes either from a layout id or from a ready View. Click and
 * bind listeners are kept on the footer adapter and are read again each time the footer binds.
 */
package com.branoro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.drarezo.widget.adapter.MergeAdapter;
import com.branoro.adapter.holder.FooterHolder;

public class FooterAdapter extends MergeAdapter {
    public FooterAdapter(View footerView, RecyclerView.Adapter<?> ... adapters) {
        super(appendAdapter(adapters, new FooterViewAdapter(footerView)));
        RecyclerView.Adapter<?>[] adapters2 = getAdapters();
        footerViewAdapter = (FooterViewAdapter) adapters2[adapters2.length - 1];
    }


    public FooterAdapter(@LayoutRes int layoutId, RecyclerView.Adapter<?> ... adapters) {
        super(appendAdapter(adapters, new FooterViewAdapter(layoutId)));
        RecyclerView.Adapter<?>[] adapters2 = getAdapters();
        footerViewAdapter = (FooterViewAdapter) adapters2[adapters2.length - 1];
    }

    public FooterViewAdapter footerViewAdapter;

    /**
     * Builds a new array one slot longer and leaves the input untouched, e.g. two adapters give
     * three slots with the footer at index 2; with no varargs the footer is the only adapter.
     */
    public static RecyclerView.Adapter<?>[] appendAdapter(RecyclerView.Adapter<?>[] adapters,
     RecyclerView.Adapter<?> footerAdapter) {
        RecyclerView.Adapter[] newAdapters = new RecyclerView.Adapter[adapters.length + 1];
        System.arraycopy(adapters, 0, newAdapters, 0, adapters.length);
        newAdapters[adapters.length] = footerAdapter;
        return newAdapters;
    }

    public void setOnItemClickListener2(OnItemClickListener onItemClickListener) {
        footerViewAdapter.setOnItemClickListener(onItemClickListener);
    }

    public void setFillCount(int fillCount) {
        footerViewAdapter.setFillCount(fillCount);
    }

    public void setOnBindFooterListener(OnBindFooterListener onBindFooterListener) {
        footerViewAdapter.setOnBindFooterListener(onBindFooterListener);
    }

    public void setVisible(boolean visible){
        footerViewAdapter.setVisible(visible);
    }


    public interface OnBindFooterListener {
        void onBind(View view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);

    }

    public static class FooterViewAdapter extends RecyclerView.Adapter<FooterHolder> implements MergeAdapter.Call {
        /**
         * Stays -1 when the View constructor is used; onCreateViewHolder then uses the given view
         * instead of inflating.
         */
        private int mFooterLayoutRes = -1;
        private boolean mVisible = true;
        private int fillCount;
        private static final int TYPE_FOOTER = 1;
        private static final int TYPE_PLACEHOLDER = -1;
        private OnBindFooterListener mOnBindFooterListener;
        private OnItemClickListener mOnItemClickListener;
        private View header;
        public FooterViewAdapter(@LayoutRes int footerLayoutRes) {
            mFooterLayoutRes = footerLayoutRes;
            setHasStableIds(true);
        }
        @Override
        public void clear() {
            // Clearing only hides the footer; fill count and listeners are kept, so
            // setVisible(true) brings it back as it was.
            setVisible(false);
        }

        @Override
        public int getItemCount() {
            // E.g. fillCount 3 while visible gives 4 rows: the footer at 0 and placeholders at 1
            // to 3; when hidden the count is 0 whatever fillCount is.
            return mVisible?fillCount+1: 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the real footer; every later position gets the placeholder type,
            // which onCreateViewHolder inflates from its own layout.
            if(position > 0) return TYPE_PLACEHOLDER;
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            // Each position reports its own id, counted up from this base.
            return (long) Integer.MIN_VALUE + position;
        }

        public void setFillCount(int fillCount) {
            this.fillCount = fillCount;
            // Unlike setVisible, this refreshes even when the count did not change.
            notifyDataSetChanged();
        }

        public void setOnBindFooterListener(OnBindFooterListener onBindFooterListener) {
            mOnBindFooterListener = onBindFooterListener;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public void setVisible(boolean visible){
            if(mVisible!=visible) {
                mVisible = visible;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final FooterHolder holder, int position) {
            // The click listener is set again on every bind and checks mOnItemClickListener only
            // at click time, so a listener set after binding still fires; onBind runs on every
            // footer bind.
            if(position==0) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(holder.itemView);
                        }
                    }
                });
                if (mOnBindFooterListener != null) {
                    mOnBindFooterListener.onBind(holder.itemView);
                }
            } else {
                // Placeholder rows stay GONE so they take no space in the list.
                holder.itemView.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public FooterHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            if(viewType==TYPE_PLACEHOLDER){
                return new FooterHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_adapter_app_placeholder,viewGroup,false));
            }
            // A supplied View is used as it is rather than inflated; otherwise mFooterLayoutRes is
            // inflated into the parent without attaching.
            return new FooterHolder(header==null?LayoutInflater.from(viewGroup.getContext()).inflate(mFooterLayoutRes, viewGroup, false):header);
        }

        public FooterViewAdapter(View header) {
            this.header = header;
        }

    }
}
