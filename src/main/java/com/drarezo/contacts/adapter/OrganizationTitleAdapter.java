/*
 * Shows an ordered trail of organization nodes as titles, highlighting the last one, and reports
 * taps with the tapped position and node. add appends one level and remove cuts everything after a
 * chosen level; both rebind the neighbour whose styling depends on being last. setData and
 * clearData replace the list without notifying, so the caller has to refresh the view.
 */
package com.drarezo.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.drarezo.util.SizeUtils;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrganizationTitleAdapter extends RecyclerView.Adapter<OrganizationTitleAdapter.ViewHolder> {
    private List<OrganizationNode> mNodeList= new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    public OrganizationNode getItem(int pos){
        // Returns null for any position outside the list instead of throwing.
        if (pos<mNodeList.size()&& pos > -1)return mNodeList.get(pos);
        return null;
    }

    public List<OrganizationNode> getData(){
        return mNodeList;
    }

    public void setData(Collection<? extends OrganizationNode> collection) {
        mNodeList.clear();
        if (collection != null) {
            mNodeList.addAll(collection);
        }
    }

    public void clearData() {
        mNodeList.clear();
    }

    public void add(OrganizationDepart node) {
        int pos = mNodeList.size();
        mNodeList.add(node);
        // The previous last item is rebound because it loses the highlight and line once the new
        // node becomes last.
        notifyItemInserted(pos);
        notifyItemChanged(pos - 1);
    }

    public void remove(int pos) {
        // Keeps the item at pos and drops every later one; nothing happens for the last item or a
        // one-item list. For example, with four items and pos 1, rangeSize is 2 and items 2 and 3
        // are removed.
        if (mNodeList.size() > 1 && pos != mNodeList.size() - 1) {
            int rangeSize = mNodeList.size() - 1 - pos;
            mNodeList.subList(pos + 1, mNodeList.size()).clear();
            notifyItemRangeRemoved(pos + 1, rangeSize);
            // pos is now the last item, so it is rebound to take the highlight.
            notifyItemChanged(pos);
        }
    }

    // 获取列表长度
    @Override
    public int getItemCount() {
        return mNodeList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos, OrganizationNode node);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_organization_title_list_item, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OrganizationNode node = mNodeList.get(position);
        // A node with an empty or null name shows a fixed string resource instead.
        if (TextUtils.isEmpty(node.getName())) {
            holder.title_tv.setText(holder.itemView.getContext().getString(R.string.midea));
        }
        else {
            holder.title_tv.setText(node.getName());
        }

        // Only the last item counts as current: it gets the line and green text, while the others
        // are gray.
        boolean isEnabledClick = (getItemCount() - 1 == position);
        // The first item has no leading arrow and gets a 15dp left margin instead.
        holder.arrow.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.title_tv.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.dp2px(holder.title_tv.getContext(), (position==0)?15f:0f);
        holder.title_tv.setLayoutParams(layoutParams);
        holder.line.setVisibility((isEnabledClick) ? View.VISIBLE : View.GONE);
        Context mContext = holder.itemView.getContext();
        holder.title_tv.setTextColor(isEnabledClick ? ContextCompat.getColor(mContext, R.color.GREEN_GOER) : 0xff8d8d8d);
            /*设置item监听*/
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // The position is read at click time, so it is current even after items were added
                // or removed without a rebind.
                onItemClickListener.onItemClick(view, holder.getAdapterPosition(), node);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View arrow;
        public TextView title_tv;
        public View line;

        //View holder
        public ViewHolder(View itemView) {
            super(itemView);
            title_tv = itemView.findViewById(R.id.title_tv);
            arrow = itemView.findViewById(R.id.arrow);
            line = itemView.findViewById(R.id.line);
        }
    }
}
