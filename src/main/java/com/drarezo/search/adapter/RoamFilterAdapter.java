/*
 * Shows a row of roam search filter chips from a list of RoamFilterBean, each chip displaying
 * either its name or its chosen value. A chip with a value is drawn as selected with a clear
 * button, and a person filter with a value shows that person's profile picture instead of text.
 * Taps on the chip text or picture and on the clear button go to one OnFilterItemClick listener
 * along with the bean and its position. setDatas swaps the whole list and redraws it.
 */
package com.drarezo.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.search.bean.RoamFilterBean;
import com.branoro.ConnectApplication;

import java.util.List;

public class RoamFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RoamFilterBean> datas;

    public RoamFilterAdapter(Context context, List<RoamFilterBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn.
        return datas == null ? 0 : datas.size();
    }

    public RoamFilterBean getItem(int position) {
        if (datas == null) {
            return null;
        }
        // The position must be within the list, or get throws.
        return datas.get(position);
    }

    /**
     * Returns the first bean whose key equals the argument. The argument must not be null, and a
     * bean with a null key never matches.
     */
    public RoamFilterBean getItemByKey(String key) {
        if (datas == null) {
            return null;
        }
        for (RoamFilterBean datum : datas) {
            if (key.equals(datum.getKey())) {
                return datum;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int position) {
        final RoamFilterAdapter.ItemHolder holder = (RoamFilterAdapter.ItemHolder) baseHolder;
        final RoamFilterBean item = datas.get(position);
        if (item == null) return;

        // Only the last chip shows the reset-width view and has no width cap. Every other chip's
        // text is capped at the pixel size of mc_px_120.
        if (position == datas.size() - 1) {
            holder.tv_reset_width.setVisibility(View.VISIBLE);
            holder.tv_item_filter.setMaxWidth(Integer.MAX_VALUE);
        } else {
            holder.tv_reset_width.setVisibility(View.GONE);
            int with = holder.tv_item_filter.getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_120);
            holder.tv_item_filter.setMaxWidth(with);
        }
        // A null or empty value means the filter is unset, so the chip is unselected and shows its
        // name.
        if (TextUtils.isEmpty(item.getValue())) {
            holder.layout_filter_item.setSelected(false);
            holder.im_filter_clear.setVisibility(View.GONE);
            holder.tv_item_filter.setText(item.getName() != null ? item.getName() : "");
        } else {
            holder.layout_filter_item.setSelected(true);
            holder.im_filter_clear.setVisibility(View.VISIBLE);
            holder.tv_item_filter.setText(item.getValue() != null ? item.getValue() : "");
        }

        // For a person filter that has a value, the value is passed as the id whose profile
        // picture is loaded, and the text is hidden.
        if (item.getFilterType() == RoamFilterBean.CHOOSE_PERSON_TYPE &&
                !TextUtils.isEmpty(item.getValue())) {
            holder.tv_item_filter.setVisibility(View.GONE);
            holder.im_item_filter.setVisibility(View.VISIBLE);
            ConnectApplication.getInstance().loadProfilePicture(holder.im_item_filter, item.getValue(), true, null);
        } else {
            holder.tv_item_filter.setVisibility(View.VISIBLE);
            holder.im_item_filter.setVisibility(View.GONE);
        }
        // The key must not be null here. For "local_roam_key", the clear button stays hidden even
        // when a value is set, overriding the branch above.
        if (item.getKey().equals("local_roam_key")) {
            //本地时时隐藏X
            holder.im_filter_clear.setVisibility(View.GONE);
        }
        // Each listener captures the position at bind time. setDatas redraws every row, so these
        // positions are refreshed whenever the list is replaced.
        holder.im_item_filter.setOnClickListener(view -> {
            if (onFilterItemClick != null) {
                onFilterItemClick.onItemClick(item, position);
            }
        });
        holder.tv_item_filter.setOnClickListener(view -> {
            if (onFilterItemClick != null) {
                onFilterItemClick.onItemClick(item, position);
            }
        });
        holder.im_filter_clear.setOnClickListener(view -> {
            if (onFilterItemClick != null) {
                onFilterItemClick.onItemClearClick(item, position);
            }
        });
    }

    public void setDatas(List<RoamFilterBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_filter_item)
        public LinearLayout layout_filter_item;
        @BindView(R.id.tv_item_filter)
        public TextView tv_item_filter;
        @BindView(R.id.im_filter_clear)
        public ImageView im_filter_clear;
        @BindView(R.id.im_item_filter)
        public ImageView im_item_filter;
        @BindView(R.id.tv_reset_width)
        public TextView tv_reset_width;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // There is only one view type, so every row is an ItemHolder, which the cast in
        // onBindViewHolder relies on.
        return new RoamFilterAdapter.ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_item_filter, parent, false));
    }

    /**
     * 列表点击事件
     */
    public interface OnFilterItemClick {
        void onItemClick(RoamFilterBean bean, int position);

        void onItemClearClick(RoamFilterBean bean, int position);
    }

    /**
     * Passing null is allowed; taps are then ignored.
     */
    public void setOnFilterItemClick(OnFilterItemClick onFilterItemClick) {
        this.onFilterItemClick = onFilterItemClick;
    }

    private OnFilterItemClick onFilterItemClick = null;
}
