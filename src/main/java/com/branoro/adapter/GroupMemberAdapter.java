/*
 * Drives a swipe-capable list of group members with sticky letter headers and a side index, and
 * switches each row between plain display, delete selection and manager toggling through editMode.
 * fillValues binds name, subtitle, owner or admin badge and checkbox; a checkbox is enabled only
 * when the current member's role string sorts before the row's role. In delete mode, checks
 * collect items in selectedItems and are reported to clickListener. In the manager modes, a check
 * flips the member's role locally and re-sorts the list. submitRoleChanges later compares those
 * local roles with freshly loaded members and sends grant and revoke requests through TeamManager.
 */
package com.branoro.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;
import com.goertek.im.R;
import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.session.bean.MemberUserLiveData;
import com.drarezo.session.bean.MemberUserLiveDataKt;
import com.drarezo.widget.McCheckBox;
import com.branoro.glide.GlideUtil;
import com.branoro.utils.OrgUtils;

import app.im.core.TeamManager;

import swipe.SwipeItemAdapter;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GroupMemberAdapter extends SwipeItemAdapter<MemberSelectedItem> implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * 成员删除模式下已选择的群成员
     */
    public List<MemberSelectedItem> selectedItems = new ArrayList<>();
    /**
     * Optional; every use is null-checked, so with no listener, row taps and check changes only
     * update adapter state.
     */
    public GroupMemberClick clickListener;

    /**
     * 默认成员列表编辑模式
     */
    public EditMode editMode = EditMode.NORMAL;

    public EditMode getEditMode() {
        return editMode;
    }

    public List<MemberSelectedItem> getSelectedItems() {
        // Returns the field itself, so changes by the caller decide which rows show checked in
        // delete mode.
        return selectedItems;
    }

    public void setEditMode(EditMode editMode) {
        // Null is ignored and the previous mode kept; nothing is re-bound here, so visible rows
        // keep their old mode until the caller refreshes the list.
        if (editMode != null) {
            this.editMode = editMode;
        }
    }

    public void setClickListener(GroupMemberClick clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * onCheckChange is only called in MEMBER_DEL mode, after selectedItems is updated;
     * onMemberClick only when the row's checkbox is not visible.
     */
    public interface GroupMemberClick {
        void onCheckChange(View view, int position, MemberSelectedItem user, boolean isChecked);

        void onMemberClick(View view, int position, MemberSelectedItem user);
    }

    /**
     * 成员列表的联系人不同模式
     */
    public enum EditMode {
        /**
         * MANAGER_SET and MANAGER_SET2 are handled alike in this adapter, and NORMAL and TRANSFER
         * both take the default branch with the checkbox hidden.
         */
        MEMBER_DEL,
        MANAGER_SET,
        MANAGER_SET2,
        NORMAL,
        TRANSFER
    }


    @Override
    public void fillValues(int position, View view) {
        // Rows come from generateView, whose root is cast to SwipeLayout and whose tag holds the
        // MemberViewHolder; swiping is turned off on every bind.
        final SwipeLayout swipeLayout = (SwipeLayout) view;
        swipeLayout.setSwipeEnabled(false);
        final MemberViewHolder holder = (MemberViewHolder) view.getTag();
        final MemberSelectedItem item = getItem(position);
        GlideUtil.createContactHead(holder.avatar, item.avatarKey(), item.appkey());
        // With a user profile, name and department/position subtitle come from OrgUtils; otherwise
        // the item's own name is shown and the subtitle is cleared so a recycled row keeps no old
        // text.
        if (item.getUser() != null) {
            holder.nameText.setText(OrgUtils.getShowName(item.getUser()));
            OrgUtils.setShowSubtitle(holder.subtitleText, item.getUser(), OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName);
        } else {
            holder.nameText.setText(item.name());
            holder.subtitleText.setText(null);
        }

        // The owner badge wins over the manager badge; rows that are neither have the badge
        // removed.
        if (item.getMember().isOwner()) {
            holder.noteText.setBackgroundResource(R.drawable.shape_orange_round);
            holder.noteText.setText(R.string.member_type_owner);
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.Y06));
        } else if (item.getMember().isManager()) {
            holder.noteText.setBackgroundResource(R.drawable.shape_green_round);
            holder.noteText.setText(R.string.member_type_admin);
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.G06));
        } else {
            holder.noteText.setVisibility(View.GONE);
        }

        // The delete and set-admin buttons are hidden on every bind.
        holder.deleteText.setVisibility(View.GONE);
        holder.setAdminText.setVisibility(View.GONE);

        Member currentMember = MemberUserLiveData.INSTANCE.getCurrentMember();
        switch (editMode) {
            case MEMBER_DEL:
                holder.checkBox.setImageResource(R.drawable.mc_ui_selector_checkbox);
                holder.checkBox.setVisibility(View.VISIBLE);
                // Role strings are compared as text, e.g. current "2" against row "3" enables the
                // box; equal roles, a role that sorts earlier, or no current member leave it
                // disabled.
                if (currentMember != null && currentMember.getRole().compareTo(item.getMember().getRole()) < 0) {
                    holder.checkBox.setEnabled(true);
                } else {
                    holder.checkBox.setEnabled(false);
                }
                break;
            case MANAGER_SET:
            case MANAGER_SET2:
                holder.checkBox.setImageResource(R.drawable.p_session_selector_manager_del_add);
                holder.checkBox.setVisibility(View.VISIBLE);
                if (currentMember != null && currentMember.getRole().compareTo(item.getMember().getRole()) < 0) {
                    holder.checkBox.setEnabled(true);
                } else {
                    holder.checkBox.setEnabled(false);
                }
                break;
            default:
                // Hides the box and clears its image; its enabled state is not touched in this
                // branch.
                holder.checkBox.setImageResource(0);
                holder.checkBox.setVisibility(View.GONE);
        }
        if (holder.checkBox.isEnabled()){
            // The listener is removed before setChecked, so restoring the checked state from data
            // does not run onItemChecked and change selectedItems or roles.
            holder.checkBox.setOnCheckChangeListener(null);
            switch (editMode) {
                case MEMBER_DEL:
                    // Membership uses MemberSelectedItem's equals.
                    holder.checkBox.setChecked(selectedItems != null && selectedItems.contains(item));
                    break;
                case MANAGER_SET:
                case MANAGER_SET2:
                    // In the manager modes the box mirrors the member's manager state, including
                    // roles already flipped locally.
                    holder.checkBox.setChecked(item.getMember().isManager());
                    break;
            }
            holder.checkBox.setOnCheckChangeListener((mcCheckBox, isChecked) -> onItemChecked(item, view, position, mcCheckBox, isChecked));
        } else {
            holder.checkBox.setOnCheckChangeListener(null);
            // A disabled box is shown unchecked and has no listener.
            holder.checkBox.setChecked(false);
        }
        holder.memberLayout.setOnClickListener(v -> onItemContentClick(holder, view, position, item, v));
    }

    /**
     * Flipping the box here fires the listener set in fillValues, so a tap on the row runs
     * onItemChecked just like a tap on the box.
     */
    private void onItemContentClick(MemberViewHolder holder, View view, int position, MemberSelectedItem item, View v) {
        if (holder.checkBox.getVisibility() == View.VISIBLE) {//如果checkbox是显示的，那么整个Item的点击事件也应该是check的点击事件
            if (holder.checkBox.isEnabled()) {//如果checkbox是生效的，那么整个item的点击事件也应该是生效的
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            }
        } else {
            if (clickListener != null) {
                clickListener.onMemberClick(view, position, item);
            }
        }
    }

    private void onItemChecked(MemberSelectedItem item, View view, int position, McCheckBox mcCheckBox, boolean isChecked) {
        switch (editMode) {
            case MEMBER_DEL:
                if (isChecked) {
                    // Duplicates are never added; unchecking removes the item if present.
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                    }
                } else {
                    selectedItems.remove(item);
                }
                if (clickListener != null) {
                    clickListener.onCheckChange(view, position, item, isChecked);
                }
                break;
            case MANAGER_SET:
            case MANAGER_SET2:
                // The role is changed only on the local Member, "3" when isManager() is true and
                // "2" otherwise, so each check flips it; nothing is sent until submitRoleChanges.
                if (item.getMember().isManager()) {
                    item.getMember().setRole("3");
                } else {
                    item.getMember().setRole("2");
                }
                // Re-sorting and a full refresh can move the row, and its header group is
                // recomputed by getHeaderId.
                Collections.sort(getData());
                notifyDataSetChanged();
                break;
        }
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_view;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // One holder per inflated row, stored as the view's tag for fillValues to read back.
        MemberViewHolder holder = new MemberViewHolder();
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_group_member_item, parent, false);
        holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
        holder.subtitleText = convertView.findViewById(R.id.subtitle_tv);
        holder.avatar = (ImageView) convertView.findViewById(R.id.icon_iv);
        holder.checkBox = (McCheckBox) convertView.findViewById(R.id.checkbox);
        holder.noteText = (TextView) convertView.findViewById(R.id.note_tv);
        holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.item_right_ll);
        holder.deleteText = (TextView) convertView.findViewById(R.id.delete_member);
        holder.setAdminText = (TextView) convertView.findViewById(R.id.set_admin);
        holder.memberLayout = convertView.findViewById(R.id.member_layout);
        convertView.setTag(holder);
        return convertView;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Position 0 gets a zero-height transparent header, so no letter bar shows above the first
        // rows.
        if (position == 0) {
            View v = new View(parent.getContext());
            v.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.transparent));
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)); // 完全透明的分割线
            return v;
        }
        HeaderHolder holder;
        // convertView is reused only when it carries a holder tag; the zero-height view has none,
        // so it is never reused as a letter header.
        if (convertView == null || convertView.getTag() == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_group_member_list_item_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        MemberSelectedItem item = getItem(position);
        holder.indexText = (TextView) convertView.findViewById(R.id.text_view);
        convertView.setTag(holder);
        // Shows the uppercase first character of sortId; an empty sortId would throw at charAt(0).
        holder.indexText.setText(String.valueOf(item.sortId().toUpperCase().charAt(0)));
        holder.indexText.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        MemberSelectedItem item = getItem(position);
        // The header id is the uppercase first character, e.g. sortId "zhang" gives 'Z' (90); rows
        // whose role sorts before "2", and null items, all get -1 and so share one header group.
        if (item != null && item.getMember().getRole().compareTo("2") >= 0) {
            return item.sortId().toUpperCase().charAt(0);
        }
        return -1;
    }


    @Override
    public int getPositionForSection(int section) {
        int i = 0;
        if (35 == section) {//在侧边索引条中添加了‘#’，所以需要判断当滚动到字符准备是'#'时滚动到第一条
            return 0;
        }
        // Linear scan for the first row whose uppercase first character equals the section value
        // as a char code, e.g. 66 ('B') finds the first "b..." row; -1 when none matches. The
        // value is not an index into getSections.
        for (i = 0; i < getData().size(); i++) {
            if (getData().get(i).sortId().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns a char code, e.g. sortId "li" gives 76 ('L').
        return getData().get(position).sortId().toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // The TreeSet sorts and removes duplicates, and "#" sorts before letters, e.g. sortIds
        // "b", "a", "bo" give ["#", "A", "B"].
        TreeSet<String> strings = new TreeSet<>();
        strings.add(new String(new char[]{'#'}));
        for (MemberSelectedItem item : getData()) {
            strings.add(item.sortId().toUpperCase().substring(0, 1));
        }
        return strings.toArray(new String[0]);
    }

    /**
     * 操作管理员(新设为管理员的授权，取消管理员的撤销)
     */
    public Single<List<Boolean>> submitRoleChanges(String teamId) {
        // fromCallable defers loading until subscription, on the subscribing thread. concatMap
        // emits the grant list and then the revoke list in that order, so the result holds two
        // Booleans: index 0 for grants, index 1 for revokes. An exception in any step ends the
        // Single with that error.
        return Observable.fromCallable(() -> loadMembers(teamId))
                .map(GroupMemberAdapter::mapByAccount)
                .map(this::splitChangedRoles)
                .concatMap(Observable::fromIterable)
                .map(GroupMemberAdapter::updateManagerRoles)
                .toList();
    }

    public static List<Member> loadMembers(String teamId) throws Exception {
        // The loaded list is the baseline the local role edits are compared with; the group
        // assistant entry is removed first.
        List<Member> members = TeamManager.getInstance().getMembers(teamId, DataFetchType.LOCAL_REMOTE);
        members = MemberUserLiveDataKt.excludeGroupAssistant(members);
        return members;
    }

    public static HashMap<String, Member> mapByAccount(List<Member> members) throws Exception {
        // Null members are skipped; if two members share an account, the later one wins.
        HashMap<String, Member> rawMap = new HashMap<>(members.size());
        for (Member member : members) {
            if (member != null) {
                rawMap.put(member.getAccount(), member);
            }
        }
        return rawMap;
    }

    private List<List<Member>> splitChangedRoles(HashMap<String, Member> rawMap) throws Exception {
        List<Member> grantList = new ArrayList<>(); //授权
        List<Member> revokeList = new ArrayList<>(); //撤销
        for (MemberSelectedItem item : getData()) {
            Member member = item.getMember();
            if (member == null) continue;

            // Only members found in the loaded map with a different role count, e.g. loaded "3"
            // and local "2" with isManager() true goes to grants; members absent from the map are
            // ignored.
            if (rawMap.get(member.getAccount()) != null && !TextUtils.equals(member.getRole(), rawMap.get(member.getAccount()).getRole())) {
                if (member.isManager()) {//当前是管理员
                    grantList.add(member);
                } else {
                    revokeList.add(member);
                }
            }
        }
        // Always two lists, grants first and revokes second, even when empty; this order fixes the
        // order of the results.
        List<List<Member>> changed = new ArrayList<>(2);
        changed.add(grantList);
        changed.add(revokeList);
        return changed;
    }

    public static Boolean updateManagerRoles(List<Member> memberWrapper) throws Exception {
        // An empty batch counts as success and sends no request.
        if (memberWrapper.isEmpty()) {
            return Boolean.TRUE;
        }
        List<String> accounts = new ArrayList<>();
        List<String> accountApps = new ArrayList<>();
        // Grant or revoke, and the team id, are taken from the first member and applied to the
        // whole batch.
        boolean isGrant = memberWrapper.get(0).isManager();
        String teamId = memberWrapper.get(0).getTeam_id();
        for (Member member : memberWrapper) {
            accounts.add(member.getAccount());
            accountApps.add(member.getAccountApp());
        }
        // Both arrays keep the same member order, so index i in each refers to the same member.
        String[] array = accounts.toArray(new String[0]);
        String[] array2 = accountApps.toArray(new String[0]);

        if (isGrant) {
            return TeamManager.getInstance().addManager(teamId, MIMClient.getUsername(), array, array2);
        } else {
            return TeamManager.getInstance().removeManager(teamId, MIMClient.getUsername(), array, array2);
        }
    }

    /**
     * Fields are filled once in generateView and read on every fillValues.
     */
    public static class MemberViewHolder {
        public TextView nameText;
        public TextView subtitleText;
        public TextView noteText;
        public ImageView avatar;
        public McCheckBox checkBox;
        public LinearLayout rightLayout;
        public TextView deleteText;
        public TextView setAdminText;
        public View memberLayout;
    }

    public static class HeaderHolder {
        /**
         * Looked up again on every getHeaderView call, including reused views.
         */
        public TextView indexText;
    }

}
