/*
 * Describes a search over stored messages: the accounts it covers, a condition tree grown one
 * condition at a time, and settings for whether the user typed it and whether it may go to the
 * server. The folder, flag and server-search queries each flatten the tree into its conditions in
 * left-to-right order and pick out the ones they need. The whole object travels as a Parcel,
 * written and read field by field in the same order.
 */
package com.drarezo.mail.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A search of the local messages: the accounts it covers and a tree of conditions. A folder view
 * is a search of one folder; a manual search is one the user typed.
 */
public class LocalSearch implements Parcelable {
    private String name;
    private int tag;
    private boolean manualSearch;
    /**
     * Defaults to TEXT, so getRemoteSearchArguments returns text unless NONE has been set.
     */
    private Folder.SearchCondition remoteSearchCondition = Folder.SearchCondition.TEXT;
    /**
     * Keeps insertion order without duplicates: adding the same uuid twice keeps one copy in its
     * first place.
     */
    private final Set<String> accountUuids = new LinkedHashSet<>();
    private ConditionsTreeNode conditions;

    public LocalSearch() {
    }

    public LocalSearch(String name) {
        this.name = name;
    }

    /**
     * All flagged messages, whatever their folder.
     */
    public static LocalSearch newFlaggedSearch() {
        // Matches FLAGGED = 1 and adds no folder or account condition.
        LocalSearch search = new LocalSearch("K9Mail-FLAGGED");
        search.and(SearchSpecification.SearchField.FLAGGED, "1", SearchSpecification.Attribute.EQUALS);
        return search;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public boolean isManualSearch() {
        return manualSearch;
    }

    public void setManualSearch(boolean manualSearch) {
        this.manualSearch = manualSearch;
    }

    /**
     * NONE keeps the search on the device.
     */
    public void setRemoteSearchCondition(Folder.SearchCondition remoteSearchCondition) {
        this.remoteSearchCondition = remoteSearchCondition;
    }

    public void addAccountUuid(String uuid) {
        accountUuids.add(uuid);
    }

    public String[] getAccountUuids() {
        return accountUuids.toArray(new String[0]);
    }

    public void addAllowedFolder(String folderName) {
        // Each folder is ANDed onto the tree, so two calls give FOLDER = a AND FOLDER = b, and
        // getFolderNames lists both.
        and(SearchSpecification.SearchField.FOLDER, folderName, SearchSpecification.Attribute.EQUALS);
    }

    public void and(SearchSpecification.SearchField field, String value, SearchSpecification.Attribute attribute) {
        and(new SearchSpecification.SearchCondition(field, attribute, value));
    }

    public void and(SearchSpecification.SearchCondition condition) {
        ConditionsTreeNode node = new ConditionsTreeNode(condition);
        // Each call wraps the whole tree built so far: and(A), and(B), or(C) gives ((A AND B) OR
        // C), with no precedence between the operators. The first condition becomes the root on
        // its own.
        conditions = conditions == null ? node : conditions.and(node);
    }

    public void or(SearchSpecification.SearchCondition condition) {
        ConditionsTreeNode node = new ConditionsTreeNode(condition);
        conditions = conditions == null ? node : conditions.or(node);
    }

    public ConditionsTreeNode getConditions() {
        return conditions;
    }

    private List<SearchSpecification.SearchCondition> conditionList() {
        List<SearchSpecification.SearchCondition> list = new ArrayList<>();
        if (conditions != null) {
            conditions.collectConditions(list);
        }
        return list;
    }

    /**
     * Collects the values of FOLDER EQUALS conditions in tree order, whatever operator joins them.
     * Folder conditions using NOT_EQUALS or CONTAINS are left out.
     */
    public List<String> getFolderNames() {
        List<String> folders = new ArrayList<>();
        for (SearchSpecification.SearchCondition condition : conditionList()) {
            if (condition.field == SearchSpecification.SearchField.FOLDER
                    && condition.attribute == SearchSpecification.Attribute.EQUALS) {
                folders.add(condition.value);
            }
        }
        return folders;
    }

    /**
     * True for any FLAGGED condition, whatever its value or attribute, so FLAGGED != 1 counts as
     * well.
     */
    public boolean isFlaggedSearch() {
        for (SearchSpecification.SearchCondition condition : conditionList()) {
            if (condition.field == SearchSpecification.SearchField.FLAGGED) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text searched for on the server: that of the first CONTAINS condition, or null when the
     * search stays on the device.
     */
    public String getRemoteSearchArguments() {
        if (remoteSearchCondition == Folder.SearchCondition.NONE) {
            return null;
        }
        // The first CONTAINS condition of any field wins, in left-to-right order, and later ones
        // are not returned.
        for (SearchSpecification.SearchCondition condition : conditionList()) {
            if (condition.attribute == SearchSpecification.Attribute.CONTAINS) {
                return condition.value;
            }
        }
        return null;
    }

    /**
     * The flags a server search requires and forbids, or null when there are none.
     */
    @SuppressWarnings("unchecked")
    public Set<Flag>[] getRemoteSearchFlags() {
        Set<Flag> required = EnumSet.noneOf(Flag.class);
        Set<Flag> forbidden = EnumSet.noneOf(Flag.class);
        for (SearchSpecification.SearchCondition condition : conditionList()) {
            Flag flag = condition.field == SearchSpecification.SearchField.FLAGGED ? Flag.FLAGGED
                    : condition.field == SearchSpecification.SearchField.READ ? Flag.SEEN : null;
            if (flag != null) {
                // A flag is required when the value "1" is compared with EQUALS, or any other
                // value with another attribute. So FLAGGED EQUALS 1 requires FLAGGED, while READ
                // NOT_EQUALS 1 and READ EQUALS 0 both forbid SEEN. CONTAINS counts as not EQUALS,
                // and other fields add nothing.
                boolean set = "1".equals(condition.value) == (condition.attribute == SearchSpecification.Attribute.EQUALS);
                (set ? required : forbidden).add(flag);
            }
        }
        if (required.isEmpty() && forbidden.isEmpty()) {
            return null;
        }
        // Index 0 holds the required flags and index 1 the forbidden ones. Conflicting conditions
        // can put the same flag in both sets.
        return new Set[]{required, forbidden};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(tag);
        dest.writeInt(manualSearch ? 1 : 0);
        // The enum travels as its ordinal, so writer and reader need the same constant order in
        // Folder.SearchCondition.
        dest.writeInt(remoteSearchCondition.ordinal());
        dest.writeStringList(new ArrayList<>(accountUuids));
        // Null for a search with no conditions, and the Creator reads it back as null.
        dest.writeParcelable(conditions, flags);
    }

    public static final Creator<LocalSearch> CREATOR = new Creator<LocalSearch>() {
        @Override
        public LocalSearch createFromParcel(Parcel in) {
            // Fields are read in exactly the order writeToParcel wrote them; changing only one
            // side misreads every later field.
            LocalSearch search = new LocalSearch(in.readString());
            search.tag = in.readInt();
            search.manualSearch = in.readInt() == 1;
            search.remoteSearchCondition = Folder.SearchCondition.values()[in.readInt()];
            List<String> uuids = new ArrayList<>();
            in.readStringList(uuids);
            search.accountUuids.addAll(uuids);
            search.conditions = in.readParcelable(ConditionsTreeNode.class.getClassLoader());
            return search;
        }

        @Override
        public LocalSearch[] newArray(int size) {
            return new LocalSearch[size];
        }
    };
}
