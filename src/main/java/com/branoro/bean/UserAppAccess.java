package com.branoro.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.BoolRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.UserListener;
import com.drarezo.im.api.model.UserCfgNetwork;

import listeners.UserListenerDefaults;
import registry.ListenerRemover;

import java.util.ArrayList;
import java.util.List;

public class UserAppAccess implements Parcelable {
    /**
     * Every string flag must equal this value for a has* check to return true, so any other value,
     * including null, reads as not granted.
     */
    public static final String GRANTED = "1";
    /**
     * Read by all static queries and replaced as a whole by refreshAccess, never changed field by
     * field.
     */
    private static UserAppAccess INSTANCE;
    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in the same order
     * that writeToParcel writes them.
     */
    public static final Creator<UserAppAccess> CREATOR = new Creator<UserAppAccess>() {
        public UserAppAccess createFromParcel(Parcel in) {
            return new UserAppAccess(in);
        }

        public UserAppAccess[] newArray(int size) {
            return new UserAppAccess[size];
        }
    };
    /**
     * Compared by reference in refreshAccess; it is never written to or read from a Parcel, so an
     * unparcelled copy holds null here.
     */
    private JsonElement accessInfo;

    /**
     * Gson fills these by matching JSON keys to these exact field names, and a key the JSON omits
     * leaves the field at its initial value: null for most, "1" for the few initialised below.
     */
    private String MX_PHONE_VIDEO;
    /**
     * Initialised to "1", yet hasBGWaterMark returns false whatever this holds.
     */
    private String IM_BG_WATER_MARK = "1";
    private String MX_PHONE_DIAL;
    private String P2P_ACCESS;
    private String VIDEO_LENGTH;
    private String IMAGE_ACCESS;
    private String FILE_ACCESS;
    private String FILE_LIMIT;
    private String MX_PHONE_VOIP;
    private String MY_PC;
    private String MX_PHONE_VD_DDN;
    /**
     * Public, so it can be read or written without going through hasImageSaveAccess.
     */
    public String IMAGE_SAVE_ACCESS;
    private String GROUP_ASSIST;
    private String GROUP_WITH_DEPART_ACCESS;
    private String MEIXIN_PHONE_ACCESS;
    private String GROUP_CROSS_KEYLIST;
    private String SEND_LOCATION_IN_MAP;
    private String SMART_ROBOT_ACCESS;
    private String MY_REMOTE;
    private String VIDEO_ACCESS;
    public String IM_MIXIN;
    private String GPS_C;
    private String ORG_BG_WATER_MARK = "1";

    private String GROUP_LIMIT;
    private String MX_PHONE_DDN;
    private String IMAGE_WATER_MARK = "1";

    private String GROUP_ACCESS;
    private String GROUP_S_OWNER;
    private String DOC_WATER_MARK = "1";
    private String EMAIL_ACCESS = "1";
    private String IM_ZOOM_VIDEO;
    private String IM_MIDEA_PAN;
    private String IM_TENCENT_VIDEO;
    private String IM_TRANSLATE;//翻译功能
    private String MX_IM_TRANSLATE;//消息翻译功能
    private String IM_AV_CALL;
    private String IM_AV_CALL_USE_VIDEO;
    private String IM_MPM_SUBSCRIBE;
    private String IM_SCAN_CODE;
    private String COCO_ACCESS;
    private String COCO_TO_SCHEDULE;
    private String COCO_TO_TASK;
    private String COCO_TO_MEETING;
    private String COCO_SEND_TASK;
    private String COCO_SEND_SCHEDULE;
    private String COCO_SEND_MEETING;
    private String IM_MY_WALLET;
    private String IM_MY_MAIL;
    private String IM_UMEET_MEETING;
    private String IM_CHAT_FILE_SUPPORT_THIRD_PARTY;//IM聊天界面显示第三方文件权限
    private String MX_IM_ONLINE_EDIT;//在线办公权限
    private String MX_IM_GROUP_SHAREFILE;//群主/讨论组--共享文件权限
    private String IM_AUDIO_TEXT_TRANSFER;
    private String MX_IM_ALLOW_DWONLOAD_NETDISC_FILE;

