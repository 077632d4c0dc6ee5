/*
 * Implements the group-management API for team chats by turning each call into a request, applying
 * the answer to the local database and then telling registered listeners. Most calls go out either
 * as packets through PacketCodec or ImRequest or as REST calls through ImRestHelper;
 * fire-and-forget calls hand prepared bytes to MessageSender instead. Reads such as getTeam,
 * getTeams, getMember and getMembers pick their source (database, memory cache or server) from a
 * DataFetchType, and remote results are often written back through ImDbManager helpers. Category
 * groups live in one per-user preferences store, categoryPrefs, keyed by team id, which the
 * category methods read, overwrite or clear. Static helpers at the end find stored apply or invite
 * messages for a team and record whether the request was agreed or rejected.
 */
package app.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseResults;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.listener.TeamBulletinListener;
import com.drarezo.im.api.listener.TeamInviteListener;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamLoadedListener;
import com.drarezo.im.api.manager.GroupManager;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.BulletinInfo;
import com.drarezo.im.api.model.CategoryTeams;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.PrivateCreateResult;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.TeamShareFile;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.ListenerRegistry;
import com.drarezo.im.core.PacketCodec;
import com.drarezo.im.core.request.AddTeamShareFileReq;
import com.drarezo.im.core.request.ApplyPrivateGroupReq;
import com.drarezo.im.core.request.CreatePrivateGroupReq;
import com.drarezo.im.core.request.DismissTeamReq;
import com.drarezo.im.core.request.LeaveTeamReq;
import com.drarezo.im.core.request.RemoveTeamShareFileReq;
import com.drarezo.im.core.request.UpdateTeamHeadReq;
import com.drarezo.im.core.request.UpdateTeamReq;
import com.drarezo.im.model.DepartmentGroup;
import com.drarezo.im.network.ImRequest;
import com.drarezo.im.network.ImResponse;
import com.drarezo.im.rest.ImFunction;
import com.drarezo.im.rest.ImRestHelper;
import com.drarezo.im.rest.ImResult;
import com.drarezo.log.MLog;
import com.drarezo.util.McPreferences;

import app.im.core.MessageDao;
import app.im.core.MessageSender;
import app.im.core.Logger;
import app.im.core.SequenceGenerator;
import app.im.core.SessionManager2;

import app.db.ImDbManager;

import app.im.filter.TeamInviteFilter;

import app.im.query.SearchQuery;
import app.im.request.SearchOwnTeamsReq;
import app.im.response.ApplyPrivateResult;
import app.im.response.GroupListResult;
import app.im.response.OwnTeamsResult;

import io.reactivex.Observable;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jsonutil.JsonUtils;
import app.im.util.GroupMemberCache;

public class TeamManagerImpl implements GroupManager {
    /**
     * Appended to the current username to name the category store, so each username gets its own
     * preferences file.
     */
    public static final String CATEGORY_GROUP_SUFFIX = "_category_group";
    /**
     * Maps team id to a parcelled TeamInfo for every category group known locally;
     * addLocalCategory, onCategoryAdded and cacheCategoryTeams write it, updateLocalCategory only
     * overwrites existing keys, and removeLocalCategory, onCategoryRemoved and cacheCategoryTeams
     * delete from it.
     */
    public final McPreferences categoryPrefs;


    /**
     * The store name is fixed from MIMClient.getUsername() at construction time, so an instance
     * keeps using the store of the user who was current when it was built.
     */
    public TeamManagerImpl() {
        categoryPrefs = McPreferences.Companion.newInstance(MIMClient.getUsername() + CATEGORY_GROUP_SUFFIX, 1);
    }

