/*
 * Implements the SDK's Android platform interface by reading from the application Context that
 * MIMClient holds. Through it the SDK gets Rx schedulers, string resources, toasts, preferences,
 * package and signing data, device and locale details, network state, image sizes and free disk
 * space. Two pieces of state are kept. The preferences field is created lazily on first use.
 * downloadPath is set only by initFileDownloadPath, so recFileDir returns null until that call
 * succeeds. Most lookups catch their exceptions and return a fallback instead: "", 0, false or {0,
 * 0}.
 */
package app.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import app.db.CommonDbManager;
import app.db.ImDbManager;
import app.im.core.Logger;

import com.drarezo.im.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.AndroidManager;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.api.utils.Md5Util;
import com.drarezo.security.MxFileManager;
import com.drarezo.util.ToastUtils;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Objects;

public class AndroidManagerImpl implements AndroidManager {

    //非进程安全的,不要其他进程写入该 app preferences 值
    public SharedPreferences preferences;

    /**
     * Stays null if initFileDownloadPath has not run, or if MxFileManager.getDir threw inside it.
     */
    public String downloadPath;

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler mainScheduler() {
        return AndroidSchedulers.mainThread();
    }

    /**
     * getIdentifier returns 0 when no string resource has this name, so callers must treat 0 as
     * "not found".
     */
    @Override
    public int stringId(String name) {
        //不要用其他app包名
        return MIMClient.getContext().getResources().getIdentifier(name, "string", packageName());
    }

    @Override
    public String string(int resId, Object... formatArgs) {
        return MIMClient.getContext().getString(resId, formatArgs);
    }

    @Override
    public String string(String key) {
        // Falls back to the key itself, so string("foo") returns "foo" when no string resource
        // named foo exists.
        String s = key;
        int id = MIMClient.getContext().getResources().getIdentifier(key, "string", packageName());
        if (id > 0) {
            // Calls the varargs overload with no format arguments.
            s = string(id);
        }
        return s;
    }

    @Override
    public void toastShort(String message) {
        ToastUtils.showShort(MIMClient.getContext(), message);
    }

    @Override
    public String preferencesGet(String key) {
        // A missing key yields "" rather than null.
        return getPreferences().getString(key, "");
    }

