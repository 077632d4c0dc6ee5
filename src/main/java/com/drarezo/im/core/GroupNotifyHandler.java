/*
 * Processes incoming group-notification messages. handleGroupNotice switches on the message
 * subtype, parses the JSON body, updates the local member and team records, and queues typed
 * listener callbacks through ListenerRegistry, mostly on the main thread and mostly only when the
 * message is not offline. Two things tell the caller what to keep: the boolean result, and whether
 * the message was appended to the caller's applyList. collectNotice keeps accepted messages in the
 * caller's list and in pendingNotices, and flushPendingNotices later posts those to
 * TeamNoticeListener on the IO thread. Team ids held in the static teamIdCache make the
 * manager-change and p2p-joined cases skip their database writes and callbacks.
 */
package com.drarezo.im.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamManagerListener;
import com.drarezo.im.api.listener.TeamNoticeListener;
import com.drarezo.im.api.listener.TeamPrivateListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.CollectionUtil;
import com.drarezo.im.api.utils.ImTextUtils;

import app.db.ImDbManager;
import app.im.filter.TeamInviteFilter;
import jsonutil.JsonUtils;
import app.im.core.AndroidManagerProvider;
import app.im.core.Logger;
import app.im.core.MessageDao;
import app.im.core.TeamManager;
import app.im.TeamManagerImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupNotifyHandler {
  /**
   * Static, so every handler instance shares one set. The synchronized wrapper locks each single
   * add, remove, contains or clear call. Iterating the set would still need a lock on the set
   * itself.
   */
  public static final Set<String> teamIdCache = Collections.synchronizedSet(new HashSet<String>());

  /**
   * Filled by collectNotice, then read and emptied by flushPendingNotices.
   */
  public final List<IMMessage> pendingNotices = new ArrayList<>();

  /**
   * Returns true only when the id was in the set, so a second release of the same id returns
   * false.
   */
  public static boolean releaseTeamId(String teamId) {
    return teamIdCache.remove(teamId);
  }

  public static void addTeamId(String teamId) {
    teamIdCache.add(teamId);
  }

  public static void clearTeamIds() {
    teamIdCache.clear();
  }

  public static boolean containsTeamId(String teamId) {
    return teamIdCache.contains(teamId);
  }

  /**
   * Every notify helper follows this pattern: cast the listener to the interface the subscription
   * was made for, then forward the arguments. A listener of another type makes the cast throw
   * ClassCastException. The throws clause lets the helpers be called from inside the subscribe
   * lambdas.
   */
  public static void notifyCreatorChanged(String operator, String newCreator, String teamId, ImListener imListener) throws Exception {
  
    TeamListener teamListener = (TeamListener) imListener;
    teamListener.creatorChange(operator, newCreator, teamId);
  }

  /**
   * notifyTeamQuit, notifyMemberQuitBy and notifyMemberQuit all end in the same TeamListener.quit
   * call. Only the caller's meaning of the second argument differs: it is the leaver in the
   * p2p-left case and the removed-notice sender in the member-removed case.
   */
  public static void notifyTeamQuit(String teamId, String operator, String teamName, String teamNick, ImListener imListener) throws Exception {
  
    TeamListener teamListener = (TeamListener) imListener;
    teamListener.quit(teamId, operator, teamName, teamNick);
  }

  public static void notifyDismissed(String from, String fApp, String teamId, String teamName, ImListener imListener) throws Exception {
  
    TeamListener teamListener = (TeamListener) imListener;
    teamListener.dismissed(from, fApp, teamId, teamName);
  }

  public static void notifyAvNotice(IMMessage imMessage, ImListener imListener) throws Exception {
  
    MessageListener messageListener = (MessageListener) imListener;
    messageListener.avNotice(imMessage);
  }

  public static void notifyNotice(IMMessage imMessage, ImListener imListener) throws Exception {
  
    TeamNoticeListener teamNoticeListener = (TeamNoticeListener) imListener;
    teamNoticeListener.onResult(imMessage);
  }

  public static void notifyManagersRemoved(String teamId, String operator, String[] accounts, String[] accountApps, String[] accountNicknames, ImListener imListener) throws Exception {
  
    TeamManagerListener teamManagerListener = (TeamManagerListener) imListener;
    teamManagerListener.remove(teamId, operator, accounts, accountApps, accountNicknames);
  }

  public static void notifyManagersAdded(String teamId, String operator, String[] accounts, String[] accountApps, String[] accountNicknames, ImListener imListener) throws Exception {
  
    TeamManagerListener teamManagerListener = (TeamManagerListener) imListener;
    teamManagerListener.add(teamId, operator, accounts, accountApps, accountNicknames);
  }

  public static void notifyMembersAdded(List<String> addAccounts, String teamId, String teamName, List<String> addAccountAppkeys, List<String> accountNicknames, ImListener imListener) throws Exception {
  
    TeamListener teamListener = (TeamListener) imListener;
    teamListener.membersAdded(addAccounts, teamId, teamName, addAccountAppkeys, accountNicknames);
  }

  public static void notifyInfoChanged(TeamInfo teamInfo, ImListener imListener) throws Exception {
  
    TeamListener teamListener = (TeamListener) imListener;
    teamListener.infoChange(teamInfo);
  }

  public static void notifyP2pJoined(TeamInfo teamInfo, IMMessage imMessage, ImListener imListener) throws Exception {
  
    TeamListener teamListener = (TeamListener) imListener;
    teamListener.p2pJoined(teamInfo, imMessage);
  }

  public static void notifyMemberLeft(String leftAccount, String teamId, String teamName, String leftAppkey, String teamNick, ImListener imListener) throws Exception {
  
    TeamListener teamListener = (TeamListener) imListener;
    teamListener.memberLeaved(leftAccount, teamId, teamName, leftAppkey, teamNick);
  }

  public static void notifyMemberQuitBy(String teamId, String operator, String teamName, String teamNick, ImListener imListener) throws Exception {
  
    TeamListener teamListener = (TeamListener) imListener;
    teamListener.quit(teamId, operator, teamName, teamNick);

  }

  public static void notifyMemberQuit(String teamId, String account, String teamName, String teamNick, ImListener imListener) throws Exception {
  
    TeamListener teamListener = (TeamListener) imListener;
    teamListener.quit(teamId, account, teamName, teamNick);
  }

  public static void notifyPrivateResult(String id, String account, String appKey, ImListener imListener) throws Exception {
  
    TeamPrivateListener teamPrivateListener = (TeamPrivateListener) imListener;
    teamPrivateListener.onResult(id, account, appKey);
  }

  /**
   * A missing topAccount or topAppkey array becomes an empty list, so the database call never
   * receives null lists. The two lists are filled independently and may differ in length. A
   * SQLException is logged and swallowed. A non-string element makes getAsString throw, and that
   * exception reaches the caller's catch instead.
   */
  public final void updateTopAccounts(String teamId, JsonObject jsonObject) {
    JsonArray topArray = JsonUtils.getJsonArray(jsonObject, "topAccount");
    JsonArray topAppkeyArray = JsonUtils.getJsonArray(jsonObject, "topAppkey");
    ArrayList<String> topList = new ArrayList<>();
    ArrayList<String> topAppList = new ArrayList<>();
    if (topArray != null) {
      for (JsonElement e : topArray) {
        topList.add(e.getAsString());
      }
    }
    if (topAppkeyArray != null) {
      for (JsonElement e : topAppkeyArray) {
        topAppList.add(e.getAsString());
      }
    }
    try {
      ImDbManager.getImDb().getTeamInfoHelper().updateTopAccounts(teamId, topList, topAppList);
    } catch (SQLException e) {
      Logger.getInstance().error("updateTopAccount error:" + e.getMessage());
    }
  }

  /**
   * Posts every collected notice on the IO thread, then empties the list so a later call posts only
   * notices collected since.
   */
  public void flushPendingNotices() {
    // send notify
    if (!pendingNotices.isEmpty()) {
      // Each pass captures its own final message, so every queued lambda posts its own notice
      // rather than the last one in the list.
      for (final IMMessage message : pendingNotices) {
        ListenerRegistry.builder().from(TeamNoticeListener.class).onIoThread().subscribe(imListener -> notifyNotice(message, imListener));
      }
      // Cleared only after every notice has been queued. Posting happens later on the IO thread,
      // and the lambdas hold their own references, so clearing does not drop them.
      pendingNotices.clear();
    }
  }

  /**
   * handleGroupNotice runs first and may itself append the message to applyList. Only when it
   * returns true is the message kept in noticeList and queued in pendingNotices for the next
   * flush. For example, a private-group notice returns false and is dropped from both lists.
   */
  public void collectNotice(IMMessage message, List<IMMessage> noticeList, List<IMMessage> applyList) {
    if (handleGroupNotice(message, applyList)) {
      noticeList.add(message);
      pendingNotices.add(message);
    }
  }

  /**
   * Returns true for CREATE and END, which are also marked as locally read. Returns true for
   * INVITE and INVITED_OVER only when the current username is among the targets. Any other
   * operation returns false. If targetUserIds is absent, Gson yields a null list, so an invite
   * operation ends in the catch and returns false.
   */
  public final boolean handleAvChatNotice(final IMMessage imMessage) {
    boolean success = false;
    try {
      JsonElement jsonElement = (JsonElement) imMessage.getBodyElement();
      if (jsonElement != null && jsonElement.isJsonObject()) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        String operation = JsonUtils.getString(jsonObject, "operation");
        //房间名
        JsonUtils.getString(jsonObject, "roomId");
        //被邀请的人
        List<String> targetAccounts = new Gson().fromJson(JsonUtils.getJsonArray(jsonObject, "targetUserIds"), new TypeToken<ArrayList<String>>() {
        }.getType());
        if (ImTextUtils.equals(operation, "CREATE") || ImTextUtils.equals(operation, "END")) {
          imMessage.setIsLocalRead(1);
          success = true;
        } else if ((ImTextUtils.equals(operation, "INVITE") || ImTextUtils.equals(operation, "INVITED_OVER"))) {
          if (targetAccounts.contains(MIMClient.getUsername())) {
            success = true;
          }
        }
        // The av notice is queued for every online message, whatever the operation, so listeners
        // also see operations for which this method returns false.
        if (!imMessage.isOffline()) {
          ListenerRegistry.builder().from(MessageListener.class).onMainThread().subscribe(imListener -> notifyAvNotice(imMessage, imListener));
        }
      }
    } catch (Exception e) {
      Logger.getInstance().error("handleAVChatNotice error:" + e.getMessage());
    }
    return success;
  }

  /**
   * A true result means the caller keeps and posts the notice. If an exception escapes the switch,
   * it is logged and the method returns true without adding the message to applyList. After the
   * switch, a message whose mayUnknown flag is still set is appended to applyList. Later accept
   * and reject notices in the same batch scan that list for the apply they answer.
   */
  public final boolean handleGroupNotice(final IMMessage imMessage, List<IMMessage> applyList) {
    // mayUnknown: the notice goes into applyList; ignoreRead: the notice is not posted
    boolean mayUnknown = true;
    boolean ignoreRead = false;
    // Read once so each branch tests the same offline state, including the branches that take
    // effect even for offline messages.
    final boolean offline = imMessage.isOffline();
    try {
      // Runs before the subtype and body are read. If it throws, the outer catch returns true.
      imMessage.serial();
      switch (imMessage.getMessageSubType()) {
        // The dismiss notice is moved to a p2p session for the current user. Its session id is
        // built by SignatureUtils.join from "team" and the username, so it no longer files under
        // the dismissed team. A body that is not an object only sets ignoreRead, so the message
        // still goes into applyList.
        case MESSAGE_NOTIFICATION_GROUP_DISMISSED: {
          JsonElement dismissElement = (JsonElement) imMessage.getBodyElement();
          if (dismissElement != null && dismissElement.isJsonObject()) {
            JsonObject dismissJson = dismissElement.getAsJsonObject();
            String from = JsonUtils.getString(dismissJson, "from");
            String fApp = JsonUtils.getString(dismissJson, "fApp");
            String teamId = JsonUtils.getString(dismissJson, "team_id");
            String teamName = JsonUtils.getString(dismissJson, "teamname");
            imMessage.setSId(SignatureUtils.join("team", MIMClient.getUsername()));
            imMessage.setToId(MIMClient.getUsername());
            imMessage.setScene("p2p");
            if (!offline) {
              // The local team is removed before the dismissed callback is queued.
              TeamManager.getInstance().removeLocal(teamId);
              ListenerRegistry.builder().from(TeamListener.class).onMainThread().subscribe(imListener -> notifyDismissed(from, fApp, teamId, teamName, imListener));
            }
          } else {
            ignoreRead = true;
          }
          break;
        }
        // Offline messages skip all parsing and storage here, yet still return true and go into
        // applyList.
        case MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED:
          if (!offline) {
            JsonElement jsonElement = (JsonElement) imMessage.getBodyElement();
            if (jsonElement != null && jsonElement.isJsonObject()) {
              JsonObject jsonObject = jsonElement.getAsJsonObject();
              JsonArray fAppArr = JsonUtils.getJsonArray(jsonObject, "fAppArr");
              JsonArray fromArr = JsonUtils.getJsonArray(jsonObject, "fromArr");
              JsonArray nick_in_teamArr = JsonUtils.getJsonArray(jsonObject, "nick_in_teamArr");
              String teamId = JsonUtils.getString(jsonObject, "team_id");
              String teamName = JsonUtils.getString(jsonObject, "teamname");
              // A missing fromArr makes fromArr.size() throw. This inner catch logs that error and
              // the switch continues normally.
              try {
                List<String> addAccounts = new ArrayList<>();
                List<String> addAccountAppkeys = new ArrayList<>();
                List<String> addAccountNicknames = new ArrayList<>();
                List<Member> memberList = new ArrayList<>();
                // Accounts drive the loop; app keys and nicknames are added only at positions
                // their arrays reach. For example, fromArr ["a","b"] with fAppArr ["x"] gives
                // accounts [a,b] but app keys [x].
                for (int i = 0; i < fromArr.size(); i++) {
                  Member member = new Member();
                  String account = fromArr.get(i).getAsString();
                  member.setAccount(account);
                  addAccounts.add(account);
                  if (fAppArr != null && i < fAppArr.size()) {
                    String accountApp = fAppArr.get(i).getAsString();
                    member.setAccountApp(accountApp);
                    addAccountAppkeys.add(accountApp);
                  }
                  if (nick_in_teamArr != null && i < nick_in_teamArr.size()) {
                    String nickName = nick_in_teamArr.get(i).getAsString();
                    member.setNick_in_team(nickName);
                    addAccountNicknames.add(nickName);
                  }
                  member.setTeam_id(teamId);
                  // Across this switch, role "1" is written for a new creator, "2" for added
                  // managers and "3" otherwise.
                  member.setRole("3");//普通成员
                  memberList.add(member);
                }
                // Members are stored and the top accounts updated before the callback is queued.
                ImDbManager.getImDb().getMemberHelper().createOrUpdateAll(memberList);
                updateTopAccounts(teamId, jsonObject);
                ListenerRegistry.builder().from(TeamListener.class).onMainThread()
                        .subscribe(imListener -> notifyMembersAdded(addAccounts, teamId, teamName, addAccountAppkeys, addAccountNicknames, imListener));
              } catch (Exception e) {
                Logger.getInstance().error("handle MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED error:" + e.getMessage());
              }
            }
          }
          break;
        // Both role updates run even for offline messages. Only the top-account update and the
        // callback wait for an online message. The operator account passes through filterImConsole
        // first, and both updates use the same fApp.
        case MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED: {
          JsonElement jsonElement = (JsonElement) imMessage.getBodyElement();
          if (jsonElement != null && jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            String fApp = JsonUtils.getString(jsonObject, "fApp");
            String operator = AndroidManagerProvider.getInstance().filterImConsole(JsonUtils.getString(jsonObject, "from"));
            String newCreator = JsonUtils.getString(jsonObject, "to");
            String teamId = JsonUtils.getString(jsonObject, "team_id");
            ImDbManager.getImDb().getMemberHelper().updateRole(teamId, fApp, operator, "3");
            ImDbManager.getImDb().getMemberHelper().updateRole(teamId, fApp, newCreator, "1");
            if (!offline) {
              updateTopAccounts(teamId, jsonObject);
              ListenerRegistry.builder().from(TeamListener.class).onMainThread().subscribe(imListener -> notifyCreatorChanged(operator, newCreator, teamId, imListener));
            }
          }
          break;
        }
        // The outcome depends on the current user and on the removed targets. If the current user
        // is a target, the quit callback fires. If the current user sent the notice, the local
        // team is removed. If the sender is not among the targets, the member-left callback fires
        // and the notice is neither posted nor added to applyList. Any failure inside is logged by
        // the inner catch.
        case MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED:
          try {
            JsonElement jsonElement = (JsonElement) imMessage.getBodyElement();
            if (jsonElement != null && jsonElement.isJsonObject()) {
              JsonObject jsonObject = jsonElement.getAsJsonObject();
              String from = JsonUtils.getString(jsonObject, "from");
              String teamId = JsonUtils.getString(jsonObject, "team_id");
              String teamName = JsonUtils.getString(jsonObject, "teamname");
              String nickInTeam = JsonUtils.getString(jsonObject, "nick_in_team");
              String fApp = JsonUtils.getString(jsonObject, "fApp");
              JsonArray jsonArray = JsonUtils.getJsonArray(jsonObject, "targets");
              List<String> targets = null;
              if (jsonArray != null && jsonArray.size() > 0) {
                targets = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<String>>() {
                }.getType());
              }
              JsonArray topArray = JsonUtils.getJsonArray(jsonObject, "topAccount");
              JsonArray topAppkeyArray = JsonUtils.getJsonArray(jsonObject, "topAppkey");
              ArrayList<String> topList = new ArrayList<>();
              ArrayList<String> topAppList = new ArrayList<>();
              // topAppList only receives entries at positions topAccount also has, so extra app
              // keys are dropped.
              if (topArray != null) {
                for (int i = 0; i < topArray.size(); i++) {
                  topList.add(topArray.get(i).getAsString());
                  if (topAppkeyArray != null && i < topAppkeyArray.size()) {
                    topAppList.add(topAppkeyArray.get(i).getAsString());
                  }
                }
              }
              // update local team info
              TeamInfo oldTeamInfo = null;
              // For an online message, the team must exist locally. This break leaves the whole
              // switch with both flags cleared, so the notice is neither posted nor added to
              // applyList.
              if (!offline) {
                oldTeamInfo = TeamManager.getInstance().getTeam(teamId, DataFetchType.LOCAL);
                if (oldTeamInfo == null) {
                  ignoreRead = true;
                  mayUnknown = false;
                  break;
                }
                // Only the account named by from is deleted here, and only for online messages.
                ImDbManager.getImDb().getMemberHelper().deleteMember(teamId, from, fApp);
              }
              if (targets != null && targets.contains(MIMClient.getUsername())) {//被移出群
                if (!imMessage.isOffline()) {
                  ListenerRegistry.builder().from(TeamListener.class).onMainThread().subscribe(imListener -> notifyMemberQuit(teamId, from, teamName, nickInTeam, imListener));
                }
              } else if (!imMessage.isOffline() && ImTextUtils.equals(from, MIMClient.getUsername())) {//自己退群
                TeamManager.getInstance().removeLocal(teamId);
                ListenerRegistry.builder().from(TeamListener.class).onMainThread().subscribe(imListener -> notifyMemberQuitBy(teamId, from, teamName, nickInTeam, imListener));
              } else if (targets != null && from != null && !targets.contains(from)) {//别人退群
                if (!offline) {
                  ListenerRegistry.builder().from(TeamListener.class).onMainThread().subscribe(imListener -> notifyMemberLeft(from, teamId, teamName, fApp, nickInTeam, imListener));
                  // update cache object
                  if (oldTeamInfo != null && !topList.isEmpty() && (!ImTextUtils.equals(teamName, oldTeamInfo.getName()) || !CollectionUtil.isEqualCollection(topList, oldTeamInfo.getTopAccount()))) {
                    oldTeamInfo.setTopAccount(topList);
                    oldTeamInfo.setTopAppkey(topAppList);
                  
                    try {
                      ImDbManager.getImDb().getTeamInfoHelper().createOrUpdate(oldTeamInfo);
                    } catch (SQLException e) {
                      Logger.getInstance().error("TeamInfo createOrUpdate error:" + e.getMessage());
                    }
                    // The team session is refreshed from the updated info and session listeners
                    // are told of the change.
                    ImSessionCore.getInstance().updateTeamSession(oldTeamInfo).notifySessionChange();
                  }
                }
                ignoreRead = true;
                mayUnknown = false;
              }
            }
          } catch (Exception e) {
            Logger.getInstance().error("handle MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED error:" + e.getMessage());
          }
          break;
        // The teaminfo field holds a JSON string that is parsed a second time into TeamInfo. After
        // the write, the row is read back, so the category update and the callback both use the
        // stored version. Database errors here reach the outer catch, which returns true.
        case MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED:
          if (!offline) {
            // parse change team info json
            JsonElement jsonElement = (JsonElement) imMessage.getBodyElement();
            if (jsonElement != null && jsonElement.isJsonObject()) {
              String teamInfoStr = JsonUtils.getString(jsonElement.getAsJsonObject(), "teaminfo");
              TeamInfo teamInfo = IMMessage.getGson().fromJson(teamInfoStr, TeamInfo.class);
              if (teamInfo != null) {
                ImDbManager.getImDb().getTeamInfoHelper().createOrUpdate(teamInfo);
                TeamInfo localTeamInfo = ImDbManager.getImDb().getTeamInfoHelper().queryTeamInfo(teamInfo.getTeam_id());
                TeamManager.getInstance().updateLocalCategory(localTeamInfo);
                ListenerRegistry.builder().from(TeamListener.class).onMainThread().subscribe(imListener -> notifyInfoChanged(localTeamInfo, imListener));
              }
            }
          }
          break;
        // The accepted user is matched against applies from this batch. Here the operator comes
        // from the body, while in the reject case it comes from the message sender. mayUnknown is
        // cleared only when the body is an object.
        case MESSAGE_NOTIFICATION_GROUP_ACCEPT_INVITE: {
          JsonElement jsonElement = (JsonElement) imMessage.getBodyElement();
          if (jsonElement != null && jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            boolean attachmatch = false;
            //被邀请人
            String from = JsonUtils.getString(jsonObject, "from");
            //操作者同意了主动申请
            //操作者account
            String operator = JsonUtils.getString(jsonObject, "operator");
            String teamId = JsonUtils.getString(jsonObject, "team_id");
            JsonUtils.getString(jsonObject, "teamname");
            // only the first apply from the same account is matched
            if (!applyList.isEmpty()) {
              // The team test is a substring check on the raw apply body. The loop stops at the
              // first apply from that account even when the team id is not in its body, and then
              // attachmatch stays false.
              for (IMMessage apply : applyList) {
                if (apply.getMessageSubType() == MessageType.SubType
                        .MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE && ImTextUtils.equals(apply.getFId(), from)) {
                  if (apply.getBody().contains(teamId)) {
                    TeamManagerImpl.markApplyResult(apply, operator, true);
                    attachmatch = true;
                  }
                  break;
                }
              }
            }
            // Forgets the pending invite before invite messages are accepted in bulk. That bulk step
            // runs only when no apply in this batch matched.
            TeamInviteFilter.Companion.removeInvite(teamId, imMessage.getFId(), imMessage.getfApp());
            if (!attachmatch) {
              TeamManagerImpl.acceptTeamInviteMessages(from, teamId, operator);
            }
            mayUnknown = false;
          }
          break;
        }
        // The whole body is parsed as a Member and stored, even for offline messages. The message
        // still returns true and goes into applyList.
        case MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED: {
          Member member = IMMessage.getGson().fromJson(imMessage.getBody(), Member.class);
          ImDbManager.getImDb().getMemberHelper().createOrUpdate(member);
          MessageDao.getInstance().updateFname(member.getAccount(), member.getTeam_id(), member.getNick_in_team());
          break;
        }
        // The role update to "2" runs even for offline messages, unless the team id is in
        // teamIdCache. Offline messages skip only the top-account update and the callback. A
        // missing accounts array gives Gson a null array.
        case MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED: {
          JsonElement jsonElement = (JsonElement) imMessage.getBodyElement();
          if (jsonElement != null && jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonArray accounts = JsonUtils.getJsonArray(jsonObject, "accounts");
            JsonArray account_appkeys = JsonUtils.getJsonArray(jsonObject, "account_appkeys");
            JsonArray account_nicknames = JsonUtils.getJsonArray(jsonObject, "account_nicknames");
            String[] accountsArray = new Gson().fromJson(accounts, String[].class);
            String[] accountAppkeyArray = new Gson().fromJson(account_appkeys, String[].class);
            String[] accountNickNameArray = new Gson().fromJson(account_nicknames, String[].class);
            String from = JsonUtils.getString(jsonObject, "from");
            String teamId = JsonUtils.getString(jsonObject, "team_id");
            if (!containsTeamId(teamId)) {
              ImDbManager.getImDb().getMemberHelper().updateRoles(teamId, accountsArray, "2");
              if (!offline) {
                updateTopAccounts(teamId, jsonObject);
                ListenerRegistry.builder().from(TeamManagerListener.class).onMainThread()
                        .subscribe(imListener -> notifyManagersAdded(teamId, from, accountsArray, accountAppkeyArray, accountNickNameArray, imListener));
              }
            }
          }
          break;
        }
        // Mirrors the manager-added case, but writes role "3" for the listed accounts and notifies
        // through remove.
        case MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED: {
          JsonElement jsonElement = (JsonElement) imMessage.getBodyElement();
          if (jsonElement != null && jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonArray accounts = JsonUtils.getJsonArray(jsonObject, "accounts");
            JsonArray account_appkeys = JsonUtils.getJsonArray(jsonObject, "account_appkeys");
            JsonArray account_nicknames = JsonUtils.getJsonArray(jsonObject, "account_nicknames");
            String[] accountsArray = IMMessage.getGson().fromJson(accounts, String[].class);
            String[] accountAppkeyArray = new Gson().fromJson(account_appkeys, String[].class);
            String[] accountNickNameArray = new Gson().fromJson(account_nicknames, String[].class);
            String from = JsonUtils.getString(jsonObject, "from");
            String teamId = JsonUtils.getString(jsonObject, "team_id");
            if (!containsTeamId(teamId)) {
              ImDbManager.getImDb().getMemberHelper().updateRoles(teamId, accountsArray, "3");
              if (!offline) {
                updateTopAccounts(teamId, jsonObject);
                ListenerRegistry.builder().from(TeamManagerListener.class).onMainThread()
                        .subscribe(imListener -> notifyManagersRemoved(teamId, from, accountsArray, accountAppkeyArray, accountNickNameArray, imListener));
              }
            }
          }
          break;
        }
        // Both flags come from one result. True means the notice is posted and kept in applyList;
        // false means neither.
        case MESSAGE_NOTIFICATION_GROUP_AV_CHAT: {
          boolean avHandled = handleAvChatNotice(imMessage);
          mayUnknown = avHandled;
          ignoreRead = !avHandled;
          break;
        }
        // selfJoined starts true, so unreadable info or a cached team id keeps the message in
        // applyList. Otherwise only a team whose owner and owner app key match the current user
        // keeps it. The session id is set to the team id even offline, and the result is always
        // true.
        case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED: {
          TeamInfo teamInfo = IMMessage.getGson().fromJson(imMessage.getBody(), TeamInfo.class);
          // cached team, own team or unreadable info
          boolean selfJoined = true;
          if (teamInfo != null) {
            try {
              if (!containsTeamId(teamInfo.getTeam_id())) {
                selfJoined = TextUtils.equals(teamInfo.getOwner(), MIMClient.getUsername())
                        && TextUtils.equals(teamInfo.getOwnerApp(), MIMClient.getAppKey());
                imMessage.setSId(teamInfo.getTeam_id());
                if (!offline) {
                  ImDbManager.getImDb().getTeamInfoHelper().createOrUpdate(teamInfo);
                  ListenerRegistry.builder().from(TeamListener.class).onMainThread().subscribe(imListener -> notifyP2pJoined(teamInfo, imMessage, imListener));
                }
              }
            } catch (Exception e) {
              Logger.getInstance().error("handle MESSAGE_NOTIFICATION_GROUP_P2P_JOINED error:" + e.getMessage());
            }
          }
          mayUnknown = selfJoined;
          break;
        }
        // Every path of this case returns true and adds the message to applyList. Only the removal
        // and the callback depend on who left.
        case MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED: {
          JsonElement jsonElement = (JsonElement) imMessage.getBodyElement();
          if (jsonElement != null && jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            String from = JsonUtils.getString(jsonObject, "from");
            String teamId = JsonUtils.getString(jsonObject, "team_id");
            String teamName = JsonUtils.getString(jsonObject, "teamname");
            String teamNick = JsonUtils.getString(jsonObject, "nick_in_team");
            JsonUtils.getString(jsonObject, "fApp");
            if (!offline) {
              // The local team is removed and the quit callback fires only when the current user
              // left.
              if (ImTextUtils.equals(from, MIMClient.getUsername())) {
                TeamManager.getInstance().removeLocal(teamId);
                ListenerRegistry.builder().from(TeamListener.class).onMainThread().subscribe(imListener -> notifyTeamQuit(teamId, from, teamName, teamNick, imListener));
              }
            }
          }
          break;
        }

        // isActive holds only when from is non-empty and equals the current username, and fApp is
        // either empty or the current app key. For example, from equal to the user with an empty
        // fApp gives true. Only then does the notice go into applyList.
        case MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE: {
          JsonElement jsonElement = (JsonElement) imMessage.getBodyElement();
          if (jsonElement != null && jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            String operator = imMessage.getFId();
            String from = JsonUtils.getString(jsonObject, "from");
            String teamId = JsonUtils.getString(jsonObject, "team_id");
            JsonUtils.getString(jsonObject, "teamname");
            String fApp = JsonUtils.getString(jsonObject, "fApp");
            boolean isActive = !ImTextUtils.isEmpty(from) && ImTextUtils.equals(from, MIMClient.getUsername()) && (ImTextUtils.isEmpty(fApp) || ImTextUtils.equals(fApp, MIMClient.getAppKey()));
            boolean attachmatch = false;
            // only the first apply from the same account is matched
            if (!applyList.isEmpty()) {
              for (final IMMessage apply : applyList) {
                if (apply.getMessageSubType() == MessageType.SubType
                        .MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE && ImTextUtils.equals(apply.getFId(), from)) {
                  if (apply.getBody().contains(teamId)) {
                    TeamManagerImpl.markApplyResult(apply, operator, false);
                    attachmatch = true;
                  }
                  break;
                }
              }
            }
            // The pending invite is forgotten before rejection. Bulk rejection runs only when no
            // apply in this batch matched.
            TeamInviteFilter.Companion.removeInvite(teamId, imMessage.getFId(), imMessage.getfApp());
            if (!attachmatch) {
              TeamManagerImpl.rejectTeamApplyMessages(from, teamId, operator);
            }
            mayUnknown = isActive;
          }
          break;
        }
        // The message stays flagged for applyList, so accept and reject notices later in the same
        // batch can match it.
        case MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE:
          MessageDao.getInstance().remove(imMessage.getBody(), imMessage.getFId(), imMessage.getSId());
          break;
        // Both flags are cleared even for offline messages or an unreadable body, so this notice
        // is never posted nor added to applyList.
        case MESSAGE_NOTIFICATION_GROUP_PRIVATE_GROUP:
          if (!offline) {
            JsonElement jsonElement = (JsonElement) imMessage.getBodyElement();
            if (jsonElement != null && jsonElement.isJsonObject()) {
              JsonObject jsonObject = jsonElement.getAsJsonObject();
              final String id = JsonUtils.getString(jsonObject, "id");
              final String account = JsonUtils.getString(jsonObject, "account");
              final String appKey = JsonUtils.getString(jsonObject, "app_key");
              ListenerRegistry.builder().from(TeamPrivateListener.class).onMainThread()
                      .subscribe(imListener -> notifyPrivateResult(id, account, appKey, imListener));
            }
          }
          ignoreRead = true;
          mayUnknown = false;
          break;
        // Any other subtype is posted and added to applyList unchanged.
        default:
          break;
      }
    } catch (Exception e) {
      Logger.getInstance().error("ImGroupNotice handle error:" + e.getMessage());
      // Flags set before the failure are ignored. The message is posted but never added to
      // applyList.
      return true;
    }
    if (mayUnknown) {
      try {
        // Guarded so that a list which rejects additions only logs an error and does not change
        // the result.
        applyList.add(imMessage);
      } catch (Exception e) {
        Logger.getInstance().error("ImGroupNotice handle error:" + e.getMessage());
      }
    }
    return !ignoreRead;
  }
}
