/*
 * Detects a rooted device and enforces start-up and screenshot rules for activities. isRooted runs
 * a chain of checks, cheap property and file checks first, and stops at the first positive;
 * spawning su comes last. enforceRootCheck marks normal starts through entry screens and sends
 * other activities back to the splash screen. It then runs isRooted off the main thread; on a
 * positive result it finishes other activities and shows a dialog whose exit button wipes app
 * data. The shell and file helpers catch their own errors and report them through their return
 * values.
 */
package com.drarezo

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.im.core.FileCacheManager
import com.goertek.im.R
import com.drarezo.base.AppManager
import com.drarezo.hybird.CookieExtBean
import com.drarezo.log.MLog
import com.drarezo.start.activity.GuidePageActivity
import com.drarezo.start.activity.LoginActivity
import com.drarezo.start.activity.McLaunchActivity
import com.drarezo.start.activity.SplashActivity
import com.drarezo.util.DeviceHelper
import com.drarezo.util.FileUtils
import com.branoro.ConnectApplication
import com.branoro.common.sdk.util.URL
import com.branoro.glide.GlideApp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

object RootHelper {

    /**
     * isRooted never reports a device whose DeviceHelper.deviceId is in this list as rooted.
     */
    val exemptDeviceIds = arrayListOf("e9f41fe3a0b47f8d", "e73157678f59d7f5", "71b8986b9c450169")

    /**
     * 检测当前设备是否已经 Root
     */
    fun checkRooted(context: Context): Boolean {
        // enforceRootCheck calls this on its background thread; it only delegates to isRooted.
        return isRooted(context)
    }

    /**
     * 检测当前设备是否已经 Root
     */
    @JvmStatic
    fun isRooted(context: Context): Boolean {
        // The exemption runs before every check, so listed devices also skip launching any
        // process.
        if (exemptDeviceIds.contains(DeviceHelper.deviceId(context))) {
            return false
        }

        //check build tags has test-key
        if (checkDeviceDebuggable()) {
            MLog.i("isRooted checkDeviceDebuggable true")
            return true
        }

        //check Superuser.apk exists
        if (checkSuperuserApk()) {
            MLog.i("isRooted checkSuperuserApk true")
            return true
        }

        //check busybox has installed
        if (checkBusybox()) {
            MLog.i("isRooted checkBusybox true")
            return true
        }

        //check "/data" can be written
        if (checkAccessRootData()) {
            MLog.i("isRooted checkAccessRootData true")
            return true
        }

        //check get super user auth
        if (checkGetRootAuth()) {
            MLog.i("isRooted checkGetRootAuth true")
            return true
        }

        return false
    }


    /**
     * 标记启动页面，非正常启动时回到闪屏页，禁止截屏，
     * 并在 Root 设备上提示后退出
     */
    @JvmStatic
    fun enforceRootCheck(activity: Activity?) {
        if (activity == null) {
            return
        }

        // Reaching one of these entry activities marks the app as started normally. appStatus is
        // shared process-wide through ConnectApplication.
        if (activity is SplashActivity || activity is LoginActivity || activity is GuidePageActivity || activity is McLaunchActivity) {
            ConnectApplication.getInstance().appStatus.set(true)
        }

        val appStatus = ConnectApplication.getInstance().appStatus.get()
        // Any other activity opened while appStatus is still false is replaced by the splash
        // screen. Execution continues after finish, so the flag below is still set and the root
        // check still starts, but the isFinishing test drops its result.
        if (!appStatus) {
            val intent = Intent(activity, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            activity.finish()
        }

        // Keeps the window out of screenshots and recent-app previews. It applies to every
        // activity passed in, including the splash screen.
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        if (activity is SplashActivity) {
            return
        }
        // The checks do file and process I/O, so they run on the io scheduler, and the result
        // comes back on the main thread, where the dialog can be shown.
        Observable
                .fromCallable { checkRooted(activity) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rooted: Boolean ->
                    if (activity.isFinishing || activity.isDestroyed) {
                        return@subscribe
                    }

                    if (rooted) {
                        for (other in AppManager.getActivityStack()) {
                            // Activities are compared by class name, so other instances of the
                            // same activity class stay open too.
                            if (other.javaClass.name != activity.javaClass.name) {
                                other.finish()
                            }
                        }
                        // The dialog is not cancelable, so the only way out is the exit button,
                        // which wipes data before finishing.
                        AlertDialog.Builder(activity)
                                .setMessage(R.string.rooted_msg)
                                .setCancelable(false)
                                .setPositiveButton(R.string.settings_exit) { dialog, which ->
                                    clearAppData(activity)
                                    activity.finish()
                                }.show()
                    }
                }, {
                    MLog.e(it)
                })
    }

    /**
     * 检查是否已经 Root
     */
    @Synchronized
    fun checkAccessRootData(): Boolean {
        try {
            // Ordinary apps cannot create files directly under /data. Creating, writing and
            // reading back this marker therefore points to elevated access, and any exception
            // along the way returns false.
            val allowToAccessFile = File("/data/su_check")
            if (!allowToAccessFile.exists()) {
                allowToAccessFile.createNewFile()
            }
            val wrote = writeStringToFile(allowToAccessFile, "checkAccessRootData")
            // writeStringToFile returns true or false, never null, so the result rests on the
            // readback matching the written text.
            if (wrote != null) {
                return "checkAccessRootData" == readFileAsString(allowToAccessFile)
            }
        } catch (t: Throwable) {
        }

        return false
    }

