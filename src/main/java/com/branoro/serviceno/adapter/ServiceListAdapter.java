/*
 * RecyclerView adapter that puts a search row at adapter position 0 and the services after it, so
 * list index i is shown at position i + 1. The search row exists only while items is non-empty, so
 * every insert notification accounts for that one-row offset. Taps on a service row, its subscribe
 * button or the search row go to the OnItemClickListener.
 */
package com.branoro.serviceno.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.SizeUtils;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_SEARCH = 0;
    public static final int TYPE_ITEM = 1;
    public List<ServiceInfo> items = new ArrayList<>();
    public OnItemClickListener listener;

    public void addData(List<ServiceInfo> data) {
        if(data==null || data.isEmpty()){
            return;
        }
        // When the list was empty, the search row appears too, so the notified range is 0 to size
        // + 1. Otherwise new items start after the search row and the old items: with 3 items,
        // adding 2 notifies positions 4 and 5.
        int start = items.isEmpty() ? 0 : items.size() + 1;
        items.addAll(data);
        notifyItemRangeInserted(start,start == 0 ? data.size() + 1 : data.size());
    }

    public void insertItem(ServiceInfo item,int index){
        boolean wasEmpty = items.isEmpty();
        // index is a list index; List.add throws if it is outside 0..size.
        items.add(index,item);
        if (wasEmpty) {
            // The first item also brings in the search row, so two rows are inserted at 0.
            notifyItemRangeInserted(0, 2);
        } else {
            // Adds one to skip the search row.
            notifyItemInserted(index + 1);
        }
    }

    public int indexOfItem(ServiceInfo item){
        return items.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? 0 : items.size() + 1;//额外的一行为顶部搜索栏
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the search row; getItemCount keeps it from appearing while the list
        // is empty.
        if (position == 0) {
            return TYPE_SEARCH;
        }
        return TYPE_ITEM;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rvholder, int position) {
        if (rvholder instanceof Holder) {
            Holder holder = (Holder) rvholder;
            // Subtracts one for the search row at position 0.
            ServiceInfo item = items.get(position - 1);
            //根据语言获取对应的serviceTitle
            holder.titleView.setText(item.getServiceTitle(LocaleHelper.getLocale(holder.itemView.getContext()).toString()));
            //根据语言获取对应的serviceSubTitle
            holder.summaryView.setText(item.getServiceSubTitle(LocaleHelper.getLocale(holder.itemView.getContext()).toString()));
            Glide.with(holder.itemView.getContext())
                    .load(item.getIcon())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.sn_default_icon)
                            .centerCrop()
                            .transforms(new CenterCrop(),
                                    new RoundedCorners(SizeUtils.dp2px(holder.itemView.getContext(), 8)))
                            .dontAnimate())
                    .into(holder.iconView);
            // The button label depends on the subscription state, and the button is made visible
            // on every bind.
            holder.subscribeButton.setText(item.isHasSubed() ? R.string.sn_subscribed : R.string.sn_subscribe);
            holder.subscribeButton.setVisibility(View.VISIBLE);
            // Listeners are set again on each bind so they capture this position's item.
            holder.itemView.setOnClickListener(v -> notifyItemClick(holder, item, v));
            holder.subscribeButton.setOnClickListener(v -> notifyButtonClick(holder, item, v));

        } else {
            // Any holder that is not a service row is the search row.
            rvholder.itemView.setOnClickListener(v -> notifySearchClick(rvholder, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SEARCH) {
            return new SearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_search, parent, false));
        }
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_list_item, parent, false));

    }

    /**
     * Stores the caller's list itself, so later changes to it show up in the adapter; null is
     * ignored and the old data stays.
     */
    public void setData(List<ServiceInfo> data) {
        if (data == null) {
            return;
        }
        items = data;
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView summaryView;
        public ImageView iconView;
        public TextView subscribeButton;

        /**
         * Looks up the row's views once, when the holder is created.
         */
        public Holder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name_tv);
            summaryView = itemView.findViewById(R.id.summary_tv);
            iconView = itemView.findViewById(R.id.icon_iv);
            subscribeButton = itemView.findViewById(R.id.btn_subscribe);
        }
    }

    public static class SearchHolder extends RecyclerView.ViewHolder {

        /**
         * The search row has no bound data; only its click listener is set in onBindViewHolder.
         */
        public SearchHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private void notifyItemClick(Holder holder, ServiceInfo info, View v) {
        // Clicks are dropped while no listener is set.
        if (listener != null) {
            listener.onItemClick(holder, info);
        }
    }

    private void notifyButtonClick(Holder holder, ServiceInfo info, View v) {
        if (listener != null) {
            listener.onButtonClick(holder, info);
        }
    }

    private void notifySearchClick(RecyclerView.ViewHolder holder, View v) {
        if (listener != null) {
            listener.onSearchClick(holder);
        }
    }

    /**
     * Receives the holder and item of the tapped row; onSearchClick gets only the search row's
     * holder.
     */
    public interface OnItemClickListener {
        void onItemClick(Holder holder, ServiceInfo info);

        void onButtonClick(Holder holder, ServiceInfo info);

        void onSearchClick(RecyclerView.ViewHolder holder);
    }
}
