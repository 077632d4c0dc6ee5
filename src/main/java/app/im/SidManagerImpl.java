/*
 * Builds, parses and classifies session ids (sids) for the messaging client. Chat sids join two
 * usernames in sorted order, and a cross-domain sid gets the peer's app key appended after the {&}
 * separator, which the parse methods split back off. getType strips that tag and tests the bare
 * sid against an ordered chain of patterns. Several of those patterns compare against the current
 * username and app key, read from MIMClient on each call, so the results follow whoever is logged
 * in.
 */
package app.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.SignatureUtils;

import java.util.regex.Pattern;

public class SidManagerImpl implements SidManager {

    /**
     * Marks the start of the app key in a cross-domain sid, e.g. "s{&}B" is sid "s" tagged with
     * app key "B"; every parse method splits at its first occurrence.
     */
    public static final String sidSeparator = "{&}";  // 域名分隔符

    private static final String SERVICE_NO = "service_no_"; // 服务号 sid 前缀

    private static final String GROUP_A_I_D = "group_aid";
    private static final String GROUP_ASSISTANT = "group_assistant"; // 群助手
    private static final String MI_XIN_TALK_ID = "mixin_aid";
    private static final String SN_A_I_D = "sn_aid";

    public static boolean hasSidPrefix(String to) {
        // Lowercases the input before the prefix test, so a null argument throws
        // NullPointerException.
        return to.toLowerCase().startsWith(SignatureUtils.secretPrefix());
    }

    @Override
    public String createUniqueSid(String sid, String fromDomain, String toDomain) {
        if (ImTextUtils.isEmptyAfterTrim(sid)) {
            return sid;
        }
        if (ImTextUtils.isEmptyAfterTrim(fromDomain)) {
            fromDomain = MIMClient.getAppKey();
        }
        if (ImTextUtils.isEmptyAfterTrim(toDomain)) {
            toDomain = MIMClient.getAppKey();
        }
        if (ImTextUtils.equals(fromDomain, toDomain)) {
            return sid;
        }
        if (sid.contains(sidSeparator)) {
            return sid; // 已经带有 appkey 的 sid
        }
        // The sid is untagged at this point, so classification sees the bare id.
        SidType sidType = this.getType(sid);
        if (sidType == SidType.CONTACT) {
            // The appended key is always the side that is not local: with local key "A", from "A",
            // to "B" and sid "s", the result is "s{&}B". If neither domain is local, nothing is
            // appended.
            if (ImTextUtils.equals(MIMClient.getAppKey(), fromDomain)) {
                sid += sidSeparator + toDomain;
            } else if (ImTextUtils.equals(MIMClient.getAppKey(), toDomain)) {
                sid += sidSeparator + fromDomain;
            }
        }
        return sid;
    }

    /**
     * 文件传输助手标识：当前用户与自身组成的会话
     */
    public final boolean isFileTransferSid(String sid) {
        return ImTextUtils.equals(sid, this.getFileTransferSid());
    }

    /**
     * 群聊标识（十七位数字）
     */
    public final boolean isGroupChatSid(String sid) {
        // Needs exactly 17 characters, all digits; a 16-digit string is not a group chat sid.
        return ImTextUtils.isDigitsOnly(sid) && sid.length() == 17;
    }

    public final boolean isGroupAidSid(String sid) {
        return ImTextUtils.equals(sid, GROUP_A_I_D);
    }

    /**
     * 群助手标识
     */
    public final boolean isGroupAssistantSid(String sid) {
        return ImTextUtils.equals(sid, GROUP_ASSISTANT);
    }

    @Override
    public String getChatSid(String from, String to) {
        if (from == null) {
            from = "";
        }
        if (to == null) {
            to = "";
        }
        // Sorting the pair lexicographically gives both participants the same sid: ("bob","amy")
        // and ("amy","bob") both join as ("amy","bob"). Null names count as empty strings.
        return from.compareTo(to) <= 0 ? SignatureUtils.join(from, to) : SignatureUtils.join(to, from);
    }

    @Override
    public String getCrossDomainAppkey(String uniqueSid) {
        if (!ImTextUtils.isEmpty(uniqueSid) && uniqueSid.contains(sidSeparator)) {
            // Returns the text after the first separator, e.g. "s{&}B" gives "B". An untagged or
            // empty sid yields the local app key.
            return uniqueSid.substring(uniqueSid.indexOf(sidSeparator) + sidSeparator.length());
        }
        return MIMClient.getAppKey();
    }

    @Override
    public String getFileTransferSid() {
        return MIMClient.getUsername() + SignatureUtils.separator() + MIMClient.getUsername();
    }

    @Override
    public String getMiXinChatSid(String from, String to) {
        if (from == null) {
            from = "";
        }
        if (to == null) {
            to = "";
        }
        // Uses the same ordering rule as getChatSid, but combines the pair with
        // SignatureUtils.signature instead of join.
        return from.compareTo(to) <= 0 ? SignatureUtils.signature(from, to) : SignatureUtils.signature(to, from);
    }

    @Override
    public String getOriginalSid(String uniqueSid) {
        if (!ImTextUtils.isEmpty(uniqueSid) && uniqueSid.contains(sidSeparator)) {
            // Keeps the text before the first separator, so "s{&}B" becomes "s". Untagged input is
            // returned as is.
            return uniqueSid.substring(0, uniqueSid.indexOf(sidSeparator));
        }
        return uniqueSid;
    }