    /**
     * Private, so instances come only from getAccess, from Gson in refreshAccess, or from the
     * Parcel constructor.
     */
    private UserAppAccess() {

    }

    /**
     * Wraps the observer in a Subscriber and adds it to the lifecycle. Nothing further happens
     * until the lifecycle reaches ON_START, when Subscriber registers the network listener and
     * fires a first refresh.
     */
    public static void addObserver(@NonNull Lifecycle lifecycle, @NonNull Observer observer) {
        lifecycle.addObserver(new Subscriber(observer));
    }

    /**
     * 这是一个权限控制的总类
     */
    @NonNull
    public static UserAppAccess getAccess() {
        // Creates an empty instance on first use so callers never get null, but until
        // refreshAccess runs, every flag read is null or its "1" default.
        if (INSTANCE == null) {
            INSTANCE = new UserAppAccess();
        }
        return INSTANCE;
    }

    /**
     * 文件大小限制，解析失败时为0
     */
    public static long getFileLimit() {
        try {
            // Long.parseLong throws for null, empty or non-numeric text, which lands in the catch;
            // for example "2048" returns 2048 and null returns 0.
            return Long.parseLong(getAccess().FILE_LIMIT);
        } catch (Exception ignored) {

        }
        return 0;
    }

    public static List<String> getGroupCrossKeyList() {
        List<String> crossKeyList = new ArrayList<>();
        // Wraps the raw string as the only element without splitting it, so a null field gives a
        // list holding one null.
        crossKeyList.add(getAccess().GROUP_CROSS_KEYLIST);
        return crossKeyList;
    }

    /**
     * 群聊人数限制，最少为3，解析失败时为500
     */
    public static int getGroupLimit() {
        try {
            int groupLimit = Integer.parseInt(getAccess().GROUP_LIMIT);
            // Clamps to at least 3: "1" returns 3 and "200" returns 200, while null or "abc"
            // throws and returns 500.
            return Math.max(groupLimit, 3);
        } catch (Exception e) {
            return 500;
        }
    }

    /**
     * Reads a boolean resource compiled into the app, independent of the server-sent flags held in
     * the shared instance.
     */
    public static boolean getLocalAccessBool(Context context, @BoolRes int boolId) {
        return context.getResources().getBoolean(boolId);
    }

    public static long getVideoMaxLength() {
        try {
            // Clamps to at least 10: "5" returns 10 and "60" returns 60, while null or non-numeric
            // text throws and also returns 10.
            return Math.max(Long.parseLong(getAccess().VIDEO_LENGTH), 10);
        } catch (Exception e) {
            return 10;
        }
    }

    /**
     * Constant false; the same holds for hasDOCWaterMark, hasImageWaterMark and hasOrgWaterMark
     * despite their "1"-initialised fields.
     */
    public static boolean hasBGWaterMark() {
        return false;
    }

    public static boolean hasCOCO_ACCESS() {
        // TextUtils.equals treats null against "1" as unequal, so a flag absent from the server
        // data reads as false.
        return TextUtils.equals(getAccess().COCO_ACCESS, GRANTED);
    }

    public static boolean hasCOCO_SEND_MEETING() {
        return TextUtils.equals(getAccess().COCO_SEND_MEETING, GRANTED);
    }

    public static boolean hasCOCO_SEND_SCHEDULE() {
        return TextUtils.equals(getAccess().COCO_SEND_SCHEDULE, GRANTED);
    }

    public static boolean hasCOCO_SEND_TASK() {
        return TextUtils.equals(getAccess().COCO_SEND_TASK, GRANTED);
    }

    public static boolean hasCOCO_TO_MEETING() {
        return TextUtils.equals(getAccess().COCO_TO_MEETING, GRANTED);
    }

    public static boolean hasCOCO_TO_SCHEDULE() {
        return TextUtils.equals(getAccess().COCO_TO_SCHEDULE, GRANTED);
    }

