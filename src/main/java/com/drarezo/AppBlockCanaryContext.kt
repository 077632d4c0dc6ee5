/*
 * Configures BlockCanary's monitoring of main-thread blocks. Each override supplies one setting,
 * such as a threshold of 1000, a dump path, a user id, the network type, a qualifier and a
 * one-entry whitelist. onBlock turns each detected block into a log entry plus a Bugly report. The
 * uid, network type and qualifier are read from MucSdk, NetworkUtils and ConnectApplication at the
 * moment each method is called, so they reflect the app's state at that time.
 */
package com.drarezo

import android.annotation.SuppressLint
import android.content.Context
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.DeviceHelper
import com.drarezo.util.NetworkUtils
import com.branoro.ConnectApplication
import com.branoro.common.sdk.util.URL
import com.github.moduth.blockcanary.BlockCanaryContext
import com.github.moduth.blockcanary.internal.BlockInfo
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import java.util.ArrayList
import java.util.LinkedList

/**
 * Hooks for the base class BlockCanaryContext. The block info is written to the log and reported to Bugly as a
 * caught exception, so the app keeps running.
 */
class AppBlockCanaryContext : BlockCanaryContext() {

    /**
     * 把捕获到的阻塞信息写入日志，并上报到 Bugly
     * @param context Context
     * @param blockInfo 捕获到的info
     */
    override fun onBlock(context: Context, blockInfo: BlockInfo) {
        // The banner lines frame blockInfo's text so one block stands out in the log, and the same
        // framed text becomes the exception message sent to Bugly.
        val content = "--------------------- BlockCanary ANR Start BlockInfo ---------------------- \n" +
                blockInfo +
                " \n--------------------- BlockCanary ANR End BlockInfo   ---------------------- \n"
        MLog.e(content)
        // Posting the wrapped text as a caught exception files it in Bugly like a crash report,
        // but nothing is thrown on the app's thread.
        CrashReport.postCatchedException(CanaryBlockException(content))
    }

    /**
     * Carries the block text as its message; error holds the same string passed to
     * RuntimeException.
     */
    class CanaryBlockException(var error: String) : RuntimeException(error)

    override fun deleteFilesInWhiteList(): Boolean = true

    override fun displayNotification(): Boolean = true

    /**
     * provideDumpInterval() returns whatever provideBlockThreshold() returns (1000), so changing
     * provideBlockThreshold() changes both.
     */
    override fun provideDumpInterval(): Int = provideBlockThreshold()

    override fun provideBlockThreshold(): Int {
        return 1000
    }

    override fun providePath(): String {
        return "/blockcanary/"
    }

    override fun provideUid(): String {
        // When MucSdk says login is not possible, the literal "unknown" is returned instead of
        // asking MucSdk for a uid.
        return if (MucSdk.canLogin()) MucSdk.uid() else "unknown"
    }

    override fun filterNonConcernStack(): Boolean {
        return false
    }

    /**
     * @param zippedFile 压缩后的文件
     */
    override fun upload(zippedFile: File) {
        throw UnsupportedOperationException()
    }

    @SuppressLint("MissingPermission")
    override fun provideNetworkType(): String {
        // Uses the application singleton rather than a passed context, so ConnectApplication must
        // exist before this is asked for; the enum constant's name is returned.
        return NetworkUtils.getNetworkType(ConnectApplication.getInstance()).name
    }

    override fun provideWhiteList(): List<String> {
        val list = LinkedList<String>()
        list.add("org.chromium")
        return list
    }

    override fun concernPackages(): List<String> {
        return ArrayList()
    }

    override fun provideMonitorDuration(): Int = -1

    override fun zip(src: Array<File>, dest: File): Boolean {
        return false
    }

    override fun provideQualifier(): String {
        val context = ConnectApplication.getInstance()
        // Example: device id "abc" and APP_VERSION "1.2" give "abc-1.2".
        return "${DeviceHelper.deviceId(context)}-${URL.APP_VERSION}"
    }
}