    @Override
    public @Nullable
    String getRoamSessionAppkey(@NonNull String sid) {
        // An untagged sid resolves to the local key here, so it falls through to null.
        String appkey = this.getCrossDomainAppkey(sid);
        if (!ImTextUtils.equals(appkey, MIMClient.getAppKey())) {
            // The current user's key goes first when the sid starts with their username, e.g.
            // local "A" and peer "B" give "A|B"; otherwise the result is "B|A".
            if (sid.startsWith(MIMClient.getUsername())) {
                return String.format("%s|%s", MIMClient.getAppKey(), appkey);
            } else {
                return String.format("%s|%s", appkey, MIMClient.getAppKey());
            }
        }
        return null;
    }

    @Override
    public String getToId(@NonNull String sid, String delimiter) {
        String originalSid = this.getOriginalSid(sid);
        // The prefix test runs on the tagged sid, but the prefix is cut from the untagged copy.
        if (hasSidPrefix(sid)) {
            originalSid = originalSid.substring(SignatureUtils.secretPrefix().length());
        }
        if (originalSid.contains(delimiter)) {
            // Pattern.quote makes split treat the delimiter literally, so regex characters such as
            // "|" or "." split correctly.
            String[] segs = originalSid.split(Pattern.quote(delimiter));
            for (String id : segs) {
                if (!ImTextUtils.equals(id, MIMClient.getUsername())) {
                    // Returns the first segment that is not the current user: with user "amy" and
                    // delimiter "_", "amy_bob" gives "bob".
                    return id;
                }
            }
        }
        // Reached when there is no delimiter or every segment is the current user, e.g. a file
        // transfer sid. It returns the original argument, domain tag included.
        return sid;
    }

    /**
     * 根据 sid 判断会话类型：单聊、群聊、群通知、文件传输及各类特殊 sid
     */
    @Override
    public SidType getType(String sid) {
        String username = MIMClient.getUsername();
        try {
            // Returns UNKNOWN when either the sid or the current username is empty.
            if (this.hasEmptyInput(sid, username)) {
                return SidType.UNKNOWN;
            }
            sid = this.getOriginalSid(sid);
            //群聊
            if (this.isGroupChatSid(sid)) {
                return SidType.GROUPCHAT;
            }
            // 群通知
            if (this.isTeamSid(sid, username)) {
                return SidType.GROUP_NOTICE;
            }
            // 文件传输助手
            if (this.isFileTransferSid(sid)) {
                return SidType.FILE_TRANSFER;
            }
            //单聊
            if (this.isUserSid(sid, username) || hasSidPrefix(sid)) {
                return SidType.CONTACT;
            }
            // 服务号
            if (this.isServiceNoSid(sid)) {
                return SidType.SERVICE_NO;
            }
            // 群助手
            if (this.isGroupAssistantSid(sid)) {
                return SidType.GROUP_ASSISTANT;
            }
            if (this.isSnAidSid(sid)) {
                return SidType.SN_AID;
            }
            if (this.isGroupAidSid(sid)) {
                return SidType.GROUP_AID;
            }
            if (this.isMixinAidSid(sid)) {
                return SidType.MIXIN_AID;
            }
            // Any sid that matches no pattern is treated as a group chat.
            return SidType.GROUPCHAT;
        } catch (Exception e) {
            // Any exception thrown while matching is printed and the result becomes UNKNOWN.
            e.printStackTrace();
        }
        return SidType.UNKNOWN;
    }

    /**
     * 群通知 sid：由 "team" 与当前用户名组成
     */
    public final boolean isTeamSid(String sid, String username) {
        // Case-insensitive; the sid matches with "team" on either side of the separator.
        return ImTextUtils.equals(sid.toLowerCase(), "team" + SignatureUtils.separator() + username.toLowerCase()) || ImTextUtils.equals(sid.toLowerCase(), username.toLowerCase() + SignatureUtils.separator() + "team");
    }

    public final boolean isMixinAidSid(String sid) {
        return ImTextUtils.equals(sid, MI_XIN_TALK_ID);
    }


    /**
     * 单聊 sid：包含当前用户名及分隔符
     */
    public final boolean isUserSid(String sid, String username) {
        // A lowercased substring test: the username only has to appear directly before or after a
        // separator somewhere in the sid.
        return sid.toLowerCase().contains(SignatureUtils.separator() + username.toLowerCase())
                || sid.toLowerCase().contains(username.toLowerCase() + SignatureUtils.separator());
    }

    @Override
    public boolean isFileTransfer(String sid) {
        // Runs the full classification, so the team and group-chat checks take precedence over the
        // file-transfer match.
        return this.getType(sid) == SidType.FILE_TRANSFER;
    }

    @Override
    public boolean isGroupChat(String sid) {
        // Also true for unrecognised sids, because getType falls back to GROUPCHAT.
        return getType(sid) == SidType.GROUPCHAT;
    }

    /**
     * 服务号 sid（例如: service_no_xx)
     */
    public final boolean isServiceNoSid(String sid) {
        // Lowercases the sid first, so "Service_No_7" also counts as a service account.
        return sid.toLowerCase().startsWith(SidManagerImpl.SERVICE_NO);
    }

    public final boolean isSnAidSid(String sid) {
        // Exact, case-sensitive match, like the other fixed aid ids.
        return ImTextUtils.equals(sid, SidManagerImpl.SN_A_I_D);
    }

    public final boolean hasEmptyInput(String sid, String username) {
        return ImTextUtils.isEmpty(sid) || ImTextUtils.isEmpty(username);
    }

    public static String getSidSeparator() {
        return sidSeparator;
    }
}