    public static boolean hasCOCO_TO_TASK() {
        return TextUtils.equals(getAccess().COCO_TO_TASK, GRANTED);
    }

    public static boolean hasDOCWaterMark() {
        return false;
    }

    /**
     * Backed by IM_MY_MAIL; the EMAIL_ACCESS field is only parcelled and is never queried here.
     */
    public static boolean hasEmailAccess() {
        return TextUtils.equals(getAccess().IM_MY_MAIL, GRANTED);
    }

    public static boolean hasEmployeeZoneAccess() {
        // Constant false with no field behind it; hasRedPackageAccess, hasTeamZoneAccess and
        // hasWalletAccess behave the same way.
        return false;
    }

    public static boolean hasFileAccess() {
        return TextUtils.equals(getAccess().FILE_ACCESS, GRANTED);
    }

    public static boolean hasGROUP_ASSIST() {
        return TextUtils.equals(getAccess().GROUP_ASSIST, GRANTED);
    }

    public static boolean hasGpsC() {
        return TextUtils.equals(getAccess().GPS_C, GRANTED);
    }

    public static boolean hasGroupAccess() {
        return TextUtils.equals(getAccess().GROUP_ACCESS, GRANTED);
    }

    public static boolean hasGroupWithDepartAccess() {
        return TextUtils.equals(getAccess().GROUP_WITH_DEPART_ACCESS, GRANTED);
    }

    // 语音转换文字权限，true 可使用，false 不可使用
    public static boolean hasIM_AUDIO_TEXT_TRANSFER() {
        return TextUtils.equals(getAccess().IM_AUDIO_TEXT_TRANSFER, GRANTED);
    }

    // IM聊天界面显示第三方文件权限
    public static boolean hasIM_CHAT_FILE_SUPPORT_THIRD_PARTY() {
        return TextUtils.equals(getAccess().IM_CHAT_FILE_SUPPORT_THIRD_PARTY, GRANTED);
    }

    public static boolean hasIM_MIDEA_PAN() {
        return TextUtils.equals(getAccess().IM_MIDEA_PAN, GRANTED);
    }

    public static boolean hasIM_MPM_SUBSCRIBE() {
        return TextUtils.equals(getAccess().IM_MPM_SUBSCRIBE, GRANTED);
    }

    public static boolean hasIM_MY_WALLET() {
        return TextUtils.equals(getAccess().IM_MY_WALLET, GRANTED);
    }

    public static boolean hasIM_SCAN_CODE() {
        return TextUtils.equals(getAccess().IM_SCAN_CODE, GRANTED);
    }

    public static boolean hasIM_TENCENT_VIDEO() {
        return TextUtils.equals(getAccess().IM_TENCENT_VIDEO, GRANTED);
    }

    // 翻译功能权限
    public static boolean hasIM_TRANSLATE() {
        return TextUtils.equals(getAccess().IM_TRANSLATE, GRANTED);//true 可使用，false 不可使用
    }

    public static boolean hasIM_UMEET_MEETING() {
        return TextUtils.equals(getAccess().IM_UMEET_MEETING, GRANTED);
    }

    public static boolean hasIM_ZOOM_VIDEO() {
        return TextUtils.equals(getAccess().IM_ZOOM_VIDEO, GRANTED);
    }

    public static boolean hasImageAccess() {
        return TextUtils.equals(getAccess().IMAGE_ACCESS, GRANTED);
    }

    public static boolean hasImageSaveAccess() {
        return TextUtils.equals(getAccess().IMAGE_SAVE_ACCESS, GRANTED);
    }

    public static boolean hasImageWaterMark() {
        return false;
    }

    /**
     * Backed by IM_AV_CALL_USE_VIDEO, not by a field named after the method.
     */
    public static boolean hasMEETINGSDK_AVCHAT() {
        return TextUtils.equals(getAccess().IM_AV_CALL_USE_VIDEO, GRANTED);
    }

    public static boolean hasMX_IM_ALLOW_DWONLOAD_NETDISC_FILE() {
        return TextUtils.equals(getAccess().MX_IM_ALLOW_DWONLOAD_NETDISC_FILE, GRANTED);
    }

