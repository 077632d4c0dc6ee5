/*
 * Static helpers that read this app's own package metadata (icon, label, version, target SDK,
 * debuggable flag), test whether another package can be looked up, bring a task to the front, and
 * install an APK file. On API 26+ without install permission, installApk adds a view-less
 * InstallFragment to the activity. The fragment asks for REQUEST_INSTALL_PACKAGES and, if refused,
 * shows a dialog that opens the unknown-sources settings screen. It then installs or notifies an
 * OnCancelListener, and removes itself. The install step hands the file to IntentUtils with a
 * FileProvider authority built from the package name.
 */
package com.drarezo.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.drarezo.log.MLog;

import java.io.File;

@SuppressWarnings("unused")
public final class AppUtils {

    /**
     * 获取APP 图标Res id
     *
     * @param context context
     * @return icon
     */
    public static int getAppIconRes(@NonNull Context context) {
        // Looks up this app's own package with flags 0; a NameNotFoundException maps to 0, which
        // is not a valid resource id.
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            return info.applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 获取APP名字
     *
     * @param context context
     * @return appName
     */
    @androidx.annotation.Nullable
    public static String getAppName(@NonNull Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            // Resolves the label resource id from the package info against this context's
            // resources; a failed package lookup yields an empty string, not null.
            return context.getResources().getString(info.applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 获取APP目标版本
     *
     * @param context app上下文
     * @return api版本号
     */
    public static int getTargetVersion(@NonNull Context context) {
        // Reads targetSdkVersion straight from the application context's ApplicationInfo, so
        // unlike the other getters there is no PackageManager lookup and no exception path.
        return ((Application) context.getApplicationContext()).getApplicationInfo().targetSdkVersion;
    }

    /**
     * 获取App build版本
     *
     * @param context context
     * @return versionCode
     */
    public static long getVersionCode(@NonNull Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            // PackageInfoCompat returns the full long code (versionCodeMajor in the high 32 bits
            // on API 28+), or the int versionCode on older releases.
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 获取APP版本号
     *
     * @param context context
     * @return versionName
     */
    @androidx.annotation.Nullable
    public static String getVersionName(@NonNull Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives an empty string rather than null.
            return "";
        }
    }

    /**
     * APP 是否为debug模式
     *
     * @param context context
     * @return boolean
     */
    public static boolean isApkDebugable(@NonNull Context context) {
        ApplicationInfo info = ((Application) context.getApplicationContext()).getApplicationInfo();
        // Bit test on the manifest flags, e.g. flags 0x2 with FLAG_DEBUGGABLE 0x2 gives 0x2 != 0,
        // so true.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 检查包是否安装
     *
     * @param context context
     * @param pkg     pkg
     * @return boolean
     */
    public static boolean isPkgInstalled(Context context, String pkg) {
        // Null or empty names return false without asking PackageManager.
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // The returned info is ignored; only whether the lookup throws matters, and packages
            // hidden from this app by package-visibility rules also take the false path.
            pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 更新任务栈置顶
     *
     * @param context context
     * @param taskId  taskId
     */
    public static void moveTaskFront(@NonNull Context context, int taskId) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Acts only when this app has more than one task in getAppTasks; with a single task the
        // call is skipped.
        if (am != null && am.getAppTasks().size() > 1) {
            am.moveTaskToFront(taskId, 0);
        }
    }

    /**
     * 在小于 8.0 直接安装, 大于 8.0 必须权限
     *
     * @param activity 请求 Activity
     * @param filePath 安装的 apk 路径
     * @param message  提示信息
     * @param positive 请求设置名称
     * @param negative 拒绝设置名称
     */
    public static void installApk(@NonNull FragmentActivity activity,
                                  @NonNull String filePath,
                                  @NonNull String message,
                                  @NonNull String positive,
                                  @NonNull String negative) {
        // Passes no listener; InstallFragment can still fall back to the activity in onAttach if
        // it implements OnCancelListener.
        installApk(activity, filePath, message, positive, negative, null);
    }

    public static void installApk(@NonNull FragmentActivity activity,
                                  @NonNull String filePath,
                                  @NonNull String message,
                                  @NonNull String positive,
                                  @NonNull String negative,
                                  @Nullable OnCancelListener listener) {
        // An empty path is ignored silently, with no callback.
        if (TextUtils.isEmpty(filePath)) return;
        // Below API 26, or when install permission is already held, the file is installed directly
        // and no fragment is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !activity.getPackageManager().canRequestPackageInstalls()) {
            InstallFragment fragment = new InstallFragment();
            Bundle args = new Bundle();
            // These four keys must match the ones InstallFragment.onCreate reads back.
            args.putString("filePath", filePath);
            args.putString("message", message);
            args.putString("positiveText", positive);
            args.putString("negativeText", negative);
            fragment.setArguments(args);
            // The listener is set only on this instance, not in the arguments, so a fragment
            // recreated by the system relies on the onAttach fallback.
            fragment.setOnCancelListener(listener);
            FragmentManager manager = activity.getSupportFragmentManager();
            // Added without a container, so the fragment has no UI of its own; commit is
            // asynchronous and its lifecycle callbacks run later.
            manager.beginTransaction().add(fragment, InstallFragment.class.getSimpleName()).commit();
        } else {
            installApk(activity, filePath);
        }
    }

    /**
     * 安装 APK
     *
     * @param context 上下文
     * @param apk     apk 路径
     */
    private static void installApk(@NonNull Context context, String apk) {
        // A missing file returns with no install and no callback.
        File targetFile = new File(apk);
        if (!targetFile.exists()) {
            return;
        }
        if (!SDCardUtils.isSDCardEnable(context)) {
            // When SDCardUtils reports no usable SD card, the file mode is set to 604: owner
            // read/write, group nothing, others read.
            FileUtils.chmod("604", apk);
        }
        // The authority string must equal the authority of a FileProvider declared in the
        // manifest, or building the content URI fails.
        context.startActivity(IntentUtils.getInstallAppIntent(
                context,
                targetFile,
                context.getPackageName() + ".fileProvider"));
    }

    /**
     * Fired when the user refuses the install-permission dialog, cancels it, or returns from
     * settings without granting.
     */
    public interface OnCancelListener {

        void onRequestInstallCancel();

    }

    /**
     * Uses canRequestPackageInstalls and the unknown-sources settings action, both API 26+;
     * installApk creates it only under that check.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static class InstallFragment extends Fragment {

        private static final String SAVED_DIALOG_STATE_TAG = "android:savedDialogState";

        /**
         * Separate request codes let the permission callback and the settings-screen result be
         * told apart.
         */
        private static final int REQUEST_INSTALL_PACKAGES = 10001;
        private static final int REQUEST_GET_UNKNOWN_APP_SOURCES = 10002;

        public String filePath;
        public String message;
        public String positiveText;
        public String negativeText;
        private OnCancelListener mOnCancelListener;
        /**
         * Created lazily on the first refusal and reused afterwards; shown in onStart, hidden in
         * onStop, dismissed in onDestroyView.
         */
        private Dialog mDialog;

        public InstallFragment() {
        }

        /**
         * Removes this fragment with commitAllowingStateLoss, because it is called from dialog and
         * result callbacks that may run after state is saved; any exception is only logged.
         */
        public void destroy() {
            try {
                if (isAdded()) {
                    getFragmentManager().beginTransaction()
                            .remove(InstallFragment.this)
                            .commitAllowingStateLoss();
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The permission request is sent each time this callback runs, including after the
            // activity is recreated.
            requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, REQUEST_INSTALL_PACKAGES);
            if (savedInstanceState != null) {
                Bundle dialogState = savedInstanceState.getBundle(SAVED_DIALOG_STATE_TAG);
                if (mDialog != null && dialogState != null) {
                    mDialog.onRestoreInstanceState(dialogState);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (REQUEST_GET_UNKNOWN_APP_SOURCES == requestCode) {
                // Re-checks the permission after the settings screen returns, whatever resultCode
                // says.
                if (getContext().getPackageManager().canRequestPackageInstalls()) {
                    installApk(getContext(), filePath);
                } else if (mOnCancelListener != null) {
                    mOnCancelListener.onRequestInstallCancel();
                }
                // The fragment is removed whether the user granted or not.
                destroy();
            }
        }

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            // A listener already set through setOnCancelListener takes precedence; the activity is
            // used only as a fallback.
            if (context instanceof OnCancelListener && mOnCancelListener == null) {
                mOnCancelListener = (OnCancelListener) context;
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            if (args != null) {
                message = args.getString("message");
                filePath = args.getString("filePath");
                positiveText = args.getString("positiveText");
                negativeText = args.getString("negativeText");
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (mDialog != null) {
                // Dismissing and nulling here means a later refusal builds a fresh dialog bound to
                // the current activity.
                mDialog.setOnDismissListener(null);
                mDialog.dismiss();
                mDialog = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (REQUEST_INSTALL_PACKAGES == requestCode) {
                // An empty grantResults array, as from an interrupted request, is treated as a
                // refusal.
                if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                    installApk(getContext(), filePath);
                    destroy();
                } else {
                    // Reusing the existing dialog keeps repeated refusals from stacking several
                    // dialogs.
                    if (mDialog == null) {
                        mDialog = new AlertDialog.Builder(getActivity())
                                .setMessage(message)
                                .setPositiveButton(positiveText, (dialog, which) -> {
                                    // The package: URI opens the unknown-sources page for this app
                                    // instead of the general list.
                                    Uri uri = Uri.parse("package:" + getContext().getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                                    // Started from the fragment, so the result arrives in this
                                    // fragment's onActivityResult under
                                    // REQUEST_GET_UNKNOWN_APP_SOURCES.
                                    startActivityForResult(intent, REQUEST_GET_UNKNOWN_APP_SOURCES);
                                })
                                .setNegativeButton(negativeText, (dialog, which) -> {
                                    if (mOnCancelListener != null) {
                                        mOnCancelListener.onRequestInstallCancel();
                                    }
                                    destroy();
                                })
                                .setOnCancelListener(dialog -> {
                                    if (mOnCancelListener != null) {
                                        mOnCancelListener.onRequestInstallCancel();
                                    }
                                    destroy();
                                })
                                .create();
                        mDialog.setOwnerActivity(requireActivity());
                    }
                    mDialog.show();
                }
            }
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            if (mDialog != null) {
                // Saves the dialog's own state under the tag read back in onActivityCreated.
                Bundle dialogState = mDialog.onSaveInstanceState();
                if (dialogState != null) {
                    outState.putBundle(SAVED_DIALOG_STATE_TAG, dialogState);
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if (mDialog != null) {
                // Re-shows a dialog that onStop hid, so it tracks fragment visibility without
                // being dismissed.
                mDialog.show();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (mDialog != null) {
                // hide keeps the dialog instance and its state, unlike dismiss.
                mDialog.hide();
            }
        }

        /**
         * Must be set before the permission or settings callbacks run; installApk sets it before
         * committing the transaction.
         */
        public void setOnCancelListener(OnCancelListener l) {
            mOnCancelListener = l;
        }

    }

}
