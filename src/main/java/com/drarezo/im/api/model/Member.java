/*
 * ORMLite row of the Member table tying an account and its app key to a team, with role, status
 * and time fields stored as strings. Roles are the string codes OWNER, ADMIN and DEFAULT: the
 * become methods set them and the is methods test them. update writes the row back through the
 * member DAO, matched by its generated id. Equality and hashing are keyed on team, account and app
 * key, and equals also requires the same role.
 */
package com.drarezo.im.api.model;

import androidx.annotation.Nullable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.drarezo.im.api.utils.ImTextUtils;

import app.db.ImDbManager;

import java.io.Serializable;
import java.sql.SQLException;

@DatabaseTable(tableName = Member.TABLE_NAME)
public class Member implements Serializable {
    public static final String TABLE_NAME = "Member";

    /**
     * Role codes stored in the role column and compared as strings.
     */
    public static final String OWNER = "1";
    public static final String ADMIN = "2";
    public static final String DEFAULT = "3";

    public static final String COLUMN_MEMBER_APPKEY = "accountApp";
    public static final String COLUMN_MEMBER_UID = "account";
    public static final String COLUMN_MEMBER_NICKNAME = "nick_in_team";
    public static final String COLUMN_MEMBER_STATUS = "status";
    public static final String COLUMN_MEMBER_ROLE = "role";
    public static final String COLUMN_MEMBER_TEAM_ID = "team_id";
    public static final String COLUMN_MEMBER_JOINED_AT = "joined_at";
    public static final String COLUMN_MEMBER_UPDATE_AT = "updated_at";
    public static final String COLUMN_MEMBER_ID = "id";
    /**
     * Generated on insert; update relies on it to find the row.
     */
    @DatabaseField(id = false, generatedId = true, columnName = COLUMN_MEMBER_ID)
    private long id;
    @DatabaseField(columnName = COLUMN_MEMBER_APPKEY)
    private String accountApp;
    @DatabaseField(columnName = COLUMN_MEMBER_UID)
    private String account;
    @DatabaseField(columnName = COLUMN_MEMBER_NICKNAME)
    private String nick_in_team;
    @DatabaseField(columnName = COLUMN_MEMBER_STATUS)
    private String status;
    @DatabaseField(columnName = COLUMN_MEMBER_ROLE)
    private String role;
    @DatabaseField(columnName = COLUMN_MEMBER_TEAM_ID)
    private String team_id;
    @DatabaseField(columnName = COLUMN_MEMBER_JOINED_AT)
    private String joined_at;
    @DatabaseField(columnName = COLUMN_MEMBER_UPDATE_AT)
    private String updated_at;


    /**
     * True for any role other than OWNER or ADMIN, including DEFAULT, null or an unknown code.
     */
    public boolean isGroupMember() {
        return !(isOwner() || isManager());
    }

    public boolean isManager() {
        return ImTextUtils.equals(role, ADMIN);
    }

    public boolean isOwner() {
        return ImTextUtils.equals(role, OWNER);
    }

    public String getAccount() {
        return account;
    }

    public String getAccountApp() {
        return accountApp;
    }

    public long getId() {
        return id;
    }

    public String getJoined_at() {
        return joined_at;
    }

    public String getNick_in_team() {
        return nick_in_team;
    }

    public String getRole() {
        return role;
    }

    public String getStatus() {
        return status;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }


    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountApp(String accountApp) {
        this.accountApp = accountApp;
    }

    /**
     * Takes an int that is widened into the long id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setJoined_at(String joined_at) {
        this.joined_at = joined_at;
    }

    public void setNick_in_team(String nick_in_team) {
        this.nick_in_team = nick_in_team;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Joins team id, account and app key as strings: "t1", "u9" and "app" give "t1u9app", and a
     * null part appears as "null". Role is left out, which still keeps equal members hashing alike
     * because equals needs these three to match.
     */
    @Override
    public int hashCode() {
        return (getTeam_id() + getAccount() + getAccountApp()).hashCode();
    }

    /**
     * Matches any Member, subclasses included, with the same account, app key, team id and role,
     * each compared with ImTextUtils.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Member) {
            return ImTextUtils.equals(getAccount(), ((Member) obj).getAccount()) &&
                    ImTextUtils.equals(getAccountApp(), ((Member) obj).getAccountApp()) &&
                    ImTextUtils.equals(getTeam_id(), ((Member) obj).getTeam_id())
                    && ImTextUtils.equals(getRole(), ((Member) obj).getRole())
                    ;
        }
        return false;
    }


    /**
     * Any exception from UserIdentifierInfo.ConstantPool.obtain is swallowed and reported as null.
     */
    @Deprecated
    @Nullable
    public UserIdentifierInfo getIdentifier() {
        try {
            return UserIdentifierInfo.ConstantPool.obtain(getAccount(), getAccountApp());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Updates the existing row with this id rather than inserting one; a SQLException from the DAO
     * reaches the caller.
     */
    public void update() throws SQLException {
        ImDbManager.getImDb().getMemberHelper().getDao().update(this);
    }

    public void becomeOwner() {
        setRole(OWNER);
    }

    public void becomeManager() {
        setRole(ADMIN);
    }

    public void becomeGroupMember() {
        setRole(DEFAULT);
    }
}