    /**
     * Sends a leave request, then deletes the leaver's member row under the team id read from the
     * response, and notifies TeamListener listeners through notifyTeamQuit. A database error is
     * only printed and does not stop the notification; if execute() throws, nothing local is
     * touched. The result is true only when the team id echoed by the server equals teamId, and
     * listeners are notified before that comparison is made.
     */
    @Override
    public boolean leave(String teamId, String leaveMemberId) throws ImResponseException {
        LeaveTeamReq.LeaveTeamData leaveTeamData = new LeaveTeamReq.LeaveTeamData();
        leaveTeamData.setTeamId(teamId);
        leaveTeamData.setSender(leaveMemberId);
        leaveTeamData.setFromApp(MIMClient.getAppKey());
        JsonObject data = PacketCodec.encodeWithSession(LeaveTeamReq.build(leaveTeamData)).execute()
                .getData();
        try {
            ImDbManager.getImDb().getMemberHelper().deleteMember(JsonUtils.getString(data, "team_id"), leaveMemberId, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ListenerRegistry.builder()
                .from(TeamListener.class)
                .onMainThread()
                .subscribe(listener -> notifyTeamQuit(teamId, leaveMemberId, listener));
        return ImTextUtils.equals(JsonUtils.getString(data, "team_id"), teamId);
    }

    /**
     * Same flow as leave, but for dismissing a team: the member row of quitMemberId is deleted
     * under the response's team id, and notifyTeamDismissed receives quitMemberId first and teamId
     * second. Returns true only when the response team id matches teamId.
     */
    @Override
    public boolean dismiss(String teamId, String quitMemberId) throws ImResponseException {
        DismissTeamReq.DismissTeamData data = new DismissTeamReq.DismissTeamData();
        data.setTeamId(teamId);
        data.setSender(quitMemberId);
        data.setFromApp(MIMClient.getAppKey());
        final JsonObject resData = PacketCodec.encodeWithSession(DismissTeamReq.build(data)).execute()
                .getData();
        try {
            ImDbManager.getImDb().getMemberHelper().deleteMember(JsonUtils.getString(resData, "team_id"), quitMemberId, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ListenerRegistry.builder()
                .from(TeamListener.class)
                .onMainThread()
                .subscribe(listener -> notifyTeamDismissed(quitMemberId, teamId, listener));
        return ImTextUtils.equals(JsonUtils.getString(resData, "team_id"), teamId);
    }

    /**
     * Creates a team with join mode NO_VERIFY and returns null when the response is missing or not
     * successful. The "team" field of the response is parsed from its string form into a TeamInfo,
     * written to the team table, normalised to milliseconds and then passed to notifyTeamCreated.
     * The row is written before the conversion below, so it holds created_at as received, while
     * the returned and notified object holds milliseconds.
     */
    @Override
    public TeamInfo create(@NonNull String[] accounts, String[] accountKeys, String[] accountNickNameList, String headInfo,
                           String owner, String name, int businessType, String groupTypeId) throws ImResponseException {
        ImResponse imResponse = ImRequest.prepareCreateGroup(accounts, accountKeys, accountNickNameList, headInfo, owner, name, TeamInfo.JoinMode.NO_VERIFY, businessType, groupTypeId).execute();
        if (imResponse == null || !imResponse.isSuccess()) {
            return null;
        }
        JsonObject response = imResponse.getData();
        TeamInfo info = new Gson().fromJson(JsonUtils.getString(response, "team"), TeamInfo.class);
        try {
            ImDbManager.getImDb().getTeamInfoHelper().createOrUpdate(info);
        } catch (Exception e) {
            Logger.getInstance().e(e);
        }
        // A creation time given in seconds is converted to milliseconds
        if (info.getCreated_at() < 1000000000000L) {
            info.setCreated_at(info.getCreated_at() * 1000);
        }
        ListenerRegistry.builder()
                .from(TeamListener.class)
                .onMainThread()
                .subscribe(listener -> notifyTeamCreated(info, listener));
        return info;
    }

    /**
     * Sends an "apply_private_group" packet on the "team" service with a new sequence number and
     * parses the reply as ApplyPrivateResult. It returns null when there is no result or no team
     * in it; otherwise the team is cached in the team table and returned, and no listener is told.
     */
    @Override
    public TeamInfo applyPrivate(String id, String groupId, String groupAppKey, String from, String nickName, int businessType) throws ImResponseException {
        ApplyPrivateGroupReq applyPrivateGroupReq = new ApplyPrivateGroupReq();
        applyPrivateGroupReq.setId(id);
        applyPrivateGroupReq.setGroup_id(groupId);
        applyPrivateGroupReq.setApp_key(groupAppKey);
        applyPrivateGroupReq.setFrom(from);
        applyPrivateGroupReq.setNickName(nickName);
        applyPrivateGroupReq.setBusinessType(businessType);
        BaseInfo base = new BaseInfo<>();
        base.setCid("apply_private_group");
        base.setSid("team");
        base.setData(applyPrivateGroupReq);
        // Each packet carries its own number from SequenceGenerator.
        base.setSq(SequenceGenerator.getInstance().generateSq());
        ApplyPrivateResult privateGroupInfos = (PacketCodec.encodeWithSession(base).executeAs(ApplyPrivateResult.class));
        if (privateGroupInfos == null || privateGroupInfos.getTeam() == null) {
            return null;
        }
        try {
            ImDbManager.getImDb().getTeamInfoHelper().createOrUpdate(privateGroupInfos.getTeam());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return privateGroupInfos.getTeam();
    }

    /**
     * Builds a "create_private_group" packet carrying the creator, name and coordinates and
     * returns the parsed PrivateCreateResult unchanged; nothing is cached and no listener is
     * called.
     */
    @Override
    public PrivateCreateResult createPrivate(String id, String appKey, String from, String name, float longitude, float latitude) throws ImResponseException {
        BaseInfo base = new BaseInfo<>();
        base.setCid("create_private_group");
        base.setSid("team");
        CreatePrivateGroupReq createPrivateGroupReq = new CreatePrivateGroupReq();
        createPrivateGroupReq.setId(id);
        createPrivateGroupReq.setApp_key(appKey);
        createPrivateGroupReq.setFrom(from);
        createPrivateGroupReq.setUsername(name);
        createPrivateGroupReq.setLongitude(longitude);
        createPrivateGroupReq.setLatitude(latitude);
        base.setData(createPrivateGroupReq);
        base.setSq(SequenceGenerator.getInstance().generateSq());
        PrivateCreateResult result = PacketCodec.encodeWithSession(base).executeAs(PrivateCreateResult.class);
        return result;
    }

    /**
     * Returns the team_id string from the response data; the application itself is not stored
     * locally and no listener is called.
     */
    @Override
    public String apply(String teamId, String nickName, String from, String ps) throws ImResponseException {
        ImResponse imResponse = ImRequest.prepareApplyTeam(teamId, nickName, from, ps).execute();
        JsonObject response = imResponse.getData();
        return JsonUtils.getString(response, "team_id");
    }

    /**
     * Drops the team from the category store first and, only if it was there, also asks the server
     * to remove the category; that Observable's value is ignored and its errors go to logError, so
     * its outcome never changes the result. Returns the row count reported by deleteByTeamId.
     */
    @Override
    public int removeLocal(String teamId) throws SQLException {
        TeamInfo info = removeLocalCategory(teamId);
        if (info != null) {
            removeCategory(info).subscribe(result -> { }, TeamManagerImpl::logError);
        }
        return ImDbManager.getImDb().getTeamInfoHelper().deleteByTeamId(teamId);
    }

    /**
     * Shortcut for a database-first lookup that falls back to the server and caches what it
     * fetches.
     */
    @Override
    public TeamInfo getTeam(@NonNull String teamId) throws SQLException, ImResponseException {
        return getTeam(teamId, DataFetchType.LOCAL_REMOTE);
    }

    /**
     * Sends the new head info, and only when the response reports success updates the stored head
     * URL and notifies listeners. notifyTeamHeadChanged re-reads the team from the database, so
     * listeners see the stored row; a failed database update is only logged and they then get the
     * old head URL.
     */
    @Override
    public void updateTeamHead(String teamId, String source, String updateId) throws ImResponseException {
        UpdateTeamHeadReq.UpdateTeamHeadData data = new UpdateTeamHeadReq.UpdateTeamHeadData();
        data.setFromUserId(updateId);
        data.setFromApp(MIMClient.getAppKey());
        data.setHeadInfo(source);
        data.setTeamId(teamId);
        if (PacketCodec.encodeWithSession(UpdateTeamHeadReq.Build(data)).execute().isSuccess()) {
            try {
                ImDbManager.getImDb().getTeamInfoHelper().updateHeadUrl(teamId, source);
            } catch (SQLException e) {
                MLog.e(e);
            }
            ListenerRegistry.builder()
                    .from(TeamListener.class)
                    .onMainThread()
                    .subscribe(listener -> notifyTeamHeadChanged(teamId, listener));
        }
    }

    @Override
    public void updateTeamInfo(TeamInfo teamInfo, String updateId) throws ImResponseException {
        // recoverOriginalTime changes the caller's TeamInfo in place before it is sent, so the
        // caller's object is changed even if the request fails.
        teamInfo.recoverOriginalTime();
        UpdateTeamReq.UpdateTeamData data = new UpdateTeamReq.UpdateTeamData();
        data.setFromUserId(updateId);
        data.setFromApp(MIMClient.getAppKey());
        data.setTeamInfo(teamInfo);
        final JsonObject resData = PacketCodec.encodeWithSession(UpdateTeamReq.build(data)).execute()
                .getData();
        // The whole response data object is parsed as the updated team; only a non-null result is
        // cached and announced, and notifyTeamUpdated re-reads it from the database by its team
        // id.
        final TeamInfo info = new Gson().fromJson(resData, TeamInfo.class);
        if (info != null) {
            try {
                ImDbManager.getImDb().getTeamInfoHelper().createOrUpdate(info);
            } catch (SQLException e) {
                MLog.e(e);
            }
            ListenerRegistry.builder()
                    .from(TeamListener.class)
                    .onMainThread()
                    .subscribe(listener -> notifyTeamUpdated(info, listener));
        }
    }

    @Override
    public Observable<String> uploadHead(String teamId, String path) {
        return ImRestHelper.getInstance().uploadGroupHead(teamId, path);
    }

    /**
     * Fire-and-forget: the prepared bytes go to MessageSender and no response is awaited, so no
     * local state or listener is touched here.
     */
    @Override
    public void addMembers(String teamId, String sender, String[] accounts, String[] appKeys,
                           String[] accountNickNameList, String ps) {
        byte[] data = ImRequest.prepareAddTeamMembers(teamId, sender, accounts, appKeys,
                accountNickNameList, ps);
        MessageSender.getInstance().sendBytes(data);
    }

    /**
     * Blocking variant of addMembers; the response is parsed as a plain Object and returned as is.
     */
    @Override
    public Object addMembersSync(String teamId, String sender, String[] accounts, String[] appKeys,
                                 String[] accountNickNameList, String ps) throws ImResponseException {
        Object object = ImRequest.prepareAddTeamMembersSync(teamId, sender, accounts, appKeys,
                accountNickNameList, ps).executeAs(Object.class);
        return object;
    }

    /**
     * Member rows are not deleted here; on success, listeners are given the team as re-read from
     * the database, and the return value is the same success flag.
     */
    @Override
    public boolean removeMembers(String teamId, String remover, @NonNull String[] accounts, @Nullable String[] appKeys) throws ImResponseException {
        final ImResponse imResponse = ImRequest.prepareRemoveTeamMember(teamId, remover, accounts, appKeys).execute();
        if (imResponse.isSuccess()) {
            ListenerRegistry.builder()
                    .from(TeamListener.class)
                    .onMainThread()
                    .subscribe(listener -> notifyTeamInfoRefreshed(teamId, listener));
        }
        return imResponse.isSuccess();
    }

    /**
     * Returns true whenever execute() returns without throwing; the response itself is not
     * inspected.
     */
    @Override
    public boolean addManager(String teamId, String from, String[] adminAccounts, String[] adminAppKeys) throws ImResponseException {
        ImRequest.prepareAddTeamManager(teamId, from, adminAccounts, adminAppKeys).execute();
        return true;
    }

    /**
     * Returns true whenever execute() returns without throwing; the response itself is not
     * inspected.
     */
    @Override
    public boolean removeManager(String teamId, String from, String[] adminAccounts, String[] adminAppKeys) throws ImResponseException {
        ImRequest.prepareRemoveTeamManager(teamId, from, adminAccounts, adminAppKeys).execute();
        return true;
    }

    @Override
    public boolean checkFileExist(String teamId, String taskId) throws ImResponseException {
        ImResponse imResponse = ImRequest.prepareCheckFileExist(teamId, taskId).execute();
        // True only when the response is successful and its "result" field reads as true.
        return imResponse.isSuccess() && JsonUtils.getBoolean(imResponse.getData(), "result");
    }

    /**
     * Listeners are told of the publication with whatever executeAs returned, and the same object
     * is returned to the caller.
     */
    @Override
    public BulletinInfo addBulletin(String teamId, String authorId, BulletinInfo bulletinInfo) throws ImResponseException {
        final BulletinInfo info = ImRequest.prepareAddTeamBulletin(teamId, authorId, bulletinInfo).executeAs(BulletinInfo.class);
        ListenerRegistry.builder()
                .from(TeamBulletinListener.class)
                .onMainThread()
                .subscribe(listener -> notifyBulletinPublished(teamId, info, listener));
        return info;
    }

    @Override
    public BulletinInfo getBulletin(String teamId, String updateId, int pageNo, int pageSize) throws ImResponseException {
        ImResponse imResponse = ImRequest.prepareGetTeamBulletin(teamId, updateId, pageNo, pageSize).execute();
        // Only the first entry of "bulletinlist" is used; a missing or empty array yields null,
        // and listeners are notified with that null as well.
        JsonArray jsonArray = JsonUtils.getJsonArray(imResponse.getData(), "bulletinlist");
        final BulletinInfo info = jsonArray == null || jsonArray.size() == 0 ? null : new Gson().fromJson(jsonArray.get(0).toString(),
                BulletinInfo.class);
        ListenerRegistry.builder()
                .from(TeamBulletinListener.class)
                .onMainThread()
                .subscribe(listener -> notifyBulletinSuccess(teamId, info, listener));
        return info;
    }

    /**
     * The pending invite for (teamId, to, toAppKey) is dropped from TeamInviteFilter before the
     * approval bytes are sent, so it is gone even though no reply is awaited.
     */
    @Override
    public void passApply(String teamId, String from, String to, String toAppKey, String nickName, String ps) {
        byte[] data = ImRequest.preparePassTeamApply(teamId, from, to, toAppKey, nickName, ps);
        TeamInviteFilter.Companion.removeInvite(teamId, to, toAppKey);
        MessageSender.getInstance().sendBytes(data);
    }

    /**
     * Mirrors passApply: the pending invite is removed from the filter, then the rejection bytes
     * are sent without waiting for a reply.
     */
    @Override
    public void rejectApply(String teamId, String from, String to, String toAppKey, String nickName, String ps) {
        byte[] data = ImRequest.prepareRejectTeamApply(teamId, from, to, toAppKey, nickName, ps);
        TeamInviteFilter.Companion.removeInvite(teamId, to, toAppKey);
        MessageSender.getInstance().sendBytes(data);
    }

    /**
     * Delegates to the REST helper and returns its Observable directly; nothing is cached here.
     */
    @Override
    public Observable<TeamInfo> createByDepart(String appKey, String name, Integer businessType, String... depts) {
        return ImRestHelper.getInstance()
                .createByDepart(appKey, name, businessType, depts);
    }

    @Override
    public Observable<TeamInfo> createDeptGroup(String depId) {
        return ImRestHelper.getInstance().createDeptGroup(depId);
    }

    @Override
    public Observable<List<DepartmentGroup>> getDeptGroupList() {
        return ImRestHelper.getInstance().getDeptGroupList();
    }

    /**
     * Returns the raw response so the caller inspects success and data; the leave flag is passed
     * through to the request unchanged.
     */
    @Override
    public ImResponse transferManager(String teamId, String from, String fromApp, String to, String toApp, boolean leave) throws ImResponseException {
        ImResponse imResponse = ImRequest.prepareTransferManager(teamId, from, fromApp, to, toApp, leave).execute();
        return imResponse;
    }

    @Override
    @Nullable
    public TeamInfo getTeam(@NonNull String teamId, DataFetchType dataFetchType) throws SQLException, ImResponseException {
        // Remote results are written back to the team table by default.
        return getTeam(teamId, dataFetchType, true);
    }

    /**
     * REMOTE always queries the server; LOCAL_REMOTE returns the database row when present and
     * asks the server only when it is absent; MEMORY reads the helper's in-memory cache and never
     * the database; every other type, LOCAL included, reads the database only. When updateCache is
     * set, a fetched team is written with createOrUpdate, and an SQLException from that write
     * reaches the caller instead of the fetched team.
     */
    @Override
    @Nullable
    public TeamInfo getTeam(@NonNull String teamId, DataFetchType dataFetchType, boolean updateCache) throws SQLException, ImResponseException {
        switch (dataFetchType) {
            case REMOTE: {
                final TeamInfo teamInfo = ImRequest.prepareGetTeamInfo(teamId, MIMClient.getUsername()).executeAs(TeamInfo.class);
                if (updateCache) {
                    ImDbManager.getImDb().getTeamInfoHelper().createOrUpdate(teamInfo);
                }
                return teamInfo;
            }
            case LOCAL_REMOTE: {
                TeamInfo teamInfo = ImDbManager.getImDb().getTeamInfoHelper().queryTeamInfo(teamId);
                if (teamInfo != null) {
                    return teamInfo;
                }
                teamInfo = ImRequest.prepareGetTeamInfo(teamId, MIMClient.getUsername()).executeAs(TeamInfo.class);
                if (updateCache) {
                    ImDbManager.getImDb().getTeamInfoHelper().createOrUpdate(teamInfo);
                }
                return teamInfo;
            }
            case MEMORY: {
                return ImDbManager.getImDb().getTeamInfoHelper().getCachedTeamInfo(teamId);
            }
            default: {
                TeamInfo teamInfo = ImDbManager.getImDb().getTeamInfoHelper().queryTeamInfo(teamId);
                return teamInfo;
            }
        }
    }

    @Override
    @NonNull
    public List<TeamInfo> getTeams(DataFetchType dataFetchType) {
        // REMOTE uses the server list and falls through to the database if that list is null;
        // LOCAL_REMOTE prefers the database; LOCAL goes straight to the database below; any other
        // type gets an empty list.
        switch (dataFetchType) {
            case REMOTE:
                List<TeamInfo> teams = getTeams();
                if (teams != null) {
                    return teams;
                }
                break;
            case LOCAL_REMOTE:
                List<TeamInfo> teamInfos = null;
                try {
                    teamInfos = ImDbManager.getImDb().getTeamInfoHelper().queryGroupTeamInfos();
                } catch (SQLException e) {
                    Logger.getInstance().e(e);
                }
                // Only a null from the database (including after an SQLException) triggers the
                // server fetch; an empty stored list is returned as is.
                return teamInfos == null ? getTeams() : teamInfos;
            case LOCAL:
                break;
            default:
                return Collections.emptyList();
        }
        // Reached by LOCAL and by REMOTE when the server list is null; a query error yields an
        // empty list, so the result is never null here.
        try {
            return ImDbManager.getImDb().getTeamInfoHelper().queryGroupTeamInfos();
        } catch (SQLException e) {
            Logger.getInstance().e(e);
            return Collections.emptyList();
        }
    }

    /**
     * Fetches the user's team list, syncs it into the team table, renames group sessions from it
     * and gives it to TeamLoadedListener listeners. A null parse result returns an empty list
     * without notifying them; a request or database error notifies them of failure and also
     * returns an empty list.
     */
    @Override
    @NonNull
    public List<TeamInfo> getTeams() {
        List<TeamInfo> groups;
        try {
            GroupListResult fetchGroupResult = ImRequest.prepareGetGroup(MIMClient.getUsername(), "").executeAs(GroupListResult.class);
            if (fetchGroupResult == null) {
                // The finally block below still runs on this early return, so sessions are told of
                // a change even when nothing was fetched.
                return Collections.emptyList();
            }
            groups = fetchGroupResult.getTeams();
            ImDbManager.getImDb().getTeamInfoHelper().syncTeamInfos(groups);
            // A group's session takes its team's name: its messages may have come before the teams.
            SessionManager2.getInstance().updateNameByTeam(groups);
            // Copied into a final local so the listener lambda can capture it.
            final List<TeamInfo> finalGroup = groups;
            ListenerRegistry.builder()
                    .from(TeamLoadedListener.class)
                    .onMainThread()
                    .subscribe(listener -> notifyTeamsLoaded(finalGroup, listener));
        } catch (ImResponseException | SQLException e) {
            Logger.getInstance().e("getTeams error:" + e.getMessage());
            ListenerRegistry.builder()
                    .from(TeamLoadedListener.class)
                    .onMainThread()
                    .subscribe(TeamManagerImpl::notifyTeamsLoadFailed);
            return Collections.emptyList();
        } finally {
            // Runs on every exit path: success, empty result and error alike.
            SessionManager2.getInstance().notifyChanged();
        }
        return groups;
    }

    /**
     * Fills the given TeamInfo from a raw row and returns that same instance; integer flags become
     * booleans only when they equal 1, so 0, 2 or a missing value all read as false.
     */
    @Override
    public TeamInfo parse(IMRawColumn imRawColumn, TeamInfo info) {
        info.setAnnouncement(imRawColumn.getString("announcement"));
        info.setApp_key(imRawColumn.getString("app_key"));
        info.setCreated_at(imRawColumn.getLong("created_at"));
        info.setCustom(imRawColumn.getString("custom"));
        info.setEnable_member_invite(imRawColumn.getInt("enable_member_invite") == 1);
        info.setHeadinfo(imRawColumn.getString("headinfo"));
        info.setIntro(imRawColumn.getString("intro"));
        info.setJoin_mode(imRawColumn.getString("join_mode"));
        info.setLevel(imRawColumn.getInt("level"));
        info.setMember_num(imRawColumn.getInt("member_num"));
        info.setName(imRawColumn.getString("name"));
        info.setType(imRawColumn.getString("type"));
        info.setTeam_id(imRawColumn.getString("team_id"));
        info.setOwner(imRawColumn.getString("owner"));
        info.setServer_custom(imRawColumn.getString("server_sustom"));
        info.setInviterule(imRawColumn.getInt("inviterule"));
        info.setMember_updated_at(imRawColumn.getLong("member_updated_at"));
        info.setUpdated_at(imRawColumn.getLong("updated_at"));
        info.setValid(imRawColumn.getShort("valid") == 1);
        info.setBusiness_type(imRawColumn.getInt("business_type"));
        info.setClientCustom(imRawColumn.getString("client_custom"));
        // Both blobs go through deserialize, which yields null for a missing or unreadable blob
        // instead of throwing.
        info.setTopAccount(deserialize(imRawColumn.getBlob("topAccount")));
        info.setTopAppkey(deserialize(imRawColumn.getBlob("topAppkey")));
        return info;
    }

    /**
     * Reads one Java-serialized object from the bytes and casts it to the caller's type without a
     * check. Any exception, including the one raised for a null array, is logged and turned into
     * null.
     */
    @Nullable
    public static <T> T deserialize(byte[] bytes) {
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return (T) objectInputStream.readObject();
        } catch (Exception e) {
            Logger.getInstance().e(e);
            return null;
        }
    }

    @Override
    public List<TeamInfo> search(String content, int pageNo, int pageSize) throws ImResponseException {
        SearchQuery searchQuery = new SearchQuery();
        searchQuery.appKey = MIMClient.getAppKey();
        searchQuery.keyword = content;
        searchQuery.pageNo = pageNo;
        searchQuery.pageSize = pageSize;
        // Restricts the keyword search to groups; results are paged by pageNo and pageSize.
        searchQuery.type = "group";
        BaseInfo base = new BaseInfo<>();
        base.setData(searchQuery);
        base.setCid("search_teams");
        base.setSq(SequenceGenerator.getInstance().generateSq());
        base.setSid("team");
        ImResponse imResponse = PacketCodec.encodeWithSession(base).execute();
        // The "teamlist" field is read as a string and parsed as a list of TeamInfo, which is
        // returned without being cached.
        List<TeamInfo> teamInfos = new Gson().fromJson(JsonUtils.getString(imResponse.getData(), "teamlist"), new TypeToken<List<TeamInfo>>() {
        }.getType());
        return teamInfos;
    }

    /**
     * Returns two arrays: index 0 holds teams the user owns and index 1 teams the user manages,
     * each sized and ordered by the id lists from the server. When the server gives no result,
     * both entries stay null. Only teams that getTeams(LOCAL_REMOTE) returns can fill a slot, so
     * ids without a local team leave null slots.
     */
    @Override
    @NonNull
    public TeamInfo[][] searchOwnTeams(@NonNull String from, @NonNull String appkey, String value) throws ImResponseException {
        SearchOwnTeamsReq searchOwnTeamsReq = new SearchOwnTeamsReq();
        searchOwnTeamsReq.setFrom(from);
        searchOwnTeamsReq.setAppKey(appkey);
        searchOwnTeamsReq.setKeyword(value);
        BaseInfo base = new BaseInfo<>();
        base.setData(searchOwnTeamsReq);
        base.setCid("search_own_teams");
        base.setSq(SequenceGenerator.getInstance().generateSq());
        base.setSid("team");
        TeamInfo[][] response = new TeamInfo[2][];
        OwnTeamsResult result = PacketCodec.encodeWithSession(base).executeAs(OwnTeamsResult.class);
        if (result == null) {
            return response;
        }
        List<TeamInfo> alTeam = getTeams(DataFetchType.LOCAL_REMOTE);
        TeamInfo[] ownerListResult = new TeamInfo[result.getOwnerTeamIds().size()];
        TeamInfo[] managerListResult = new TeamInfo[result.getManagerTeamIds().size()];

        // Local teams are placed at the index the server gave their id
        for (TeamInfo team : alTeam) {
            int indexOwner = result.getOwnerTeamIds().indexOf(team.getTeam_id());
            if (indexOwner > -1) {
                ownerListResult[indexOwner] = team;
                continue;
            }
            int indexManager = result.getManagerTeamIds().indexOf(team.getTeam_id());
            if (indexManager > -1) {
                managerListResult[indexManager] = team;
            }
        }
        response[0] = ownerListResult;
        response[1] = managerListResult;
        return response;
    }

    /**
     * REMOTE always asks the server, LOCAL reads only the database, and any other type reads the
     * database and asks the server only when no row is found. Fetched members are returned without
     * being stored.
     */
    @Override
    public Member getMember(String teamId, String memberId, String memberIdApp, DataFetchType fetchType) throws SQLException, ImResponseException {
        switch (fetchType) {
            case REMOTE: {
                final Member member = ImRequest.prepareGetTeamMemberInfo(MIMClient.getUsername(), teamId, "").executeAs(Member.class);
                return member;
            }
            case LOCAL:
                Member member = ImDbManager.getImDb().getMemberHelper().queryMember(teamId, memberId, memberIdApp);
                return member;
            default:
                Member localMember = ImDbManager.getImDb().getMemberHelper().queryMember(teamId, memberId, memberIdApp);
                if (localMember != null) {
                    return localMember;
                }
                Member remoteMember = ImRequest.prepareGetTeamMemberInfo(MIMClient.getUsername(), teamId, "").executeAs(Member.class);
                return remoteMember;
        }
    }

    @Override
    @NonNull
    public List<Member> getMembers(String teamId, DataFetchType fetchType) throws ImResponseException {
        // REMOTE always fetches and stores; LOCAL_REMOTE uses the database only when
        // GroupMemberCache reports stored members for the team, and fetches otherwise or when the
        // query throws; every other type reads the database and returns an empty list on error.
        switch (fetchType) {
            case REMOTE: {
                return fetchTeamMembers(teamId);
            }
            case LOCAL_REMOTE:
                try {
                    if (GroupMemberCache.hasLocalMembers(teamId)) {
                        return ImDbManager.getImDb().getMemberHelper().queryMembersByTeamId(teamId);
                    }
                } catch (SQLException e) {
                    Logger.getInstance().e(e);
                }
                return fetchTeamMembers(teamId);
            default:
                try {
                    return ImDbManager.getImDb().getMemberHelper().queryMembersByTeamId(teamId);
                } catch (SQLException e) {
                    Logger.getInstance().e(e);
                }
        }
        return Collections.emptyList();
    }

    /**
     * Requests the full member list, returning an empty list when the response is missing or
     * unsuccessful. "memberlist" is parsed with a lenient Gson set to version 1.0 and dates in
     * "yyyy-MM-dd HH:mm:ss", then written in one batch. The team is marked as synced only if that
     * batch write did not throw; any database error is logged and the parsed list is still
     * returned.
     */
    public final List<Member> fetchTeamMembers(String teamId) throws ImResponseException {
        final ImResponse response = ImRequest.prepareGetTeamMembers(teamId, MIMClient.getUsername(), "").execute();
        if (response == null || !response.isSuccess()) {
            return Collections.emptyList();
        }
        final JsonObject resData = response.getData();
        List<Member> memberList = new GsonBuilder().setVersion(1.0)
                .setDateFormat("yyyy-MM-dd HH:mm:ss").setLenient()
                .create().fromJson(resData.get("memberlist"),
                        new TypeToken<List<Member>>() {
                        }.getType());

        try {
            ImDbManager.getImDb().getMemberHelper().batchCreateOrUpdate(teamId, memberList);
            ImDbManager.getImDb().getTeamInfoHelper().markMembersSynced(teamId);
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
        return memberList;
    }

    @Override
    @Nullable
    public TeamShareFile addTeamShareFile(@NonNull String teamId, @NonNull String fname, @NonNull String taskId, @NonNull String filename, long size) throws Exception {
        // The current user is the sender, and fname is used both as the request's name and as the
        // share file's account name.
        AddTeamShareFileReq data = new AddTeamShareFileReq();
        data.setId(teamId);
        data.setfApp(MIMClient.getAppKey());
        data.setFrom(MIMClient.getUsername());
        data.setfName(fname);

        // Describes the uploaded file by its task id, name and size, attributed to the current
        // user and app key, and is saved through the REST helper.
        TeamShareFile teamShareFile = new TeamShareFile();
        teamShareFile.setTask_id(taskId);
        teamShareFile.setFile_name(filename);
        teamShareFile.setFile_size(size);
        teamShareFile.setAccount(MIMClient.getUsername());
        teamShareFile.setAccountApp(MIMClient.getAppKey());
        teamShareFile.setAccountName(fname);
        teamShareFile.setTeam_id(teamId);
        data.setTeamShareFile(teamShareFile);
        return ImRestHelper.getInstance().saveGroupShareFile(data);
    }

    @Override
    public boolean removeTeamShareFile(@NonNull String teamId, @NonNull List<Long> id, @NonNull String name) throws Exception {
        // Removes every share file whose id is in the list, in one REST call, on behalf of the
        // current user.
        RemoveTeamShareFileReq req = new RemoveTeamShareFileReq();
        req.setId(teamId);
        req.setfApp(MIMClient.getAppKey());
        req.setFrom(MIMClient.getUsername());
        req.setfName(name);
        req.setShareFiles(id);
        return ImRestHelper.getInstance().deleteGroupShareFile(req);
    }

    @Override
    @NonNull
    public TeamShareFile[] getTeamShareFileList(@Nullable String teamId, int pageNo, int pageSize, @Nullable String[] fileName,
                                                @Nullable String[] fileSuffix, @Nullable String to, @Nullable String toApp) throws ImResponseException {
        // Queries share files over the IM channel with optional name and suffix filters; a missing
        // or failed response yields an empty array, and otherwise "sharefilelist" is parsed from
        // its string form.
        ImResponse response = ImRequest
                .prepareGetTeamShareFileList(teamId, pageNo, pageSize, fileName, fileSuffix, to, toApp).execute();
        if (response == null || !response.isSuccess()) {
            return new TeamShareFile[0];
        }
        JsonObject resData = response.getData();
        return new Gson().fromJson(JsonUtils.getString(resData, "sharefilelist"), new TypeToken<TeamShareFile[]>() {
        }.getType());
    }

    @Override
    @NonNull
    public TeamShareFile[] getTeamShareFileList(@Nullable String teamId, int pageNo, int pageSize,
                                                String clientKeyword) throws Exception {
        // A null or empty REST result is replaced by a fresh empty array, so callers never receive
        // null.
        TeamShareFile[] resData = ImRestHelper.getInstance()
                .getGroupShareFile(teamId, clientKeyword, pageNo, pageSize);
        if (resData != null && resData.length > 0) {
            return resData;
        }
        return new TeamShareFile[0];
    }

    /**
     * Only overwrites a team that is already stored as a category group, so updating an ordinary
     * team never adds it to the category store.
     */
    @Override
    public void updateLocalCategory(@NonNull TeamInfo info) {
        if (categoryPrefs.contains(info.getTeam_id())) {
            categoryPrefs.putParcelable(info.getTeam_id(), info);
        }
    }

    /**
     * Stores or replaces the entry unconditionally, unlike updateLocalCategory.
     */
    @Override
    public void addLocalCategory(@NonNull TeamInfo info) {
        categoryPrefs.putParcelable(info.getTeam_id(), info);
    }

    /**
     * Returns the stored entry, or null when the team was not a category group, and deletes the
     * key only when something was stored.
     */
    @Nullable
    @Override
    public TeamInfo removeLocalCategory(@NonNull String groupId) {
        TeamInfo info = categoryPrefs.getParcelable(groupId, TeamInfo.class);
        if (info != null) {
            categoryPrefs.remove(groupId);
        }
        return info;
    }

    @NonNull
    @Override
    public Collection<TeamInfo> getLocalCategoryGroupList() {
        Set<TeamInfo> result = new HashSet<>();
        String[] keys = categoryPrefs.allKeys();
        if (keys == null) {
            keys = new String[0];
        }
        for (String key : keys) {
            result.add(categoryPrefs.getParcelable(key, TeamInfo.class));
        }
        return result;
    }

    /**
     * Fetches the category groups, unwraps the ImResult through ImFunction and then replaces the
     * local store with the result via cacheCategoryTeams.
     */
    @Override
    public Observable<List<TeamInfo>> getRemoteCategoryGroupList() {
        return ImRestHelper.getInstance().getRestClient()
                .getCategoryGroupList()
                .concatMap(new ImFunction<>())
                .map(imResult -> cacheCategoryTeams(imResult));
    }

    /**
     * Clears the store before writing, so a group missing from the server's list is dropped
     * locally; the list returned is the server's own.
     */
    private List<TeamInfo> cacheCategoryTeams(ImResult<CategoryTeams> response) throws Exception {
        categoryPrefs.clear();
        for (TeamInfo info : response.getData().getCategoryTeams()) {
            categoryPrefs.putParcelable(info.getTeam_id(), info);
        }
        return response.getData().getCategoryTeams();
    }

    /**
     * The local store and listeners are updated in doOnNext, so nothing local changes unless the
     * unwrapped result is emitted to a subscriber.
     */
    @Override
    public Observable<ImResult> addCategory(@NonNull TeamInfo info) {
        return ImRestHelper.getInstance()
                .getRestClient()
                .addCategory(info.getTeam_id())
                .concatMap(new ImFunction<>())
                .doOnNext(result -> onCategoryAdded(info, result));
    }

    /**
     * Writes the team into the category store first, then tells TeamListener listeners that a
     * starred group was added.
     */
    private void onCategoryAdded(TeamInfo info, ImResult imResult) throws Exception {
        categoryPrefs.putParcelable(info.getTeam_id(), info);
        ListenerRegistry.builder()
                .from(TeamListener.class)
                .onMainThread()
                .subscribe(listener -> notifyStarGroupAdded(info, listener));
    }

    /**
     * Like addCategory, the local removal and the notification happen only when the server result
     * is emitted.
     */
    @Override
    public Observable<ImResult> removeCategory(@NonNull TeamInfo info) {
        return ImRestHelper.getInstance()
                .getRestClient()
                .deleteCategory(info.getTeam_id())
                .concatMap(new ImFunction<>())
                .doOnNext(result -> onCategoryRemoved(info, result));
    }

    /**
     * Runs the given SQL on the message DAO with keyWords as its arguments and maps each row
     * through toRawColumn. An SQLException is logged and the rows gathered so far, possibly none,
     * are returned.
     */
    @Override
    public List<IMRawColumn> query(String sql, String... keyWords) {
        List<IMRawColumn> columns = new ArrayList<>();
        try {
            Iterable<IMRawColumn> results = ImDbManager.getImDb().getMessageDao()
                    .queryRaw(sql, TeamManagerImpl::toRawColumn, keyWords);
            for (IMRawColumn document : results) {
                columns.add(document);
            }
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
        return columns;
    }

    // Reads every column as a string, falling back to raw bytes
    public static IMRawColumn toRawColumn(DatabaseResults results) throws SQLException {
        // Column indexes run from 0 to cnt - 1, so data lines up with getColumnNames() by
        // position.
        int cnt = results.getColumnCount();
        Object[] data = new Object[cnt];
        for (int i = 0; i < cnt; i++) {
            try {
                data[i] = results.getString(i);
            } catch (Exception e) {
                data[i] = results.getBytes(i);
            }
        }
        return new IMRawColumn(results.getColumnNames(), data);
    }

    /**
     * Deletes the team from the category store, then tells TeamListener listeners the starred
     * group was removed.
     */
    private void onCategoryRemoved(TeamInfo info, ImResult imResult) throws Exception {
        categoryPrefs.remove(info.getTeam_id());
        ListenerRegistry.builder()
                .from(TeamListener.class)
                .onMainThread()
                .subscribe(listener -> notifyStarGroupRemoved(info, listener));
    }

    // "1"/"3" when the current user handled the request, "2"/"4" when someone else did
    public static void markApplyResult(IMMessage team, String operator, boolean agreed) {
        // The operator counts as the current user in either form; for user "u1" with app key "k",
        // both "u1@k" and "u1" match, so an agreement stores "1" and a rejection "3", while any
        // other operator gives "2" or "4".
        if (ImTextUtils.equals(operator, MIMClient.getUsername() + "@" + MIMClient.getAppKey())
                || ImTextUtils.equals(operator, MIMClient.getUsername())) {
            team.setLocalExtValue("applyTeamResult", agreed ? "1" : "3");
        } else {
            team.setLocalExtValue("applyTeamResult", agreed ? "2" : "4");
        }
    }

    /**
     * Used as the RxJava error consumer in removeLocal, so category failures are only logged.
     */
    public static void logError(Throwable throwable) throws Exception {
        Logger.getInstance().e(throwable);
    }

    /**
     * Called with the quitting member first and the team id second; the team id fills the second
     * and third arguments of dismissed, and the current app key the fourth.
     */
    public static void notifyTeamDismissed(String transfer, String to, ImListener listener) throws Exception {
        ((TeamListener) listener).dismissed(transfer, to, to, MIMClient.getAppKey());
    }

    public static void notifyTeamCreated(TeamInfo info, ImListener listener) throws Exception {
        ((TeamListener) listener).created(info);
    }

    public static void notifyStarGroupAdded(TeamInfo info, ImListener listener) throws Exception {
        ((TeamListener) listener).addStarGroup(info);
    }

    /**
     * Re-reads the team from the database, so listeners get the stored row, not an object held by
     * the caller.
     */
    public static void notifyTeamHeadChanged(String teamId, ImListener listener) throws Exception {
        ((TeamListener) listener).infoChange(ImDbManager.getImDb().getTeamInfoHelper().queryTeamInfo(teamId));
    }

    /**
     * Looks the team up again by the id of the given info, so listeners see what the database
     * holds after the write.
     */
    public static void notifyTeamUpdated(TeamInfo info, ImListener listener) throws Exception {
        ((TeamListener) listener).infoChange(ImDbManager.getImDb().getTeamInfoHelper().queryTeamInfo(info.getTeam_id()));
    }

    /**
     * Used after members are removed; the team row is re-read, so listeners see whatever member
     * data the table currently holds.
     */
    public static void notifyTeamInfoRefreshed(String teamId, ImListener listener) throws Exception {
        ((TeamListener) listener).infoChange(ImDbManager.getImDb().getTeamInfoHelper().queryTeamInfo(teamId));
    }

    public static void notifyStarGroupRemoved(TeamInfo info, ImListener listener) throws Exception {
        ((TeamListener) listener).removeStarGroup(info);
    }

    public static void notifyInviteRejected(ImListener listener) throws Exception {
        ((TeamInviteListener) listener).onResult(false);
    }

    public static void notifyInviteAccepted(ImListener listener) throws Exception {
        ((TeamInviteListener) listener).onResult(true);
    }

    /**
     * Passes empty strings for the last two arguments of quit.
     */
    public static void notifyTeamQuit(String teamId, String qutierId, ImListener listener) throws Exception {
        ((TeamListener) listener).quit(teamId, qutierId, "", "");
    }

    public static void notifyTeamsLoaded(List<TeamInfo> teams, ImListener listener) throws Exception {
        ((TeamLoadedListener) listener).success(teams);
    }

    public static void notifyTeamsLoadFailed(ImListener listener) throws Exception {
        ((TeamLoadedListener) listener).failed();
    }

    public static void notifyBulletinPublished(String teamId, BulletinInfo info, ImListener listener) throws Exception {
        ((TeamBulletinListener) listener).publishSuccess(teamId, info);
    }

    public static void notifyBulletinSuccess(String teamId, BulletinInfo info, ImListener listener) throws Exception {
        ((TeamBulletinListener) listener).getSuccess(teamId, info);
    }

    /**
     * Finds stored messages from fromId with type 2 and subType 2 whose JSON body has a team_id
     * equal to teamId. The first such message is marked as rejected, saved, and TeamInviteListener
     * listeners get false; then the method returns. Empty bodies are skipped, and a body that
     * fails to parse is logged while the loop goes on.
     */
    public static void rejectTeamApplyMessages(String fromId, String teamId, String operator) {
        try {
            QueryBuilder<IMMessage, Integer> queryBuilder = ImDbManager.getImDb().getMessageDao().queryBuilder();
            queryBuilder.where().eq("fId", fromId).and().eq("subType", 2).and().eq("type", 2);
            List<IMMessage> messages = queryBuilder.query();
            if (messages == null) {
                return;
            }
            for (IMMessage message : messages) {
                String body = message.getBody();
                if (ImTextUtils.isEmpty(body)) {
                    continue;
                }
                try {
                    JsonElement body2 = new JsonParser().parse(body);
                    if (body2 != null && body2.isJsonObject()) {
                        final String teamId2 = JsonUtils.getString(body2.getAsJsonObject(), "team_id");
                        if (TextUtils.equals(teamId2, teamId)) {
                            markApplyResult(message, operator, false);
                            MessageDao.getInstance().createOrUpdate(message);
                            ListenerRegistry.builder()
                                    .from(TeamInviteListener.class)
                                    .onMainThread()
                                    .subscribe(TeamManagerImpl::notifyInviteRejected);
                            // Stops after the first match, so older duplicates for the same team
                            // keep their previous state.
                            return;
                        }
                    }
                } catch (Exception e) {
                    Logger.getInstance().e(e);
                }
            }
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
    }

    /**
     * Same query as rejectTeamApplyMessages, but there is no early return. Every matching message
     * is marked as agreed and saved, and listeners get true once per match. A body that fails to
     * parse is logged and skipped.
     */
    public static void acceptTeamInviteMessages(String fromId, String teamId, String operator) {
        try {
            QueryBuilder<IMMessage, Integer> queryBuilder = ImDbManager.getImDb().getMessageDao().queryBuilder();
            queryBuilder.where().eq("fId", fromId).and().eq("subType", 2).and().eq("type", 2);
            List<IMMessage> messages = queryBuilder.query();
            if (messages == null) {
                return;
            }
            for (IMMessage message : messages) {
                try {
                    JsonElement body2 = new JsonParser().parse(message.getBody());
                    if (body2 != null && body2.isJsonObject()) {
                        JsonObject gjson = body2.getAsJsonObject();
                        final String teamId2 = JsonUtils.getString(gjson, "team_id");
                        if (ImTextUtils.equals(teamId2, teamId)) {
                            markApplyResult(message, operator, true);
                            MessageDao.getInstance().createOrUpdate(message);
                            ListenerRegistry.builder()
                                    .from(TeamInviteListener.class)
                                    .onMainThread()
                                    .subscribe(TeamManagerImpl::notifyInviteAccepted);
                        }
                    }
                } catch (Exception e) {
                    Logger.getInstance().e(e);
                }
            }
        } catch (SQLException e) {
            Logger.getInstance().e(e);
        }
    }
}
