/*
 * Builds a group avatar stream for a team uri whose id parameter selects the team. If the team's
 * head info is an http URL, that image is downloaded. Otherwise, or when the download throws, up
 * to four member avatars are fetched, decoded and composed into one bitmap, with a text bitmap
 * standing in for each member whose image fails. The canceled flag set by onCancel is checked
 * between steps, so a cancelled request ends in an exception instead of a stream.
 */
package com.branoro.glide.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.log.MLog;
import com.drarezo.util.SizeUtils;
import com.branoro.glide.FileCacheUtils;
import com.branoro.glide.McUri;
import com.branoro.model.OrganizationUser;

import app.im.core.TeamManager;

import io.reactivex.Observable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import com.bumptech.glide.load.model.GlideUrl;

import org.apache.commons.io.IOUtils;

public class DefaultGroupAvatarInterceptor implements AvatarInterceptor<TeamInfo> {
    /**
     * Written by onCancel and read during fetchDataStream, possibly from another thread, hence
     * volatile. It is never reset, so after a cancel every later fetchDataStream on this instance
     * throws.
     */
    public volatile boolean canceled;
    /**
     * Holds the head info download so cleanup and onCancel can reach it; it stays null when no URL
     * was fetched.
     */
    public OkHttpStreamFetcher fetcher;

    public static TeamInfo fetchTeam(String teamId) throws Exception {
        return TeamManager.getInstance().getTeam(teamId, DataFetchType.LOCAL_REMOTE, false);
    }

