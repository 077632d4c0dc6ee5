/*
 * The request keeps all its values in one nested AuthParams object, which has setters and no
 * getters; params stays null until setParams is called.
 */
package protocol;

/**
 * Data of the login request (sid "auth", cid "login").
 */
public class AuthData {
    private AuthParams params;

    public AuthParams getParams() {
        return params;
    }

    public void setParams(AuthParams params) {
        this.params = params;
    }

    /**
     * Static, so it can be built and filled before any AuthData exists and then handed to
     * setParams.
     */
    public static class AuthParams {
        private String platform;
        private String osVersion;
        /**
         * The int fields apiLevel, clientType and status hold 0 when their setters are never
         * called, and the String fields hold null.
         */
        private int apiLevel;
        private int clientType;
        private String extra;
        private String appKey;
        /**
         * username and accessToken are stored as given; nothing in the class checks that either
         * one is set.
         */
        private String username;
        private String accessToken;
        private String deviceId;
        private String deviceToken;
        private String appVersion;
        private String deviceModel;
        private int status;
        private String packageName;

        /**
         * Each setter overwrites its field, so a second call to the same setter replaces the first
         * value.
         */
        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setApiLevel(int apiLevel) {
            this.apiLevel = apiLevel;
        }

        public void setClientType(int clientType) {
            this.clientType = clientType;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
