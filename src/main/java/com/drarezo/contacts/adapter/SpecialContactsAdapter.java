/*
 * Shows selectable users in a RecyclerView, either as a flat list or as one group with a sticky
 * title row at position 0 whose member rows can be collapsed. In grouped mode an adapter position
 * maps to list index position - 1. Selection state lives in the ChooseEnv: rows read it when
 * bound. A row click either flips the checkbox and reports the new state to the listener (multiple
 * mode) or reports a plain item click. Partial updates send integer payloads, so that only the
 * checkbox visibility, the checked state or the title arrow rotation is rebound.
 */
package com.drarezo.contacts.adapter;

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
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.util.RotateUtil;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders;
import com.branoro.glide.GlideUtil;
import com.branoro.utils.OrgUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaders {

    /**
     * Payload codes for partial rebinds; the payload overload of onBindViewHolder dispatches on
     * them.
     */
    private static final int CHECK_PAYLOAD = 2;
    private static final int COLLAPSE_PAYLOAD = 3;
    private static final int MULTIPLE_PAYLOAD = 1;
    /**
     * View types; TITLE appears only at position 0 and only in grouped mode.
     */
    private static final int TITLE = 0;
    private static final int ITEM = 1;

    /**
     * In grouped mode the element at index i is shown at adapter position i + 1.
     */
    private List<UserSelectedItem> data;
    private String groupName;
    private ChooseEnv env;
    private boolean isMultiple;
    /**
     * Fixed by the constructor: true for the grouped one, false for the flat one.
     */
    private boolean groupBy;
    /**
     * Used only when grouped; while true, only the title row is counted.
     */
    private boolean collapse;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Grouped mode starts expanded; multiple mode is on only when env is non-null and reports
     * multiple.
     */
    public SpecialContactsAdapter(String groupName, @NonNull List<UserSelectedItem> data, ChooseEnv env) {
        this.groupName = groupName;
        this.data = data;
        this.env = env;
        this.isMultiple = env != null && env.isMultiple();
        this.groupBy = true;
    }

    /**
     * Flat mode with an empty list and no title row; groupName stays null.
     */
    public SpecialContactsAdapter(@Nullable ChooseEnv env) {
        this.data = new ArrayList<>();
        this.env = env;
        this.isMultiple = env != null && env.isMultiple();
        this.groupBy = false;
    }

    public List<UserSelectedItem> getContactList() {
        return data;
    }

    /**
     * When grouped, position must be at least 1, since position 0 is the title row.
     */
    public UserSelectedItem getItem(int position) {
        if (groupBy) {
            return data.get(position - 1);
        } else {
            return data.get(position);
        }

    }

    @Override
    public int getItemCount() {
        if (groupBy) {
            // Example: 5 members grouped gives 6 rows expanded and 1 row collapsed.
            return collapse ? 1 : data.size() + 1;
        } else {
            return data.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (groupBy && position == 0) {
            return TITLE;
        } else {
            return ITEM;
        }
    }

    @Override
    public boolean isStickyHeader(int position) {
        return getItemViewType(position) == TITLE;
    }

    /**
     * Rebinds only the checkbox of the row holding item and returns whether such a row was shown.
     * A collapsed group, or an item not found by equals, returns false and sends no notification.
     * Example: index 2 in grouped mode is notified at position 3.
     */
    public boolean notifyItemChange(SelectedItem item) {
        int index;
        if (groupBy) {
            if (collapse) {
                return false;
            }
            index = data.indexOf(item);
            if (index > -1) {
                index = index + 1;
            } else {
                return false;
            }
        } else {
            index = data.indexOf(item);
            if (index == -1) {
                return false;
            }
        }
        notifyItemChanged(index, CHECK_PAYLOAD);
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payloads means a full rebind through the two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, unboxed as an int code.
            int payload = (int) payloads.get(0);
            if (holder instanceof ItemHolder) {
                ItemHolder itemHolder = (ItemHolder) holder;
                if (payload == MULTIPLE_PAYLOAD) {
                    itemHolder.checkbox.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
                } else if (payload == CHECK_PAYLOAD) {
                    UserSelectedItem item = getItem(position);
                    // The checked state comes straight from the env's current selection set.
                    itemHolder.checkbox.setChecked(env.getSelectedItemSet().contains(item));
                }
            } else if (holder instanceof TitleHolder) {
                // Sets the arrow's final angle after the click animation: 180 degrees when
                // collapsed, 0 when expanded.
                if (payload == COLLAPSE_PAYLOAD) {
                    ((TitleHolder) holder).arrow.setRotation(collapse ? 180f : 0f);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TITLE)
            return new TitleHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.p_contacts_recycle_item_selected_group_title, parent, false));
        else {
            return new ItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.p_contacts_recycle_item_contact, parent, false));
        }
    }

    /**
     * Ignored in flat mode or when the state is unchanged. The flag changes before the
     * notification because getItemCount reads it. The member rows are then removed or inserted
     * from position 1, so the title row stays in place.
     */
    public void setCollapse(boolean collapse) {
        if (!groupBy || this.collapse == collapse) {
            return;
        }
        this.collapse = collapse;
        if (collapse) {
            notifyItemRangeRemoved(1, data.size());
        } else {
            notifyItemRangeInserted(1, data.size());
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy; the full refresh also rebinds the title,
     * so its member count follows the new size.
     */
    public void setData(@NonNull List<UserSelectedItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setMultiple(boolean multiple) {
        // Applied while collapsed too, so item rows shown on expand use the current mode.
        if (env == null || this.isMultiple == multiple) {
            // Without an env the mode cannot change.
            return;
        }
        this.isMultiple = multiple;
        // Sends the MULTIPLE payload to every current row; the title row ignores it.
        notifyItemRangeChanged(0, getItemCount(), MULTIPLE_PAYLOAD);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            // The title shows the group name followed by the formatted size of the whole list,
            // even while collapsed.
            titleHolder.title.setText(groupName);
            titleHolder.title.append(
                    titleHolder.title.getContext().getString(R.string.p_contacts_group_member_num,
                            data.size())
            );
            // The click animates the arrow over 200 ms toward the opposite state. After 200 ms it
            // posts a COLLAPSE payload to fix the final angle. The collapse flag is not changed
            // here; the listener receives the requested state, !collapse.
            titleHolder.itemView.setOnClickListener(v -> {
                if (collapse) {
                    RotateUtil.rotate(titleHolder.arrow, 180f, 0f, 200);
                } else {
                    RotateUtil.rotate(titleHolder.arrow, 0f, 180f, 200);
                }
                v.postDelayed(() -> notifyItemChanged(0, COLLAPSE_PAYLOAD), 200);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTitleClickListener(this, !collapse);
                }
            });
        } else {
            UserSelectedItem item = getItem(position);
            final ItemHolder itemHolder = (ItemHolder) holder;
            // The avatar is loaded from the item's avatar key, converted with toString, and its
            // app key.
            GlideUtil.createContactHead(itemHolder.avatar, item.avatarKey().toString(), item.appkey());
            itemHolder.name.setText(item.name());

            // The subtitle is built from the user's department name and position name.
            OrgUtils.setShowSubtitle(itemHolder.description,
                    item.getUser(),
                    OrgUtils.DisplayField.DepartmentName,
                    OrgUtils.DisplayField.PositionName);
            itemHolder.checkbox.setVisibility(isMultiple ? View.VISIBLE : View.GONE);

            // When the env forbids removing original selections, items that were originally
            // selected get a disabled checkbox, and their checked state is not set here.
            if (env != null && !env.canRemoveOrigin() && env.getOriginalSelectedItemSet() != null && env.getOriginalSelectedItemSet().contains(item)) {
                itemHolder.checkbox.setEnabled(false);
            } else {
                itemHolder.checkbox.setEnabled(true);
                // Without an env the checkbox is shown unchecked.
                itemHolder.checkbox.setChecked(env != null && env.getSelectedItemSet().contains(item));
            }
            // Checkbox taps are forwarded to the row click, so both go through one handler.
            itemHolder.checkbox.setOnClickListener(v -> itemHolder.itemView.performClick());
            itemHolder.itemView.setOnClickListener(v -> {
                if (isMultiple) {
                    // checkSelected decides whether the item may change; if it returns false,
                    // nothing is flipped or reported. The checkbox is flipped from the current
                    // selection state, and the listener receives the new state. This handler does
                    // not change the selection set itself.
                    if (env.checkSelected(item)) {
                        boolean isChecked = env.getSelectedItemSet().contains(item);
                        if (isChecked) {
                            itemHolder.checkbox.setChecked(false);
                        } else {
                            itemHolder.checkbox.setChecked(true);
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onCheckChangeListener(itemHolder, item, !isChecked);
                        }
                    }
                } else {
                    // In single mode a click is reported as a plain item click, with no checkbox
                    // change.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(itemHolder, item);
                    }
                }
            });
        }
    }

    /**
     * Callbacks for row clicks, checkbox changes and title clicks; every one is skipped when no
     * listener is set.
     */
    public interface OnItemClickListener {
        void onItemClick(ItemHolder holder, SelectedItem item);

        void onCheckChangeListener(ItemHolder holder, SelectedItem item, boolean isChecked);

        /**
         * collapse is the state the title click asks for, the opposite of the adapter's current
         * state.
         */
        void onTitleClickListener(SpecialContactsAdapter adapter, boolean collapse);
    }

    /**
     * ButterKnife.bind fills the annotated fields from the row view through the matching
     * ViewBinding class.
     */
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
     * The row view must contain all four annotated ids, or binding fails in the constructor.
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

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The checked state is toggled by the item click handler instead
            checkbox.enableToggleOnClick(false);
        }
    }

}
