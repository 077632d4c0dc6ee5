/*
 * Shows group assistants as a row of icons, each loaded with GlideUtil.loadRobotImgUrl from the
 * assistant's icon value. setData replaces the whole list and refreshes every row. The holder
 * implements ItemTouchHelperViewHolder, so a drag helper can highlight a row while it is selected
 * and restore its background when released.
 */
package com.drarezo.session.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.drarezo.mrm.api.model.GroupAssistantInfo;
import com.branoro.glide.GlideUtil;
import com.branoro.widget.itemtouch.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingAssistantAdapter extends RecyclerView.Adapter<GroupSettingAssistantAdapter.ViewHolder> {
    private List<GroupAssistantInfo> mList = new ArrayList<>();


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list have
     * no effect until the next call; a null argument throws from addAll.
     */
    public void setData(List<GroupAssistantInfo> assistantInfoList) {
        mList.clear();
        mList.addAll(assistantInfoList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupAssistantInfo assistantInfo = mList.get(position);
        GlideUtil.loadRobotImgUrl(holder.icon_iv, assistantInfo.getIcon(), true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_session_group_setting_member_item, parent, false));
    }

    /**
     * onItemSelected paints the row light gray, and onItemClear restores the list selector
     * drawable.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public AppCompatImageView icon_iv;

        public ViewHolder(View itemView) {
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
}
