/*
 * Adapter that shows a list of OrganizationNode entries as title items, each with a name, a
 * leading arrow and a trailing line. Callers fill its list through setData or clearData, or change
 * the live list returned by getData, and then refresh the RecyclerView themselves, because none of
 * these methods notifies it. Each ViewHolder sends clicks on its whole item to the one stored
 * OnItemClickListener, together with the adapter position.
 */
package com.branoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.branoro.model.OrganizationNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 标题adapter
 */

public class OrganizationTitleAdapterHolder extends RecyclerView.Adapter<OrganizationTitleAdapterHolder.ViewHolder> {
    public Context context;
    public List<OrganizationNode> data;
    public OrganizationTitleAdapterHolder(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void clearData(){
        data.clear();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry returns early, so a recycled row keeps the text and visibility it was last
        // bound with.
        OrganizationNode title =  data.get(position);
        if(title==null){
            return;
        }
        // A null or empty name falls back to the midea string resource, so the title is never
        // blank.
        if(TextUtils.isEmpty(title.getName())){
            holder.titleTv.setText(context.getString(R.string.midea));
        }else {
            holder.titleTv.setText(title.getName());
        }
        // With three items, position 0 shows neither arrow nor line, position 1 shows only the
        // arrow and position 2 shows both. A single item hides the arrow and shows the line.
        boolean isLastNode = getItemCount() - 1 == position;
        holder.arrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.line.setVisibility(isLastNode ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .view_organization_title_list_item, parent, false);
        // These params replace the ones declared on the item's root, so each item is as wide as
        // its content and as tall as the parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public View arrow;
        public View line;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            arrow = itemView.findViewById(R.id.arrow);
            line = itemView.findViewById(R.id.line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // While a data change is pending, getAdapterPosition can return
                        // RecyclerView.NO_POSITION, so the listener must check the position before
                        // indexing the data.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public OnItemClickListener itemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public List<OrganizationNode> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 设置数据
     */
    public void setData(Collection<OrganizationNode> data) {
        // The argument's elements are copied into the adapter's own list, and a null argument
        // leaves that list empty.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
