/*
 * Shows a list of group rows in a RecyclerView, either under one sticky, collapsible title row or
 * as a flat list. In grouped mode, position 0 is the title and list index i sits at position i +
 * 1. An empty star group shows one placeholder row instead of items. Collapse state, multi-select
 * mode and user filtering live in fields that the bind methods read. The setters notify partial
 * changes with payloads, and the payload bind path updates only the affected view. Clicks are
 * passed to an OnItemClickListener, and in multi-select mode the shared ChooseEnv decides whether
 * an item may be selected.
 */
package com.drarezo.contacts.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.util.RotateUtil;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaders {

    /**
     * Payload tags passed to notifyItem* calls. The payload bind path reads only the first payload
     * in the list.
     */
    private static final int MULTIPLE_PAYLOAD = 1;
    private static final int CHECK_PAYLOAD = 2;
    private static final int COLLAPSE_PAYLOAD = 3;

    /**
     * View types returned by getItemViewType and used by onCreateViewHolder to pick a layout.
     */
    public static final int TITLE = 0;
    public static final int ITEM = 1;
    public static final int EMPTY = 2;

    /**
     * Values for groupId that choose the title text. Only STAR can show the empty placeholder row.
     */
    public static final int OWNER = 0;
    public static final int PARTNER = 1;
    public static final int STAR = 2;

    /**
     * The adapter holds the list it is given, not a copy. Changes made through getGroupList appear
     * after the next notify.
     */
    private List<GroupSelectedItem> groupList;

    private ChooseEnv env;
    /**
     * Can be true only when env is non-null, because both constructors and setMultiple check env
     * first.
     */
    private boolean isMultiple;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Only has an effect in grouped mode. When true, the count drops to the title row alone.
     */
    private boolean collapse;
    /**
     * When true, rows whose item is not a user show an arrow icon instead of a checkbox and open
     * through onItemClick even in multi-select mode.
     */
    private boolean filterUser;

    /**
     * Left at 0 (OWNER) by the ungrouped constructor, where it is never read for layout.
     */
    private int groupId;
    private boolean groupBy;

    /**
     * 群组分组adapter
     *
     * @param groupList 群组列表
     * @param env       选人环境
     */
    public GroupsAdapter(int groupId, @NonNull List<GroupSelectedItem> groupList, @Nullable ChooseEnv env) {
        this.groupId = groupId;
        this.groupList = groupList;
        this.env = env;
        this.isMultiple = (env != null && env.isMultiple());
        this.groupBy = true;
    }

    /**
     * 群组不分组adapter
     *
     * @param env 选人环境
     */
    public GroupsAdapter(@Nullable ChooseEnv env) {
        this.groupList = new ArrayList<>();
        this.env = env;
        this.isMultiple = (env != null && env.isMultiple());
        this.groupBy = false;
    }

    private boolean showEmptyView() {
        return groupId == STAR && groupList.isEmpty();
    }

    public List<GroupSelectedItem> getGroupList() {
        return groupList;
    }

    /**
     * 获取队列对应的item
     */
    public GroupSelectedItem getItem(int viewPosition) {
        if (groupBy) {
            // Subtracts one for the title row. For example, position 3 maps to list index 2.
            return groupList.get(viewPosition - 1);
        }
        return groupList.get(viewPosition);
    }


    @Override
    public int getItemCount() {
        if (groupBy) {
            // Collapsed means only the title row. An empty star group means the title plus the
            // placeholder, so 2. Otherwise it is every group plus the title, so 5 groups give 6.
            if (collapse) {
                return 1;
            } else if (showEmptyView()) {
                return 2;
            } else {
                return groupList.size() + 1;
            }
        } else {
            return groupList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (groupBy) {
            if (position == 0) {
                return TITLE;
            } else if (showEmptyView()) {
                return EMPTY;
            } else {
                return ITEM;
            }
        }
        return ITEM;
    }

    @Override
    public boolean isStickyHeader(int position) {
        return getItemViewType(position) == TITLE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the view named by the first
        // payload is touched.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        if (holder instanceof GroupsAdapter.ItemHolder) {
            int payload = (int) payloads.get(0);
            if (payload == MULTIPLE_PAYLOAD) {
                GroupsAdapter.ItemHolder itemHolder = (GroupsAdapter.ItemHolder) holder;
                itemHolder.checkbox.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
            } else if (payload == CHECK_PAYLOAD) {
                // Reapplies the checkbox state after the selection for this item changed
                // elsewhere.
                GroupSelectedItem item = getItem(position);
                env.setCheckBoxCanChooseOwn(((GroupsAdapter.ItemHolder) holder).checkbox, item);
            }
        } else if (holder instanceof GroupsAdapter.TitleHolder && (int) payloads.get(0) == COLLAPSE_PAYLOAD) {
            TitleHolder titleHolder = ((GroupsAdapter.TitleHolder) holder);
            // Sets the final arrow angle after the click animation, using whatever collapse value
            // is current by then.
            titleHolder.arrow.setRotation(collapse ? 180f : 0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupsAdapter.TitleHolder) {
            TitleHolder titleHolder = ((GroupsAdapter.TitleHolder) holder);
            switch (groupId) {
                case OWNER:
                    titleHolder.title.setText(R.string.p_contacts_my_created_group);
                    break;
                case PARTNER:
                    titleHolder.title.setText(R.string.p_contacts_my_joined_group);
                    break;
                case STAR:
                    titleHolder.title.setText(R.string.p_contacts_my_star_group);
                    break;
            }
            // Appends the member count taken from groupList.size() to the title text set above.
            titleHolder.title.append(titleHolder.title.getContext().getString(R.string.p_contacts_group_member_num, groupList.size()));
            titleHolder.arrow.setRotation(collapse ? 180f : 0);
            // The click does not change collapse itself. The listener gets the requested state and
            // is expected to call setCollapse, and the arrow is corrected 200 ms later to match.
            titleHolder.itemView.setOnClickListener(v -> {
                if (collapse) {
                    RotateUtil.rotate(titleHolder.arrow, 180, 0, 200);
                } else {
                    RotateUtil.rotate(titleHolder.arrow, 0, 180, 200);
                }
                v.postDelayed(() -> {
                    notifyItemChanged(0, COLLAPSE_PAYLOAD);
                }, 200);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTitleClickListener(this, groupId, !collapse);
                }
            });
        } else if (holder instanceof GroupsAdapter.ItemHolder) {
            ItemHolder itemHolder = ((ItemHolder) holder);
            GroupSelectedItem item = getItem(position);
            // avatarKey is cast to TeamInfo both for loading the group head image and for reading
            // its team id.
            GlideUtil.loadGroupHead(itemHolder.avatar, (TeamInfo) item.avatarKey());
            GroupMarkHelper.mark(itemHolder.itemView.getContext(), ((TeamInfo) item.avatarKey()).getTeam_id(), itemHolder.name);
            // Shortens long names in the middle to fit the view's maximum width.
            CharSequence ellipsize = TextUtils.ellipsize(item.name(), itemHolder.name.getPaint(),
                    itemHolder.name.getMaxWidth(), TextUtils.TruncateAt.MIDDLE);
            itemHolder.name.setText(ellipsize);
            itemHolder.checkbox.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
            itemHolder.checkbox.setImageResource(filterUser && !item.isUser() ? R.drawable.mc_ic_right_arrow_new : R.drawable.mc_selector_checkbox);
            if (env != null) {
                env.setCheckBoxCanChooseOwn(itemHolder.checkbox, item);
            }
            // The holder turns off the checkbox's own toggle, so a tap on it is routed to the row
            // handler, which sets the checked state.
            itemHolder.checkbox.setOnClickListener(v -> itemHolder.itemView.performClick());
            itemHolder.itemView.setOnClickListener(v -> {
                // The multi-select path applies only to selectable items. With filtering on,
                // non-user rows go to onItemClick instead.
                if (isMultiple && (!filterUser || item.isUser())) {
                    // ChooseEnv can refuse the change, in which case neither the checkbox nor the
                    // listener changes. The new state is the opposite of whether the item is
                    // already in the selected set.
                    if (env.checkSelected(item)) {
                        boolean selected = env.getSelectedItemSet().contains(item);
                        if (selected) {
                            itemHolder.checkbox.setChecked(false);
                        } else {
                            itemHolder.checkbox.setChecked(true);
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemCheckChange(itemHolder, item, !selected);
                        }
                    }
                } else {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(this, itemHolder, item);
                    }
                }
            });
            // The star shows only when the team's tag is set and is true. A null tag hides it.
            itemHolder.star.setVisibility(item.getTeamInfo().getTag() == null || !(boolean) item.getTeamInfo().getTag() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 刷新item的选中状态，item不在可见列表中时返回false
     */
    public boolean notifyItemChange(SelectedItem uncheckList) {
        // Collapsed grouped lists have no item rows, so the method returns false. indexOf matches
        // by equals, and index 3 is refreshed at position 4 in grouped mode.
        if (groupBy && !collapse) {
            int position = groupList.indexOf(uncheckList);
            if (position > -1) {
                notifyItemChanged(position + 1, CHECK_PAYLOAD);
                return true;
            }
        } else if (!groupBy) {
            int position = groupList.indexOf(uncheckList);
            if (position > -1) {
                notifyItemChanged(position, CHECK_PAYLOAD);
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TITLE) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycle_item_selected_group_title, parent, false));
        } else if (viewType == ITEM) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycle_item_contact, parent, false));
        } else {
            return new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_contacts_recycler_empty_star_group, parent, false));
        }
    }

    public void setCollapse(boolean collapse) {
        // Ignored in ungrouped mode or when the state is unchanged, so notifications always match
        // a real change in getItemCount.
        if (groupBy && this.collapse != collapse) {
            // The field is set before notifying so RecyclerView sees the new getItemCount during
            // the change.
            this.collapse = collapse;
            // Counts the rows added or removed below the title. An empty star group has 1 (the
            // placeholder). For example, 5 groups collapsing removes positions 1 to 5 and leaves a
            // count of 1.
            final int size = showEmptyView() ? 1 : groupList.size();
            if (collapse) {
                this.notifyItemRangeRemoved(1, size);
            } else {
                this.notifyItemRangeInserted(1, size);
            }
        }
    }

    public void setData(@NonNull List<GroupSelectedItem> groupList) {
        this.groupList = groupList;
        // Replaces the list reference and redraws every row, including the title count.
        notifyDataSetChanged();
    }

    public void setFilterUser(boolean filterUser) {
        // No notify here, so the new filter appears only on rows bound afterwards.
        this.filterUser = filterUser;
    }

    public void setMultiple(boolean multiple) {
        // Without env, multi-select never turns on. It is applied while collapsed too, so item
        // rows shown on expand use the current mode.
        if (env == null) return;
        if (isMultiple != multiple) {
            isMultiple = multiple;
            // The payload updates only checkbox visibility. Click handlers read isMultiple when
            // tapped, so no rebind is needed for them.
            notifyItemRangeChanged(0, getItemCount(), MULTIPLE_PAYLOAD);
        }
    }


    /**
     * A row holder for one group: avatar, name, a checkbox or arrow icon, and a star marker.
     */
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
            // The description view is always hidden in this list.
            description.setVisibility(View.GONE);
            // Stops the checkbox from toggling itself, so the row click handler alone sets its
            // checked state.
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
        }
    }

    /**
     * The placeholder row for an empty star group. It binds no views.
     */
    public static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        /**
         * Called for taps in single-select mode, or for rows that filtering makes unselectable.
         */
        void onItemClick(@NonNull GroupsAdapter adapter, @NonNull ItemHolder item, GroupSelectedItem groupPartition);

        /**
         * isChecked is the new state after ChooseEnv allowed the change.
         */
        void onItemCheckChange(@NonNull ItemHolder item, GroupSelectedItem groupPartition, boolean isChecked);

        /**
         * isExpand is the requested state, the opposite of the collapse value at the moment of the
         * click.
         */
        void onTitleClickListener(@NonNull GroupsAdapter adapter, int groupId, boolean isExpand);
    }

}
