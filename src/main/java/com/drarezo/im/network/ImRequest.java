/*
 * Builds the client's outgoing protocol packets: login, key negotiation and its ack, heartbeat,
 * session and withdraw sync, group creation and membership, managers, bulletins, member info,
 * cache settings and shared files. Most methods fill a payload object, usually stamp it with the
 * app key from MIMClient, and hand it to PacketCodec for encoding. Envelopes built here by hand as
 * BaseInfo carry a service id (sid), a command id (cid) and a sequence number, usually a fresh one
 * from SequenceGenerator. Methods returning SyncRequest get it from encodeWithSession or pair the
 * request with its debug-encoded bytes; methods returning byte[] give only the encoded packet. The
 * class keeps no state; all shared values come from the MIMClient, SequenceGenerator, ConfigStore
 * and AndroidManagerProvider singletons.
 */
package com.drarezo.im.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MIMSdkOption;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.BulletinInfo;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.TeamShareFile;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.PacketCodec;
import com.drarezo.im.core.SyncRequest;
import com.drarezo.im.core.request.AddTeamBulletinReq;
import com.drarezo.im.core.request.AddTeamManagerReq;
import com.drarezo.im.core.request.AddTeamMembersReq;
import com.drarezo.im.core.request.AddTeamShareFileReq;
import com.drarezo.im.core.request.ApplyTeamReq;
import com.drarezo.im.core.request.CheckFileExistReq;
import com.drarezo.im.core.request.CreateTeamReq;
import com.drarezo.im.core.request.DelSessionReq;
import com.drarezo.im.core.request.DismissTeamReq;
import com.drarezo.im.core.request.GetGroupListReq;
import com.drarezo.im.core.request.GetTeamBulletinReq;
import com.drarezo.im.core.request.GetTeamInfoReq;
import com.drarezo.im.core.request.GetTeamMembersReq;
import com.drarezo.im.core.request.GetTeamShareFileListReq;
import com.drarezo.im.core.request.LeaveTeamReq;
import com.drarezo.im.core.request.PassTeamApplyReq;
import com.drarezo.im.core.request.RefreshOnlineStatusReq;
import com.drarezo.im.core.request.RejectTeamApplyReq;
import com.drarezo.im.core.request.RemoveTeamManagerReq;
import com.drarezo.im.core.request.RemoveTeamMemberReq;
import com.drarezo.im.core.request.RemoveTeamShareFileReq;
import com.drarezo.im.core.request.SendMsgReq;
import com.drarezo.im.core.request.SyncDoneReq;
import com.drarezo.im.core.request.SyncSessionReq;
import com.drarezo.im.core.request.TransferManagerReq;
import com.drarezo.im.core.request.UpdateTeamHeadReq;
import com.drarezo.im.core.request.UpdateTeamReq;
import com.drarezo.im.core.request.UpdateTeamTaskmngReq;

import app.im.core.AndroidManagerProvider;
import app.im.core.ConfigStore;
import app.im.core.Logger;
import app.im.core.SequenceGenerator;

import payload.MemberUpdateData;
import payload.SyncWithdrawData;
import payload.TeamMemberInfoData;

import java.util.Arrays;
import java.util.List;

import protocol.AuthData;
import protocol.TidInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理工具类
 */
public class ImRequest {

    /**
     * 准备通用IM消息请求
     */
    public static SyncRequest prepareIMMessage(IMMessage imMessage, final int prepareSq) {
        // The caller's prepareSq goes into SendMsgReq instead of a number from SequenceGenerator,
        // so the packet carries the sequence number the caller already chose for this message.
        return PacketCodec.encodeWithSession(new SendMsgReq(imMessage, prepareSq));
    }

    /**
     * 准备认证请求，此请求用来登录
     */
    public static byte[] prepareAuthInfo(MIMSdkOption option) {
        // Login uses its own envelope with sid "auth" and cid "login" and a fresh sequence number,
        // and is encoded without a session wrapper because it is the request that logs in.
        BaseInfo<AuthData> authInfo = new BaseInfo<AuthData>();
        authInfo.setSid("auth");
        authInfo.setCid("login");
        authInfo.setSq(SequenceGenerator.getInstance().generateSq());
        Logger.getInstance().i("prepare login");
        AuthData authData = new AuthData();
        AuthData.AuthParams p = new AuthData.AuthParams();
        p.setPlatform("Android");
        // OS version, device id, app version, device model and package name are read from the
        // device through AndroidManagerProvider, while the API level, client type and status below
        // are fixed constants sent the same on every device.
        p.setOsVersion(AndroidManagerProvider.getInstance().buildVersionRelease());
        p.setApiLevel(21);
        p.setClientType(1);
        p.setExtra("");
        p.setAppKey(MIMClient.getAppKey());
        // Username and access token come straight from the SDK option, and this method does not
        // check them before encoding.
        p.setUsername(option.username);
        p.setAccessToken(option.accessToken);
        p.setDeviceId(AndroidManagerProvider.getInstance().androidId());
        p.setDeviceToken("");
        p.setAppVersion(AndroidManagerProvider.getInstance().versionName());
        p.setDeviceModel(AndroidManagerProvider.getInstance().roProductModel());
        p.setStatus(10000);
        p.setPackageName(AndroidManagerProvider.getInstance().packageName());
        authData.setParams(p);
        authInfo.setData(authData);
        // Returns raw bytes from encodeRequestLogged rather than a SyncRequest, so the caller gets
        // only the packet to write.
        return PacketCodec.encodeRequestLogged(authInfo);
    }

