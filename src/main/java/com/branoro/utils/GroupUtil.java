/*
 * Builds the human-readable text shown for group, call, file, recall and local notification
 * messages. getNotice switches on the message subtype, reads the message body either as org.json
 * (through getMessageBodyJson) or as Gson, and fills string templates looked up by resource name
 * with names from getDisplayName or getNameOrUid, the local organization-user cache, or the local
 * team cache. The current user is rendered with the "you" string, though different cases detect
 * the current user by different ids. prepareForNotice is a blocking worker-thread pass that asks
 * the organization service for missing nicknames and writes them into the message's parsed body
 * element or sender name. removeLinkUnderlines post-processes HTML-derived local notices, and
 * randomHeadPic picks a default group avatar name.
 */
package com.branoro.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.ElementGroupBulletin;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.StringUtils;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ShareFileDeleteEvent;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.wrap.R;

import app.im.core.SidTypeResolver;
import app.im.core.TeamManager;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and one constant array; no instance state is kept between calls.
 */
public class GroupUtil {

    /**
     * Six avatar names; randomHeadPic returns one of them at random.
     */
    public static final String[] GROUP_HEAD_PICS = {
            "group_head_01",
            "group_head_02",
            "group_head_03",
            "group_head_04",
            "group_head_05",
            "group_head_06"
    };

    /**
     * roomType 2 selects the audio template and any other value selects the video one. The creator
     * is named through getNameOrUid, so the current user appears under their own name or id here,
     * not as "you".
     */
    @McAspect
    public static String getAvChatCreateTip(Context context, int roomType, IMMessage IMMessage) {
        if (roomType==2){
           return String.format(StringUtils.getStringByName(context, "av_chat_group_create_audio_tip_main"), getNameOrUid(context, IMMessage.getFId(), IMMessage.getfApp(), IMMessage.getFName()));
        }else{
           return String.format(StringUtils.getStringByName(context, "av_chat_group_create_video_tip_main"), getNameOrUid(context, IMMessage.getFId(), IMMessage.getfApp(), IMMessage.getFName()));
        }
    }

    /**
     * Passes a null nickname to getDisplayName, so the sender is "you" for the current user and
     * otherwise always the raw uid; getFName is not consulted for invites.
     */
    @McAspect
    public static String getAvChatInviteTip(Context context, int roomType, IMMessage IMMessage) {
        if (roomType==2){
            return String.format(StringUtils.getStringByName(context, "av_chat_group_invite_audio_tip"),
                    getDisplayName(context, IMMessage.getFId(), IMMessage.getfApp(), null));
        }else{
            return String.format(StringUtils.getStringByName(context, "av_chat_group_invite_video_tip"),
                    getDisplayName(context, IMMessage.getFId(), IMMessage.getfApp(), null));
        }
    }

    /**
     * Only the new creator (`to`) and its nickname reach the template; getDisplayName turns it
     * into "you" when `to` is the current user with a matching app key.
     */
    @McAspect
    public static String getCreatorChangedTip(Context context, String fapp, String from, String to, String nickInTeam) {
        return String.format(StringUtils.getStringByName(context, "group_creator_change"),
                getDisplayName(context, to, fapp, nickInTeam));
    }

    /**
     * Detects the current user by sender id alone, with no app-key check, unlike getDisplayName.
     */
    @McAspect
    public static String getGroupInfoChangedTip(Context context, IMMessage IMMessage) {
        if (TextUtils.equals(IMMessage.getFId(), MucSdk.uid())) {
            return String.format(StringUtils.getStringByName(context, "group_info_change"),
                    StringUtils.getStringByName(context, "you"));
        }else {
            return String.format(StringUtils.getStringByName(context, "group_info_change"),
                    getDisplayName(context, IMMessage.getFId(), IMMessage.getfApp(), IMMessage.getFName()));

        }
     
    }

