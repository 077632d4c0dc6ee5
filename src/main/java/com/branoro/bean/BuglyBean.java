/*
 * Sets up Bugly crash reporting and Beta hot-fix and upgrade handling from values collected in a
 * fluent Builder. init logs the settings when debug is on, sets the Beta flags and listeners,
 * builds a CrashReport.UserStrategy from the builder's fields and then calls Bugly.init. A crash
 * callback attaches build details, the last login name, permission and language information to
 * every report. The Beta listeners here only log events and do nothing else with them.
 */
package com.branoro.bean;

import android.content.Context;

import com.drarezo.log.MLog;
import com.drarezo.util.AppUtils;
import com.drarezo.util.LocaleHelper;
import com.branoro.utils.AppUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class BuglyBean {


    public static void installTinker(){
        // This delegates straight to Beta and does not depend on any Builder state.
        Beta.installTinker();
    }

    public static Builder builder() {
        return new Builder();
    }


    public static class Builder {
        /**
         * All fields are public and start as null or false. init reads them when it runs, so they
         * must all be set before init is called.
         */
        public Context context;
        public String buglyKey;
        public String processName;
        public String packageName;
        public String buildApkUser;
        public String buildApkTime;
        public String buildApkBranch;
        public boolean debug;

        /**
         * The constructor is private, so a Builder can only be obtained through
         * BuglyBean.builder().
         */
        private Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder key(String key) {
            this.buglyKey = key;
            return this;
        }

        public Builder processName(String processName) {
            this.processName = processName;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder buildApkTime(String time) {
            this.buildApkTime = time;
            return this;
        }

        public Builder buildApkUser(String buildApkUser) {
            this.buildApkUser = buildApkUser;
            return this;
        }

        public Builder buildApkBranch(String buildApkBranch) {
            this.buildApkBranch = buildApkBranch;
            return this;
        }


        public final void initBetaUpgrade() {

            // These static Beta flags take effect process-wide, and init sets them before
            // Bugly.init so that they are already in place when Bugly starts.
            Beta.enableHotfix = true;
            //自动下载补丁
            Beta.canAutoDownloadPatch = true;
            Beta.canNotifyUserRestart = true;
            Beta.canAutoPatch = true;
            //设置手机屏幕息屏或者亮屏的时候重启应用
            Beta.setPatchRestartOnScreenOff = true;

            // Most of these callbacks only log, and failure, success and download-complete events
            // are ignored.
            Beta.upgradeStateListener = new UpgradeStateListener() {
                @Override
                public void onUpgrading(boolean isManual) {
                    // 升级中
                    MLog.d("onUpgrading");
                }

                @Override
                public void onUpgradeNoVersion(boolean b) {
                    MLog.d("Bugly app upgrade : 最新版本");
                }

                @Override
                public void onUpgradeFailed(boolean b) {
                    //升级失败
                }

                @Override
                public void onUpgradeSuccess(boolean b) {
                    //升级成功
                }

                @Override
                public void onDownloadCompleted(boolean b) {

                }
            };

            // Every patch stage is only logged through MLog; nothing is retried or reported to the
            // user from here.
            Beta.betaPatchListener = new BetaPatchListener() {
                @Override
                public void onPatchReceived(String patchFileUrl) {
                    MLog.d("Tinker patchFileUrl: " + patchFileUrl);
                }

                @Override
                public void onDownloadReceived(long savedLength, long totalLength) {
                    // The percentage uses integer math and checks for a zero total. For example,
                    // 512 saved of 2048 total gives 25, and a total of 0 gives 0 instead of a
                    // division by zero.
                    MLog.d("Tinker onDownloadReceived: " + String.format(Locale.getDefault(), "%s %d%%",//NON-NLS
                            Beta.strNotificationDownloading,
                            (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
                }

                @Override
                public void onDownloadSuccess(String strPatchFilePath) {
                    MLog.d("Tinker patchFilePath: " + strPatchFilePath);
                }

                @Override
                public void onDownloadFailure(String msg) {
                    MLog.d("Tinker onDownloadFailure: " + msg);
                }

                @Override
                public void onApplySuccess(String msg) {
                    MLog.d("Tinker onApplySuccess: " + msg);
                }

                @Override
                public void onApplyFailure(String msg) {
                    MLog.d("Tinker onApplyFailure: " + msg);
                }

                @Override
                public void onPatchRollback() {
                    MLog.d("Tinker onPatchRollback");
                }
            };
        }

        @Override
        public String toString() {
            // Used only for the debug log in init. It leaves out the context and buildApkBranch.
            return "BuglyBean Builder{" +
                    ", buglyKey='" + buglyKey + '\'' +
                    ", processName='" + processName + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", isDebug=" + debug +
                    ", buildApkTime='" + buildApkTime + '\'' +
                    ", buildApkUser='" + buildApkUser + '\'' +
                    '}';
        }

        public void init() {
            // The order matters: the Beta setup has to happen before Bugly.init at the end of this
            // method.
            if (debug) {
                MLog.d(toString());
            }
            //初始化Beta
            initBetaUpgrade();
            //自定义策略
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(packageName);
            strategy.setAppVersion(AppUtils.getVersionName(context));
            strategy.setAppPackageName(packageName);
            // Uploading is enabled when no process name was given or when the process name equals
            // the package name, so secondary processes named differently do not upload.
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    // LinkedHashMap keeps the fields in the order they are inserted below.
                    Map<String, String> result = new LinkedHashMap<>();
                    String crashTypeName = "UNKNOWN";
                    // Codes 0 to 7 are mapped to names, and any other code keeps UNKNOWN. Because
                    // the number is appended to the name, code 2 is reported as CRASHTYPE_NATIVE:2
                    // and code 9 as UNKNOWN:9.
                    switch (crashType) {
                        case 1:
                            crashTypeName = "CRASHTYPE_JAVA_CATCH";//NON-NLS
                            break;
                        case 0:
                            crashTypeName = "CRASHTYPE_JAVA_CRASH";//NON-NLS
                            break;
                        case 2:
                            crashTypeName = "CRASHTYPE_NATIVE";//NON-NLS
                            break;
                        case 4:
                            crashTypeName = "CRASHTYPE_ANR";//NON-NLS
                            break;
                        case 3:
                            crashTypeName = "CRASHTYPE_U3D";//NON-NLS
                            break;
                        case 5:
                            crashTypeName = "CRASHTYPE_COCOS2DX_JS";//NON-NLS
                            break;
                        case 6:
                            crashTypeName = "CRASHTYPE_COCOS2DX_LUA";//NON-NLS
                            break;
                        case 7:
                            crashTypeName = "CRASHTYPE_BLOCK";//NON-NLS
                            break;
                    }


                    // The key has no user_ prefix, so ConfigBean reads it from the global store
                    // and falls back to the current user's store when it is empty. The value can
                    // be null, and it is also set as the CrashReport user id.
                    String loginName = ConfigBean.getInstance().get("sys_last_login_page_username");
                    CrashReport.setUserId(loginName);
                    result.put("CrashType", crashTypeName + ":" + crashType);//NON-NLS
                    result.put("Username", loginName);//NON-NLS
                    result.put("Permissions", AppUtil.getPermissionsAskMsg());//NON-NLS
                    result.put("Language", LocaleHelper.getLocale(context).getLanguage());//NON-NLS
                    // Builder.this refers to the builder that created this callback, so each
                    // report carries the build values set on it.
                    result.put("BuildApkTime", Builder.this.buildApkTime);
                    result.put("BuildApkUser", Builder.this.buildApkUser);//NON-NLS
                    result.put("BuildApkBranch", Builder.this.buildApkBranch);//NON-NLS
                    return result;
                }

                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1, String s2) {
                    // Returns null, so no extra binary data is attached to the report.
                    return null;
                }
            });
            // Uses the strategy built above together with the key and debug flag from the builder.
            Bugly.init(context, buglyKey, debug, strategy);
        }

    }

}
