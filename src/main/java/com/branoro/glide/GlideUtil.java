/*
 * Loads avatars, group heads, module icons and plain images into views through Glide. It picks
 * placeholder and error drawables and a bitmap transformation (centre crop with rounded corners,
 * circle crop, blur, or an avatar mask for accounts of another app key) from the app key and flags
 * it is given. Most load methods first check that the view's context is usable, build the model
 * URI through McUri, and attach a signature from the uid and app key or the team id, so cached
 * images are keyed per account. A head is refreshed in two steps: McUri.updateHeaderCache records
 * a new cache marker, then clearRequest walks Glide's live requests by reflection and restarts
 * those showing the same mc URI. Two loaders also use Glide to fetch department and user records
 * into custom targets rather than images.
 */
package com.branoro.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.manager.TargetTracker;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.Target;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.ReflectUtils;
import com.drarezo.util.ResUtils;
import com.drarezo.util.StringUtils;
import com.branoro.glide.signature.AvatarSignature;
import com.branoro.glide.signature.GroupAvatarSignature;
import com.branoro.glide.target.DeptTarget;
import com.branoro.glide.target.UserTarget;
import com.branoro.glide.transformations.AvatarMaskTransformation;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.wrap.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideUtil {

    /**
     * These match the radius and sampling arguments written as literals in the BlurTransformation
     * calls below, so change them together to keep the blur consistent.
     */
    public static final int BLUR_RADIUS = 25;
    public static final int BLUR_SAMPLING = 3;

    /**
     * Calls Glide directly with no thread check, so the caller must already be off the main
     * thread; Glide rejects disk clearing on the main thread.
     */
    public static void clearDiskCacheDirect(Context context) {
        Glide.get(context).clearDiskCache();
    }

    /**
     * Disk clearing moves to a new thread when this is called on the main thread, but memory
     * clearing runs only on the main thread, so a call from a worker thread clears the disk cache
     * alone.
     */
    public static void clear(Context context) {
        clearDiskCache(context);
        clearMemoryCache(context);
    }

    public static void clearDiskCache(final Context context) {
        try {
            // On the main thread the disk work goes to a throwaway thread; from any other thread
            // it runs inline and blocks the caller. Only exceptions thrown synchronously reach the
            // catch below, not ones inside the spawned thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(() -> {
                    clearDiskCacheDirect(context);
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Off the main thread this returns without doing anything, because Glide's clearMemory must
     * run on the main thread.
     */
    public static void clearMemoryCache(final Context context) {
        //只能在主线程调用。
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存，准备重新加载
     */
    public static void clearRequest(@NonNull Context context, @NonNull String teamId) {
        // The team's header-cache marker is updated first, then completed requests for the same
        // group URI are restarted; the matching rule is in clearRequest(Context, Uri).
        McUri.updateHeaderCache(context, teamId);
        Uri uri = McUri.toGroupUri(teamId).build();
        clearRequest(context, uri);
    }

    /**
     * 判断context是否可用
     */
    public static boolean contextAvailable(Context context) {
        // Only null and Activity contexts can be rejected. An Activity is usable while it is
        // neither destroyed nor finishing, and any other context, such as the application context
        // or a wrapper, counts as usable. The guard keeps Glide.with from being called on a
        // destroyed Activity, which Glide refuses.
        boolean isAvailable = false;
        if (context == null) {
            return isAvailable;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isAvailable = !activity.isDestroyed() && !activity.isFinishing();
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * 创建模糊处理的头像作为背景图
     */
    public static void createBlurBg(@NonNull ImageView imageView, @NonNull String uid, @Nullable String appKey) {
        if (!contextAvailable(imageView.getContext())) {
            return;
        }
        // An empty or null app key falls back to the current SDK app key, so the avatar URI and
        // signature always carry one.
        if (TextUtils.isEmpty(appKey)) {
            appKey = MucSdk.appKey();
        }
        if (!TextUtils.isEmpty(uid)) {
            Uri uri = McUri.toUserUri(uid, appKey).build();
            // cropCircle and showBlur are both true, so the head goes through createMaskTransform
            // with blur: centre crop plus blur, with the mask added only for another app key.
            loadContactHead(imageView, uri, true, true, null);
        } else {
            // Without a uid there is nothing to fetch, so the bundled default profile icon is
            // blurred locally with the same blur transform.
            Glide.with(imageView)
                    .load(R.drawable.wrap_default_profile_icon)
                    .apply(RequestOptions.bitmapTransform(createProfileTransform(imageView.getContext(), true)))
                    .into(imageView);
        }
    }

    /**
     * 创建圆形裁切
     *
     * @param context context
     * @return Transformation
     */
    public static Transformation<Bitmap> createCircleCropProfileTransform(Context context) {
        // Wraps a single CircleCrop in a MultiTransformation; the context argument does not change
        // the result.
        return new MultiTransformation<>(new CircleCrop());
    }

    /**
     * 为target加载圆形头像，PC消息显示设备图标
     *
     * @param target    ImageView
     * @param imMessage 消息
     */
    public static void createContactCircleHead(@NonNull ImageView target, IMMessage imMessage) {
        if (!contextAvailable(target.getContext())) {
            return;
        }
        // PC messages show a device icon instead of an avatar: messages sent by the current user
        // get the phone icon, received ones the PC icon. Both are looked up by resource name and
        // circle-cropped.
        if (imMessage.isPcMessage()) {
            if (!contextAvailable(target.getContext())) {
                return;
            }
            int res = imMessage.isSender()
                    ? ResUtils.getDrawableIdByName(target.getContext(), "p_session_phone")
                    : ResUtils.getDrawableIdByName(target.getContext(), "p_session_pc");
            Glide.with(target.getContext())
                    .load(res)
                    .apply(new RequestOptions().transform(createCircleCropProfileTransform(target.getContext())))
                    .into(target);
        } else {
            if (!contextAvailable(target.getContext())) {
                return;
            }
            // uid and appkey are read back from the built user URI, so they match the loaded model
            // exactly. They feed the assistant check and the signature key; for example, uid "u1"
            // and appkey "k" give "u1@k".
            String uid = McUri.toUserUri(imMessage).build().getQueryParameter("uid");
            String appkey = McUri.toUserUri(imMessage).build().getQueryParameter("appkey");
            int res;
            // When appkey is null, equals returns false and the profile icon is used. Assistant
            // accounts get the robot icon as both placeholder and error drawable.
            if (StringUtils.getStringByName(target.getContext(), "group_assistant_app_key").equals(appkey)) {
                res = R.drawable.wrap_default_robot_icon;
            } else {
                res = R.drawable.wrap_default_profile_icon;
            }
            GlideApp.with(target)
                    .load(McUri.toUserUri(imMessage).build())
                    .placeholder(res)
                    .error(res)
                    .signature(new AvatarSignature(target.getContext(), uid + "@" + appkey))
                    .listener(null)
                    .apply(new RequestOptions().transform(createCircleCropProfileTransform(target.getContext())))
                    .into(target);
        }
    }

    /**
     * Shorthand for the transformed avatar with no listener; the full overload replaces an empty
     * appKey with the SDK app key.
     */
    public static void createContactHead(@NonNull ImageView target, @NonNull String uid, @Nullable String appKey) {
        createContactHead(target, uid, appKey, true, null);
    }

    /**
     * 创建圆角图片
     *
     * @param context context
     * @return Transformation
     */
    public static Transformation<Bitmap> createProfileTransform(Context context) {
        // Centre-crops first, then rounds the corners by the dimen resource, so the radius applies
        // to the final cropped bitmap.
        return new MultiTransformation<>(new CenterCrop(), new RoundedCorners(
                context.getResources().getDimensionPixelSize(R.dimen.wrap_profile_rounded_corner_radius)));
    }

    /**
     * 创建圆角图片，可选模糊效果
     *
     * @param context  context
     * @param showBlur 是否显示模糊效果
     * @return Transformation
     */
    public static Transformation<Bitmap> createProfileTransform(Context context, boolean showBlur) {
        // The blur variant centre-crops and blurs with radius 25 and sampling 3, but it does not
        // round the corners.
        if (showBlur) {
            return new MultiTransformation<>(new CenterCrop(), new BlurTransformation(25, 3));
        }
        return new MultiTransformation<>(new CenterCrop(), new RoundedCorners(
                context.getResources().getDimensionPixelSize(R.dimen.wrap_profile_rounded_corner_radius)));
    }

    /**
     * 创建带蒙层的透明裁切
     *
     * @param context    context
     * @param appKey     appKey
     * @param showBlur   是否显示模糊效果
     * @return Transformation
     */
    public static Transformation<Bitmap> createMaskTransform(@NonNull Context context, String appKey, boolean showBlur) {
        String assistantAppkey = StringUtils.getStringByName(context, "group_assistant_app_key");
        // Avatars with no app key, the current SDK app key or the assistant app key get the plain
        // profile transform; only other app keys get the mask overlay.
        if (appKey == null || TextUtils.equals(appKey, MucSdk.appKey()) || TextUtils.equals(assistantAppkey, appKey)) {
            return createProfileTransform(context, showBlur);
        } else {
            Drawable maskDrawable = ContextCompat.getDrawable(context, R.drawable.wrap_ic_avatar_mask);
            // If the mask drawable cannot be resolved, the result falls back to the unmasked
            // transform instead of failing.
            if (maskDrawable == null) {
                return createProfileTransform(context, showBlur);
            }
            // MultiTransformation applies its parts in order. With blur, the mask is drawn before
            // blurring and is blurred with the image; without blur, the corners are rounded before
            // the mask is applied.
            if (showBlur) {
                return new MultiTransformation<>(new CenterCrop(),
                        new AvatarMaskTransformation(maskDrawable),
                        new BlurTransformation(25, 3));
            } else {
                return new MultiTransformation<>(new CenterCrop(),
                        new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.wrap_profile_rounded_corner_radius)),
                        new AvatarMaskTransformation(maskDrawable));
            }
        }
    }

    /**
     * 构建sign，加载用户头像文件
     */
    @WorkerThread
    public static File getContactHeadFile(@NonNull Context context, @NonNull String uid, @Nullable String appKey) throws ExecutionException, InterruptedException {
        // appKey is not defaulted here, so a null value reaches the URI as-is and the signature
        // key becomes the uid followed by "@null", unlike loaders that substitute the SDK app key.
        Uri uri = McUri.toUserUri(uid, appKey).build();
        // submit() starts the load and get() blocks until the file is ready, hence the
        // worker-thread rule. A failed load surfaces as ExecutionException and an interrupt as
        // InterruptedException.
        return GlideApp.with(context).asFile().load(uri).signature(new AvatarSignature(context, uid + "@" + appKey)).submit().get();
    }

    /**
     * 加载人员头像到target当中
     */
    public static void loadContactHead(@NonNull ImageView target, OrganizationUser user, RequestListener<Drawable> listener) {
        // User heads get the masked, rounded transform with blur off; loadBlurBgHead below differs
        // only by turning blur on.
        Uri uri = McUri.toUserUri(user).build();
        loadContactHead(target, uri, true, false, listener);
    }

    /**
     * 将模糊处理后的头像加载到target当中
     */
    public static void loadBlurBgHead(@NonNull ImageView target, OrganizationUser user, RequestListener<Drawable> listener) {
        Uri uri = McUri.toUserUri(user).build();
        loadContactHead(target, uri, true, true, listener);
    }

    /**
     * 加载用户头像
     *
     * @param target     ImageView
     * @param uri        用户头像uri
     * @param cropCircle 是否裁切
     * @param showBlur   是否显示模糊效果
     * @param listener   加载监听
     */
    public static void loadContactHead(@NonNull ImageView target, Uri uri, boolean cropCircle, boolean showBlur, RequestListener<Drawable> listener) {
        if (!contextAvailable(target.getContext())) {
            return;
        }
        // A URI without these parameters yields null for both, so the signature key becomes
        // "null@null" and the profile icon is chosen.
        String uid = uri.getQueryParameter("uid");
        String appkey = uri.getQueryParameter("appkey");
        int errorRes;
        if (StringUtils.getStringByName(target.getContext(), "group_assistant_app_key").equals(appkey)) {
            errorRes = R.drawable.wrap_default_robot_icon;
        } else {
            errorRes = R.drawable.wrap_default_profile_icon;
        }
        // Placeholder and error are the same drawable, so a failed load leaves the default icon
        // showing. A null listener attaches none.
        GlideRequest<Drawable> request = GlideApp.with(target)
                .load(uri)
                .placeholder(errorRes)
                .error(errorRes)
                .signature(new AvatarSignature(target.getContext(), uid + "@" + appkey))
                .listener(listener);
        // cropCircle selects createMaskTransform, which gives rounded corners, blur or the mask
        // depending on the app key, not a circular crop; without the flag the image is shown
        // untransformed.
        if (cropCircle) {
            request.apply(new RequestOptions().transform(createMaskTransform(target.getContext(), appkey, showBlur))).into(target);
        } else {
            request.into(target);
        }
    }

    //团队头像加载
    private static final String KEY_TEAM_ID = "id";

    /**
     * 单加载团队头像,不进行强制更新
     */
    public static void loadGroupHead(@NonNull ImageView target, @NonNull TeamInfo teamInfo) {
        loadGroupHead(target, teamInfo, null, false);
    }

    /**
     * 根据需求可强制更新团队头像
     *
     * @param target      ImageView
     * @param teamInfo    团队信息
     * @param forceUpdate 是否强制更新头像
     */
    public static void loadGroupHead(@NonNull ImageView target, @NonNull TeamInfo teamInfo, boolean forceUpdate) {
        // With forceUpdate true, the marker is refreshed and matching requests are restarted
        // before this load is issued.
        loadGroupHead(target, teamInfo, null, forceUpdate);
    }

    /**
     * Loads straight from a URL string with no signature, so caching is keyed on the URL alone.
     */
    public static void loadGroupHead(@NonNull ImageView target, @NonNull String url) {
        if (!contextAvailable(target.getContext())) {
            return;
        }
        GlideApp.with(target.getContext())
                .load(url)
                .placeholder(R.drawable.wrap_default_group_icon)
                .error(R.drawable.wrap_default_group_icon)
                .transform(createProfileTransform(target.getContext()))
                .into(target);
    }

    /**
     * 根据团队头像uri加载团队头像
     *
     * @param target ImageView
     * @param uri    团队头像uri
     */
    public static void loadGroupHead(@NonNull ImageView target, @Nullable Uri uri) {
        if (!contextAvailable(target.getContext())) {
            return;
        }
        // A null URI, or one without an "id" parameter, skips the network and shows the default
        // group icon, still with rounded corners.
        String teamId = uri == null ? null : uri.getQueryParameter(KEY_TEAM_ID);
        if (TextUtils.isEmpty(teamId)) {
            GlideApp.with(target)
                    .load(R.drawable.wrap_default_group_icon)
                    .transform(createProfileTransform(target.getContext()))
                    .into(target);
        } else {
            // The signature combines the team id, the URI's topAccount parameter and the current
            // SDK uid, so the same team is cached separately for each logged-in user.
            String topAccount = uri.getQueryParameter("topAccount");
            GlideApp.with(target).load(uri).placeholder(R.drawable.wrap_default_group_icon)
                    .error(R.drawable.wrap_default_group_icon)
                    .signature(new GroupAvatarSignature(target.getContext(), teamId, topAccount, MucSdk.uid()))
                    .transform(createProfileTransform(target.getContext()))
                    .into(target);
        }
    }

    /**
     * 加载团队头像及一些相关参数操作
     *
     * @param target      ImageView
     * @param teamInfo    团队信息
     * @param listener    加载监听
     * @param forceUpdate 是否强制更新头像
     */
    public static void loadGroupHead(@NonNull ImageView target, @NonNull TeamInfo teamInfo, RequestListener<Drawable> listener, boolean forceUpdate) {
        if (!contextAvailable(target.getContext())) {
            return;
        }

        Uri uri = McUri.toGroupUri(teamInfo).build();
        // The marker update and restart of completed requests for this group both happen before
        // the new request is built.
        if (forceUpdate) {//更新头像
            McUri.updateHeaderCache(target.getContext(), teamInfo.getTeam_id());//强制更新groupHead
            clearRequest(target.getContext(), uri);
        }
        // teamId is read from the built URI rather than from teamInfo. An empty id falls back to
        // the default icon, and the listener still receives the result of that local load.
        String teamId = uri.getQueryParameter(KEY_TEAM_ID);
        if (TextUtils.isEmpty(teamId)) {
            GlideApp.with(target)
                    .load(R.drawable.wrap_default_group_icon)
                    .transform(createProfileTransform(target.getContext()))
                    .listener(listener)
                    .into(target);
        } else {
            // Unlike the URI overload, topAccount comes from teamInfo through
            // McUri.getTopAccountString.
            GlideApp.with(target).load(uri).placeholder(R.drawable.wrap_default_group_icon)
                    .error(R.drawable.wrap_default_group_icon)
                    .signature(new GroupAvatarSignature(target.getContext(), teamId, McUri.getTopAccountString(teamInfo), MucSdk.uid())).transform(createProfileTransform(target.getContext()))
                    .listener(listener)
                    .into(target);
        }
    }

    /**
     * 加载模糊处理的团队头像
     *
     * @param target      ImageView
     * @param teamInfo    团队信息
     * @param forceUpdate 是否强制更新头像
     */
    public static void loadGroupBgHead(@NonNull ImageView target, @NonNull TeamInfo teamInfo, boolean forceUpdate) {
        // Same flow as loadGroupHead with forceUpdate, but every branch uses the blur transform
        // and no listener is attached.
        if (!contextAvailable(target.getContext())) {
            return;
        }

        Uri uri = McUri.toGroupUri(teamInfo).build();
        if (forceUpdate) {//更新头像
            McUri.updateHeaderCache(target.getContext(), teamInfo.getTeam_id());
            clearRequest(target.getContext(), uri);
        }
        String teamId = uri.getQueryParameter(KEY_TEAM_ID);
        if (TextUtils.isEmpty(teamId)) {
            GlideApp.with(target)
                    .load(R.drawable.wrap_default_group_icon)
                    .transform(createProfileTransform(target.getContext(), true))
                    .into(target);
        } else {
            GlideApp.with(target).load(uri).placeholder(R.drawable.wrap_default_group_icon)
                    .error(R.drawable.wrap_default_group_icon)
                    .signature(new GroupAvatarSignature(target.getContext(), teamId, McUri.getTopAccountString(teamInfo), MucSdk.uid())).transform(createProfileTransform(target.getContext(), true))
                    .into(target);
        }
    }

    /**
     * 根据部门id加载部门信息
     */
    public static void loadDeptInfo(DeptTarget<View> target, String deptId) {
        // Glide is used as a record fetcher: as(OrganizationDepart.class) asks its registry for a
        // load path that yields that type and hands it to the DeptTarget. Disk caching is off, so
        // each request goes back to the source unless the memory cache holds the result.
        // Transforms and animation are disabled because the result is not an image.
        if (!contextAvailable(target.getView().getContext())) {
            return;
        }
        GlideApp.with(target.getView().getContext()).as(OrganizationDepart.class).load(McUri.toDeptUri(deptId))
                .diskCacheStrategy(DiskCacheStrategy.NONE).dontTransform().dontAnimate()
                .into(target);
    }


    /**
     * Same pattern as loadDeptInfo, for a user record addressed by employee id, uid and app key.
     */
    public static void loadContactInfo(UserTarget<View> target, String empId, String uid, String appkey) {
        if (!contextAvailable(target.getView().getContext())) {
            return;
        }
        GlideApp.with(target.getView().getContext()).as(OrganizationUser.class).load(McUri.toGetUserUri(empId, uid, appkey))
                .diskCacheStrategy(DiskCacheStrategy.NONE).dontTransform().dontAnimate()
                .into(target);
    }

    /**
     * 为target加载头像
     *
     * @param target     ImageView
     * @param uid        uid
     * @param appKey     appKey
     * @param cropCircle 是否裁切
     * @param listener   加载监听
     */
    @McAspect
    public static void createContactHead(@NonNull ImageView target, @NonNull String uid, @Nullable String appKey, boolean cropCircle, @Nullable RequestListener<Drawable> listener) {
        if (!contextAvailable(target.getContext())) {
            return;
        }
        // Defaulting here means the assistant check below and the URI both use a non-empty app
        // key.
        if (TextUtils.isEmpty(appKey)) {
            appKey = MucSdk.appKey();
        }
        if (!TextUtils.isEmpty(uid)) {
            Uri uri = McUri.toUserUri(uid, appKey).build();
            // Blur is always off on this path; cropCircle alone decides whether
            // createMaskTransform is applied.
            loadContactHead(target, uri, cropCircle, false, listener);
        } else {
            // With an empty uid nothing is fetched. The robot or profile icon is chosen by
            // comparing the defaulted appKey with the assistant key, shown with rounded corners,
            // and the listener still receives the result of the local load.
            int res;
            if (StringUtils.getStringByName(target.getContext(), "group_assistant_app_key").equals(appKey)) {
                res = R.drawable.wrap_default_robot_icon;
            } else {
                res = R.drawable.wrap_default_profile_icon;
            }
            Glide.with(target)
                    .load(res)
                    .listener(listener)
                    .apply(RequestOptions.bitmapTransform(createProfileTransform(target.getContext())))
                    .into(target);
        }
    }

    /**
     * 加载本地图片到target上
     */
    public static void loadFromPath(@NonNull ImageView target, String path) {
        if (!contextAvailable(target.getContext())) {
            return;
        }
        // A local path uses the profile icon as placeholder and error, and always gets the rounded
        // transform.
        int res = R.drawable.wrap_default_profile_icon;
        GlideApp.with(target.getContext()).load(path).placeholder(res)
                .error(res)
                .transform(createProfileTransform(target.getContext()))
                .into(target);
    }

    public static void loadFromResId(@NonNull ImageView target, int resId) {
        if (!contextAvailable(target.getContext())) {
            return;
        }
        // No placeholder or error drawable is set, since the source is a bundled resource.
        GlideApp.with(target.getContext()).load(resId).transform(createProfileTransform(target.getContext()))
                .into(target);
    }

    public static void loadHeadFromUrl(@NonNull ImageView target, @NonNull String url) {
        loadHeadFromUrl(target, url, true, false);
    }

    /**
     * The boxed flag maps null to true: only Boolean.FALSE turns blur off, so passing null gives a
     * blurred head. Corner handling is always requested.
     */
    public static void loadHeadFromUrl(@NonNull ImageView target, @NonNull final String url, Boolean cropber) {
        loadHeadFromUrl(target, url, true, !Boolean.FALSE.equals(cropber));
    }

    public static void loadHeadFromUrl(@NonNull ImageView target, @NonNull final String url, boolean cropCircle, boolean cropber) {
        if (!contextAvailable(target.getContext())) {
            return;
        }
        int res = R.drawable.wrap_default_profile_icon;
        GlideRequest<Drawable> request = GlideApp.with(target.getContext()).load(url).placeholder(res)
                .error(res);
        // cropber matters only when cropCircle is set; for example, (false, true) applies no
        // transformation and shows the raw image.
        if (cropCircle) {
            if (cropber) {
                request.transform(createProfileTransform(target.getContext(), true));
            } else {
                request.transform(createProfileTransform(target.getContext()));
            }
        }
        request.into(target);
    }

    /**
     * 加载机器人图标
     *
     * @param target     ImageView
     * @param url        图标地址
     * @param cropCircle 是否裁切
     */
    public static void loadRobotImgUrl(@NonNull ImageView target, @NonNull String url, boolean cropCircle) {
        if (!contextAvailable(target.getContext())) {
            return;
        }
        // Same shape as loadHeadFromUrl without blur, with the robot icon as placeholder and
        // error.
        int res = R.drawable.wrap_default_robot_icon;
        GlideRequest<Drawable> request = GlideApp.with(target.getContext()).load(url).placeholder(res)
                .error(res);
        if (cropCircle) {
            request.transform(createProfileTransform(target.getContext()));
        }
        request.into(target);
    }

    public static void loadModuleIcon(@NonNull ImageView target, String url) {
        if (!contextAvailable(target.getContext())) {
            return;
        }
        // Empty values and values prefixed with "drawable:" are never sent to Glide as URLs; both
        // show the default module icon. Remote icons set a placeholder but no error drawable.
        if (TextUtils.isEmpty(url) || url.startsWith("drawable:")) {
            GlideApp.with(target)
                    .load(R.drawable.wrap_default_module_icon)
                    .transform(createProfileTransform(target.getContext()))
                    .into(target);
        } else {
            GlideApp.with(target)
                    .load(url)
                    .placeholder(R.drawable.wrap_default_module_icon)
                    .transform(createProfileTransform(target.getContext()))
                    .into(target);
        }
    }

    /**
     * 更新头像缓存标记
     */
    public static void updateHeaderCache(@NonNull Context context, @NonNull String uid, @Nullable String appkey) {
        // The marker key comes from AvatarSignature.generateCacheKey and receives the app key
        // unchanged, even when it is null; the clearRequest overload below defaults it first.
        McUri.updateHeaderCache(context, AvatarSignature.generateCacheKey(uid, appkey));
    }

    /**
     * 清除缓存，准备重新加载
     */
    public static void clearRequest(@NonNull Context context, @NonNull String uid, @Nullable String appKey) {
        // Defaulting happens before both steps, so the marker key and the URI use the same app key
        // that createContactHead substitutes when loading.
        if (TextUtils.isEmpty(appKey)) {
            appKey = MucSdk.appKey();
        }
        updateHeaderCache(context, uid, appKey);
        Uri uri = McUri.toUserUri(uid, appKey).build();
        clearRequest(context, uri);
    }


    /**
     * 清除缓存，准备重新加载
     */
    public static void clearRequest(@NonNull Context context, @NonNull Uri uri) {
        // Glide exposes no list of live requests, so its private managers list and each manager's
        // targetTracker are read by reflection. A renamed field or any other failure jumps to the
        // catch, which logs and ends the whole walk, leaving the remaining targets untouched.
        try {
            Glide glide = Glide.get(context);
            List<RequestManager> managers = ReflectUtils.reflect(glide).field("managers").get();
            for (RequestManager manager : managers) {
                TargetTracker targetTracker = ReflectUtils.reflect(manager).field("targetTracker").get();
                Iterable<Target<?>> targets = targetTracker.getAll();
                for (Target<?> target : targets) {
                    Request request = target.getRequest();
                    // Only completed SingleRequests are restarted, so running requests and other
                    // request types are skipped. Only models that are Uri objects with the "mc"
                    // scheme are considered.
                    if (request instanceof SingleRequest && request.isComplete()) {
                        Object model = ReflectUtils.reflect(request).field("model").get();
                        if (model instanceof Uri && "mc".equals(((Uri) model).getScheme())) {
                            BaseRequestOptions<?> requestOptions = ReflectUtils.reflect(request).field("requestOptions").get();

                            Key sign = requestOptions.getSignature();
                            // Group heads match on the "id" query parameter alone; for example,
                            // two group URIs that both carry id 7 match even when topAccount or
                            // other parameters differ.
                            if ("group".equals(uri.getAuthority()) && "group".equals(((Uri) model).getAuthority())) {
                                if (TextUtils.equals(((Uri) model).getQueryParameter("id"), uri.getQueryParameter("id"))) {
                                    ((AvatarSignature) sign).updateTimestamp();
                                    // The signature is updated in place before clear and begin, so
                                    // the restarted request runs with the updated signature
                                    // object.
                                    request.clear();
                                    // Under a paused manager the request is cleared but not begun
                                    // here.
                                    if (!manager.isPaused()) {
                                        request.begin();
                                    }
                                }
                            } else {
                                // Any other mc URI must equal the request's model as a whole
                                // string, parameter order included, and its request must carry an
                                // AvatarSignature.
                                if (sign instanceof AvatarSignature && TextUtils.equals(model.toString(), uri.toString())) {
                                    ((AvatarSignature) sign).updateTimestamp();
                                    request.clear();
                                    if (!manager.isPaused()) {
                                        request.begin();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Logs the target URI and the exception message.
            MLog.e("Glide reload: " + uri + " error: " + e.getMessage());
        }

    }

    /**
     * 为target加载头像
     *
     * @param target     ImageView
     * @param uid        uid
     * @param cropCircle 是否裁切
     * @param listener   加载监听
     */
    public static void createContactHead(@NonNull ImageView target, @NonNull String uid, boolean cropCircle, @Nullable RequestListener<Drawable> listener) {
        // Passes the SDK app key explicitly, so the head uses the current app's key.
        createContactHead(target, uid, MucSdk.appKey(), cropCircle, listener);
    }

    public static void createContactHead(@NonNull ImageView target, IMMessage imMessage) {
        if (!contextAvailable(target.getContext())) {
            return;
        }
        if (imMessage.isPcMessage()) {
            // The file-transfer icon is set synchronously without Glide, so no placeholder,
            // signature or transform applies to it.
            target.setImageResource(ResUtils.getDrawableIdByName(target.getContext(), "p_session_file_tran"));
        } else {
            Uri uri = McUri.toUserUri(imMessage).build();
            // Non-PC messages get the transformed avatar with blur off and no listener.
            loadContactHead(target, uri, true, false, null);
        }
    }

    /**
     * 获取error图片用于显示在加载图片失败的情况下
     *
     * @param context context
     * @return Drawable
     */
    @Nullable
    public static Drawable getImageErrorDrawable(@NonNull Context context) {
        // The drawable is resolved from a theme attribute, so it can vary by theme and may be
        // null.
        return ResUtils.getAttrDrawable(context, R.attr.image_failed);
    }

    /**
     * 获取ImagePlaceholder显示在图片加载进度的显示上
     *
     * @param context context
     * @return Drawable
     */
    @Nullable
    public static Drawable getImagePlaceholderDrawable(@NonNull Context context) {
        // Also resolved from the theme and may be null; callers must handle that.
        return ResUtils.getAttrDrawable(context, R.attr.image_placeholder);
    }

    /**
     * 暂停图片加载
     *
     * @param context context
     */
    public static void pause(Context context) {
        // Pauses this context's request manager and those of its child fragments. Pair it with
        // resume; clearRequest does not begin requests under a paused manager.
        Glide.with(context).pauseRequestsRecursive();
    }

    /**
     * 重新加载图片
     *
     * @param context context
     */
    public static void resume(Context context) {
        // Undoes pause for the same manager tree, letting paused requests start again.
        Glide.with(context).resumeRequestsRecursive();
    }
}
