package com.branoro.glide;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.glide.model.DeptUriLoader;
import com.branoro.glide.model.GroupUriLoader;
import com.branoro.glide.model.IMUriFetcher;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.glide.model.McUriLoader;
import com.branoro.glide.model.SnUriLoader;
import com.branoro.glide.model.UserUriLoader;
import com.branoro.glide.signature.AvatarSignature;
import com.branoro.model.BaseOrganizationUser;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;

/**
 * The app's "mc" uris, which its Glide loaders read: a user's avatar or data (mc://user), a
 * department (mc://dept), a group's avatar (mc://group), a service account's icon (mc://sn) and
 * a message's image or file state (mc://message/&lt;session&gt;).
 */
public final class McUri {

    private McUri() {
    }

    private static Uri.Builder builder(String authority) {
        return new Uri.Builder().scheme(McUriLoader.SCHEME).authority(authority);
    }

    public static Uri.Builder toUserUri(@NonNull String uid, @Nullable String appKey) {
        Uri.Builder builder = builder(UserUriLoader.userAuthority).appendQueryParameter("uid", uid);
        if (appKey != null) {
            builder.appendQueryParameter("appkey", appKey);
        }
        return builder;
    }

    public static Uri.Builder toUserUri(@NonNull BaseOrganizationUser user) {
        return toUserUri(user.getUid(), user.getAppkey());
    }

    /** The sender of the message. */
    public static Uri.Builder toUserUri(@NonNull IMMessage message) {
        return toUserUri(message.getFId(), message.getfApp());
    }

    /** The user's data (an OrganizationUser), not the avatar. */
    public static Uri toGetUserUri(@Nullable String empId, @NonNull String uid, @Nullable String appKey) {
        Uri.Builder builder = toUserUri(uid, appKey).appendQueryParameter("data", "true");
        if (!TextUtils.isEmpty(empId)) {
            builder.appendQueryParameter("empid", empId);
        }
        return builder.build();
    }

    public static Uri toDeptUri(@NonNull String deptId) {
        return builder(DeptUriLoader.AUTHORITY).appendQueryParameter("deptid", deptId).build();
    }

    public static Uri.Builder toGroupUri(@NonNull String teamId) {
        return builder(GroupUriLoader.GROUP_AUTHORITY).appendQueryParameter("id", teamId);
    }

    public static Uri.Builder toGroupUri(@NonNull TeamInfo team) {
        return toGroupUri(team.getTeam_id());
    }

    public static Uri.Builder toSnUri(@NonNull String id) {
        return builder(SnUriLoader.AUTHORITY).appendQueryParameter("id", id);
    }

    public static Uri.Builder toImUri(@NonNull IMMessage message) {
        return builder(IMUriLoader.MESSAGE_AUTHORITY).appendPath(String.valueOf(message.getSId()))
                .appendQueryParameter(IMUriFetcher.PARAM_ID, String.valueOf(message.getId()))
                .appendQueryParameter(IMUriFetcher.PARAM_MID, String.valueOf(message.getMid()));
    }

    /** The state of the message's file (a FileState), not its content. */
    public static Uri toGetFileStateUri(@NonNull IMMessage message) {
        return toImUri(message).appendQueryParameter(IMUriFetcher.PARAM_ONLY_STATE, "true").build();
    }

    /** One image of a rich-text message, by its upload task id. */
    public static Uri.Builder toImageTaskIdUri(int messageId, @NonNull String taskId) {
        return imageOf(messageId).appendQueryParameter(IMUriFetcher.PARAM_TASK_ID, taskId);
    }

    /** One image of a rich-text message, by its file key. */
    public static Uri.Builder toImageFileKeyUri(int messageId, @NonNull String fileKey) {
        return imageOf(messageId).appendQueryParameter(IMUriFetcher.PARAM_FILE_KEY, fileKey);
    }

    private static Uri.Builder imageOf(int messageId) {
        return builder(IMUriLoader.MESSAGE_AUTHORITY).appendPath("image")
                .appendQueryParameter(IMUriFetcher.PARAM_ID, String.valueOf(messageId));
    }

    /** The group's first members, whose avatars make the group's: "u1,u2,u3". */
    public static String getTopAccountString(@NonNull TeamInfo team) {
        return team.getTopAccount() == null ? "" : TextUtils.join(",", team.getTopAccount());
    }

    /** Marks the avatar under this key as changed, so that its next load misses the caches. */
    public static void updateHeaderCache(@NonNull Context context, @NonNull String key) {
        AvatarSignature.Companion.getAVATAR_PREFERENCES().putString(key, String.valueOf(System.currentTimeMillis()));
    }
}
