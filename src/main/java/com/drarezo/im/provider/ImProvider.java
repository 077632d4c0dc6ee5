/*
 * Serves the IM database read-only through a content provider and relays two team share file
 * operations to TeamManager. query maps each registered URI pattern to a table, adds an id or team
 * filter taken from the path, and reads limit, groupBy and distinct from the URI's query
 * parameters. insert, update and delete change nothing. call sends two method names to TeamManager
 * and returns the result, or an error code and message, in a Bundle. The static parseCursor
 * overloads copy the current row into an IMMessage, IMSession or Member, and onCreate must fill
 * the shared matcher before query can match any URI.
 */
package com.drarezo.im.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.exception.ImHttpException;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamShareFile;
import com.drarezo.log.MLog;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;

import app.im.core.TeamManager;

import app.db.ImDbHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * im数据库内容提供者
 */
public class ImProvider extends ContentProvider {

    public static final String TAG = ImProvider.class.getSimpleName();
    /**
     * Appended to the package name, so a package "a.b" gives the authority "a.b.provider.im".
     */
    private static final String AUTHORITY = ".provider.im";

    /**
     * Static, so it is shared by every instance and filled in onCreate. A URI that matches no
     * pattern yields NO_MATCH (-1).
     */
    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Match codes used as the keys of the switch in query; each must be distinct.
     */
    private static final int IM_MESSAGE = 0;
    private static final int IM_MESSAGE_ID = 1;
    private static final int IM_SESSION = 2;
    private static final int IM_SESSION_ID = 3;
    private static final int IM_GROUP = 4;
    private static final int IM_GROUP_ID = 5;
    private static final int IM_MEMBER = 6;
    private static final int IM_TABLE = 7;
    /**
     * Method names accepted by call; any other name returns null.
     */
    public static final String METHOD_GET_TEAM_SHARE_FILE = "get_team_sharefile_list";
    public static final String METHOD_REMOVE_TEAM_SHARE_FILE = "remove_team_sharefile";