    public static boolean hasMX_PHONE_DDN() {
        return TextUtils.equals(getAccess().MX_PHONE_DDN, GRANTED);
    }

    public static boolean hasMX_PHONE_DIAL() {
        return TextUtils.equals(getAccess().MX_PHONE_DIAL, GRANTED);
    }

    public static boolean hasMX_PHONE_VD_DDN() {
        return TextUtils.equals(getAccess().MX_PHONE_VD_DDN, GRANTED);
    }

    public static boolean hasMX_PHONE_VIDEO() {
        return TextUtils.equals(getAccess().MX_PHONE_VIDEO, GRANTED);
    }

    public static boolean hasMX_PHONE_VOIP() {
        return TextUtils.equals(getAccess().MX_PHONE_VOIP, GRANTED);
    }

    public static boolean hasMeixinPhoneAccess() {
        return TextUtils.equals(getAccess().MEIXIN_PHONE_ACCESS, GRANTED);
    }

    public static boolean hasMiXinAccess() {
        return TextUtils.equals(getAccess().IM_MIXIN, GRANTED);
    }

    // 在线办公权限
    public static boolean hasMxImOnlineEdit() {
        return TextUtils.equals(getAccess().MX_IM_ONLINE_EDIT, GRANTED);
    }

    // 群主/讨论组--共享文件权限
    public static boolean hasMxImShareFile() {
        return TextUtils.equals(getAccess().MX_IM_GROUP_SHAREFILE, GRANTED);
    }

    // 消息翻译功能权限
    public static boolean hasMxImTranslate() {
        return TextUtils.equals(getAccess().MX_IM_TRANSLATE, GRANTED);//true 可使用，false 不可使用
    }

    public static boolean hasOrgWaterMark() {
        return false;
    }

    public static boolean hasRedPackageAccess() {
        return false;
    }

    public static boolean hasSEND_LOCATION_IN_MAP() {
        return TextUtils.equals(getAccess().SEND_LOCATION_IN_MAP, GRANTED);
    }

    public static boolean hasSmallVideoAccess() {
        return TextUtils.equals(getAccess().VIDEO_ACCESS, GRANTED);
    }

    public static boolean hasTeamZoneAccess() {
        return false;
    }

    /**
     * Backed by IM_AV_CALL, a separate flag from the IM_AV_CALL_USE_VIDEO one that
     * hasMEETINGSDK_AVCHAT reads.
     */
    public static boolean hasWY_AVCHAT() {
        return TextUtils.equals(getAccess().IM_AV_CALL, GRANTED);
    }

    /**
     * Constant false, independent of IM_MY_WALLET, which hasIM_MY_WALLET reads instead.
     */
    public static boolean hasWalletAccess() {
        return false;
    }

    public static void refreshAccess(@NonNull JsonElement accessInfo) {
        // Skips parsing only when the element is the very object stored in accessInfo; this
        // compares references, not contents. Otherwise the whole instance is replaced, so values
        // the new JSON omits do not carry over from the old one.
        if (getAccess().accessInfo != accessInfo) {
            // If fromJson yields null, the next getAccess call falls back to a fresh empty
            // instance instead of returning null.
            INSTANCE = new Gson().fromJson(accessInfo, UserAppAccess.class);
        }
    }

    public static boolean setLocalAccessBool(@BoolRes int boolId, View view) {
        // Resolves the resource through the view's own context.
        boolean v = view.getContext().getResources().getBoolean(boolId);
        // Shows the view when true and sets GONE when false, removing it from layout. It returns
        // the same value so callers can branch on it.
        if (v) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return v;
    }

