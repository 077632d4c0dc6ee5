/*
 * Turns a chat session into a selectable item that acts as either a person or a group. The tag,
 * taken from the session at construction and replaceable through setTag, decides the label, app
 * key, avatar key and isUser(); the tag or the session id type decides isGroup(), which drives
 * uniqueKey() and getGroupType(). Sorting, priority and ordering go through SelectedItemUtil.
 */
package com.drarezo.contacts.choose.item;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.SidType;
import com.drarezo.muc.api.MucSdk;

import app.im.core.SidTypeResolver;

import java.util.Locale;

import app.contact.select.SelectedItemUtil;

public class SessionSelectedItem implements SelectedItem {
    private final IMSession session;
    private Object tag;

    public SessionSelectedItem(IMSession session) {
        this.session = session;
        // Only the reference is copied, so a tag the session gets later is not seen unless setTag
        // is called.
        this.tag = session.getTag();
    }

    @NonNull
    public IMSession getSession() {
        return session;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String name() {
        if (tag instanceof TeamInfo) {
            TeamInfo teamInfo = (TeamInfo) tag;
            return String.format(Locale.getDefault(), "%s(%d)", teamInfo.getName(), teamInfo.getMember_num());
        }
        return session.getName();
    }

    @Nullable
    @Override
    public String appkey() {
        if (tag instanceof TeamInfo) {
            return ((TeamInfo) tag).getApp_key();
        } else {
            String appkey = null;
            if (null != session.getMessage()) {
                // When the current user sent the message, the message's own app key is used;
                // otherwise getfApp().
                if (TextUtils.equals(session.getMessage().getFId(), MucSdk.uid())) {
                    appkey = session.getMessage().getApp_key();
                } else {
                    appkey = session.getMessage().getfApp();
                }
            }
            // No message, or an empty key from it, falls back to the SDK's app key.
            if (TextUtils.isEmpty(appkey)) {
                appkey = MucSdk.appKey();
            }
            return appkey;
        }
    }

    @NonNull
    @Override
    public String uniqueKey() {
        // A group is keyed by its session id and a one-to-one chat by session.getUid(), so a
        // UserSelectedItem with that uid is equal to this item.
        if (isGroup()) {
            return session.getSid();
        }
        return session.getUid();
    }

    @Override
    public Object avatarKey() {
        if (tag instanceof TeamInfo) {
            return tag;
        }
        return session.getUid();
    }

    @Override
    public int getGroupType() {
        return isGroup()?2:0;
    }

    @Override
    public boolean isUser() {
        // Checks only the tag, so a session that isGroup() finds to be a group chat by its id but
        // with no TeamInfo tag still returns true.
        return !(tag instanceof TeamInfo);
    }

    public boolean isGroup() {
        // The tag check runs first and skips the resolver lookup when a team is attached.
        return (tag instanceof TeamInfo) || SidTypeResolver.getInstance().getType(session.getSid()) == SidType.GROUPCHAT;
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
    public int count() {
        return SelectedItemUtil.getPriority(this);
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return SelectedItemUtil.compare(this,o);
    }
}