    /**
     * 协商请求
     */
    public static byte[] prepareneGotiate() {
        // Builds the negotiation request; prepareneRspGotiate builds the matching ack, and both
        // packets come entirely from PacketCodec.
        return PacketCodec.negotiateRequest();
    }

    /**
     * 回应协商 ack
     */
    public static byte[] prepareneRspGotiate() {
        // Ack half of the negotiation exchange started by prepareneGotiate.
        return PacketCodec.negotiateResponse();
    }

    /**
     * 获取群组列表请求
     */
    public static SyncRequest prepareGetGroup(String staffId, String fixTimeTag) {
        // The time tag is forwarded unchanged, so whatever fixed or cached tag the caller holds
        // decides what range the server is asked for.
        GetGroupListReq.GetGroupListData getGroupData = new GetGroupListReq.GetGroupListData();
        getGroupData.setSender(staffId);
        getGroupData.setTimeTag(fixTimeTag);
        getGroupData.setAppKey(MIMClient.getAppKey());
        return PacketCodec.encodeWithSession(GetGroupListReq.Build(getGroupData));
    }

    /**
     * 构建心跳包
     */
    public static byte[] prepareHeartBeat() {
        // Heartbeat bytes come entirely from PacketCodec and carry no payload built here.
        byte[] request = PacketCodec.heartbeatPacket();
        return request;
    }

    /**
     * 准备刷新在线状态请求包
     *
     * @param userNames 查询状态用户列表
     * @param fromApps  用户对应appKey
     */
    public static SyncRequest prepareRefreshOnlineStatus(String[] userNames, String[] fromApps) {
        // userNames and fromApps are passed through unchanged as parallel arrays, user i paired
        // with app key i; nothing here checks that the two lengths match.
        RefreshOnlineStatusReq.RefreshOnlineStatusData cmdData = new RefreshOnlineStatusReq.RefreshOnlineStatusData();
        cmdData.setUsers(userNames);
        cmdData.setAppKeys(fromApps);
        return PacketCodec.encodeWithSession(RefreshOnlineStatusReq.build(cmdData));
    }

    /**
     * Sync envelope with sid "sync" and cid "syncSession", sending both cursors so the server can
     * resume from where the client stopped; secret-chat support is always advertised as true.
     */
    public static SyncRequest prepareSyncSession(long lastSessionSq, long lastSyncSq) {
        BaseInfo<SyncSessionReq> info = new BaseInfo<SyncSessionReq>();
        info.setCid("syncSession");
        info.setSid("sync");
        SyncSessionReq data = new SyncSessionReq();
        data.setLastSessionSq(lastSessionSq);
        data.setLastSyncSq(lastSyncSq);
        data.setSupportSecretChat(true);
        info.setData(data);
        info.setSq(SequenceGenerator.getInstance().generateSq());
        return PacketCodec.encodeWithSession(info);
    }

    /**
     * Same sync envelope as prepareSyncSession but with cid "syncWithdraws" and only the last sync
     * cursor, wrapped in SyncWithdrawData.
     */
    public static SyncRequest prepareSyncWithdraw(long lastSyncSq) {
        BaseInfo<SyncWithdrawData> info = new BaseInfo<>();
        info.setCid("syncWithdraws");
        info.setSid("sync");
        SyncWithdrawData data = new SyncWithdrawData(lastSyncSq);
        info.setData(data);
        info.setSq(SequenceGenerator.getInstance().generateSq());
        return PacketCodec.encodeWithSession(info);
    }

    /**
     * Varargs ids go straight to DelSessionReq.Build; calling with no arguments passes an empty
     * array.
     */
    public static SyncRequest prepareDelSession(String... sessionIds){
        return PacketCodec.encodeWithSession(DelSessionReq.Build(sessionIds));
    }