    public static boolean showMyPc() {
        return TextUtils.equals(getAccess().MY_PC, GRANTED);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every string field except accessInfo in a fixed order. A new field must be added
        // here and in the Parcel constructor at the same position, or every later field reads back
        // shifted.
        dest.writeString(this.MX_PHONE_VIDEO);
        dest.writeString(this.IM_BG_WATER_MARK);
        dest.writeString(this.MX_PHONE_DIAL);
        dest.writeString(this.P2P_ACCESS);
        dest.writeString(this.VIDEO_LENGTH);
        dest.writeString(this.IMAGE_ACCESS);
        dest.writeString(this.FILE_ACCESS);
        dest.writeString(this.FILE_LIMIT);
        dest.writeString(this.MX_PHONE_VOIP);
        dest.writeString(this.MY_PC);
        dest.writeString(this.MX_PHONE_VD_DDN);
        dest.writeString(this.IMAGE_SAVE_ACCESS);
        dest.writeString(this.GROUP_ASSIST);
        dest.writeString(this.GROUP_WITH_DEPART_ACCESS);
        dest.writeString(this.MEIXIN_PHONE_ACCESS);
        dest.writeString(this.GROUP_CROSS_KEYLIST);
        dest.writeString(this.SEND_LOCATION_IN_MAP);
        dest.writeString(this.SMART_ROBOT_ACCESS);
        dest.writeString(this.MY_REMOTE);
        dest.writeString(this.VIDEO_ACCESS);
        dest.writeString(this.IM_MIXIN);
        dest.writeString(this.GPS_C);
        dest.writeString(this.ORG_BG_WATER_MARK);
        dest.writeString(this.GROUP_LIMIT);
        dest.writeString(this.MX_PHONE_DDN);
        dest.writeString(this.IMAGE_WATER_MARK);
        dest.writeString(this.GROUP_ACCESS);
        dest.writeString(this.GROUP_S_OWNER);
        dest.writeString(this.DOC_WATER_MARK);
        dest.writeString(this.EMAIL_ACCESS);
        dest.writeString(this.IM_ZOOM_VIDEO);
        dest.writeString(this.IM_MIDEA_PAN);
        dest.writeString(this.IM_TENCENT_VIDEO);
        dest.writeString(this.IM_TRANSLATE);
        dest.writeString(this.MX_IM_TRANSLATE);
        dest.writeString(this.IM_AV_CALL);
        dest.writeString(this.IM_AV_CALL_USE_VIDEO);
        dest.writeString(this.IM_MPM_SUBSCRIBE);
        dest.writeString(this.IM_SCAN_CODE);
        dest.writeString(this.COCO_ACCESS);
        dest.writeString(this.COCO_TO_SCHEDULE);
        dest.writeString(this.COCO_TO_TASK);
        dest.writeString(this.COCO_TO_MEETING);
        dest.writeString(this.COCO_SEND_TASK);
        dest.writeString(this.COCO_SEND_SCHEDULE);
        dest.writeString(this.COCO_SEND_MEETING);
        dest.writeString(this.IM_MY_WALLET);
        dest.writeString(this.IM_MY_MAIL);
        dest.writeString(this.IM_UMEET_MEETING);
        dest.writeString(this.IM_CHAT_FILE_SUPPORT_THIRD_PARTY);
        dest.writeString(this.MX_IM_ONLINE_EDIT);
        dest.writeString(this.MX_IM_GROUP_SHAREFILE);
        dest.writeString(this.IM_AUDIO_TEXT_TRANSFER);
        dest.writeString(this.MX_IM_ALLOW_DWONLOAD_NETDISC_FILE);
    }

