/*
 * Wraps an organization user as a selection item and is the base class of member items. Identity,
 * avatar key and equality use the uid, and the label is the OrgUtils display name, or the uid when
 * no name is set. The compact factories build a bare user with only uid and app key; sort key,
 * priority and ordering go through SelectedItemUtil.
 */
package com.drarezo.contacts.choose.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.muc.api.MucSdk;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import app.contact.select.SelectedItemUtil;

public class UserSelectedItem implements SelectedItem {
    /**
     * Public so subclasses read it directly; MemberSelectedItem may store null here and overrides
     * name() to cope.
     */
    public OrganizationUser user;

    public UserSelectedItem(OrganizationUser user) {
        this.user = user;
    }

    public static UserSelectedItem compact(String uid) {
        OrganizationUser u = new OrganizationUser();
        u.setUid(uid);
        // Takes the SDK's current app key; the two-argument form is for a user with a different
        // app key.
        u.setAppkey(MucSdk.appKey());
        return new UserSelectedItem(u);
    }

    public static UserSelectedItem compact(String uid, String appkey) {
        OrganizationUser u = new OrganizationUser();
        u.setUid(uid);
        // 指定 appkey
        u.setAppkey(appkey);
        return new UserSelectedItem(u);
    }

    @Override
    public String name() {
        // Compact items have no name, so they show their uid, e.g. "u100".
        return TextUtils.isEmpty(user.getName())?user.getUid():OrgUtils.getShowName(user);
    }

    @Nullable
    @Override
    public String appkey() {
        return user.getAppkey();
    }

    @NonNull
    @Override
    public String uniqueKey() {
        return user.getUid();
    }

    @Override
    public Object avatarKey() {
        return user.getUid();
    }

    @Override
    public int getGroupType() {
        return 0;
    }

    @Override
    public boolean isUser() {
        return true;
    }

    @Override
    public String sortId() {
        return SelectedItemUtil.getItemName(this);
    }

    @Override
    public int compareTo(SelectedItem o) {
        // This overload takes a SelectedItem and the one below takes Object; both defer to
        // SelectedItemUtil.
        return SelectedItemUtil.compareGroupType(this,o);
    }

    @Override
    public boolean equals(Object obj) {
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

    @Override
    public int count() {
        return SelectedItemUtil.getPriority(this);
    }

    public OrganizationUser getUser() {
        return user;
    }

    public void setUser(OrganizationUser user) {
        this.user = user;
    }
}
