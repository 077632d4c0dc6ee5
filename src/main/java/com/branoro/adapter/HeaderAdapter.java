/*
 * Wraps a set of RecyclerView adapters in a MergeAdapter with a single-row header adapter placed
 * first. The header row comes from a layout id or from a ready View. setVisible adds or removes it
 * with insert and remove notifications at position 0 instead of a full refresh. clear() from
 * MergeAdapter.Call hides the header rather than dropping it.
 */
package com.branoro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.widget.adapter.MergeAdapter;

public class HeaderAdapter extends MergeAdapter {
    public HeaderAdapter(View headView, RecyclerView.Adapter<?> ... adapters) {
        super(prependAdapter(adapters, new HeaderViewAdapter(headView)));
    }
    public HeaderAdapter(@LayoutRes int headLayoutId, RecyclerView.Adapter<?> ... adapters) {
        super(prependAdapter(adapters, new HeaderViewAdapter(headLayoutId)));
    }

    /**
     * Field initializers run after the super constructor returns, so getAdapters() is already
     * filled; the cast depends on index 0 being the header.
     */
    public HeaderViewAdapter headerViewAdapter = (HeaderViewAdapter) getAdapters()[0];
    public static RecyclerView.Adapter<?>[] prependAdapter(RecyclerView.Adapter<?>[] adapters,
                                                            RecyclerView.Adapter<?> headerAdapter) {
        // E.g. two adapters give three slots: the header at 0 and the others moved to 1 and 2; the
        // input array is left unchanged.
        RecyclerView.Adapter[] newAdapters = new RecyclerView.Adapter[adapters.length + 1];
        newAdapters[0] = headerAdapter;
        System.arraycopy(adapters, 0, newAdapters, 1, adapters.length);
        return newAdapters;
    }

    public HeaderViewAdapter getHeaderViewAdapter() {
        return headerViewAdapter;
    }


    public void setVisible(boolean visible){
        headerViewAdapter.setVisible(visible);
    }

    public interface OnItemClickListener {
       void onItemClick(View view);

    }

    public static class HeaderViewAdapter extends RecyclerView.Adapter<HeaderViewAdapter.ViewHolder> implements MergeAdapter.Call {
        /**
         * Stays -1 when the View constructor is used; onCreateViewHolder then uses the given view.
         */
        private int layoutRes = -1;
        private boolean mVisible = true;
        private OnItemClickListener mOnItemClickListener;
        private View header;

        public HeaderViewAdapter(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
        }

        @Override
        public void clear() {
            setVisible(false);
        }

        public HeaderViewAdapter(View header) {
            this.header = header;
        }

        public View getHeader() {
            return header;
        }

        @Override
        public int getItemCount() {
            return mVisible ? 1 : 0;
        }

        @Override
        public long getItemId(int position) {
            // The single row keeps one constant id; FooterAdapter's ids count up from
            // Integer.MIN_VALUE, so the two do not collide.
            return Integer.MAX_VALUE;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public void setVisible(boolean visible) {
            if (mVisible != visible) {
                mVisible = visible;
                // Only a real change notifies, and the insert or remove at 0 matches the count
                // moving between 0 and 1.
                if(visible){
                    notifyItemInserted(0);
                }else{
                    notifyItemRemoved(0);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.itemView.setVisibility(mVisible?View.VISIBLE:View.INVISIBLE);
            // The click listener is attached only if one is set at bind time; a listener set later
            // takes effect at the next bind.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(view -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.itemView);
                    }
                });
            }

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // A supplied View is used as it is; otherwise layoutRes is inflated into the parent
            // without attaching.
            return new ViewHolder(header == null ? LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false) : header);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

    }
}