    /**
     * onCreate and outside callers both build the authority here, so the URIs that callers build
     * line up with the registered patterns.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY;
    }

    @Override
    public boolean onCreate() {
        // Without a context no patterns are registered, so every later query gets NO_MATCH.
        Context context = getContext();
        if (context == null)
            return false;
        // "#" matches only a numeric segment and "*" matches any text, so "message/12" gives
        // IM_MESSAGE_ID while "group/abc" gives IM_GROUP_ID.
        mUriMatcher.addURI(getAuthority(context), "message", IM_MESSAGE);//消息系列表
        mUriMatcher.addURI(getAuthority(context), "message/#", IM_MESSAGE_ID);
        mUriMatcher.addURI(getAuthority(context), "session", IM_SESSION);//会话系列表
        mUriMatcher.addURI(getAuthority(context), "session/#", IM_SESSION_ID);
        mUriMatcher.addURI(getAuthority(context), "group", IM_GROUP);//群组系列表
        mUriMatcher.addURI(getAuthority(context), "group/*", IM_GROUP_ID);
        mUriMatcher.addURI(getAuthority(context), "member/*", IM_MEMBER);//成员系列表
        mUriMatcher.addURI(getAuthority(context), "table/*", IM_TABLE);//通用表格
        return true;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Nothing is written; the provider only reads, and it always returns null.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    /**
     * @param selection     扩展条件
     * @param selectionArgs 条件参数
     * @param sortOrder     排序：id desc
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int match = mUriMatcher.match(uri);
        // With no open database there is nothing to read, so the caller gets null instead of a
        // cursor.
        SQLiteDatabase db = ImDbHelper.getInstance().getReadableDatabase();
        if (db == null)
            return null;
        // Collects the values for the "?" placeholders built from the path. combine puts them
        // ahead of selectionArgs because the builder places the appended WHERE text before the
        // caller's selection in the final SQL.
        List<String> sql = new ArrayList<>();
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Passed through as given, for example "20" or "20,10". A missing parameter means no
        // limit.
        String limit = uri.getQueryParameter("limit");
        // 分组
        String groupBy = uri.getQueryParameter("groupBy");
        // 去重
        if (uri.getQueryParameter("distinct") != null) {
            qb.setDistinct(true);
        }
        switch (match) {
            case IM_MESSAGE_ID:
                qb.setTables("message");
                qb.appendWhere("id=?");
                // For "message/42" the path segments are ["message", "42"], so index 1 is the row
                // id.
                sql.add(uri.getPathSegments().get(1));
                break;
            case IM_MESSAGE:
                qb.setTables("message");
                break;
            case IM_SESSION_ID:
                qb.setTables("session");
                qb.appendWhere("id=?");
                sql.add(uri.getPathSegments().get(1));
                break;
            case IM_SESSION:
                qb.setTables("session");
                break;
            case IM_GROUP:
                qb.setTables("TeamInfo");
                break;
            case IM_GROUP_ID:
                qb.setTables("TeamInfo");
                qb.appendWhere("team_id=?");
                sql.add(uri.getPathSegments().get(1));
                break;
            case IM_MEMBER:
                // "member/<teamId>" returns every member row of that team.
                qb.setTables("Member");
                qb.appendWhere("team_id=?");
                sql.add(uri.getPathSegments().get(1));
                break;
            case IM_TABLE:
                // The table name is taken from the second path segment, and no extra condition is
                // added.
                qb.setTables(uri.getPathSegments().get(1));
                break;
        }
        // HAVING is always null. When no path argument was collected, combine returns
        // selectionArgs as they are.
        Cursor query = qb.query(db, projection, selection, combine(sql, selectionArgs), groupBy, null, sortOrder, limit);
        if (query != null) {
            // Cursors watching this URI are told to reload whenever notifyChange is called for it.
            query.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return query;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // No rows are ever updated, so the count is always 0.
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // No rows are ever deleted, so the count is always 0.
        return 0;
    }

    /**
     * With prepend ["42"] and initialArray ["a", "b"] the result is ["42", "a", "b"]. An empty
     * prepend returns initialArray itself, even when it is null, and a null initialArray gives
     * just the prepend values.
     */
    private String[] combine(List<String> prepend, String[] initialArray) {
        int size = prepend.size();
        if (size == 0) {
            return initialArray;
        }
        int extraLength = initialArray != null ? initialArray.length : 0;
        String[] combinedArray = new String[size + extraLength];
        for (int i = 0; i < size; i++)
            combinedArray[i] = prepend.get(i);
        for (int i = 0; i < extraLength; i++)
            combinedArray[size + i] = initialArray[i];
        return combinedArray;
    }