    /**
     * Turns the optional "args" array into format arguments for a string resource. Numbers become
     * ints and strings stay strings; any other primitive leaves a null slot, and a non-primitive
     * element throws. Example: {"args":["Ann",3]} with a resource "%1$s added %2$d people" gives
     * "Ann added 3 people". A fractional number such as 2.7 is truncated to 2 by getAsInt.
     */
    public static String getFormattedArgsString(Context context, JsonObject body, int format) {
        JsonArray args;
        if (body.has("args")) {
            args = body.getAsJsonArray("args");
        } else {
            args = new JsonArray();
        }
        int size = args.size();
        Object[] formatArgs = new Object[size];
        for (int i = 0; i < size; i++) {
            JsonPrimitive primitive = args.get(i).getAsJsonPrimitive();
            if (primitive.isNumber()) {
                formatArgs[i] = primitive.getAsInt();
            } else if (primitive.isString()) {
                formatArgs[i] = primitive.getAsString();
            }
        }
        // With no args the plain getString(int) is used, so the resource text is returned without
        // passing through the formatter.
        if (size > 0) {
            return context.getString(format, formatArgs);
        } else {
            return context.getString(format);
        }
    }

    /**
     * Returns null when the body is null or not valid JSON, logging the parse error; most callers
     * check for null and fall through to the unknown-type text.
     */
    public static JSONObject getMessageBodyJson(IMMessage IMMessage) {
        JSONObject jsonObject = null;
        try {
            if (IMMessage.getBody() != null) {
                jsonObject = new JSONObject(IMMessage.getBody());
            }
        } catch (JSONException e) {
            MLog.e(e);
        }
        return jsonObject;
    }

    /**
     * Returns a non-empty name and otherwise the uid; unlike getDisplayName it never substitutes
     * "you".
     */
    public static String getNameOrUid(Context context, String uid, String appKey, String name) {
        if(!TextUtils.isEmpty(name)){
            return name;
        }else {
            return uid;
        }
    }

    /**
     * Returns "you" only when uid is the current user and appKey is either null or equal to the
     * current app key; an empty appKey is not treated like null. Otherwise the non-empty nickname
     * wins, then the bare uid.
     */
    public static String getDisplayName(Context context, String uid, String appKey, String nickInTeam) {
        if (TextUtils.equals(MucSdk.uid(), uid)
                && (appKey == null || TextUtils.equals(appKey, MucSdk.appKey()))) {
            return StringUtils.getStringByName(context, "you");
        }

        if (!TextUtils.isEmpty(nickInTeam)) {
            return nickInTeam;
        }
        return uid;
    }

