/*
 * Report message for custom user actions, with the topic fixed to user_custom_action. It carries
 * app, widget and version data, a duration and a free-form extra string. A Builder with no
 * required fields collects the values, and the private constructor copies them. After building,
 * only the app name and app key can be changed, through setAppName and setAppkey.
 */
package com.drarezo.mop.api.model;

public class CustomActionMsg extends AbsActionMsg {
    /**
     * 分组
     */
    private String action_type;
    //包名
    private String app_name;
    // 小组件标识
    private String identifier;
    private String widget_name;
    private String app_key;
    // H5版本号，version
    private String h5Version;
    // APP版本号
    private String appVersion;
    private String extra;
    private long duration;

    /**
     * Copies builder values as they are, so any field never set stays null or 0. device_imei is
     * not taken from the builder and stays null unless setDeviceImei is called later.
     */
    private CustomActionMsg(Builder builder) {
        this.topic =TOPIC_CUSTOM_ACTION;
        this.app_name =Builder.getAppName(builder);
        this.identifier =Builder.getIdentifier(builder);
        this.widget_name =Builder.getWidgetName(builder);
        this.emp_id = Builder.getEmpId(builder);
        this.app_key = Builder.getAppKey(builder);
        this.h5Version = Builder.getH5Version(builder);
        this.appVersion = Builder.getAppVersion(builder);
        this.duration = Builder.getDuration(builder);
        this.extra = Builder.getExtra(builder);
        this.action_type =Builder.getActionType(builder);

    }


    /**
     * Changes the app name after build; the new value appears in later toString output.
     */
    public void setAppName(String appName) {
        this.app_name = appName;
    }

    public void setAppkey(String key) {
        this.app_key = key;
    }


    /**
     * No builder setter exists for appKey, so it comes only from the public field or from
     * setAppkey on the built message.
     */
    public static final class Builder {
        public String actionType;
        public String appName;
        public String appVersion;
        public String identifier;
        public String widgetName;
        public String empId;
        public String appKey;
        public String h5Version;
        public String extra;
        public long duration;

        /**
         * Every field is optional, including actionType.
         */
        public Builder() {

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

        public static String getIdentifier(Builder builder) { return builder.identifier; }

        public static String getWidgetName(Builder builder) { return builder.widgetName; }

        public static String getEmpId(Builder builder) { return builder.empId; }

        public static String getH5Version(Builder builder) { return builder.h5Version; }

        public static String getAppKey(Builder builder) { return builder.appKey;}

        public static long getDuration(Builder builder) { return builder.duration;}

        public static String getExtra(Builder builder) { return builder.extra;}

        public CustomActionMsg build() {
            return new CustomActionMsg(this);
        }

        public Builder setActionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * Sets the same appName field that getAppName reads.
         */
        public Builder setAppName2(String appName) {
            this.appName = appName;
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

        /**
         * Stored verbatim; when toString runs, Gson writes this string as the value of the extra
         * key.
         */
        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setH5Version(String h5Version) {
            this.h5Version = h5Version;
            return this;
        }

        public Builder setIdentifier(String helper) {
            this.identifier = helper;
            return this;
        }

        public Builder setWidgetName(String name) {
            this.widgetName = name;
            return this;
        }
    }
}
