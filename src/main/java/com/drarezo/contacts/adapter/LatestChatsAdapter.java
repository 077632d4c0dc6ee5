/*
 * Feeds a RecyclerView with a list of selectable chats or group members behind one title row at
 * position 0, which is also the only sticky header. Data rows map to data[position - 1], so every
 * position-based lookup shifts by one. The constructor flag fixes whether rows are sessions or
 * members, and each bind reads from the shared ChooseEnv whether checkboxes show. Callers change
 * env's mode, then call setMultiple or notifyItemCheck, whose integer payloads update only the
 * checkbox instead of rebinding the row. Row clicks either toggle selection and notify the check
 * listener or go to the item click listener.
 */
package com.drarezo.contacts.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LatestChatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaders {
    public final static int TITLE = 0;
    public final static int ITEM = 1;
    /**
     * Payload asking rows to animate the checkbox in or out to match env's current mode.
     */
    private static final int VISIBLE_PAYLOAD = 0;
    /**
     * Payload asking rows to refresh only the checkbox's visibility and state.
     */
    private static final int CHECK_PAYLOAD = 1;
    private ChooseEnv env;
    /**
     * When true, rows whose item is not a user show an arrow instead of a checkbox and bypass
     * selection on click.
     */
    private boolean filterUser;
    /**
     * Chooses member rows and the fixed "select member" title over session rows and the count
     * title.
     */
    private boolean isGroupRecent = false;

    public LatestChatsAdapter(@NonNull ChooseEnv env) {
        this.env = env;
    }

    /**
     * groupRecent must not be null, since assigning it to the boolean field unboxes it.
     */
    public LatestChatsAdapter(@NonNull ChooseEnv env, Boolean groupRecent){
            this.env=env;
            this.isGroupRecent=groupRecent;
         }

    private List<SelectedItem> data = new ArrayList<>();

    /**
     * Appends without clearing. With 3 items held and 2 added, pos is 3, so positions 4 and 5 are
     * inserted; row 0 is then refreshed because the title shows the item count.
     */
    public void addData(List<SelectedItem> data) {
        int pos = this.data.size();
        this.data.addAll(data);
        // position 0 is the title row
        notifyItemRangeInserted(pos + 1, data.size());
        notifyItemChanged(0);
    }

    /**
     * Valid only for positions 1 and up; position 0 is the title and would index -1.
     */
    public SelectedItem getItem(int position) {
        return data.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // One extra row for the title, so an empty list still shows the title alone.
        return data.size() + 1;
    }

    public void notifyItemCheck() {
        // Covers the title row too, but the payload path ignores holders that are not ItemHolder.
        notifyItemRangeChanged(0, getItemCount(), CHECK_PAYLOAD);
    }

    public void notifyItemChange(SelectedItem selectedItem) {
        // indexOf matches by equals; an item not in the list triggers no refresh.
        int i = data.indexOf(selectedItem);
        if (i > -1) {
            notifyItemChanged(i + 1, CHECK_PAYLOAD);
        }
    }

    public void setFilterUser(boolean filterUser) {
        this.filterUser = filterUser;
    }

    @Override
    public boolean isStickyHeader(int position) {
        return getItemViewType(position) == TITLE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read and cast to int, so payloads sent to this adapter
            // must be one of the two integer constants.
            int payload = (int) payloads.get(0);
            if (holder instanceof ItemHolder) {
                SelectedItem selectedItem = getItem(position);
                ItemHolder item = (ItemHolder) holder;
                if (payload == VISIBLE_PAYLOAD) {
                    if (env.isMultiple()) {
                        // Animates only when the checkbox is not yet visible, so repeated payloads
                        // do not restart the grow-in.
                        if (item.checkbox.getVisibility() != View.VISIBLE) {
                            item.checkbox.setVisibility(View.VISIBLE);
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator animatorX = ObjectAnimator.ofFloat(item.checkbox, "scaleX", 0f, 1f);
                            ObjectAnimator animatorY = ObjectAnimator.ofFloat(item.checkbox, "scaleY", 0f, 1f);
                            animatorSet.setDuration(300);
                            animatorSet.setInterpolator(new AccelerateInterpolator());
                            animatorSet.play(animatorX).with(animatorY);
                            animatorSet.start();
                        }
                    } else {
                        // Any visibility other than INVISIBLE, including the GONE set by a full
                        // bind, starts the shrink.
                        if (item.checkbox.getVisibility() != View.INVISIBLE) {
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Scale is reset to 1 so a later show or full bind does not
                                    // find a collapsed checkbox.
                                    item.checkbox.setScaleX(1f);
                                    item.checkbox.setScaleY(1f);
                                    // env is checked again here because the mode may have switched
                                    // back to multiple during the 300 ms shrink.
                                    if (!env.isMultiple()) {
                                        item.checkbox.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                            ObjectAnimator animatorX = ObjectAnimator.ofFloat(item.checkbox, "scaleX", 1f, 0f);
                            ObjectAnimator animatorY = ObjectAnimator.ofFloat(item.checkbox, "scaleY", 1f, 0f);
                            animatorSet.setDuration(300);
                            animatorSet.setInterpolator(new AccelerateInterpolator());
                            animatorSet.play(animatorX).with(animatorY);
                            animatorSet.start();
                        }
                    }
                } else if (payload == CHECK_PAYLOAD) {
                    if (env.isMultiple()) {
                        item.checkbox.setVisibility(View.VISIBLE);
                        // Delegates the checked or enabled look for this item to env.
                        env.setCheckBoxCanChooseOwn(item.checkbox, selectedItem);
                    } else {
                        item.checkbox.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Does not change the mode itself; env must already report the new mode before this sends the
     * animation payload to every row.
     */
    public void setMultiple() {
        notifyItemRangeChanged(0, getItemCount(), VISIBLE_PAYLOAD);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof TitleHolder) {
            TitleHolder holder = (TitleHolder) viewHolder;
            if(!isGroupRecent) {
                // The count format receives data.size(), which excludes the title row.
                holder.title.setText(holder.itemView.getContext().getString(R.string.p_contacts_latest_chats_format, data.size()));
            }else{
                holder.title.setText(holder.itemView.getContext().getString(R.string.p_contacts_select_member));
            }
        } else {
            ItemHolder holder = (ItemHolder) viewHolder;

            if(isGroupRecent) {
                // The branch must match the item type in data: bindGroupMember casts to
                // MemberSelectedItem and bindSessionView to SessionSelectedItem, so a mismatch
                // throws ClassCastException.
                bindGroupMember(holder,position);
            }else{
                bindSessionView(holder, position);
            }

        }
    }

    private void bindGroupMember(ItemHolder holder, int position){
        MemberSelectedItem selectedItem = (MemberSelectedItem) getItem(position);
        GlideUtil.createContactHead(holder.avatar, selectedItem.avatarKey(), selectedItem.appkey());
        holder.name.setText(selectedItem.name());
        if (env.isMultiple()) {
            holder.checkbox.setVisibility(View.VISIBLE);
            env.setCheckBoxCanChooseOwn(holder.checkbox, selectedItem);
        } else {
            // GONE rather than INVISIBLE in single mode, so the row does not reserve the
            // checkbox's space on a full bind.
            holder.checkbox.setVisibility(View.GONE);
        }
        // An arrow marks rows that open something rather than toggle, for example a non-user entry
        // while filterUser is on.
        holder.checkbox.setImageResource(filterUser && !selectedItem.isUser() ? R.drawable.mc_ic_right_arrow_new : R.drawable.mc_ui_selector_checkbox);
        // The checkbox forwards to the row click, so both routes run the same handler below.
        holder.checkbox.setOnClickListener(v -> holder.itemView.performClick());

        holder.itemView.setOnClickListener(v -> {
            // Selection happens only in multiple mode and only for items that pass the user
            // filter; everything else falls through to the item click listener.
            if (env.isMultiple() && (!filterUser || selectedItem.isUser())) {
                // env.checkSelected gates the toggle; when it returns false, nothing changes and
                // no listener is called.
                if (env.checkSelected(selectedItem)) {
                    // The checkbox is set to the opposite of current membership, for example an
                    // item already in the set is unchecked, and isAdd is reported as !isContain.
                    // This code does not itself add to or remove from the set.
                    boolean isContain = env.getSelectedItemSet().contains(selectedItem);
                    if (isContain) {
                        holder.checkbox.setChecked(false);
                    } else {
                        holder.checkbox.setChecked(true);
                    }
                    // Both listeners are optional; a null listener makes the click a no-op for
                    // that case.
                    if (mOnCheckChangeListener != null) {
                        mOnCheckChangeListener.onCheckChange(holder, env.getSelectedItemSet(), selectedItem, !isContain);
                    }
                }
            } else if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(holder, selectedItem);
            }
        });
    }

    private void bindSessionView(ItemHolder holder, int position) {
        SessionSelectedItem selectedItem = (SessionSelectedItem) getItem(position);
        holder.name.setText(selectedItem.name());
        // A TeamInfo avatar key marks a group session; any other key is treated as a person whose
        // tag holds an OrganizationUser.
        if (selectedItem.avatarKey() instanceof TeamInfo) {
            TeamInfo teamInfo = (TeamInfo) selectedItem.avatarKey();
            // The star shows only when the team tag is set and true; the tag is cast to boolean,
            // so it must be a Boolean when present.
            holder.star.setVisibility(teamInfo.getTag() != null && (boolean) teamInfo.getTag() ? View.VISIBLE : View.GONE);
            GlideUtil.loadGroupHead(holder.avatar, (TeamInfo) selectedItem.avatarKey());
            // The team id is passed so GroupMarkHelper can decorate the name for this group.
            GroupMarkHelper.mark(holder.itemView.getContext(),teamInfo.getTeam_id(),holder.name);
            // Group rows have no subtitle.
            holder.description.setVisibility(View.GONE);
        } else {
            // The tag may be null, and the star check below guards for it.
            OrganizationUser organizationUser = (OrganizationUser) selectedItem.getTag();
            holder.star.setVisibility(organizationUser != null && organizationUser.getTag() != null && (boolean) organizationUser.getTag() ? View.VISIBLE : View.GONE);
            // Here the avatar key is used through toString, so it must not be null for person
            // rows.
            GlideUtil.createContactHead(holder.avatar, selectedItem.avatarKey().toString(), selectedItem.appkey());
            // A null team id is passed for person rows, so any group decoration left on a reused
            // name view can be cleared.
            GroupMarkHelper.mark(holder.itemView.getContext(),null,holder.name);
            // The subtitle shows the department and then the position taken from the organization
            // user.
            OrgUtils.setShowSubtitle(holder.description, organizationUser, OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName);
        }


        if (env.isMultiple()) {
            holder.checkbox.setVisibility(View.VISIBLE);
            env.setCheckBoxCanChooseOwn(holder.checkbox, selectedItem);
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }
        // The same arrow-or-checkbox choice as for member rows, made on every bind because holders
        // are reused.
        holder.checkbox.setImageResource(filterUser && !selectedItem.isUser() ? R.drawable.mc_ic_right_arrow_new : R.drawable.mc_ui_selector_checkbox);
        holder.checkbox.setOnClickListener(v -> holder.itemView.performClick());

        // The same click rules as member rows: toggle and notify in multiple mode for selectable
        // items, otherwise item click.
        holder.itemView.setOnClickListener(v -> {
            if (env.isMultiple() && (!filterUser || selectedItem.isUser())) {
                if (env.checkSelected(selectedItem)) {
                    boolean isContain = env.getSelectedItemSet().contains(selectedItem);
                    if (isContain) {
                        holder.checkbox.setChecked(false);
                    } else {
                        holder.checkbox.setChecked(true);
                    }
                    if (mOnCheckChangeListener != null) {
                        mOnCheckChangeListener.onCheckChange(holder, env.getSelectedItemSet(), selectedItem, !isContain);
                    }
                }
            } else if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(holder, selectedItem);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the title; every other position is a data row.
        if (position == 0) {
            return TITLE;
        }
        return ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TITLE) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycle_item_selected_group_title, parent, false));
        }

        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycle_item_contact, parent, false));
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(com.drarezo.contacts.R.id.checkbox)
        public McCheckBox checkbox;
        @BindView(R.id.img_star)
        public View star;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Starts hidden; each bind sets the real visibility from env's mode.
            checkbox.setVisibility(View.GONE);
            // With its own toggling off, the checkbox changes state only through setChecked in the
            // row click handler.
            checkbox.enableToggleOnClick(false);
        }
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(com.drarezo.contacts.R.id.title)
        public TextView title;
        @BindView(R.id.arrow)
        public View arrow;

        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Title rows never show the arrow.
            arrow.setVisibility(View.GONE);
            // An opaque background keeps rows scrolling under the sticky title from showing
            // through it.
            itemView.setBackgroundColor(Color.WHITE);
        }
    }

    private OnCheckChangeListener mOnCheckChangeListener;
    private OnItemClickListener mOnItemClickListener;

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        mOnCheckChangeListener = onCheckChangeListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnCheckChangeListener {
        /**
         * isAdd is true when the item was not in the set before the click, and set is env's
         * selected set as read after the toggle.
         */
        void onCheckChange(ItemHolder view, Set<SelectedItem> set, SelectedItem model, boolean isAdd);
    }

    public interface OnItemClickListener {
        /**
         * Called for clicks that do not toggle selection: single mode, or non-user items while
         * filterUser is on.
         */
        void onClick(ItemHolder view, SelectedItem model);
    }
}
