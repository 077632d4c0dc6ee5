/*
 * Shows group members as a row of contact heads, optionally ending with an add button for the
 * group owner. setData fills a lazily created list and appends a null entry as the add marker when
 * isOwner is true. getItemViewType maps that null to TYPE_MORE, so any null in the list binds as
 * the add button. setData does not notify the adapter, so the caller must call
 * notifyDataSetChanged after it. Clicks go to the OnItemClick set through setOnItemClick.
 */
package com.drarezo.session.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.drarezo.im.api.model.Member;
import com.branoro.glide.GlideUtil;
import com.branoro.widget.itemtouch.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_MODULE = 0;
    private static final int TYPE_MORE = 1;
    private List<Member> list;
    private Context context;
    private OnItemClick onItemClick;

    public GroupSettingMemberAdapter(Context context) {
        this.context = context;
    }

    /**
     * Creates the list on first use, so getItemCount returns 0 before any setData call instead of
     * failing on null.
     */
    private List<Member> getData() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, three members with isOwner true give four items, and position 3 holds null,
        // so it is TYPE_MORE.
        if(getData().get(position) == null)
            return TYPE_MORE;
        return TYPE_MODULE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_MODULE) {
            MyHolder viewHolder = (MyHolder) holder;
            Member member = getData().get(position);
            GlideUtil.createContactHead(viewHolder.icon_iv, member.getAccount(), member.getAccountApp());
            // The lambda captures the position at bind time; if rows move without a rebind, the
            // reported position can be stale.
            viewHolder.itemView.setOnClickListener((v) -> {
                if (onItemClick != null)
                    onItemClick.onItemClick(member, position);
            });
        } else if (holder.getItemViewType() == TYPE_MORE) {
            MyHolder viewHolder = (MyHolder) holder;
            GlideUtil.loadFromResId(viewHolder.icon_iv, R.drawable.p_session_group_setting_add);
            viewHolder.itemView.setOnClickListener((v) -> {
                if (onItemClick != null)
                    onItemClick.onMoreClick();
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout into MyHolder, so the casts in onBindViewHolder
        // always succeed.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.p_session_group_setting_member_item, parent, false));
    }

    /**
     * A null or empty memberList with isOwner true leaves a single add item; with isOwner false
     * the list is empty.
     */
    public void setData(List<Member> memberList, boolean isOwner) {
        getData().clear();
        if(memberList != null && !memberList.isEmpty()) {
            getData().addAll(memberList);
        }
        if (isOwner)
            getData().add(null);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public AppCompatImageView icon_iv;

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            icon_iv = itemView.findViewById(R.id.icon_iv);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundResource(R.drawable.selector_list_item);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onMoreClick();
        void onItemClick(Member member, int position);
    }
}