    public UserAppAccess(Parcel in) {
        // Reads in exactly writeToParcel's order. Field initialisers run before this body, so the
        // "1" defaults are overwritten by whatever was parcelled, including null.
        this.MX_PHONE_VIDEO = in.readString();
        this.IM_BG_WATER_MARK = in.readString();
        this.MX_PHONE_DIAL = in.readString();
        this.P2P_ACCESS = in.readString();
        this.VIDEO_LENGTH = in.readString();
        this.IMAGE_ACCESS = in.readString();
        this.FILE_ACCESS = in.readString();
        this.FILE_LIMIT = in.readString();
        this.MX_PHONE_VOIP = in.readString();
        this.MY_PC = in.readString();
        this.MX_PHONE_VD_DDN = in.readString();
        this.IMAGE_SAVE_ACCESS = in.readString();
        this.GROUP_ASSIST = in.readString();
        this.GROUP_WITH_DEPART_ACCESS = in.readString();
        this.MEIXIN_PHONE_ACCESS = in.readString();
        this.GROUP_CROSS_KEYLIST = in.readString();
        this.SEND_LOCATION_IN_MAP = in.readString();
        this.SMART_ROBOT_ACCESS = in.readString();
        this.MY_REMOTE = in.readString();
        this.VIDEO_ACCESS = in.readString();
        this.IM_MIXIN = in.readString();
        this.GPS_C = in.readString();
        this.ORG_BG_WATER_MARK = in.readString();
        this.GROUP_LIMIT = in.readString();
        this.MX_PHONE_DDN = in.readString();
        this.IMAGE_WATER_MARK = in.readString();
        this.GROUP_ACCESS = in.readString();
        this.GROUP_S_OWNER = in.readString();
        this.DOC_WATER_MARK = in.readString();
        this.EMAIL_ACCESS = in.readString();
        this.IM_ZOOM_VIDEO = in.readString();
        this.IM_MIDEA_PAN = in.readString();
        this.IM_TENCENT_VIDEO = in.readString();
        this.IM_TRANSLATE = in.readString();
        this.MX_IM_TRANSLATE = in.readString();
        this.IM_AV_CALL = in.readString();
        this.IM_AV_CALL_USE_VIDEO = in.readString();
        this.IM_MPM_SUBSCRIBE = in.readString();
        this.IM_SCAN_CODE = in.readString();
        this.COCO_ACCESS = in.readString();
        this.COCO_TO_SCHEDULE = in.readString();
        this.COCO_TO_TASK = in.readString();
        this.COCO_TO_MEETING = in.readString();
        this.COCO_SEND_TASK = in.readString();
        this.COCO_SEND_SCHEDULE = in.readString();
        this.COCO_SEND_MEETING = in.readString();
        this.IM_MY_WALLET = in.readString();
        this.IM_MY_MAIL = in.readString();
        this.IM_UMEET_MEETING = in.readString();
        this.IM_CHAT_FILE_SUPPORT_THIRD_PARTY = in.readString();
        this.MX_IM_ONLINE_EDIT = in.readString();
        this.MX_IM_GROUP_SHAREFILE = in.readString();
        this.IM_AUDIO_TEXT_TRANSFER = in.readString();
        this.MX_IM_ALLOW_DWONLOAD_NETDISC_FILE = in.readString();
    }

    /**
     * Called after the shared instance has been updated, and also once each time the bound
     * lifecycle starts.
     */
    public interface Observer {

        void refreshAccess();
    }

    /**
     * Lifecycle observer built only by addObserver; it keeps the caller's Observer for the
     * listener to call.
     */
    public static final class Subscriber implements LifecycleObserver {
        public final Observer observer;

        /**
         * Runs on every ON_START. The owner argument supplies the lifecycle that the listener is
         * tied to through lifecycle(...) before register().
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private void registerEvent(LifecycleOwner activity) {
            MIMClient.listener(new UserListener() {
                @Override
                public void refreshAccess(JsonElement accessInfo) {
                    // Updates the shared instance first, so the observer called next reads the new
                    // flags.
                    UserAppAccess.refreshAccess(accessInfo);
                    observer.refreshAccess();
                }

                @Override
                public void avatarChange(String s) {
                    // Passes the callback to shared default handling, since this listener only
                    // reacts to access changes.
                    UserListenerDefaults.avatarChange(this, s);
                }

                @Override
                public void checkCfgNetwork(UserCfgNetwork network) {
                    UserListenerDefaults.checkCfgNetwork(this, network);
                }

                @Override
                public void remove() {
                    // Unregisters this listener through the shared remover.
                    ListenerRemover.remove(this);
                }
            }).lifecycle(activity.getLifecycle()).register();
            // Called at once so the observer applies the current flags without waiting for a
            // server push.
            observer.refreshAccess();
        }

        /**
         * Private, so addObserver is the only way to create one.
         */
        private Subscriber(Observer observer) {
            this.observer = observer;
        }
    }
}
