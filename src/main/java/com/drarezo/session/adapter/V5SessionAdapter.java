package com.drarezo.session.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.glide.GlideApp;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.type.SidType;
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder;
import com.drarezo.session.bean.V5SessionBean;
import com.drarezo.util.TimeUtil;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.goertek.im.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.im.core.SidTypeResolver;

/**
 * The rows of a session list, in the order given (sticky sessions first, then by weight and time,
 * as the session query sorts them): each shows the session's picture, name, last message (or its
 * draft, or a mention of you), time, unread count (a red dot when muted) and mute mark. A row
 * swipes open to stick it on top, delete it or start selecting; in selection mode it shows a
 * check box. headerCount is the number of rows that stand before these in the list.
 */
public class V5SessionAdapter extends RecyclerSwipeAdapter<V5SessionAdapterHolder> {

    public interface OnItemClickListener {
        void onItemClick(IMSession session, int position);
    }

    /**
     * What a row's taps and swipe actions do; the screen showing the list sets them.
     */
    public static class V5Operation {
        private OnItemClickListener onItemClickListener;
        private OnItemClickListener onStickyTopClickListener;
        private OnItemClickListener onDeleteClickListener;
        private OnItemClickListener onSelectClickListener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            onItemClickListener = listener;
        }

        public void setOnStickyTopClickListener(OnItemClickListener listener) {
            onStickyTopClickListener = listener;
        }

        public void setOnDeleteClickListener(OnItemClickListener listener) {
            onDeleteClickListener = listener;
        }

        public void setOnSelectClickListener(OnItemClickListener listener) {
            onSelectClickListener = listener;
        }
    }

    private final V5Operation v5Operation = new V5Operation();
    private final Set<String> selectedSids = new HashSet<>();
    private List<IMSession> list = Collections.emptyList();
    private int headerCount;
    private boolean selectMode;

    public V5SessionAdapter(int headerCount) {
        this.headerCount = headerCount;
    }

    public V5Operation getV5Operation() {
        return v5Operation;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    @NonNull
    public List<IMSession> getList() {
        return list;
    }

    public void submitList(List<IMSession> list) {
        this.list = list == null ? Collections.emptyList() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public IMSession getItem(int position) {
        return list.get(position);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        selectedSids.clear();
        notifyDataSetChanged();
    }

    /**
     * The sids of the rows checked in selection mode.
     */
    public Set<String> getSelectedSids() {
        return selectedSids;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @NonNull
    @Override
    public V5SessionAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_session_item, parent, false);
        return new V5SessionAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull V5SessionAdapterHolder holder, int position) {
        IMSession session = getItem(position);
        Context context = holder.itemView.getContext();
        holder.clear();
        // The group notices' row (team|<uid>) and the file transfer's (<uid>|<uid>) have no name of
        // their own: they show the notices' name and the file transfer's, as its chat does.
        SidType type = SidTypeResolver.get().getType(session.getSid());
        holder.getItemTitle().setText(type == SidType.GROUP_NOTICE ? context.getString(R.string.p_session_group_notice)
                : type == SidType.FILE_TRANSFER ? context.getString(R.string.p_contacts_file_transfer) : session.getName());
        holder.getItemSubtitle().setText(subtitle(context, session));
        holder.getItemDate().setText(session.getLast() > 0 ? TimeUtil.transformMessageTime(context, session.getLast()) : null);
        holder.getItemMute().setVisibility(session.isMute() ? View.VISIBLE : View.GONE);
        if (session.getUnread() > 0) {
            // A muted session shows a dot instead of its count.
            holder.setUnread(session.isMute() ? -1 : session.getUnread());
        } else {
            holder.hideBadge();
        }
        holder.setSticky(session.isTop());
        if (!TextUtils.isEmpty(session.getIcon())) {
            GlideApp.with(context).load(session.getIcon()).into(holder.getItemIcon());
        }
        holder.getCheckboxLayout().setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.getCheckbox().setChecked(selectedSids.contains(session.getSid()));
        // A tap opens the session that the row shows, also while a refresh of the list waits for
        // its next layout (the row has no adapter position until then).
        holder.getItemLayout().setOnClickListener(v -> {
            if (selectMode) {
                if (!selectedSids.remove(session.getSid())) {
                    selectedSids.add(session.getSid());
                }
                notifyItemChanged(position);
            } else if (v5Operation.onItemClickListener != null) {
                v5Operation.onItemClickListener.onItemClick(session, position);
            }
        });
        bindAction(holder.getActionStickyTop(), holder, v5Operation.onStickyTopClickListener);
        bindAction(holder.getActionDelete(), holder, v5Operation.onDeleteClickListener);
        bindAction(holder.getActionSelect(), holder, v5Operation.onSelectClickListener);
        mItemManger.bindView(holder.itemView, position);
    }

    private void bindAction(View action, V5SessionAdapterHolder holder, OnItemClickListener listener) {
        action.setOnClickListener(v -> {
            holder.getSwipeLayout().close(false);
            int index = holder.getAbsoluteAdapterPosition() - headerCount;
            if (listener != null && index >= 0 && index < list.size()) {
                listener.onItemClick(list.get(index), index);
            }
        });
    }

    /**
     * A draft goes first, marked as a draft; a mention of you is marked as such; a group
     * assistant's row counts its unread groups; otherwise the last message's line.
     */
    private static CharSequence subtitle(Context context, IMSession session) {
        if (!TextUtils.isEmpty(session.getDraft())) {
            return V5SessionBean.Companion.getDraftText(context, session.getDraft());
        }
        if (session.isGroupAid()) {
            CharSequence text = V5SessionBean.Companion.getGroupAidAtSubtext(context, session);
            return text != null ? text : session.getSubTitle();
        }
        if (session.isHasAt()) {
            return V5SessionBean.Companion.getRemindText(context, session.getSubTitle());
        }
        return session.getSubTitle();
    }
}
