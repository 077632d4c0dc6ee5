/*
 * Represents a team member in the selection list, adding the team's member record to the user
 * item. A known organization user supplies the display name; otherwise the team nickname or the
 * account is used. The account is the identity, avatar key and fallback sort key. Ordering first
 * defers to the user item's comparison, then breaks ties by role and then by sortId().
 */
package com.drarezo.contacts.choose.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.model.Member;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

public class MemberSelectedItem extends UserSelectedItem {
    private Member member;
    /**
     * Set from outside; when empty, sortId() falls back to the account.
     */
    private String alphaIndex;//联系人索引字符
    /**
     * user may be null here; name() checks for that before using it.
     */
    public MemberSelectedItem(Member member, @Nullable OrganizationUser user) {
        super(user);
        this.member = member;
    }
    @Override
    public String name() {
        if (user!=null){
            return OrgUtils.getShowName(user);
        }
        // A nickname equal to the text "null" counts as missing, so such a member shows its
        // account instead.
        if (!TextUtils.isEmpty(member.getNick_in_team())&&!"null".equals(member.getNick_in_team())){
            return member.getNick_in_team();
        }else {
            return member.getAccount();
        }
    }

    @Nullable
    @Override
    public String appkey() {
        return member.getAccountApp();
    }

    @Override
    public String avatarKey() {
        return member.getAccount();
    }

    @NonNull
    @Override
    public String uniqueKey() {
        return member.getAccount();
    }

    @Nullable
    @Override
    public OrganizationUser getUser() {
        return user;
    }

    @Override
    public int getGroupType() {
        return 0;
    }

    @Override
    public String sortId() {
        // Roles "1" and "2" both get the key "#", so two members sharing one of these roles
        // compare as equal in compareTo.
        if ("2".equals(getMember().getRole())||"1".equals(getMember().getRole())){
            return "#";
        }else {
            return TextUtils.isEmpty(alphaIndex)? avatarKey():alphaIndex;
        }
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

    public Member getMember() {
        return member;
    }

    public void setAlphaIndex(String alphaIndex) {
        this.alphaIndex = alphaIndex;
    }

    @Override
    public int compareTo(@NonNull SelectedItem that) {
        int result = super.compareTo(that);
        if (result == 0) {
            // A tie against an item that is not a member puts this member first by returning -1.
            if (that instanceof MemberSelectedItem) {
                // Roles compare as strings, so "1" sorts before "2"; equal roles fall through to
                // sortId().
                result = this.member.getRole().compareTo(((MemberSelectedItem) that).member.getRole());
                if (result == 0) { // 角色一样的情况在按照SortId排序
                    result = this.sortId().compareTo(that.sortId());
                }
            } else {
                result = -1;
            }
        }
        return result;
    }
}
