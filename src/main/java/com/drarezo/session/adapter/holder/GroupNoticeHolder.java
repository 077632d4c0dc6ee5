/*
 * Holds direct references to the views of one group notice row, looked up once when the holder is
 * created, so binding code can set the time, avatar, name, position, action text and the reject
 * and accept buttons without repeated lookups.
 */
package com.drarezo.session.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;

public class GroupNoticeHolder extends RecyclerView.ViewHolder {

    public TextView tvNoticeTime,tvNoticeName,tvNoticePosition,tvAction;

    public TextView tvNoticeAction;

    public TextView tvNoticeReject;

    public TextView tvNoticeAccept;

    public ImageView imgNoticeHead;


    public View viewOperation;

    public View userItemLayout;
    public View arrow;

    /**
     * Each lookup returns null when the inflated layout lacks that id. A row layout that omits the
     * operation area, for example, leaves viewOperation null, so callers must check before use.
     */
    public GroupNoticeHolder(View itemView) {
        super(itemView);
        tvNoticeTime = itemView.findViewById(R.id.tv_notice_time);
        imgNoticeHead = itemView.findViewById(R.id.img_notice_head);
        tvNoticeName = itemView.findViewById(R.id.tv_notice_name);
        tvNoticePosition = itemView.findViewById(R.id.tv_notice_position);
        tvNoticeAction = itemView.findViewById(R.id.tv_notice_action);
        tvNoticeReject = itemView.findViewById(R.id.tv_notice_reject);
        tvNoticeAccept = itemView.findViewById(R.id.tv_notice_accept);
        tvAction = itemView.findViewById(R.id.tv_action);
        viewOperation = itemView.findViewById(R.id.view_operation);
        userItemLayout = itemView.findViewById(R.id.user_item_layout);
        arrow = itemView.findViewById(R.id.arrow);
    }
}