    /**
     * 检查是否安装 busybox
     */
    @Synchronized
    fun checkBusybox(): Boolean {
        try {
            val cmds = arrayListOf("busybox", "df")
            // The result is non-null whenever the busybox process could be started, even if it
            // printed nothing, so a successful launch is what counts as installed.
            val msg = runShellCommand(cmds.toTypedArray())
            if (msg != null) {
                return true
            }
        } catch (t: Throwable) {
        }

        return false
    }

    /**
     * 检查 build tags 中包含 test-keys ，说明是测试版
     */
    fun checkDeviceDebuggable(): Boolean {
        val buildTags = Build.TAGS
        MLog.i("checkDeviceDebuggable buildTags $buildTags")
        // A null TAGS value counts as not rooted. Otherwise any occurrence of test-keys in the tag
        // string returns true.
        return buildTags != null && buildTags.contains("test-keys")
    }

    /**
     * 检查是否有 su 权限
     */
    @Synchronized
    fun checkGetRootAuth(): Boolean {
        var process: Process? = null
        var os: DataOutputStream? = null
        try {
            // exec throws if su cannot be launched, which lands in the catch and returns false.
            process = Runtime.getRuntime().exec("su")
            os = DataOutputStream(process.outputStream)
            // Sending exit ends the su shell. waitFor blocks until su terminates, and exit code 0
            // is taken as root granted.
            os.writeBytes("exit\n")
            os.flush()
            val exitValue = process.waitFor()
            return exitValue == 0
        } catch (e: Exception) {
            return false
        } finally {
            // finally runs after the return value is fixed, so closing the stream and destroying
            // the process never change the result.
            try {
                os?.close()
                process?.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 检查是否安装 su
     */
    fun checkRootPathSU(): Boolean {
        val paths = arrayOf("/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/")
        var path: String
        try {
            // Directories are tried in order, returning at the first one that holds an su file.
            // The log line is written for every directory tried, not only where su exists.
            for (p in paths) {
                path = p
                val suFile = File(path + "su")
                MLog.i("checkRootPathSU find su in : $path")
                if (suFile.exists()) return true
            }
        } catch (t: Throwable) {
        }

        return false
    }

    /**
     * 安装有超级用户权限的软件
     */
    fun checkSuperuserApk(): Boolean {
        try {
            // Only this one fixed path is checked.
            val isExist = File("/system/app/Superuser.apk").exists()
            MLog.i("checkSuperuserApk /system/app/Superuser.apk exist:$isExist")
            return isExist
        } catch (t: Throwable) {
        }

        return false
    }

    /**
     * 检测到Root后清除数据
     */
    fun clearAppData(context: Context) {
        try {
            // The steps run in order, and an exception from any step skips the steps after it and
            // is only logged.
            clearUserData(context)
            FileUtils.deleteFile(URL.CACHE_PATH)

            //清空文件缓存
            FileCacheManager.getInstance().clearFileCache()

            //清除缓存在/data/data/<package>/cache
            FileUtils.deleteAllInDir(context.cacheDir)

            //清除缓存在/storage/emulated/0/Android/data/<package>/cache
            FileUtils.deleteAllInDir(context.externalCacheDir)

            //清除缓存在/storage/emulated/0/Android/data/<package>/files
            FileUtils.deleteDir(context.getExternalFilesDir(""))

            GlideApp.get(context).clearDiskCache()
            CookieExtBean.forceClearWebViewCache(context)
        } catch (e: Exception) {
            MLog.e(e)
        }
    }


    fun clearUserData(context: Context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.clearApplicationUserData()
    }


    /**
     * Reads the whole file in 1 KB chunks and decodes it as UTF-8. Returns null if opening or
     * reading fails.
     */
    fun readFileAsString(file: File): String? {
        try {
            val fis = FileInputStream(file)
            try {
                var rs = 0
                val buffer = ByteArray(1024)
                val bos = ByteArrayOutputStream()
                while (true) {
                    rs = fis.read(buffer)
                    // read returns -1 at end of stream, and a zero count also ends the loop.
                    if (rs > 0) {
                        bos.write(buffer, 0, rs)
                    } else {
                        break
                    }
                }
                return String(bos.toByteArray(), Charsets.UTF_8)
            } finally {
                fis.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Collects stdout lines until end of stream. Returns null only if the process cannot be
     * started; otherwise it returns the list, which may be empty, or partial if reading failed.
     */
    fun runShellCommand(shellCmd: Array<String>): ArrayList<String>? {
        val result = ArrayList<String>()
        var process: Process? = null

        try {
            process = Runtime.getRuntime().exec(shellCmd)
        } catch (e: Exception) {
            return null
        }

        // stdin is never written to; the writer is only closed in finally.
        val writer = BufferedWriter(OutputStreamWriter(process?.outputStream))
        val reader = BufferedReader(InputStreamReader(process?.inputStream))
        try {
            while (true) {
                val line = reader.readLine() ?: break
                result.add(line)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                writer.close()
                reader.close()
                process?.errorStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // destroy runs even if closing the streams threw.
            process?.destroy()
        }

        return result
    }

    /**
     * Returns true on success and false on any exception, never null.
     */
    fun writeStringToFile(file: File, message: String): Boolean? {
        try {
            val stream = FileOutputStream(file)
            stream.write(message.toByteArray(Charsets.UTF_8))
            stream.close()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
