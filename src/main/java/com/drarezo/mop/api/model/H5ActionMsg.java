/*
 * Report message for H5 widget events, with the topic fixed to h5_action. It carries app name,
 * widget id, name and version, employee id, app key and a new-user flag. A Builder requires the
 * action type, and the private constructor copies the Builder's values. MopCallbacks.onH5Report
 * receives such a Builder rather than a finished message.
 */
package com.drarezo.mop.api.model;

import androidx.annotation.NonNull;

public class H5ActionMsg extends AbsActionMsg {

    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_INSTALL = "install";


    /**
     * 分组
     */
    private String action_type;
    private String app_name;
    // 小组件标识
    private String identifier;
    private String widget_name;
    // H5版本号，version
    private String widget_version;
    private String app_key;
    /**
     * A final instance field with a constant value, so Gson writes "Android" into every message's
     * JSON.
     */
    private final String opt_system_type = "Android";
    private boolean isNewUser;

    /**
     * device_imei is not copied from the builder; it stays null unless setDeviceImei is called on
     * the built message.
     */
    private H5ActionMsg(Builder builder) {
        this.topic = TOPIC_H5_ACTION;
        this.app_name = Builder.getAppName(builder);
        this.identifier = Builder.getIdentifier(builder);
        this.widget_name = Builder.getWidgetName(builder);
        this.widget_version = Builder.getWidgetVersion(builder);
        this.emp_id = Builder.getEmpId(builder);
        this.app_key = Builder.getAppKey(builder);
        this.action_type = Builder.getActionType(builder);
        this.isNewUser = Builder.isNewUser(builder);
    }

    /**
     * Fields not set remain null or false in the built message.
     */
    public static final class Builder {
        public String actionType;
        public String appName;
        public String identifier;
        public String widgetName;
        public String widgetVersion;
        public String empId;
        public String appKey;
        public boolean newUser;

        public Builder(@NonNull String actionType) {
            this.actionType = actionType;
        }

        public static String getAppName(Builder builder) {
            return builder.appName;
        }

        public static String getIdentifier(Builder builder) {
            return builder.identifier;
        }

        public static String getWidgetName(Builder builder) {
            return builder.widgetName;
        }

        public static String getWidgetVersion(Builder builder) {
            return builder.widgetVersion;
        }

        public static String getEmpId(Builder builder) {
            return builder.empId;
        }

        public static String getAppKey(Builder builder) {
            return builder.appKey;
        }

        public static String getActionType(Builder builder) {
            return builder.actionType;
        }

        public static boolean isNewUser(Builder builder) {
            return builder.newUser;
        }

        /**
         * Each call returns a new message with its own creation timestamp.
         */
        public H5ActionMsg build() {
            return new H5ActionMsg(this);
        }

        public Builder setNewUser(boolean newUser) {
            this.newUser = newUser;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppKey(String key) {
            this.appKey = key;
            return this;
        }

        public Builder setEmpId(String empId) {
            this.empId = empId;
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

        public Builder setWidgetVersion(String version) {
            this.widgetVersion = version;
            return this;
        }
    }

}