    /**
     * Each case either returns text or breaks; every break, every subtype without a case, and
     * every case whose body cannot be parsed ends in the generic unknown-type string at the
     * bottom.
     */
    public static CharSequence getNotice(Context context, @NonNull IMMessage IMMessage) {
        IMMessage.serial();
        switch (IMMessage.getMessageSubType()) {
            case MESSAGE_NOTIFICATION_GROUP_CREATE: {
                return context.getString(R.string.message_you_have_create_group_chat);
            }
            case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED: {
                JSONObject jsonObject = getMessageBodyJson(IMMessage);
                if (jsonObject != null) {
                    // Compares the body's "owner" with the current uid to choose between "you
                    // created" and "you joined".
                    if (jsonObject.optString("owner").equals(MucSdk.uid())) {
                        // 自己创建的群组
                        return context.getString(R.string.message_you_have_create_group);
                    } else {
                        return context.getString(R.string.message_you_have_join_in_group);
                    }
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED:
            // Removal and leaving share one parser. Reason 1 picks the removed wording; any other
            // value, including a missing field (optInt gives 0), picks the left wording.
            case MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED: {
                JSONObject jsonObject = getMessageBodyJson(IMMessage);
                if (jsonObject != null) {
                    String fapp = jsonObject.optString("fApp");
                    String from = jsonObject.optString("from");
                    String nickInTeam = jsonObject.optString("nick_in_team");
                    String teamName = jsonObject.optString("teamname");
                    // A missing nickname falls back to the organization user cache only, keyed by
                    // uid and app key; no network request is made here.
                    if (TextUtils.isEmpty(nickInTeam)) {
                        BaseOrganizationUser user = OrgDaoFactory.getUserDao(context).getUserFromCache(from, fapp);
                        if (user != null) {
                            nickInTeam = user.getName();
                        }
                    }
                    int reason = jsonObject.optInt("reason");
                    // Checks the uid alone; when the current user left or was removed the message
                    // says "you".
                    if (from.equals(MucSdk.uid())) {
                        //自己被踢或退出
                        if (reason == 1) {
                            return String.format(StringUtils.getStringByName(context, "group_member_removed"), StringUtils.getStringByName(context, "you"));
                        } else {
                            return String.format(StringUtils.getStringByName(context, "group_p2p_leaved"), StringUtils.getStringByName(context, "you"));
                        }
                    } else {
                        if (reason == 1) {
                            //他人被踢
                            if (TextUtils.equals(BuildConfigHelper.string("group_assistant_app_key"), fapp)) {
                                return String.format(StringUtils.getStringByName(context, "p_session_group_assistant_removed_tips")
                                        , getDisplayName(context, from, fapp, nickInTeam));
                            }
                            return String.format(StringUtils.getStringByName(context, "group_member_removed"), getDisplayName(context, from, fapp, nickInTeam));
                        } else {
                            return String.format(StringUtils.getStringByName(context, "group_p2p_leaved"), getDisplayName(context, from, fapp, nickInTeam));
                        }
                    }
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED: {
                // getManagerChangedTip returns null when the body does not parse; the empty check
                // then sends this case to the fallback.
                String text = getManagerChangedTip(context, IMMessage, StringUtils.getStringByName(context, "group_manager_removed"));
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED: {
                String text = getManagerChangedTip(context, IMMessage, StringUtils.getStringByName(context, "group_manager_added"));
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED: {
                JSONObject jsonObject = getMessageBodyJson(IMMessage);
                if (jsonObject != null) {
                    // Missing fields come through optString as empty strings, not null.
                    return getCreatorChangedTip(context, jsonObject.optString("fApp"), jsonObject.optString("from"), jsonObject.optString("to"), jsonObject.optString("nick_in_team"));
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_DISMISSED: {
                return StringUtils.getStringByName(context, "group_dismiss");
            }
            case MESSAGE_NOTIFICATION_GROUP_AV_CHAT: {
                // Any exception in this case, including a null body from getMessageBodyJson, is
                // logged and ends in the unknown-type fallback.
                try {
                    JSONObject jsonObject = getMessageBodyJson(IMMessage);
                    String operation = jsonObject.optString("operation");
                    // A missing roomType defaults to 1, which takes the video branch; only 2 means
                    // audio.
                    int roomType = jsonObject.optInt("roomType",1);
                    if (TextUtils.equals(operation, "CREATE")) {
                        return getAvChatCreateTip(context,roomType, IMMessage);
                    } else if (TextUtils.equals(operation,"END")) {
                        if (roomType==2){
                            return  String.format(StringUtils.getStringByName(context, "av_chat_group_end_audio_tip"), getNameOrUid(context, IMMessage.getFId(), IMMessage.getfApp(), IMMessage.getFName()));
                        }else{
                            return  String.format(StringUtils.getStringByName(context, "av_chat_group_end_video_tip"), getNameOrUid(context, IMMessage.getFId(), IMMessage.getfApp(), IMMessage.getFName()));
                        }

                    } else if (TextUtils.equals(operation,"INVITE") || TextUtils.equals(operation,"REDIAL")) {
                        return getAvChatInviteTip(context, roomType, IMMessage);
                    }else if (TextUtils.equals(operation,"INVITED_OVER")){
                        JSONArray targetUserIds;
                        try {
                            targetUserIds = jsonObject.getJSONArray("targetUserIds");
                        } catch (Exception e) {
                            targetUserIds = null;
                        }
                        ArrayList<String> targetUserIdsList = new ArrayList<String>();
                        if (targetUserIds != null && targetUserIds.length()>0){
                            for (int i = 0;i<targetUserIds.length();i++){
                                targetUserIdsList.add(targetUserIds.getString(i).toString());
                            }

                        }
                        if (targetUserIdsList.contains(MucSdk.uid())){
                            if (roomType==2){
                                return StringUtils.getStringByName(context, "av_chat_audio_not_receive_group_tip");
                            }else{
                                return StringUtils.getStringByName(context, "av_chat_video_not_receive_group_tip");
                            }
                        }else {
                            return "";
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                // An operation other than the four handled ones reaches here and gets the
                // unknown-type text.
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED: {
                JSONObject jsonObject = getMessageBodyJson(IMMessage);
                // The parsed object is not used by getGroupInfoChangedTip; it only gates the case,
                // so an unparseable body gives the fallback text.
                if (jsonObject != null) {
                    return getGroupInfoChangedTip(context, IMMessage);
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED: {
                // This case parses with Gson into a JsonObject instead of using
                // getMessageBodyJson.
                JsonObject jsonObject = new Gson().fromJson(IMMessage.getBody(), JsonObject.class);
                JsonArray fAppArr = jsonObject.getAsJsonArray("fAppArr");
                JsonArray froms = jsonObject.getAsJsonArray("fromArr");
                JsonArray nicks = jsonObject.getAsJsonArray("nick_in_teamArr");
                // fromArr and nick_in_teamArr must both be non-empty and the same length, since
                // they are read index by index; otherwise the template is filled with an empty
                // name. fAppArr is optional and may be shorter.
                if (froms != null && nicks != null && nicks.size() > 0 && froms.size() > 0 && froms.size() == nicks.size()) {
                    StringBuilder nickInTeams = new StringBuilder();
                    for (int i = 0; i < froms.size(); i++) {
                        String nickInTeam = nicks.get(i).getAsString();
                        String from = froms.get(i).getAsString();
                        // A missing app-key entry becomes an empty string, which only affects the
                        // cache lookup below.
                        String fApp = fAppArr != null && i < fAppArr.size() ? fAppArr.get(i).getAsString() : "";
                        if (TextUtils.isEmpty(nickInTeam)) {
                            BaseOrganizationUser user = OrgDaoFactory.getUserDao(context).getUserFromCache(from, fApp);
                            if (user != null) {
                                nickInTeam = user.getName();
                            }
                        }

                        // The current user is detected here by MIMClient.getUsername(), not by
                        // MucSdk.uid().
                        if (TextUtils.equals(from, MIMClient.getUsername())) {
                            // Every name is followed by "、"; the trailing one is cut off below.
                            // Example: froms ["a","b"], nicks ["Ann",""] with "b" not cached gives
                            // "Ann、b".
                            nickInTeams.append(StringUtils.getStringByName(context, "you")).append("、");
                        } else if (TextUtils.isEmpty(nickInTeam)) {
                            nickInTeams.append(from).append("、");
                        } else {
                            nickInTeams.append(nickInTeam).append("、");
                        }
                    }

                    // More than 30 added members switches to the plural template and skips the
                    // assistant check.
                    if (froms.size() > 30) {
                        return String.format(StringUtils.getStringByName(context, "p_session_group_member_addeds"), nickInTeams.substring(0, nickInTeams.length() - 1));
                    } else {
                        // The assistant template is used only when exactly one app key is listed
                        // and it equals the assistant key.
                        if (fAppArr != null && fAppArr.size() == 1) {
                            String fApp = fAppArr.get(0).getAsString();
                            if (TextUtils.equals(BuildConfigHelper.string("group_assistant_app_key"), fApp)) {
                                return String.format(StringUtils.getStringByName(context, "p_session_group_assistant_added_tips")
                                        , nickInTeams.substring(0, nickInTeams.length() - 1));
                            }
                        }
                        return String.format(StringUtils.getStringByName(context, "group_member_added"), nickInTeams.substring(0, nickInTeams.length() - 1));
                    }
                } else {
                    return String.format(StringUtils.getStringByName(context, "group_member_added"), "");
                }

            }
            // The raw body string is itself the notice text.
            case MESSAGE_NOTIFICATION_GROUP_CREATE_PRIVATE: {
                return IMMessage.getBody();
            }
            case MESSAGE_NOTIFICATION_GROUP_ACCEPT_INVITE: {
                JSONObject jsonObject = getMessageBodyJson(IMMessage);
                if (jsonObject != null) {
                    String fapp = jsonObject.optString("fApp");
                    String from = jsonObject.optString("from");
                    String operator = jsonObject.optString("operator");
                    String nickInTeam = jsonObject.optString("nick_in_team");
                    String teamName =  jsonObject.optString("teamname");
                    // The operator may be given as "username@appKey" or as the bare username;
                    // either form means the current user did it.
                    if (TextUtils.equals(operator,MIMClient.getUsername()+"@"+MIMClient.getAppKey()) || TextUtils.equals(operator,MIMClient.getUsername())){
                        return String.format(StringUtils.getStringByName(context, "group_you_accept_invite"), getDisplayName(context, from, fapp, nickInTeam));
                    }else{
                        // The other-user templates also take the team name as a second argument.
                        return String.format(StringUtils.getStringByName(context, "group_other_accept_invite"), getDisplayName(context, from, fapp, nickInTeam),teamName);
                    }
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE: {
                JSONObject jsonObject = getMessageBodyJson(IMMessage);
                if (jsonObject != null) {
                    String fapp = jsonObject.optString("fApp");
                    String from = jsonObject.optString("from");
                    String operator = jsonObject.optString("operator");
                    String nickInTeam = jsonObject.optString("nick_in_team");
                    String teamName =  jsonObject.optString("teamname");
                    if (TextUtils.equals(operator,MIMClient.getUsername()+"@"+MIMClient.getAppKey()) || TextUtils.equals(operator,MIMClient.getUsername())){
                        return String.format(StringUtils.getStringByName(context, "group_you_reject_invite"), getDisplayName(context, from, fapp, nickInTeam));
                    }else{
                        return String.format(StringUtils.getStringByName(context, "group_other_reject_invite"), getDisplayName(context, from, fapp, nickInTeam),teamName);
                    }
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE: {
                JSONObject jsonObject = getMessageBodyJson(IMMessage);
                if (jsonObject != null) {
                    String from = jsonObject.optString("from");
                    String nickInTeam = jsonObject.optString("nick_in_team");
                    String teamId = jsonObject.optString("team_id");
                    String teamName = jsonObject.optString("teamname");
                    // A missing team name is taken from the local team cache; if the lookup throws
                    // or finds nothing, teamName stays empty.
                    if (TextUtils.isEmpty(teamName)){
                        TeamInfo teamInfo = null;
                        try {
                            teamInfo = TeamManager.getInstance().getTeam(teamId, DataFetchType.LOCAL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (teamInfo!=null){
                            teamName = teamInfo.getName();
                        }
                    }
                    // Built by concatenation, not a format: nickname or uid, then the "apply to
                    // join" string, then the team name.
                    return (TextUtils.isEmpty(nickInTeam) ? from : nickInTeam) + context.getString(R.string.group_apply_join) + teamName;
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_FILE_ADDED: {
                JSONObject jsonObject = getMessageBodyJson(IMMessage);
                if (jsonObject != null) {
                    // Sender is "you" for the current user, otherwise the body's fName, then the
                    // sender id; the file name comes from the nested team_sharefile object.
                    return String.format(StringUtils.getStringByName(context, "group_file_post"),
                            TextUtils.equals(IMMessage.getFId(), MucSdk.uid()) ? StringUtils.getStringByName(context, "you") : (jsonObject.optString("fName").isEmpty() ? IMMessage.getFId() : jsonObject.optString("fName")),
                            jsonObject.optJSONObject("team_sharefile").optString("file_name"));
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED: {
                // The parsed body element is cast to a bulletin; its content is appended after the
                // bulletin label.
                ElementGroupBulletin bodyElement = (ElementGroupBulletin) IMMessage.getBodyElement();
                if (bodyElement != null) {
                    String msg = context.getString(R.string.message_session_type_bulletin);
                    return msg + bodyElement.getContent();
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_BULLETIN_REMOVED: {
                return StringUtils.getStringByName(context, "group_announce_delete");
            }
            case MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED: {
                // The sender's name, or id when the name is empty, used only when the body does
                // not parse.
                String fid = TextUtils.isEmpty(IMMessage.getFName()) ? IMMessage.getFId() : IMMessage.getFName();
                if (TextUtils.equals(IMMessage.getFId(), MucSdk.uid())) {
                    JSONObject jsonObject = getMessageBodyJson(IMMessage);
                    if (jsonObject != null) {
                        String fids = jsonObject.optString("sharefiles_name");
                        // sharefiles_name is treated as a bracketed list string and its first and
                        // last characters are stripped. Example: "[a.txt,b.doc]" becomes
                        // "a.txt,b.doc"; a value of length two or less such as "[]" becomes empty.
                        return String.format(StringUtils.getStringByName(context, "mc_group_file_delete_yourself"), fids.length() > 2 ? fids.substring(1, fids.length() - 1) : "");
                    }
                    return String.format(StringUtils.getStringByName(context, "mc_group_file_delete_yourself"), "");
                } else {
                    JSONObject jsonObject = getMessageBodyJson(IMMessage);
                    if (jsonObject != null) {
                        String fromName = TextUtils.isEmpty(IMMessage.getFName()) ? IMMessage.getFId() : IMMessage.getFName();
                        String fids = jsonObject.optString("sharefiles_name");
                        return String.format(StringUtils.getStringByName(context, "group_delete_files"), fromName, fids.length() > 2 ? fids.substring(1, fids.length() - 1) : "");
                    }
                    return String.format(StringUtils.getStringByName(context, "group_delete_files"), fid, "");
                }
            }
            // The body is checked in order for a "files" array, then sharefiles_name, then a plain
            // recall wording.
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2: {
                JSONObject jsonObject = getMessageBodyJson(IMMessage);
                if (jsonObject != null) {
                    JSONArray files = jsonObject.optJSONArray("files");
                    String from =  TextUtils.equals(IMMessage.getFId(), MucSdk.uid()) ? StringUtils.getStringByName(context, "you"):(jsonObject.optString("fName").isEmpty() ? IMMessage.getFName() : jsonObject.optString("fName"));
                    if (files != null && files.length() > 0) {
                        // JSONArray.toString keeps the quotes, so ["a.txt"] prints as ["a.txt"]
                        // and stripping the brackets leaves "a.txt" with its quotes.
                        return String.format(StringUtils.getStringByName(context, "group_delete_files"), from, files.toString().length() > 2 ? files.toString().substring(1, files.toString().length() - 1) : "");
                    } else {
                        String fids = jsonObject.optString("sharefiles_name");
                        if (!TextUtils.isEmpty(fids)) {
                            return String.format(StringUtils.getStringByName(context, "group_delete_files"), from, fids.length() > 2 ? fids.substring(1, fids.length() - 1) : "");
                        } else {
                            // The session type is consulted only in this last fallback: sender
                            // gets "you recalled", a group chat names the sender, anything else
                            // gets the generic recall text.
                            SidType type = SidTypeResolver.getInstance().getType(IMMessage.getSId());
                            if (IMMessage.isSender()) {//我撤回的
                                return StringUtils.getStringByName(context, "you_msg_recall");
                            } else if (type == SidType.GROUPCHAT) {
                                return String.format(StringUtils.getStringByName(context, "msg_recall"), IMMessage.getFName());
                            } else {
                                return StringUtils.getStringByName(context, "mc_h_withdrawed_message");
                            }
                        }
                    }
                }

                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED: {
                return StringUtils.getStringByName(context, "group_member_info_changed");

            }
            case MESSAGE_NOTIFICATION_GROUP_NEW: {
                return StringUtils.getStringByName(context, "new_group_added");
            }
            case MESSAGE_NOTIFICATION_NORMAL_LOCAL:
            case MESSAGE_NOTIFICATION_LOCAL: {
                // Local notices carry a Gson body element. Priority: htmlContent, then content,
                // then htmlStringRes, then stringRes, then the unknown-type text; any Throwable,
                // such as a bad resource id or argument, also yields the unknown-type text.
                JsonElement cachedElement = (JsonElement) IMMessage.getBodyElement();
                if (cachedElement != null && cachedElement.isJsonObject()) {
                    try {
                        JsonObject body = cachedElement.getAsJsonObject();
                        if (body.has("htmlContent")) {
                            return removeLinkUnderlines(Html.fromHtml(body.get("htmlContent").getAsString()));
                        }
                        if (body.has("content")) {
                            return body.get("content").getAsString();
                        }
                        // A resource id of 0 means the key is absent, so it is skipped.
                        int htmlFormat = body.has("htmlStringRes") ? body.get("htmlStringRes").getAsInt() : 0;
                        int format = body.has("stringRes") ? body.get("stringRes").getAsInt() : 0;
                        if (htmlFormat != 0) {
                            return removeLinkUnderlines(Html.fromHtml(getFormattedArgsString(context, body, htmlFormat)));
                        }
                        if (format != 0) {
                            return getFormattedArgsString(context, body, format);
                        }
                        return context.getString(R.string.mc_chat_unknown_type);
                    } catch (Throwable throwable) {
                        return context.getString(R.string.mc_chat_unknown_type);
                    }
                }
                break;
            }
        }

        return context.getString(R.string.mc_chat_unknown_type);
    }

    @Nullable
    public static String getManagerChangedTip(@NonNull Context context, @NonNull IMMessage IMMessage, @NonNull String format) {
        JSONObject messageBodyJson = getMessageBodyJson(IMMessage);
        if (messageBodyJson != null) {
            JSONArray account = messageBodyJson.optJSONArray("accounts");
            JSONArray accountAppkeys = messageBodyJson.optJSONArray("account_appkeys");
            JSONArray accountNicks = messageBodyJson.optJSONArray("account_nicknames");
            StringBuilder accounts = new StringBuilder();
            for (int i = 0; i < account.length(); i++) {
                String fromAccount = account.optString(i);
                String fromAppKey = accountAppkeys == null ? null : accountAppkeys.optString(i);
                String nickInTeam = accountNicks == null ? null : accountNicks.optString(i);

                // Same "you" rule as getDisplayName: matching uid with a null or matching app key.
                if (TextUtils.equals(fromAccount, MucSdk.uid())
                        && (fromAppKey == null || TextUtils.equals(fromAppKey, MucSdk.appKey()))) {
                    accounts.append(StringUtils.getStringByName(context, "you")).append("、");
                } else {
                    if (TextUtils.isEmpty(nickInTeam)) {
                        accounts.append(fromAccount).append("、");
                    } else {
                        accounts.append(nickInTeam).append("、");
                    }
                }
            }
            // Drops the trailing "、" before filling the template; a single account "u1" with
            // nickname "Bob" gives "Bob".
            return String.format(format, accounts.substring(0, accounts.length() - 1));
        }

        return null;
    }

    /**
     * Copies the text into a SpannableStringBuilder and replaces every URLSpan with one for the
     * same URL whose draw state turns underlining off after the normal link styling, so links stay
     * clickable and coloured.
     */
    public static CharSequence removeLinkUnderlines(CharSequence html) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(html);
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            URLSpan us = new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // The new span is attached before the old one is removed because the start, end and
            // flags are read from the old span, which returns -1 once detached.
            spannable.setSpan(us, spannable.getSpanStart(span), spannable.getSpanEnd(span), spannable.getSpanFlags(span));
            spannable.removeSpan(span);
        }
        return spannable;
    }


    /**
     * Must run off the main thread because blockingSubscribe waits for the organization request to
     * finish. The first branch fills nicknames inside the parsed body element; the second fills
     * the sender name on the message itself.
     */
    @Deprecated
    @WorkerThread
    public static void prepareForNotice(Context context, @NonNull final IMMessage IMMessage) {

        ImMessageFileHelper.serial(IMMessage);
        if (IMMessage.getMessageType() == MessageType.MESSAGE_NOTIFICATION_GROUP
                && (IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED
                || IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED
                || IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED
                || IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED
                || IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED
                || IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_AV_CHAT)) {
            // The body object is edited in place, so the nickname added later lives on this same
            // parsed element.
            JsonElement jsonElement = (JsonElement) IMMessage.getBodyElement();
            if (jsonElement != null && jsonElement.isJsonObject()) {
                final JsonObject body = jsonElement.getAsJsonObject();
                String cachedNick = body.get("nick_in_team") == null ? null : body.get("nick_in_team").getAsString();
                String cachedFrom = body.get("from") == null ? null : body.get("from").getAsString();
                String cachedFApp = body.get("fApp") == null ? null : body.get("fApp").getAsString();
                final JsonArray cachedNicks = body.get("account_nicknames") == null ? null : body.get("account_nicknames").getAsJsonArray();
                final JsonArray cachedAppKeys = body.get("account_appkeys") == null ? null : body.get("account_appkeys").getAsJsonArray();
                final JsonArray cachedFroms = body.get("accounts") == null ? null : body.get("accounts").getAsJsonArray();
                // For manager changes the identity comes from index 0 of the account arrays
                // instead of from/fApp/nick_in_team; only that first account is looked up.
                final boolean r = (IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED
                        || IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED);
                if (r) {
                    cachedNick = cachedNicks == null ? null : cachedNicks.get(0).getAsString();
                    cachedFrom = cachedFroms == null ? null : cachedFroms.get(0).getAsString();
                    cachedFApp = cachedAppKeys == null ? null : cachedAppKeys.get(0).getAsString();
                }
                // A lookup is made only when no nickname is cached; failure is just logged and the
                // body is left unchanged.
                if (TextUtils.isEmpty(cachedNick)) {
                    Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.min(), cachedFrom, cachedFApp).blockingSubscribe(new OrgObserver<OrganizationUser>(context) {
                        @Override
                        public void onFailed(Throwable throwable) {
                            MLog.e(throwable);
                        }

                        @Override
                        public void onSuccess(OrganizationUser organizationUser) {
                            if (!r) {
                                // Non-manager subtypes store the fetched name under
                                // "nick_in_team".
                                body.addProperty("nick_in_team", organizationUser.getCn());
                            } else {
                                if (cachedNicks == null) {
                                    JsonArray jsonArray = new JsonArray();
                                    jsonArray.add(organizationUser.getCn());
                                    body.add("account_nicknames", jsonArray);
                                } else {
                                    // An existing nickname array keeps its other entries; only
                                    // index 0 is replaced before the array is put back.
                                    cachedNicks.set(0, new JsonPrimitive(organizationUser.getCn()));
                                    body.add("account_nicknames", cachedNicks);
                                }
                            }
                        }
                    });
                }
            }
        } else if (IMMessage.getMessageType() == MessageType.MESSAGE_NOTIFICATION_GROUP
                && (IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED
                || IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO_CONFERENCE
                || IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED
                || IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_ACCEPT_INVITE
                || IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE)) {
            // File removal is announced with the raw body before any name lookup, whether or not
            // the lookup below runs.
            if (IMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED) {
                EventBus.getDefault().post(new ShareFileDeleteEvent(IMMessage.getBody()));
            }
            // Only an empty sender name triggers the blocking lookup; on success the organization
            // user's name is set on the message.
            if (TextUtils.isEmpty(IMMessage.getFName())) {
                Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.min(), IMMessage.getFId(), IMMessage.getfApp()).blockingSubscribe(new OrgObserver<OrganizationUser>(context) {
                    @Override
                    public void onFailed(Throwable throwable) {
                        MLog.e(throwable);
                    }

                    @Override
                    public void onSuccess(OrganizationUser organizationUser) throws Exception {
                        IMMessage.setFName(organizationUser.getCn());
                    }
                });
            }
        }
    }


    /* *
     * get random head pic.
     * */
    public static String randomHeadPic() {
        // nextInt bounds the index to 0..length-1, so any of the avatar names can be returned.
        int index = new Random().nextInt(GROUP_HEAD_PICS.length);
        return GROUP_HEAD_PICS[index];
    }
}