    /**
     * 把一个Cursor解析到IMMessage
     */
    public static @NonNull
    IMMessage parseCursor(@NonNull Cursor cursor, @NonNull IMMessage message) {
        // Reads the cursor's current row, which must already be positioned and must hold each
        // named column. Looking up each index by name means the order of the projection does not
        // matter, and the same message object is filled in and returned.
        message.setId(cursor.getInt(cursor.getColumnIndex("id")));
        message.setSId(cursor.getString(cursor.getColumnIndex("sId")));
        message.setScene(cursor.getString(cursor.getColumnIndex("scene")));
        message.setFId(cursor.getString(cursor.getColumnIndex("fId")));
        message.setFName(cursor.getString(cursor.getColumnIndex("fName")));
        message.setToId(cursor.getString(cursor.getColumnIndex("toId")));
        message.setAtAppkeys(cursor.getString(cursor.getColumnIndex("atAppkeys")));
        message.setAtIds(cursor.getString(cursor.getColumnIndex("atIds")));
        message.setReadAppkeys(cursor.getString(cursor.getColumnIndex("readAppkeys")));
        message.setReadIds(cursor.getString(cursor.getColumnIndex("readIds")));
        message.setForwardId(cursor.getString(cursor.getColumnIndex("forwardId")));
        message.setType(cursor.getInt(cursor.getColumnIndex("type")));
        message.setSubType(cursor.getInt(cursor.getColumnIndex("subType")));
        message.setBody(cursor.getString(cursor.getColumnIndex("body")));
        message.setSetting(cursor.getString(cursor.getColumnIndex("setting")));
        message.setPush(cursor.getString(cursor.getColumnIndex("push")));
        message.setMid(cursor.getString(cursor.getColumnIndex("mid")));
        message.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        message.setRemoteExt(cursor.getString(cursor.getColumnIndex("remoteExt")));
        message.setMsgState(cursor.getString(cursor.getColumnIndex("msgState")));
        message.setMsgLocalSeq(cursor.getString(cursor.getColumnIndex("msgLocalSeq")));
        message.setMsgLocalExt(cursor.getString(cursor.getColumnIndex("msgLocalExt")));
        message.setMsgDeliveryState(cursor.getInt(cursor.getColumnIndex("msgDeliveryState")));
        message.setMsgDownloadState(cursor.getString(cursor.getColumnIndex("msgDownloadState")));
        message.setMsgIsDeleted(cursor.getInt(cursor.getColumnIndex("msgIsDeleted")));
        message.setMsgIsRemoteRead(cursor.getInt(cursor.getColumnIndex("msgIsRemoteRead")));
        message.setIsLocalRead(cursor.getInt(cursor.getColumnIndex("isLocalRead")));
        message.setfApp(cursor.getString(cursor.getColumnIndex("fApp")));
        message.setApp_key(cursor.getString(cursor.getColumnIndex("app_key")));
        message.setVisible(cursor.getInt(cursor.getColumnIndex("visible")));
        message.setFlags(cursor.getInt(cursor.getColumnIndex("flags")));
        message.setSq(cursor.getInt(cursor.getColumnIndex("sq")));
        message.setIsAtMe(cursor.getInt(cursor.getColumnIndex("isAtMe")));
        return message;
    }

    /**
     * 把一个Cursor解析到IMSession
     */
    public static @NonNull
    IMSession parseCursor(@NonNull Cursor cursor, @NonNull IMSession session) {
        // The boolean flags below are stored as integers, and only the value 1 maps to true, so a
        // stored 2 reads as false.
        session.setId(cursor.getInt(cursor.getColumnIndex("id")));
        session.setSid(cursor.getString(cursor.getColumnIndex("sid")));
        session.setName(cursor.getString(cursor.getColumnIndex("name")));
        session.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        session.setLast(cursor.getLong(cursor.getColumnIndex("last")));
        session.setServiceNo(cursor.getString(cursor.getColumnIndex("serviceNo")));
        session.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
        session.setShown(cursor.getInt(cursor.getColumnIndex("isShown")) == 1);
        session.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
        session.setTop(cursor.getInt(cursor.getColumnIndex("isTop")) == 1);
        session.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
        session.setHasAt(cursor.getInt(cursor.getColumnIndex("hasAt")) == 1);
        session.setAidType(cursor.getInt(cursor.getColumnIndex("aid_type")));
        session.setMute(cursor.getInt(cursor.getColumnIndex("mute")) == 1);
        return session;
    }

    /**
     * Fills and returns the passed instance. Every column except id is read as a string, including
     * the dates in joined_at and updated_at.
     */
    public static @NonNull
    Member parseCursor(@NonNull Cursor cursor, @NonNull Member instance) {
        instance.setId(cursor.getInt(cursor.getColumnIndex("id")));
        instance.setAccount(cursor.getString(cursor.getColumnIndex("account")));
        instance.setJoined_at(cursor.getString(cursor.getColumnIndex("joined_at")));
        instance.setNick_in_team(cursor.getString(cursor.getColumnIndex("nick_in_team")));
        instance.setRole(cursor.getString(cursor.getColumnIndex("role")));
        instance.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        instance.setTeam_id(cursor.getString(cursor.getColumnIndex("team_id")));
        instance.setUpdated_at(cursor.getString(cursor.getColumnIndex("updated_at")));
        instance.setAccountApp(cursor.getString(cursor.getColumnIndex("accountApp")));
        return instance;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Dispatches by exact method name; arg is not used.
        switch (method) {
            case METHOD_GET_TEAM_SHARE_FILE:
                return getTeamShareFile(extras);
            case METHOD_REMOVE_TEAM_SHARE_FILE:
                return removeTeamShareFile(extras);
        }
        return null;
    }

