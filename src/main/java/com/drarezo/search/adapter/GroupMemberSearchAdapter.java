/*
 * Shows group members, wrapped as MemberSelectedItem, as search result rows with an avatar, a
 * name, a role label for owners and managers, and a position subtitle for members linked to an
 * organization user. The list items are themselves the selection items, so SearchEnv checks and
 * stores them directly. Row clicks do nothing without a listener. With one, they toggle the
 * checkbox in multiple mode, pass the item to env.setResult in single-select mode, or report
 * onItemClick when nothing is selectable. Title and footer binding is left to the base class.
 */
package com.drarezo.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.search.SearchEnv;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.branoro.glide.GlideUtil;
import com.branoro.utils.OrgUtils;

import java.util.List;

public class GroupMemberSearchAdapter extends BaseSearchAdapter<MemberSelectedItem> {

    public GroupMemberSearchAdapter(List<MemberSelectedItem> list, @NonNull SearchEnv searchEnv) {
        super(list, searchEnv);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new GroupMemberSearchAdapter.ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycle_item_group_member, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder, int position) {
        final GroupMemberSearchAdapter.ItemHolder itemHolder = (GroupMemberSearchAdapter.ItemHolder) holder;
        final MemberSelectedItem item = getItem(position);
        itemHolder.name.setText(item.name());
        GlideUtil.createContactHead(itemHolder.avatar, item.avatarKey(), item.appkey());
        // Owner is checked before manager, so a member flagged as both gets the owner label.
        if (item.getMember().isOwner()) {
            itemHolder.showOwnerLabel();
        } else if (item.getMember().isManager()) {
            itemHolder.showAdminLabel();
        } else {
            itemHolder.hideLabel();
        }

        // The subtitle shows only the position name, and it is hidden when the member has no
        // linked organization user.
        if (item.getUser() != null) {
            OrgUtils.setShowSubtitle(itemHolder.description, item.getUser(), OrgUtils.DisplayField.PositionName);
            itemHolder.description.setVisibility(View.VISIBLE);
        } else {
            itemHolder.description.setVisibility(View.GONE);
        }

        // The checkbox appears only in multiple mode, where setCheckBoxCanChooseOwn lets the
        // environment set it up for this member.
        if (env != null && env.isMultiple()) {
            itemHolder.checkbox.setVisibility(View.VISIBLE);
            env.setCheckBoxCanChooseOwn(itemHolder.checkbox, item);
        } else {
            itemHolder.checkbox.setVisibility(View.GONE);
        }
        // A checkbox click is forwarded to the row so that the row handler decides the checked
        // state.
        itemHolder.checkbox.setOnClickListener((v) -> itemHolder.itemView.performClick());
        itemHolder.itemView.setOnClickListener((v) -> {
            // Without a listener the click does nothing, including the single-select setResult
            // path.
            if (mOnItemClickListener != null) {
                if (env.selectable()) {
                    if (env.isMultiple()) {
                        if (env.checkSelected(item)) {
                            // After checkSelected passes, the checkbox is set to the opposite of
                            // the member's current membership in the selected set, and the
                            // listener receives that new state.
                            if (env.getSelectedItemSet().contains(item)) {
                                itemHolder.checkbox.setChecked(false);
                            } else {
                                itemHolder.checkbox.setChecked(true);
                            }
                            mOnItemClickListener.onCheckChange(itemHolder, item, itemHolder.checkbox.isChecked());
                        }
                    } else {
                        // Single selection does not go through the listener; the item is handed
                        // straight to the environment.
                        env.setResult(item);
                    }
                } else {
                    mOnItemClickListener.onItemClick(itemHolder, item);
                }
            }
        });
    }

    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(R.id.label)
        public McButton label;
        @BindView(R.id.checkbox)
        public McCheckBox checkbox;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void hideLabel() {
            label.setVisibility(View.GONE);
        }

        /**
         * The admin and owner labels differ only in their text and color pair (G06 on G01 for
         * admin, Y06 on Y01 for owner), and each sets its selected background to the same color as
         * its plain background.
         */
        public void showAdminLabel() {
            label.setTextColor(ContextCompat.getColor(label.getContext(), R.color.G06));
            label.setBackgroundColor(ContextCompat.getColor(label.getContext(), R.color.G01));
            label.setSelectedBackgroundColor(ContextCompat.getColor(label.getContext(), R.color.G01));
            label.setText(R.string.p_contacts_group_admin);
            label.setVisibility(View.VISIBLE);
        }

        public void showOwnerLabel() {
            label.setTextColor(ContextCompat.getColor(label.getContext(), R.color.Y06));
            label.setBackgroundColor(ContextCompat.getColor(label.getContext(), R.color.Y01));
            label.setSelectedBackgroundColor(ContextCompat.getColor(label.getContext(), R.color.Y01));
            label.setText(R.string.p_contacts_group_owner);
            label.setVisibility(View.VISIBLE);
        }
    }
}