    /**
     * 创建讨论组
     *
     * @param memberAccounts 成员
     */
    public static SyncRequest prepareCreateGroup(String[] memberAccounts, String[] memberAppkeys, String[] memberNickNames, String methodParam, String ownerAccount, String groupType, TeamInfo.JoinMode joinMode, int gb_id, String clientCustom) {
        // When the caller supplies no head info, it is built from up to the first four member
        // accounts, joined with commas. For example, members [a, b, c, d, e] give "a,b,c,d";
        // members [a, b] with current user u give "a,b,u"; members [a, u] give "a,u".
        String headInfoStr = methodParam;
        if (ImTextUtils.isEmpty(methodParam)) {
            StringBuilder sb = new StringBuilder();
            final int size = 4;
            // Caps the head at four accounts; with fewer members every account is used.
            int headMemberSize = Math.min(memberAccounts.length, size);
            for (int i = 0; i < headMemberSize; i++) {
                sb.append(memberAccounts[i]);
                // The comma is written between accounts only, never after the last one taken.
                if (i != headMemberSize - 1) {
                    sb.append(",");
                }
            }
            // The current username is appended only when there are fewer than four members and the
            // member accounts do not already include it. The check is a per-account comparison,
            // not a substring match on the joined string.
            if (memberAccounts.length < size && !Arrays.asList(memberAccounts).contains(MIMClient.getUsername())) {
                sb.append(",");
                sb.append(MIMClient.getUsername());
            }
            headInfoStr = sb.toString();
        }
        CreateTeamReq.CreateTeam ct = new CreateTeamReq.CreateTeam();
        TeamInfo teamInfo = new TeamInfo();
        teamInfo.setHeadinfo(headInfoStr);
        teamInfo.setIntro("");
        // joinMode is dereferenced here, so a null value throws before any packet is built.
        teamInfo.setJoin_mode(joinMode.getValue());
        teamInfo.setLevel(1000);
        // The team name is filled from the groupType argument, and owner and owner app key from
        // the caller and the client's app key.
        teamInfo.setName(groupType);
        teamInfo.setOwner(ownerAccount);
        teamInfo.setTeam_id("");
        teamInfo.setType("group");
        teamInfo.setApp_key(MIMClient.getAppKey());
        teamInfo.setOwnerApp(MIMClient.getAppKey());
        teamInfo.setValid(true);
        teamInfo.setBusiness_type(gb_id);
        // A non-empty clientCustom is wrapped as a JSON object under the key "groupTypeId"; if
        // building it fails, the stack trace is printed, the field stays unset and the request is
        // still sent.
        if (!TextUtils.isEmpty(clientCustom)) {
            try {
                JSONObject clientCustomObj = new JSONObject();
                clientCustomObj.put("groupTypeId", clientCustom);
                teamInfo.setClientCustom(clientCustomObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        teamInfo.setEnable_member_invite(true);
        // Accounts, app keys and nicknames go out as parallel arrays indexed by member; the same
        // memberAccounts array also fed the head info above.
        ct.setAccounts(memberAccounts);
        ct.setAccount_appkeys(memberAppkeys);
        ct.setAccount_nicknames(memberNickNames);
        ct.setPs("");
        ct.setTeam(teamInfo);
        return PacketCodec.encodeWithSession(CreateTeamReq.Build(ct));
    }

    /**
     * 获取同步点请求
     *
     * @param syncRequest tids同步请求的相关信息
     */
    public static byte[] prepareTids(TidInfo syncRequest) {
        // Unlike most envelopes here, the sequence number is taken from the TidInfo itself rather
        // than generated, so the reply can be matched against the sq the caller put into
        // syncRequest.
        BaseInfo<TidInfo> tidInfo = new BaseInfo<TidInfo>();
        tidInfo.setCid("msg");
        tidInfo.setSid("talk");
        tidInfo.setData(syncRequest);
        tidInfo.setSq(syncRequest.getSq());
        return PacketCodec.encodeRequestDebug(tidInfo);
    }

    /**
     * 获取群成员请求包
     */
    public static SyncRequest prepareGetTeamMembers(String teamId, String accountId, String timeTag) {
        // Builds the same payload as prepareGetTeamMembersSync; both return a session-wrapped
        // SyncRequest.
        GetTeamMembersReq.GetTeamMembersData getData = new GetTeamMembersReq.GetTeamMembersData();
        getData.setSender(accountId);
        getData.setTeamId(teamId);
        getData.setTimeTag(timeTag);
        getData.setFromApp(MIMClient.getAppKey());
        return PacketCodec.encodeWithSession(GetTeamMembersReq.Build(getData));
    }

    /**
     * 获取get_team_members请求包
     */
    public static SyncRequest prepareGetTeamMembersSync(String teamId, String fromUserId, String timeTag) {
        GetTeamMembersReq.GetTeamMembersData getData = new GetTeamMembersReq.GetTeamMembersData();
        getData.setSender(fromUserId);
        getData.setTeamId(teamId);
        getData.setTimeTag(timeTag);
        getData.setFromApp(MIMClient.getAppKey());
        return PacketCodec.encodeWithSession(GetTeamMembersReq.Build(getData));
    }

    /**
     * 获取群组详细信息，参数含群组ID，用户ID
     */
    public static SyncRequest prepareGetTeamInfo(String teamId, String fromUserId) {
        GetTeamInfoReq.GetTeamInfoData getTeamInfoData = new GetTeamInfoReq.GetTeamInfoData();
        getTeamInfoData.setTeamId(teamId);
        getTeamInfoData.setSender(fromUserId);
        getTeamInfoData.setFromApp(MIMClient.getAppKey());
        return PacketCodec.encodeWithSession(GetTeamInfoReq.build(getTeamInfoData));
    }

    /**
     * 申请加入群组请求
     */
    public static SyncRequest prepareApplyTeam(String teamId, String nickInTeam, String from, String postscript) {
        // Join application: the applicant, the nickname to use in the team and the postscript go
        // to the team named by teamId, stamped with the client's app key.
        ApplyTeamReq.ApplyTeam applyTeam = new ApplyTeamReq.ApplyTeam();
        applyTeam.setId(teamId);
        applyTeam.setFrom(from);
        applyTeam.setNick_in_team(nickInTeam);
        applyTeam.setPs(postscript);
        applyTeam.setfApp(MIMClient.getAppKey());
        return PacketCodec.encodeWithSession(ApplyTeamReq.Build(applyTeam));
    }

    /**
     * 添加群成员请求
     */
    public static byte[] prepareAddTeamMembers(String teamId, String senderAccount, String[] members, String[] fromAppKeys, String[] memberNickNames, String postscript) {
        // Raw-bytes variant: same payload as prepareAddTeamMembersSync, but encoded with
        // encodeRequestDebug instead of a session wrapper.
        AddTeamMembersReq.AddTeamMember addTeamMember = new AddTeamMembersReq.AddTeamMember();
        addTeamMember.setId(teamId);
        addTeamMember.setFrom(senderAccount);
        addTeamMember.setPs(postscript);
        addTeamMember.setfApp(MIMClient.getAppKey());
        addTeamMember.setAccounts(members);
        addTeamMember.setAccount_appkeys(fromAppKeys);
        addTeamMember.setAccount_nicknames(memberNickNames);
        return PacketCodec.encodeRequestDebug(AddTeamMembersReq.Build(addTeamMember));
    }

    /**
     * 添加群成员请求
     */
    public static SyncRequest prepareAddTeamMembersSync(String teamId, String senderAccount, String[] members, String[] fromAppKeys, String[] memberNickNames, String postscript) {
        // Session-wrapped variant of prepareAddTeamMembers with an identical payload.
        AddTeamMembersReq.AddTeamMember addTeamMember = new AddTeamMembersReq.AddTeamMember();
        addTeamMember.setId(teamId);
        addTeamMember.setFrom(senderAccount);
        addTeamMember.setPs(postscript);
        addTeamMember.setfApp(MIMClient.getAppKey());
        addTeamMember.setAccounts(members);
        addTeamMember.setAccount_appkeys(fromAppKeys);
        addTeamMember.setAccount_nicknames(memberNickNames);
        return PacketCodec.encodeWithSession(AddTeamMembersReq.Build(addTeamMember));
    }

    /**
     * 退出聊天群组请求
     */
    @Deprecated
    public static byte[] prepareLeaveTeam(String teamId, String fromUserId) {
        // Returns raw bytes with no SyncRequest wrapper; the payload is the team, the leaving user
        // and the client's app key.
        LeaveTeamReq.LeaveTeamData data = new LeaveTeamReq.LeaveTeamData();
        data.setTeamId(teamId);
        data.setSender(fromUserId);
        data.setFromApp(MIMClient.getAppKey());
        return PacketCodec.encodeRequestDebug(LeaveTeamReq.build(data));
    }


    /**
     * 转让群主请求
     */
    public static SyncRequest prepareTransferManager(String teamId, String fromUserId, String fromUserApp, String toUserId, String toUserApp, boolean leave) {
        // Carries both sides of the transfer, each with an account and app, plus the leave flag
        // telling the server whether the old owner also quits the team.
        TransferManagerReq.TransferManagerData transferManagerData = new TransferManagerReq.TransferManagerData();
        transferManagerData.setTeamId(teamId);
        transferManagerData.setFromUserId(fromUserId);
        transferManagerData.setFromApp(fromUserApp);
        transferManagerData.setToUserId(toUserId);
        transferManagerData.setToApp(toUserApp);
        transferManagerData.setLeave(leave);
        transferManagerData.setFromApp(MIMClient.getAppKey());
        return PacketCodec.encodeWithSession(TransferManagerReq.Build(transferManagerData));
    }

    /**
     * 更新群头像请求
     */
    public static SyncRequest prepareUpdateTeamHead(String teamId, String fromUserId, String headInfo) {
        // Only the head info string changes; the team, the acting user and the client's app key
        // identify the update.
        UpdateTeamHeadReq.UpdateTeamHeadData updateTeamHeadData = new UpdateTeamHeadReq.UpdateTeamHeadData();
        updateTeamHeadData.setTeamId(teamId);
        updateTeamHeadData.setFromUserId(fromUserId);
        updateTeamHeadData.setHeadInfo(headInfo);
        updateTeamHeadData.setFromApp(MIMClient.getAppKey());
        return PacketCodec.encodeWithSession(UpdateTeamHeadReq.Build(updateTeamHeadData));
    }

    /**
     * 更新群成员信息
     */
    public static SyncRequest prepareUpdateTeamMemberInfo(Member member) {
        // The team id is read from the Member itself, so member must be non-null and already carry
        // its team id.
        BaseInfo<MemberUpdateData> baseInfo = new BaseInfo<MemberUpdateData>();
        baseInfo.setCid("updatememberinfo");
        baseInfo.setSid("team");
        MemberUpdateData data = new MemberUpdateData();
        data.setTeamId(member.getTeam_id());
        data.setMember(member);
        baseInfo.setData(data);
        baseInfo.setSq(SequenceGenerator.getInstance().generateSq());
        return PacketCodec.encodeWithSession(baseInfo);
    }

    /**
     * 获取群组公告信息包
     */
    public static SyncRequest prepareGetTeamBulletin(String teamId, String fromUserId, int pageNo, int pageSize) {
        // Paged query; pageNo and pageSize are forwarded unchecked. The SyncRequest is built by
        // hand from the request and its debug-encoded bytes rather than through encodeWithSession.
        GetTeamBulletinReq.GetTeamBulletinData getTeamBulletin = new GetTeamBulletinReq.GetTeamBulletinData();
        getTeamBulletin.setTeamId(teamId);
        getTeamBulletin.setSender(fromUserId);
        getTeamBulletin.setPageNo(pageNo);
        getTeamBulletin.setPageSize(pageSize);
        getTeamBulletin.setFromApp(MIMClient.getAppKey());
        GetTeamBulletinReq getTeamBulletinReq = GetTeamBulletinReq.build(getTeamBulletin);
        return new SyncRequest(getTeamBulletinReq, PacketCodec.encodeRequestDebug(getTeamBulletinReq));
    }

    /**
     * 同意加群请求
     */
    public static byte[] preparePassTeamApply(String teamId, String from, String infoId, String toAppKey, String nickName, String postcript) {
        // infoId becomes the target (to) of the approval, with toAppKey as its app and nickName as
        // the name used in the team.
        PassTeamApplyReq.PassTeamApply teamApply = new PassTeamApplyReq.PassTeamApply();
        teamApply.setId(teamId);
        teamApply.setFrom(from);
        teamApply.setTo(infoId);
        teamApply.setPs(postcript);
        teamApply.setfApp(MIMClient.getAppKey());
        teamApply.setToApp(toAppKey);
        teamApply.setNickName(nickName);
        return PacketCodec.encodeRequestDebug(PassTeamApplyReq.build(teamApply));
    }

    /**
     * 拒绝加群请求
     */
    public static byte[] prepareRejectTeamApply(String teamId, String from, String infoId, String toAppKey, String nickName, String postcript) {
        // Takes the same arguments as preparePassTeamApply, but maps them onto
        // RejectTeamApplyData's sender, receiver, postscript and nickname fields.
        RejectTeamApplyReq.RejectTeamApplyData teamApplyData = new RejectTeamApplyReq.RejectTeamApplyData();
        teamApplyData.setTeamId(teamId);
        teamApplyData.setSender(from);
        teamApplyData.setReceiver(infoId);
        teamApplyData.setPostscript(postcript);
        teamApplyData.setFromApp(MIMClient.getAppKey());
        teamApplyData.setReceiverApp(toAppKey);
        teamApplyData.setNickInTeam(nickName);
        return PacketCodec.encodeRequestDebug(RejectTeamApplyReq.build(teamApplyData));
    }

    /**
     * 解散群
     */
    @Deprecated
    public static byte[] prepareDismissTeam(String teamId, String fromUserId) {
        // Raw-bytes request with only the team, the sender and the client's app key.
        DismissTeamReq.DismissTeamData data = new DismissTeamReq.DismissTeamData();
        data.setTeamId(teamId);
        data.setSender(fromUserId);
        data.setFromApp(MIMClient.getAppKey());
        return PacketCodec.encodeRequestDebug(DismissTeamReq.build(data));
    }

    /**
     * 移除群成员
     */
    public static SyncRequest prepareRemoveTeamMember(String teamId, String fromUserId, String[] members, String[] fromApps) {
        // Members to remove and their app keys are parallel arrays sent unchanged.
        RemoveTeamMemberReq.RemoveTeamMemberData removeTeamMemberData = new RemoveTeamMemberReq.RemoveTeamMemberData();
        removeTeamMemberData.setTeamId(teamId);
        removeTeamMemberData.setSender(fromUserId);
        removeTeamMemberData.setFromApp(MIMClient.getAppKey());
        removeTeamMemberData.setAccounts(members);
        removeTeamMemberData.setAccountAppKeys(fromApps);
        return PacketCodec.encodeWithSession(RemoveTeamMemberReq.Build(removeTeamMemberData));
    }

    /**
     * 更新群任务管理
     */
    public static SyncRequest prepareUpdateTeamTaskmng(String teamId, String fromUserId, String taskmngId) {
        // Sets the team's task manager to taskmngId, sent with the acting user and the client's
        // app key.
        UpdateTeamTaskmngReq.UpdateTeamTaskmngData updateTeamTaskmngMngData = new UpdateTeamTaskmngReq.UpdateTeamTaskmngData();
        updateTeamTaskmngMngData.setTeamId(teamId);
        updateTeamTaskmngMngData.setFromUserId(fromUserId);
        updateTeamTaskmngMngData.setTaskmngId(taskmngId);
        updateTeamTaskmngMngData.setFromApp(MIMClient.getAppKey());
        return PacketCodec.encodeWithSession(UpdateTeamTaskmngReq.build(updateTeamTaskmngMngData));
    }

    /**
     * 更新群信息
     */
    @Deprecated
    public static byte[] prepareUpdateTeamInfo(TeamInfo teamInfo, String fromUserId) {
        // The whole TeamInfo is sent as given; this method neither copies nor checks it.
        UpdateTeamReq.UpdateTeamData updateTeamData = new UpdateTeamReq.UpdateTeamData();
        updateTeamData.setFromUserId(fromUserId);
        updateTeamData.setFromApp(MIMClient.getAppKey());
        updateTeamData.setTeamInfo(teamInfo);
        return PacketCodec.encodeRequestDebug(UpdateTeamReq.build(updateTeamData));
    }

    /**
     * 获取群成员信息请求包
     */
    public static SyncRequest prepareGetTeamMemberInfo(String from, String teamId, String teamTag) {
        // Envelope with sid "team" and cid "get_team_memberinfo"; teamTag is forwarded so the
        // server can judge what the client already holds.
        BaseInfo<TeamMemberInfoData> baseInfo = new BaseInfo<TeamMemberInfoData>();
        baseInfo.setCid("get_team_memberinfo");
        baseInfo.setSid("team");
        TeamMemberInfoData data = new TeamMemberInfoData();
        data.setFromApp(MIMClient.getAppKey());
        data.setFrom(from);
        data.setTeamId(teamId);
        data.setTeamTag(teamTag);
        baseInfo.setData(data);
        baseInfo.setSq(SequenceGenerator.getInstance().generateSq());
        return PacketCodec.encodeWithSession(baseInfo);
    }

    /**
     * 设置缓存信息
     */
    public static SyncRequest prepareSetCacheInfo(CacheInfo cacheInfo) {
        // Mutates the caller's CacheInfo by setting its from field to "Android" before attaching
        // it, so the change is visible to the caller afterwards.
        BaseInfo<CacheInfo> baseInfo = new BaseInfo<CacheInfo>();
        baseInfo.setCid("setCache");
        baseInfo.setSid("user");
        baseInfo.setSq(SequenceGenerator.getInstance().generateSq());
        Logger.getInstance().i("prepare setCache");
        cacheInfo.setFrom("Android");
        baseInfo.setData(cacheInfo);
        return PacketCodec.encodeWithSession(baseInfo);
    }

    /**
     * 同步会话结束信息
     */
    public static byte[] prepareSyncDone() {
        // The envelope is a SyncDoneReq instance, typed through its BaseInfo parent so the generic
        // setters apply.
        BaseInfo<SyncDoneReq.SyncDoneData> baseInfo = new SyncDoneReq();
        baseInfo.setCid("syncDone");
        baseInfo.setSid("sync");
        baseInfo.setSq(SequenceGenerator.getInstance().generateSq());
        SyncDoneReq.SyncDoneData data = new SyncDoneReq.SyncDoneData();
        try {
            // Reads the cached timestamp from ConfigStore; if any step in this chain throws,
            // setData is skipped and the packet is encoded without a payload.
            data.setCacheTimestamp((long) (ConfigStore.getInstance().getCacheInfo().getTimestamp().intValue()));
            baseInfo.setData(data);
        } catch (Exception e) {
        }
        return PacketCodec.encodeRequestDebug(baseInfo);
    }

    /**
     * 添加群管理员
     */
    public static SyncRequest prepareAddTeamManager(String teamId, String fromUserId, String[] toUserIds, String[] appKeys) {
        // Accounts to promote and their app keys are parallel arrays; the acting user is the from
        // field.
        AddTeamManagerReq.TeamManagerData teamManagerData = new AddTeamManagerReq.TeamManagerData();
        teamManagerData.setId(teamId);
        teamManagerData.setFrom(fromUserId);
        teamManagerData.setAccounts(toUserIds);
        teamManagerData.setAccountAppkeys(appKeys);
        teamManagerData.setFApp(MIMClient.getAppKey());
        return PacketCodec.encodeWithSession(AddTeamManagerReq.Build(teamManagerData));
    }

    /**
     * 移除群管理员
     */
    public static SyncRequest prepareRemoveTeamManager(String teamId, String fromUserId, String[] toUserIds, String[] appKeys) {
        // Mirror of prepareAddTeamManager, using RemoveTeamManagerData's sender and account field
        // names.
        RemoveTeamManagerReq.RemoveTeamManagerData removeTeamMemberData = new RemoveTeamManagerReq.RemoveTeamManagerData();
        removeTeamMemberData.setTeamId(teamId);
        removeTeamMemberData.setSender(fromUserId);
        removeTeamMemberData.setAccounts(toUserIds);
        removeTeamMemberData.setAccountAppKeys(appKeys);
        removeTeamMemberData.setFromApp(MIMClient.getAppKey());
        return PacketCodec.encodeWithSession(RemoveTeamManagerReq.Build(removeTeamMemberData));
    }

    /**
     * 发布群公告
     */
    public static SyncRequest prepareAddTeamBulletin(String teamId, String fromUserId, BulletinInfo teamBulletin) {
        // Wraps the request with its debug-encoded bytes by hand; prepareAddTeamBulletinSync
        // builds the same payload through encodeWithSession.
        AddTeamBulletinReq.TeamBulletinData teamBulletinData = new AddTeamBulletinReq.TeamBulletinData();
        teamBulletinData.setId(teamId);
        teamBulletinData.setFrom(fromUserId);
        teamBulletinData.setTeamBulletin(teamBulletin);
        teamBulletinData.setFApp(MIMClient.getAppKey());
        AddTeamBulletinReq teamBulletinReq = AddTeamBulletinReq.build(teamBulletinData);
        return new SyncRequest(teamBulletinReq, PacketCodec.encodeRequestDebug(teamBulletinReq));
    }

    /**
     * 发布群公告
     */
    public static SyncRequest prepareAddTeamBulletinSync(String teamId, String fromUserId, BulletinInfo teamBulletin) {
        // Same payload as prepareAddTeamBulletin, but the SyncRequest comes from
        // encodeWithSession.
        AddTeamBulletinReq.TeamBulletinData teamBulletinData = new AddTeamBulletinReq.TeamBulletinData();
        teamBulletinData.setId(teamId);
        teamBulletinData.setFrom(fromUserId);
        teamBulletinData.setTeamBulletin(teamBulletin);
        teamBulletinData.setFApp(MIMClient.getAppKey());
        return PacketCodec.encodeWithSession(AddTeamBulletinReq.build(teamBulletinData));
    }

    /**
     * 添加群文件
     */
    public static SyncRequest prepareAddTeamShareFile(@NonNull String teamId, @NonNull String nickName, @NonNull String taskId, @NonNull String fileName, long fileSize) {
        // Both the request sender and the file's account are the logged-in username, and nickName
        // fills both the request's fName and the file's account name, so one call describes an
        // upload by the current user only.
        BaseInfo<AddTeamShareFileReq> fileInfo = new BaseInfo<>();
        fileInfo.setCid("add_team_sharefile");
        fileInfo.setSid("team");
        AddTeamShareFileReq addTeamShareFileReq = new AddTeamShareFileReq();
        addTeamShareFileReq.setId(teamId);
        addTeamShareFileReq.setfApp(MIMClient.getAppKey());
        addTeamShareFileReq.setFrom(MIMClient.getUsername());
        addTeamShareFileReq.setfName(nickName);
        TeamShareFile teamShareFile = new TeamShareFile();
        teamShareFile.setTask_id(taskId);
        teamShareFile.setFile_name(fileName);
        teamShareFile.setFile_size(fileSize);
        teamShareFile.setAccount(MIMClient.getUsername());
        teamShareFile.setAccountApp(MIMClient.getAppKey());
        teamShareFile.setAccountName(nickName);
        teamShareFile.setTeam_id(teamId);
        addTeamShareFileReq.setTeamShareFile(teamShareFile);
        fileInfo.setData(addTeamShareFileReq);
        fileInfo.setSq(SequenceGenerator.getInstance().generateSq());
        return PacketCodec.encodeWithSession(fileInfo);
    }

    /**
     * 删除群文件
     */
    public static SyncRequest prepareRemoveTeamShareFile(@NonNull String teamId, @NonNull List<Long> shareFileList, @NonNull String nickName) {
        // shareFileList holds numeric shared-file ids; the remover is always the logged-in
        // username, with nickName as the display name.
        BaseInfo<RemoveTeamShareFileReq> fileInfo = new BaseInfo<>();
        fileInfo.setCid("remove_team_sharefile");
        fileInfo.setSid("team");
        RemoveTeamShareFileReq removeTeamShareFileReq = new RemoveTeamShareFileReq();
        removeTeamShareFileReq.setId(teamId);
        removeTeamShareFileReq.setfApp(MIMClient.getAppKey());
        removeTeamShareFileReq.setFrom(MIMClient.getUsername());
        removeTeamShareFileReq.setfName(nickName);
        removeTeamShareFileReq.setShareFiles(shareFileList);
        fileInfo.setData(removeTeamShareFileReq);
        fileInfo.setSq(SequenceGenerator.getInstance().generateSq());
        return PacketCodec.encodeWithSession(fileInfo);
    }

    /**
     * 获取群文件列表
     */
    public static SyncRequest prepareGetTeamShareFileList(@Nullable String teamId, int pageNo, int pageSize, @Nullable String[] fileName, @Nullable String[] fileSuffix, @Nullable String to, @Nullable String toApp) {
        // Filter variant with cid "get_team_sharefile_list"; the nullable team id, name and suffix
        // arrays and the to and toApp targets are forwarded as given, including null.
        BaseInfo<GetTeamShareFileListReq> fileInfo = new BaseInfo<>();
        fileInfo.setCid("get_team_sharefile_list");
        fileInfo.setSid("team");
        GetTeamShareFileListReq getTeamShareFileListReq = new GetTeamShareFileListReq();
        getTeamShareFileListReq.setfApp(MIMClient.getAppKey());
        getTeamShareFileListReq.setFrom(MIMClient.getUsername());
        getTeamShareFileListReq.setId(teamId);
        getTeamShareFileListReq.setPageNo(pageNo);
        getTeamShareFileListReq.setPageSize(pageSize);
        getTeamShareFileListReq.setFileName(fileName);
        getTeamShareFileListReq.setFileSuffix(fileSuffix);
        getTeamShareFileListReq.setTo(to);
        getTeamShareFileListReq.setToApp(toApp);
        fileInfo.setData(getTeamShareFileListReq);
        fileInfo.setSq(SequenceGenerator.getInstance().generateSq());
        return PacketCodec.encodeWithSession(fileInfo);
    }

    /**
     * 获取群文件列表
     */
    public static SyncRequest prepareGetTeamShareFileList(@Nullable String teamId, int pageNo, int pageSize, @Nullable String clientKeyword) {
        // Keyword variant with the separate cid "get_team_sharefile_list_m", sending one
        // clientKeyword instead of name and suffix filters.
        BaseInfo<GetTeamShareFileListReq> fileInfo = new BaseInfo<>();
        fileInfo.setCid("get_team_sharefile_list_m");
        fileInfo.setSid("team");
        GetTeamShareFileListReq getTeamShareFileListReq = new GetTeamShareFileListReq();
        getTeamShareFileListReq.setfApp(MIMClient.getAppKey());
        getTeamShareFileListReq.setFrom(MIMClient.getUsername());
        getTeamShareFileListReq.setId(teamId);
        getTeamShareFileListReq.setPageNo(pageNo);
        getTeamShareFileListReq.setPageSize(pageSize);
        getTeamShareFileListReq.setClientKeyword(clientKeyword);
        fileInfo.setData(getTeamShareFileListReq);
        fileInfo.setSq(SequenceGenerator.getInstance().generateSq());
        return PacketCodec.encodeWithSession(fileInfo);
    }

    /**
     * Request and envelope come whole from CheckFileExistReq.build, given the team and the upload
     * task id.
     */
    public static SyncRequest prepareCheckFileExist(String teamId, String taskId) {
        return PacketCodec.encodeWithSession(CheckFileExistReq.build(teamId, taskId));
    }

}
