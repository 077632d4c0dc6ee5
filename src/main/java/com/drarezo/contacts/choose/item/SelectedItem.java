package com.drarezo.contacts.choose.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * One entry of a selection (a user, a department, a group, a session). Entries are compared by
 * uniqueKey(), travel in intents as Serializable and sort by group type first.
 */
public interface SelectedItem extends Comparable, Serializable {

    String name();

    @Nullable
    String appkey();

    /**
     * How many people the entry stands for, e.g. a department's employee count.
     */
    int count();

    @NonNull
    String uniqueKey();

    Object avatarKey();

    /**
     * 0 for users and members, 1 for departments, 2 for groups.
     */
    int getGroupType();

    boolean isUser();

    String sortId();

    int compareTo(SelectedItem o);
}
