/*
 * Shows organization users as rows in a search result list, with a title and a "more records"
 * footer. onCreateViewHolder inflates the contact row for view type 1 and leaves other types to
 * BaseSearchAdapter. onBindItemHolder fills in the avatar, the name with the keyword highlighted,
 * the subtitle and the star, then wires up the clicks. The shared SearchEnv holds the selection
 * state: whether rows are selectable or multiple, whether an item may be selected, and the
 * selected set. The base class listener receives the resulting click, select or check-change
 * events.
 */
package com.drarezo.search.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.base.AppManager;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.log.MLog;
import com.drarezo.search.SearchEnv;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.McCheckBox;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.util.List;

public class ContactsSearchAdapter extends BaseSearchAdapter<OrganizationUser> {

    public ContactsSearchAdapter(List<OrganizationUser> list, @NonNull SearchEnv searchEnv) {
        super(list, searchEnv);
    }

    /**
     * Returns true when any activity tracked by AppManager is a ChooseActivity, which lets a row
     * click act as selection even when env.selectable() is false; any exception while walking the
     * list is logged and treated as false.
     */
    private boolean isChooseMode() {
        try {
            for (Activity activity : AppManager.getActivities()) {
                if (activity instanceof ChooseActivity) {
                    return true;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return false;
    }

    @Override
    public void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        super.onBindFooterHolder(holder, position);
        holder.description.setText(R.string.search_more_record);
    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        holder.title.setText(R.string.p_search_tab_contacts);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is the contact row; title and footer types are created by the base class.
        if (viewType == 1) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_contacts, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder, int position) {
        ItemHolder contactHolder = (ItemHolder) holder;
        final OrganizationUser user = getItem(position);
        GlideUtil.createContactHead(contactHolder.avatar, user.getUid(), user.getAppkey());
        String showName = OrgUtils.getShowName(user);
        contactHolder.name.setText(StringUtils.setKeywordColor(contactHolder.itemView.getContext(), showName, getKeyword(), R.color.A06));
        OrgUtils.setShowSubtitle(contactHolder.description, user, OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName);
        // The star shows only when the user's tag is Boolean true; a null or false tag hides it.
        contactHolder.star.setVisibility(user.getTag() != null && (boolean) user.getTag() ? View.VISIBLE : View.GONE);//星标用户

        // The selection wrapper is created only when the environment is selectable and is null
        // otherwise.
        UserSelectedItem userSelectedItem = env.selectable() ? new UserSelectedItem(user) : null;
        // In multiple mode the checkbox takes the call button's place, and setCheckBoxCanChooseOwn
        // lets the environment set up the checkbox for this user.
        if (env.isMultiple()) {
            contactHolder.checkbox.setVisibility(View.VISIBLE);
            contactHolder.callBtn.setVisibility(View.GONE);
            env.setCheckBoxCanChooseOwn(contactHolder.checkbox, userSelectedItem);
        } else {
            contactHolder.checkbox.setVisibility(View.GONE);
            contactHolder.callBtn.setVisibility(View.VISIBLE);
        }
        // The checkbox does not toggle itself (see ItemHolder) but forwards to the row click, so
        // the row handler alone decides its checked state.
        contactHolder.checkbox.setOnClickListener(v -> contactHolder.itemView.performClick());
        contactHolder.itemView.setOnClickListener(v -> {
            try {
                // A click counts as selection when the environment is selectable or a
                // ChooseActivity is open; otherwise it goes to onItemClick with the user.
                if (env.selectable() || isChooseMode()) {
                    if (env.isMultiple()) {
                        // checkSelected gates the change: when it returns false, nothing is
                        // toggled or reported.
                        if (env.checkSelected(userSelectedItem)) {
                            // The new checked state is the inverse of membership in the selected
                            // set, so an already selected user becomes unchecked and any other
                            // becomes checked; the listener then receives the checkbox's new
                            // state.
                            if (env.getSelectedItemSet().contains(userSelectedItem)) {
                                contactHolder.checkbox.setChecked(false);
                            } else {
                                contactHolder.checkbox.setChecked(true);
                            }
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onCheckChange(holder, userSelectedItem, contactHolder.checkbox.isChecked());
                            }

                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            if (env.checkSelected(userSelectedItem)) {
                                mOnItemClickListener.onItemSelect(holder, userSelectedItem);
                            }
                        }
                    }
                } else {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder, user);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, user);
                }
            }
        });

        contactHolder.callBtn.setOnClickListener((v) -> {
            // Only listeners that implement OnContactsItemClickListener receive call button
            // clicks; other listeners never see them.
            if (mOnItemClickListener instanceof OnContactsItemClickListener) {
                ((OnContactsItemClickListener) mOnItemClickListener).onCallBtnClick(contactHolder, user);
            }
        });

        // This runs after the mode branch above, so the call button ends up hidden in both modes.
        contactHolder.callBtn.setVisibility(View.GONE);//通话按钮始终隐藏
    }

    /**
     * Listener variant that adds a call button event to the base item events.
     */
    public interface OnContactsItemClickListener extends BaseSearchAdapter.OnItemClickListener<OrganizationUser> {
        void onCallBtnClick(ItemHolder holder, OrganizationUser user);
    }

    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(R.id.call_btn)
        public AppCompatImageView callBtn;
        @BindView(R.id.checkbox)
        public McCheckBox checkbox;
        @BindView(R.id.img_star)
        public View star;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Turning off the checkbox's own toggle means its checked state changes only through
            // setChecked in the row click handler.
            checkbox.enableToggleOnClick(false);
        }
    }
}