    @Override
    public void preferencesPut(String key, String value) {
        // apply() writes to disk in the background, but the in-memory value is visible to
        // preferencesGet at once.
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * Backed by a private preferences file named after the package, so its contents are shared by
     * every caller in this process.
     */
    public final SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = MIMClient.getContext().getSharedPreferences(packageName(), Context.MODE_PRIVATE);
        }
        return preferences;
    }

    @Override
    public int commontDbVersion() {
        return CommonDbManager.getCommonDb().getVersion();
    }

    @Override
    public int userDbVersion() {
        return ImDbManager.getImDb().getVersion();
    }


    @Override
    public void registerActivityLifecycle() {
        if (MIMClient.getContext() instanceof Application) {
            ((Application) MIMClient.getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    @Override
    public boolean emm() {
        return true;
    }

    @Override
    @SuppressLint("PackageManagerGetSignatures")
    public String getSignature() {
        String md5Hex = null;
        try {
            // From Android P the signers come from signingInfo; older releases read the deprecated
            // signatures array. In both cases only the first signer is hashed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Signature[] signers = ((PackageInfo) Objects.requireNonNull(MIMClient.getContext().getPackageManager().getPackageInfo(MIMClient.getContext().getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES))).signingInfo.getApkContentsSigners();
                md5Hex = Md5Util.getMd5(signers[0].toByteArray());
            } else {
                //获取应用的签名
                Signature[] signs = MIMClient.getContext().getPackageManager().getPackageInfo(MIMClient.getContext().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                Signature sign = signs[0];
                md5Hex = Md5Util.getMd5(sign.toByteArray());
            }
        } catch (Exception e) {
            Logger.getInstance().e(e);
        }
        // If any lookup above threw, md5Hex is still null and the result is "". Otherwise the MD5
        // hex is lower-cased.
        return !ImTextUtils.isEmptyAfterTrim(md5Hex) ? ((String) Objects.requireNonNull(md5Hex)).toLowerCase() : "";
    }

    @Override
    public String emk() {
        return "EMK_PREFIX_PLACEHOLDER" + string(R.string.e_m_k_h);
    }

    @Override
    public String r123() {
        // Joins three fixed prefixes, each followed by its string resource, in the order r_128,
        // r_256, r_512.
        String result = "R128_PREFIX_PLACEHOLDER" + string(R.string.r_128);
        result = result + "R256_PREFIX_PLACEHOLDER" + string(R.string.r_256);
        return result + "R512_PREFIX_PLACEHOLDER" + string(R.string.r_512);
    }

    @Override
    public String packageName() {
        return MIMClient.getContext().getPackageName();
    }

    @Override
    public int sdkInt() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public int sdkKitkat() {
        return Build.VERSION_CODES.KITKAT;
    }

    @Override
    public int sdkN() {
        return Build.VERSION_CODES.N;
    }

    @Override
    public File databasePath(String name) {
        return MIMClient.getContext().getDatabasePath(name);
    }

    @Override
    public String androidId() {
        return Settings.System.getString(MIMClient.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String language() {
        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the first entry of the configuration's locale list is used; older
            // releases read the single locale field. Locale.toString gives forms such as "en_US".
            language = MIMClient.getContext().getResources().getConfiguration().getLocales().get(0).toString();

        } else {

            language = MIMClient.getContext().getResources().getConfiguration().locale.toString();
        }
        return language;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int hash(Object... args) {
        // Objects.hash hashes the varargs array element by element, so equal argument lists give
        // equal results.
        return Objects.hash(args);
    }

    @Override
    public String versionName() {
        String version = "";
        try {
            PackageInfo packageInfo = MIMClient.getContext().getPackageManager().getPackageInfo(packageName(), 0);
            // If the package is not found, the version stays "".
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    @Override
    public int versionCode() {
        int code = 0;
        try {
            PackageInfo packageInfo = MIMClient.getContext().getPackageManager().getPackageInfo(packageName(), 0);
            // Reads the int versionCode field, which is 0 when the package lookup fails.
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return code;
    }

    @Override
    public long longVersionCode() {
        long code = 0L;
        try {
            PackageInfo packageInfo = MIMClient.getContext().getPackageManager().getPackageInfo(packageName(), 0);
            // From Android P the full long code is returned. Older releases fall back to
            // versionCode(), which queries the package info a second time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                code = packageInfo.getLongVersionCode();
            } else {
                code = versionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return code;
    }

    @Override
    public boolean networkAvailable() {
        boolean available = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) MIMClient.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network, which
                // reports false.
                available = networkInfo != null && networkInfo.isAvailable();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return available;
    }

    @Override
    public String recFileDir() {
        return downloadPath;
    }

    @Override
    public void initFileDownloadPath() {
        try {
            downloadPath = new File(MxFileManager.getDir(MIMClient.getContext())).getPath();
        } catch (Exception e) {
            Logger.getInstance().e(e);
        }
    }

    @Override
    public String roProductModel() {
        return Build.MODEL;
    }

    @Override
    public String filterImConsole(String msg) {
        // Compares case-insensitively, so "IMConsole" or "imconsole" becomes the localized
        // im_manager string. Null and all other text are returned unchanged.
        return msg == null || !ImTextUtils.equals(msg.toLowerCase(), "imconsole") ? msg : MIMClient.getContext().getString(R.string.im_manager);
    }

    @Override
    public int[] imageWH(String path) {
        int[] wh;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are decoded, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int degree = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // EXIF rotations of 90 or 270 degrees swap the axes. A 4000x3000 file tagged ROTATE_90
            // returns {3000, 4000}.
            if (degree == ExifInterface.ORIENTATION_ROTATE_90 || degree == ExifInterface.ORIENTATION_ROTATE_270) {
                wh = new int[]{options.outHeight, options.outWidth};
            } else {
                wh = new int[]{options.outWidth, options.outHeight};

            }
            return wh;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unreadable EXIF header, reports {0, 0}.
            return new int[]{0, 0};
        }
    }

    @Override
    public long availableSize(String path) {
        long result = 0;
        File base = new File(path);
        StatFs statFs = new StatFs(base.getPath());
        // Free bytes are block size times available blocks. The long getters exist from API 18. On
        // older releases the cast to long comes before the multiply, because 4096 x 1,000,000 =
        // 4,096,000,000 would overflow an int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        } else {
            result = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        }
        return result;
    }

    @Override
    public String buildVersionRelease() {
        return Build.VERSION.RELEASE;
    }
}