    /**
     * 获取群文件列表
     */
    private Bundle getTeamShareFile(@Nullable Bundle extras) {
        // When extras is null the method returns null instead of an empty Bundle, so a caller can
        // tell missing input from a failure.
        Bundle bundle = null;
        if (extras != null) {
            String teamId = extras.getString("teamId");
            // Paging defaults to page 1 with 15 items when the keys are absent.
            int pageNo = extras.getInt("pageNo", 1);
            int pageSize = extras.getInt("pageSize", 15);
            String keyword = extras.getString("clientKeyword");
            bundle = new Bundle();
            // Sets the class loader so the TeamShareFile entries can be rebuilt when the Bundle is
            // read.
            bundle.setClassLoader(getClass().getClassLoader());
            try {
                // An empty keyword is sent as null; otherwise it goes as a one-element array.
                TeamShareFile[] teamShareFileList = TeamManager.getInstance().getTeamShareFileList(teamId, pageNo, pageSize,
                        TextUtils.isEmpty(keyword) ? null : new String[]{keyword}, null, null, null);
                // The server results are then filtered again here with String.contains, which is
                // case-sensitive: keyword "doc" keeps "mydoc.pdf" but drops "Doc.txt". Null
                // entries and files with empty names are dropped as well.
                if (teamShareFileList != null && teamShareFileList.length > 0 &&
                        !TextUtils.isEmpty(keyword)) {
                    // 按文件名包含关键字在本地过滤
                    List<TeamShareFile> list = new ArrayList<>();
                    for (TeamShareFile file : teamShareFileList) {
                        if (file != null) {
                            if (!TextUtils.isEmpty(file.getFile_name()) && file.getFile_name().contains(keyword)) {
                                list.add(file);
                            }
                        }
                    }
                    teamShareFileList = list.toArray(new TeamShareFile[list.size()]);
                }
                // Without a keyword the array is stored exactly as returned, which may be null.
                bundle.putParcelableArray("shareFileList", teamShareFileList);
            } catch (Exception e) {
                // After a failure the Bundle has no "shareFileList" entry. An ImHttpException adds
                // "code" and "msg"; any other exception is only logged, so the caller gets an
                // empty Bundle.
                MLog.e(e);
                if (e instanceof ImHttpException) {
                    ImHttpException ex = (ImHttpException) e;
                    bundle.putInt("code", ex.getErrorCode());
                    bundle.putString("msg", ex.getMessage());
                }
            }
        }
        return bundle;
    }

    private Bundle removeTeamShareFile(@Nullable Bundle extras) {
        Bundle bundle = null;
        if (extras != null) {
            String teamId = extras.getString("teamId");
            // The account passed to TeamManager is read from the "nickName" key.
            String account = extras.getString("nickName");
            long[] shareFileList = extras.getLongArray("shareFileList");
            bundle = new Bundle();
            bundle.setClassLoader(getClass().getClassLoader());
            try {
                // The long[] ids are turned into a List<Long> before the call.
                boolean b = TeamManager.getInstance().removeTeamShareFile(teamId, ArraysKt.toList(shareFileList), account);
                bundle.putBoolean("result", b);
            } catch (Exception e) {
                // After a failure the "result" key is absent. Only an ImHttpException adds "code"
                // and "msg", as in getTeamShareFile.
                MLog.e(e);
                if (e instanceof ImHttpException) {
                    ImHttpException ex = (ImHttpException) e;
                    bundle.putInt("code", ex.getErrorCode());
                    bundle.putString("msg", ex.getMessage());
                }
            }
        }
        return bundle;
    }
}