    @NonNull
    @Override
    public Future<TeamInfo> fetchDataSource(@NonNull Context context, @NonNull Uri uri) {
        String teamId = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(teamId)) {
            throw new IllegalArgumentException("TeamId cannot be null");
        }
        // Without a scheduler, fromCallable runs fetchTeam on the calling thread while toFuture
        // subscribes; an exception it throws is rethrown from the future's get.
        return Observable.fromCallable(() -> fetchTeam(teamId)).toFuture();
    }

    @Override
    public void onDataFetchSuccess(@NonNull Context context, @NonNull Uri uri, @NonNull TeamInfo team) {

    }

    @Override
    public void onDataFetchFailed(@NonNull Context context, @NonNull Uri uri, @NonNull Throwable t) {

    }

    @NonNull
    @Override
    public InputStream fetchDataStream(@NonNull Priority priority, @NonNull Context context, @NonNull Uri uri, @NonNull TeamInfo team, @NonNull Options options) throws Throwable {
        if (!TextUtils.isEmpty(team.getHeadinfo()) && team.getHeadinfo().startsWith("http")) {
            if (canceled) {
                throw new IllegalArgumentException("request has been canceled");
            }
            fetcher = new OkHttpStreamFetcher(OkHttpUrlLoader.Factory.getInternalClient(), new GlideUrl(team.getHeadinfo()), options);
            try {
                return fetcher.fetchStream(priority);
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        ArrayList<String> topAccounts = team.getTopAccount();
        ArrayList<String> topAppkeys = team.getTopAppkey();
        if (topAccounts == null) {
            throw new IllegalArgumentException("TopAccount cannot be null");
        }
        int strokeColor = SizeUtils.dp2px(context, 50);
        List<Bitmap> bitmaps = new ArrayList<>(4);
        // Example: topAccounts ["a", "", "c", "d", "e"] gives len = 4. The empty uid is skipped
        // and "e" is never reached, so three bitmaps are composed.
        for (int i = 0, len = Math.min(4, topAccounts.size()); i < len && !canceled; i++) {
            String uid = topAccounts.get(i);
            if (!TextUtils.isEmpty(uid)) {
                // Appkeys pair with accounts by index; with a topAppkeys list of size 2, indexes 2
                // and 3 get a null appkey.
                String appkey = topAppkeys == null || i >= topAppkeys.size() ? null : topAppkeys.get(i);
                OrganizationUser user = new OrganizationUser();
                user.setUid(uid);
                user.setAppkey(appkey);
                InputStream stream = null;
                try {
                    stream = new UserUriFetcher(context, McUri.toUserUri(user).build(), options).fetchStream(priority);
                    // After a cancel, the fetched stream is not decoded and nothing is added; the
                    // loop condition then ends the loop.
                    if (!canceled) {
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        if (bitmap == null) {
                            // A stream that does not decode to a bitmap goes to the catch, which
                            // substitutes a text bitmap for the user.
                            throw new IllegalArgumentException();
                        }
                        bitmaps.add(bitmap);
                    }
                } catch (Exception e) {
                    bitmaps.add(FileCacheUtils.getTextBitmap(context, user, strokeColor));
                } finally {
                    // closeQuietly also accepts the null stream left when the fetch itself threw.
                    IOUtils.closeQuietly(stream);
                }
            }
        }
        if (canceled) {
            throw new IllegalArgumentException("request has been canceled");
        }
        int densityPix = SizeUtils.dp2px(context, 5);
        int strokeWidth = SizeUtils.dp2px(context, 2);
        // Default used when group_color is absent or not a decimal integer. For example,
        // "group_color=abc" throws NumberFormatException, which is swallowed, so this value stays.
        int groupColor = -1638423;
        try {
            if (!TextUtils.isEmpty(uri.getQueryParameter("group_color"))) {
                groupColor = Integer.valueOf(uri.getQueryParameter("group_color"));
            }
        } catch (Exception e) {
        }
        Bitmap bitmap = FileCacheUtils.getAvatar(bitmaps, strokeColor, densityPix, strokeWidth, groupColor);
        // Checked again after composition, so a cancel that arrives during it still prevents a
        // stream from being returned.
        if (canceled) {
            throw new IllegalArgumentException("request has been canceled");
        }
        return FileCacheUtils.bitmapToStream(bitmap);
    }

    @NonNull
    @Override
    public InputStream fetchErrorStream(@NonNull Priority priority, @NonNull Context context, @NonNull Uri uri, @Nullable TeamInfo teamInfo, @NonNull Throwable throwable) throws Throwable {
        // The throwable is ignored, and the composite is rebuilt from whatever team record is
        // available, possibly none.
        return fetchDefaultDataStream(priority, context, uri, teamInfo);
    }

    /**
     * Static composite used as the error fallback. It has no cancel checks, passes null Options to
     * UserUriFetcher and accepts a null team.
     */
    public static InputStream fetchDefaultDataStream(@NonNull Priority priority, @NonNull Context context, @NonNull Uri uri, @Nullable TeamInfo team) throws Throwable {
        // A null team yields an empty list, so zero bitmaps are handed to getAvatar.
        ArrayList<String> topAccounts = team == null ? new ArrayList<>() : team.getTopAccount();
        ArrayList<String> topAppkeys = team == null ? null : team.getTopAppkey();
        if (topAccounts == null) {
            throw new IllegalArgumentException("TopAccount cannot be null");
        }
        int strokeColor = SizeUtils.dp2px(context, 50);
        List<Bitmap> bitmaps = new ArrayList<>(4);
        for (int i = 0, len = Math.min(4, topAccounts.size()); i < len; i++) {
            String uid = topAccounts.get(i);
            if (!TextUtils.isEmpty(uid)) {
                String appkey = topAppkeys == null || i >= topAppkeys.size() ? null : topAppkeys.get(i);
                OrganizationUser user = new OrganizationUser();
                user.setUid(uid);
                user.setAppkey(appkey);
                InputStream stream = null;
                try {
                    stream = new UserUriFetcher(context, McUri.toUserUri(user).build(), null).fetchStream(priority);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    if (bitmap == null) {
                        throw new IllegalArgumentException();
                    }
                    bitmaps.add(bitmap);
                } catch (Exception e) {
                    bitmaps.add(FileCacheUtils.getTextBitmap(context, user, strokeColor));
                } finally {
                    IOUtils.closeQuietly(stream);
                }
            }
        }
        int densityPix = SizeUtils.dp2px(context, 5);
        int strokeWidth = SizeUtils.dp2px(context, 2);
        int groupColor = -1638423;
        try {
            if (!TextUtils.isEmpty(uri.getQueryParameter("group_color"))) {
                groupColor = Integer.valueOf(uri.getQueryParameter("group_color"));
            }
        } catch (Exception e) {
        }
        Bitmap bitmap = FileCacheUtils.getAvatar(bitmaps, strokeColor, densityPix, strokeWidth, groupColor);
        return FileCacheUtils.bitmapToStream(bitmap);
    }

    @Override
    public void cleanup() {
        if (fetcher != null) {
            fetcher.cleanup();
        }
    }

    @Override
    public void onCancel() {
        // The flag is set even when no download is running, so the loop and later checks in
        // fetchDataStream still stop.
        canceled = true;
        if (fetcher != null) {
            fetcher.cancel();
        }
    }
}
