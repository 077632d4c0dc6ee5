/*
 * Report message for app-level events such as startup, login or install, with the topic fixed to
 * app_action. A Builder collects the caller's values, starting from a required action type. build
 * then passes the Builder to the private constructor. The constructor copies those values and adds
 * device facts read at that moment: OS release, device model and screen resolution.
 */
package com.drarezo.mop.api.model;

import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppActionMsg extends AbsActionMsg {

    /**
     * SOURCE retention means the allowed values are checked only by lint and tooling; at runtime
     * any string is accepted.
     */
    @StringDef({ACTION_STARTUP,ACTION_LOGIN,ACTION_LOGOUT,ACTION_UPDATE,ACTION_BACKGROUND,ACTION_INSTALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppActionType {}
    public static final String ACTION_STARTUP ="startup";
    public static final String ACTION_LOGIN ="login";
    public static final String ACTION_LOGOUT ="logout";
    public static final String ACTION_UPDATE ="update";
    public static final String ACTION_BACKGROUND ="background";
    public static final String ACTION_INSTALL ="install";
    // 包名
    private String app_name;
    //版本号
    private String app_version;
    //Android版本号
    private String opt_system_version;
    //设备型号
    private String device_type;
    //设备分辨率
    private String device_resolution;
    private String app_key;
    private String action_type;
    private long duration;
    private boolean isNewUser;
    /**
     * Runs only through Builder.build, so every instance carries the app topic and device data
     * read at build time.
     */
    private AppActionMsg(Builder builder) {
        this.topic =TOPIC_APP_ACTION;
        this.action_type =Builder.getActionType(builder);
        this.opt_system_version =Build.VERSION.RELEASE;
        this.app_name =Builder.getAppName(builder);
        app_version = Builder.getAppVersion(builder);
        this.emp_id = Builder.getEmpId(builder);
        this.device_type =Build.MODEL;
        this.device_imei =Builder.getDeviceImei(builder);
        // Uses the system Resources, so the size is the whole display in pixels; for example,
        // width 1080 and height 2340 give "1080x2340".
        final int w = Resources.getSystem().getDisplayMetrics().widthPixels;
        final int h = Resources.getSystem().getDisplayMetrics().heightPixels;
        this.device_resolution = w + "x" + h;
        this.app_key = Builder.getAppKey(builder);
        this.duration = Builder.getDuration(builder);
        this.isNewUser = Builder.isNewUser(builder);
    }

    /**
     * Fields not set stay null, 0 or false, and the constructor copies them as they are.
     */
    public static final class Builder {
        public String actionType;
        public String appName;
        public String appVersion;
        public String empId;
        public String deviceImei;
        public String appKey;
        public long duration;
        public boolean newUser;

        public Builder(@NonNull String actionType) {
            this.actionType = actionType;
        }

        public static String getActionType(Builder builder) {
            return builder.actionType;
        }

        public static String getAppName(Builder builder) {
            return builder.appName;
        }

        public static String getAppVersion(Builder builder) {
            return builder.appVersion;
        }

        public static String getEmpId(Builder builder) { return builder.empId; }

        public static String getDeviceImei(Builder builder) { return builder.deviceImei;}

        public static String getAppKey(Builder builder) { return builder.appKey;}

        public static long getDuration(Builder builder) { return builder.duration;}

        public static boolean isNewUser(Builder builder) { return builder.newUser;}

        /**
         * Each call creates a new message with a fresh timestamp and freshly read device data, so
         * one Builder can produce several messages.
         */
        public AppActionMsg build() {
            return new AppActionMsg(this);
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setAppKey(String key) {
            this.appKey = key;
            return this;
        }

        public Builder setDeviceImei(String imei) {
            this.deviceImei = imei;
            return this;
        }

        public Builder setDuration(long time) {
            this.duration = time;
            return this;
        }

        public Builder setEmpId(String empId) {
            this.empId = empId;
            return this;
        }

        public Builder setNewUser(boolean newUser) {
            this.newUser = newUser;
            return this;
        }
    }
}
