/*
 * Adapts a chat team (TeamInfo) to the selection item contract. Label and app key come from the
 * team, identity is the team id, and the TeamInfo object itself serves as the avatar key.
 * Priority, selectability, sort key and ordering are all resolved by SelectedItemUtil.
 */
package com.drarezo.contacts.choose.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.model.TeamInfo;

import java.util.Locale;

import app.contact.select.SelectedItemUtil;

public class GroupSelectedItem implements SelectedItem {

    private TeamInfo teamInfo;

    public GroupSelectedItem(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    @Override
    public String name() {
        // Shows the member count after the name, e.g. "Project(8)".
        return String.format(Locale.getDefault(), "%s(%d)", teamInfo.getName(), teamInfo.getMember_num());
    }

    @Nullable
    @Override
    public String appkey() {
        return teamInfo.getApp_key();
    }

   @Override
    public int count() {
        return SelectedItemUtil.getPriority(this);
    }

    @NonNull
    @Override
    public String uniqueKey() {
        return teamInfo.getTeam_id();
    }

    @Override
    public Object avatarKey() {
        // Returns the whole TeamInfo, not a string key, as SessionSelectedItem does for a session
        // tagged with a team.
        return teamInfo;
    }

    @Override
    public int getGroupType() {
        return 2;
    }

    @Override
    public boolean isUser() {
        return SelectedItemUtil.isSelectable(this);
    }

    @Override
    public String sortId() {
        return SelectedItemUtil.getItemName(this);
    }

    @Override
    public int compareTo(SelectedItem o) {
        return SelectedItemUtil.compareGroupType(this,o);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores the item class: any SelectedItem whose uniqueKey() matches this team id
        // is equal.
        if (obj instanceof SelectedItem) {
            return uniqueKey().equals(((SelectedItem) obj).uniqueKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return uniqueKey().hashCode();
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return SelectedItemUtil.compare(this,o);
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }
}
