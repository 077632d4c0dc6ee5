/*
 * Shows one group of chosen contacts in a RecyclerView as a title row at position 0 followed by
 * one row per SelectedItem, with a collapse mode that hides every row except the title. Adapter
 * positions are shifted by one from list indexes: position p shows list index p-1, and each insert
 * or remove notification adds 1 to the list index. The title shows the item count, refreshed by a
 * partial payload bind after removeItem. Clicks on the title, avatar and remove button only go to
 * the OnItemClickListener; the adapter changes its own state only through clear, removeItem and
 * setCollapse.
 */
package com.drarezo.contacts.adapter;

import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.RotateUtil;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationUser;

import java.util.List;

public class SelectedGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TITLE = 0;
    public static final int ITEM = 1;

    /**
     * The list passed to the constructor is held directly, so clear and removeItem change the
     * caller's list too.
     */
    private List<SelectedItem> selectedList;
    /**
     * Only values 0 and 2 set the title text; for any other value the title keeps whatever text it
     * already shows.
     */
    private int groupId;
    /**
     * While true, getItemCount reports only the title row, although selectedList keeps its items.
     */
    private boolean collapse;
    private OnItemClickListener mOnItemClickListener;
    private ChooseEnv env;
    /**
     * Payload marking a title rebind that only refreshes the count text.
     */
    private static final int TITLE_COUNT_PAYLOAD = 1;

    public SelectedGroupAdapter(int groupId, List<SelectedItem> list, @NonNull ChooseEnv env) {
        this.groupId = groupId;
        this.selectedList = list;
        this.env = env;
    }

    /**
     * Nothing happens when the list is already empty, even if the env holds original items. If the
     * env forbids removing originals and has some, the list is refilled with them, so those items
     * survive a clear.
     */
    public void clear() {
        int count = selectedList.size();
        if (count > 0) {
            selectedList.clear();
            //不能删除源但是源list里有数据需要加到目标列表中
            if (!env.canRemoveOrigin() && env.getOriginalSelectedItemSet() != null && env.getOriginalSelectedItemSet().size() > 0) {
                selectedList.addAll(env.getOriginalSelectedItemSet());
                notifyDataSetChanged();
            } else {
                // Items occupy positions 1..count after the title row unless collapsed, and the title
                // is rebound so its count updates.
                if (!collapse) {
                    notifyItemRangeRemoved(1, count);
                }
                notifyItemChanged(0);
            }
        }
    }

    /**
     * Position 1 maps to index 0; callers must pass a position of at least 1, since position 0 is
     * the title row.
     */
    public SelectedItem getItem(int position) {
        return selectedList.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TITLE : ITEM;
    }

    @Override
    public int getItemCount() {
        return collapse ? 1 : selectedList.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            switch (groupId) {
                case 0:
                    //用户
                    titleHolder.title.setText(titleHolder.title.getContext().getString(com.goertek.im.R.string.p_contacts_selected_user_format, selectedList.size()));
                    break;
                case 2:
                    //群
                    titleHolder.title.setText(titleHolder.title.getContext().getString(com.goertek.im.R.string.p_contacts_selected_group_format, selectedList.size()));
                    break;
            }
            // The listener is reassigned on every bind and reads collapse at click time. It
            // rotates the arrow from 180 to 0 degrees when the group is collapsed and from 0 to
            // 180 when expanded, then reports !collapse as the requested state without changing
            // collapse itself.
            titleHolder.itemView.setOnClickListener(v -> {
                if (collapse) {
                    RotateUtil.rotate(titleHolder.arrow, 180f, 0f);
                } else {
                    RotateUtil.rotate(titleHolder.arrow, 0, 180f);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTitleClick(this, groupId, !collapse);
                }
            });
        } else {
            ItemHolder itemHolder = (ItemHolder) holder;
            SelectedItem item = getItem(position);
            itemHolder.name.setText(item.name());
            // User rows are UserSelectedItem instances, or session items that report being a user.
            if (item instanceof UserSelectedItem || (item instanceof SessionSelectedItem && item.isUser())) {
                // When file transfer is supported and the avatar key equals the signed-in uid, the
                // row is relabelled with the file-transfer icon and text instead of loading a head
                // image.
                if (env.supportFileTransfer() && TextUtils.equals(item.avatarKey().toString(), MucSdk.uid())) {
                    itemHolder.avatar.setImageResource(com.goertek.im.R.drawable.p_contacts_file_transfer_icon);
                    itemHolder.name.setText(com.goertek.im.R.string.p_contacts_file_transfer);
                } else {
                    GlideUtil.createContactHead(itemHolder.avatar, item.avatarKey().toString(), item.appkey(), true, new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Runs after the head image loads: a cached organization user replaces
                            // the shown name and, for UserSelectedItem, is stored on the item.
                            // Returning false in both callbacks leaves Glide to display the result
                            // as usual.
                            OrganizationUser user = OrgDaoFactory
                                    .getUserDao(itemHolder.itemView.getContext())
                                    .getUserFromCache(item.avatarKey().toString(), item.appkey());
                            if (user != null) {
                                if (item instanceof UserSelectedItem) {
                                    ((UserSelectedItem) item).setUser(user);
                                }
                                itemHolder.name.setText(user.getName());
                            }
                            return false;
                        }
                    });
                }
            } else if (item instanceof GroupSelectedItem || (item instanceof SessionSelectedItem && ((SessionSelectedItem) item).isGroup())) {
                // Group rows expect avatarKey to be a TeamInfo; any other key type fails this
                // cast.
                GlideUtil.loadGroupHead(itemHolder.avatar, (TeamInfo) item.avatarKey());
            } else if (item instanceof DeptSelectedItem) {
                itemHolder.avatar.setImageResource(com.goertek.im.R.drawable.wrap_default_group_icon);
            }
            //没有指定源移除操作按钮被禁止，或者源数据里有当前item
            if (!env.canRemoveOrigin() && env.getOriginalSelectedItemSet() != null && env.getOriginalSelectedItemSet().contains(item)) {
                // Visibility is set in both branches because holders are reused, and a recycled
                // row would otherwise keep the previous item's button state.
                itemHolder.removeBtn.setVisibility(View.GONE);
            } else {
                itemHolder.removeBtn.setVisibility(View.VISIBLE);
            }
            // Listeners are replaced on each bind, so each click reports the item currently bound
            // to the holder.
            itemHolder.removeBtn.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemRemove(this, itemHolder, item);
                }
            });
            // Only the avatar, not the whole row, reports item clicks.
            itemHolder.avatar.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(this, itemHolder, item);
                }
            });
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind of the row.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and it must be an Integer. Any other flag, or a
            // payload on an item row, leaves the row untouched.
            int flag = (int) payloads.get(0);
            if (flag == TITLE_COUNT_PAYLOAD && holder instanceof TitleHolder) {
                TitleHolder titleHolder = (TitleHolder) holder;
                switch (groupId) {
                    case 0:
                        //用户
                        titleHolder.title.setText(titleHolder.title.getContext().getString(com.goertek.im.R.string.p_contacts_selected_user_format, selectedList.size()));
                        break;
                    case 2:
                        //群
                        titleHolder.title.setText(titleHolder.title.getContext().getString(com.goertek.im.R.string.p_contacts_selected_group_format, selectedList.size()));
                        break;
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TITLE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(com.goertek.im.R.layout.p_contacts_recycle_item_selected_group_title, parent, false);
            return new TitleHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.goertek.im.R.layout.p_contacts_recylce_item_selected_contact, parent, false);
        return new ItemHolder(itemView);
    }

    /**
     * indexOf matches by equals and only the first match is removed. For example, index 2 is shown
     * at adapter position 3, which is the position notified here. The title is refreshed even when
     * collapsed, because its count changed.
     */
    public void removeItem(SelectedItem item) {
        int index = selectedList.indexOf(item);
        if (index != -1) {
            selectedList.remove(index);
            if (!collapse) {
                notifyItemRemoved(index + 1);
            }
            notifyItemChanged(0, TITLE_COUNT_PAYLOAD);
        }
    }

    /**
     * Calls that do not change the state are ignored. For example, collapsing with 4 items removes
     * positions 1 to 4, so the count goes from 5 to 1; expanding inserts them back.
     */
    public void setCollapse(boolean collapse) {
        if (this.collapse != collapse) {
            this.collapse = collapse;
            if (collapse) {
                notifyItemRangeRemoved(1, selectedList.size());
            } else {
                notifyItemRangeInserted(1, selectedList.size());
            }
        }
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(com.drarezo.contacts.R.id.title)
        public TextView title;
        @BindView(com.goertek.im.R.id.arrow)
        public View arrow;

        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Padding is cleared on each newly created title row.
            itemView.setPadding(0, 0, 0, 0);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public @BindView(com.goertek.im.R.id.avatar)
        ImageView avatar;
        public @BindView(com.goertek.im.R.id.name)
        TextView name;
        public @BindView(com.goertek.im.R.id.remove_btn)
        ImageView removeBtn;

        /**
         * The name may wrap to two lines and is cut with an ellipsis after that. The remove button
         * starts visible, and onBindViewHolder decides its final state per item.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            removeBtn.setVisibility(View.VISIBLE);
            name.setSingleLine(false);
            name.setMaxLines(2);
            name.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SelectedGroupAdapter adapter, ItemHolder holder, SelectedItem item);

        void onItemRemove(SelectedGroupAdapter adapter, ItemHolder holder, SelectedItem item);

        /**
         * collapse is the state the title click asks for, the opposite of the adapter's current
         * state; the adapter changes only when setCollapse is called.
         */
        void onTitleClick(SelectedGroupAdapter adapter, int groupId, boolean collapse);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

}
