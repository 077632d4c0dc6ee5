/*
 * Contract for team (group) work in the IM core. It covers creating teams (from accounts, from
 * departments, or private), applying, joining, leaving and dismissing, and changing members and
 * managers. It also covers bulletins, shared files, search, and a category list of groups with
 * both a local and a server side. Most blocking calls declare ImResponseException, and those that
 * touch local storage also declare SQLException. The department and category calls return RxJava
 * Observables instead. get() fetches the registered implementation, so callers need not keep one
 * themselves.
 */
package com.drarezo.im.api.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.model.BulletinInfo;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.PrivateCreateResult;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.TeamShareFile;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.model.DepartmentGroup;
import com.drarezo.im.network.ImResponse;
import com.drarezo.im.rest.ImResult;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import io.reactivex.Observable;

/**
 * Teams (groups): create, members, managers, bulletins, shared files, and their local copies.
 */
public interface GroupManager {

    /** The one the manager registry holds. */
    static GroupManager get() {
        // Asks MIMClient's manager registry on every call rather than caching the result, so the
        // caller always gets the instance registered at that moment.
        return MIMClient.getManager(GroupManager.class);
    }

    boolean leave(String teamId, String leaveMemberId) throws ImResponseException;

    boolean dismiss(String teamId, String quitMemberId) throws ImResponseException;

    /**
     * Only accounts is marked NonNull; the other arrays and strings carry no nullness mark.
     */
    TeamInfo create(@NonNull String[] accounts, String[] accountKeys, String[] accountNickNameList, String headInfo, String owner, String name, int businessType, String groupTypeId) throws ImResponseException;

    TeamInfo applyPrivate(String id, String groupId, String groupAppKey, String from, String nickName, int businessType) throws ImResponseException;

    PrivateCreateResult createPrivate(String id, String appKey, String from, String name, float longitude, float latitude) throws ImResponseException;

    String apply(String teamId, String nickName, String from, String ps) throws ImResponseException;

    int removeLocal(String teamId) throws SQLException;

    /**
     * Takes no DataFetchType, unlike the overloads further down that choose MEMORY, LOCAL, REMOTE
     * or LOCAL_REMOTE and may return null.
     */
    TeamInfo getTeam(@NonNull String teamId) throws SQLException, ImResponseException;

    void updateTeamHead(String teamId, String source, String updateId) throws ImResponseException;

    void updateTeamInfo(TeamInfo teamInfo, String updateId) throws ImResponseException;

    Observable<String> uploadHead(String teamId, String path);

    /**
     * Unlike addMembersSync, it returns nothing and declares no exception, so the call itself
     * gives the caller no result.
     */
    void addMembers(String teamId, String sender, String[] accounts, String[] appKeys, String[] accountNickNameList, String ps);

    Object addMembersSync(String teamId, String sender, String[] accounts, String[] appKeys, String[] accountNickNameList, String ps) throws ImResponseException;

    /**
     * accounts must be given; appKeys may be null.
     */
    boolean removeMembers(String teamId, String remover, @NonNull String[] accounts, @Nullable String[] appKeys) throws ImResponseException;

    boolean addManager(String teamId, String from, String[] adminAccounts, String[] adminAppKeys) throws ImResponseException;

    boolean removeManager(String teamId, String from, String[] adminAccounts, String[] adminAppKeys) throws ImResponseException;

    boolean checkFileExist(String teamId, String taskId) throws ImResponseException;

    BulletinInfo addBulletin(String teamId, String authorId, BulletinInfo bulletinInfo) throws ImResponseException;

    BulletinInfo getBulletin(String teamId, String updateId, int pageNo, int pageSize) throws ImResponseException;

    /**
     * Like rejectApply, it returns nothing and declares no exception.
     */
    void passApply(String teamId, String from, String to, String toAppKey, String nickName, String ps);

    void rejectApply(String teamId, String from, String to, String toAppKey, String nickName, String ps);

    Observable<TeamInfo> createByDepart(String appKey, String name, Integer businessType, String... depts);

    Observable<TeamInfo> createDeptGroup(String depId);

    Observable<List<DepartmentGroup>> getDeptGroupList();

    /**
     * Returns the raw ImResponse; leave is passed through alongside the transfer.
     */
    ImResponse transferManager(String teamId, String from, String fromApp, String to, String toApp, boolean leave) throws ImResponseException;

    /**
     * Marked Nullable, so callers must check the result before using it.
     */
    @Nullable TeamInfo getTeam(@NonNull String teamId, DataFetchType dataFetchType) throws SQLException, ImResponseException;

    @Nullable TeamInfo getTeam(@NonNull String teamId, DataFetchType dataFetchType, boolean updateCache) throws SQLException, ImResponseException;

    /**
     * Marked NonNull, so a fetch that finds no teams should come back as an empty list rather than
     * null.
     */
    @NonNull List<TeamInfo> getTeams(DataFetchType dataFetchType);

    @NonNull List<TeamInfo> getTeams();

    TeamInfo parse(IMRawColumn imRawColumn, TeamInfo info);

    List<TeamInfo> search(String content, int pageNo, int pageSize) throws ImResponseException;

    /**
     * All three levels of the returned array are marked NonNull; from and appkey are required.
     */
    @NonNull TeamInfo[][] searchOwnTeams(@NonNull String from, @NonNull String appkey, String value) throws ImResponseException;

    Member getMember(String teamId, String memberId, String memberIdApp, DataFetchType fetchType) throws SQLException, ImResponseException;

    @NonNull List<Member> getMembers(String teamId, DataFetchType fetchType) throws ImResponseException;

    @Nullable TeamShareFile addTeamShareFile(@NonNull String teamId, @NonNull String fname, @NonNull String taskId, @NonNull String filename, long size) throws Exception;

    boolean removeTeamShareFile(@NonNull String teamId, @NonNull List<Long> id, @NonNull String name) throws Exception;

    /**
     * All filters are nullable. This form declares only ImResponseException, while the keyword
     * form below declares any Exception.
     */
    @NonNull TeamShareFile[] getTeamShareFileList(@Nullable String teamId, int pageNo, int pageSize, @Nullable String[] fileName, @Nullable String[] fileSuffix, @Nullable String to, @Nullable String toApp) throws ImResponseException;

    @NonNull TeamShareFile[] getTeamShareFileList(@Nullable String teamId, int pageNo, int pageSize, String clientKeyword) throws Exception;

    /**
     * The add, update, remove and get methods for the local category list return synchronously.
     * addCategory, removeCategory and getRemoteCategoryGroupList are their server-side
     * counterparts and return Observables.
     */
    void updateLocalCategory(@NonNull TeamInfo info);

    void addLocalCategory(@NonNull TeamInfo info);

    TeamInfo removeLocalCategory(@NonNull String groupId);

    Collection<TeamInfo> getLocalCategoryGroupList();

    Observable<List<TeamInfo>> getRemoteCategoryGroupList();

    Observable<ImResult> addCategory(@NonNull TeamInfo info);

    Observable<ImResult> removeCategory(@NonNull TeamInfo info);

    /**
     * Runs the given SQL with keyWords as its arguments. parse fills a TeamInfo from each
     * IMRawColumn it returns.
     */
    List<IMRawColumn> query(String sql, String... keyWords);

}
