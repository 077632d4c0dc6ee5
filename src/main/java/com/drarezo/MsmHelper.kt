/*
 * Fetches key information and the local-encryption switch for the app from the server, keeps them
 * in the object's fields and in McPreferences, and uses them to encrypt or decrypt files through
 * MxFileManager. refreshSecrets starts both requests, and their responses arrive later on the main
 * thread, so the flags and key stay at their old values until then. decryptFileAsync and
 * decryptList fetch the key for each file's own version, while encryptFile and resolveLocalFile
 * use the cached secretInfo. The two download listeners pass each finished file through
 * resolveLocalFile on an io thread before reporting its path.
 */
package com.drarezo

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.drarezo.http.core.RetrofitRegistry
import com.drarezo.http.result.Result
import com.drarezo.im.api.MIMClient
import com.drarezo.log.MLog
import com.drarezo.msm.MsmSecretInfo
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.security.MxFileManager
import com.drarezo.security.MxFileResult
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.McPreferences
import com.drarezo.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import com.liulishuo.filedownloader.FileDownloadListener
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Query

object MsmHelper {
    /**
     * Set only by a successful encorateGround response and false until one arrives; a failed
     * request leaves the previous value in place.
     */
    private var localEncryptEnabled: Boolean = false
    private var serverEncryptEnabled: Boolean = false
    /**
     * Holds the last successful key response; getVersion and getPrivateAeks fall back to empty
     * strings while it is null.
     */
    private var secretInfo: MsmSecretInfo? = null


    @JvmStatic
    private fun requestSecretKeys() {

        // A null version is passed; Retrofit leaves a null @Query parameter out of the URL.
        requestSecretKey(null)
                .doOnSubscribe {
                    // 清除缓存数据
                    McPreferences.default.remove("Msm.Private.Aeks")
                    // Both cached values are removed when the request starts, so a failed or
                    // keyless response leaves them absent in preferences even though the in-memory
                    // fields keep their old values.
                    McPreferences.default.remove("Msm.Enable.Encrypt.Server.File")
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // A null result counts as a failure, and no field changes in that case.
                    if (it?.isSuccess == true) {
                        secretInfo = it.getData()
                        // True only when data is present and its openEncoreate flag is set.
                        serverEncryptEnabled = secretInfo != null && secretInfo!!.openEncoreate
                        McPreferences.default.putBoolean("Msm.Enable.Encrypt.Server.File", serverEncryptEnabled)

                        // If privateAeks is null nothing is written, so the key stays removed
                        // after the clearing on subscribe.
                        secretInfo?.msmAppSecret?.privateAeks?.let {
                            // 保存 最新的AEKS密钥
                            McPreferences.default.putString("Msm.Private.Aeks", it)
                        }
                        secretInfo?.msmAppSecret?.version?.let {
                            // 保存 最新的AEKS密钥的版本号
                            McPreferences.default.putString("Msm.Private.Version", it)
                        }


                    }
                    // Only the outcome is logged, whether or not it succeeded.
                    MLog.i("secret key result success: ${it?.isSuccess}")
                }, Consumer {
                    // Errors are only logged, and the cached state stays unchanged.
                    MLog.e(it)
                })
    }

    /**
     * 终端接口 此接口获得秘钥信息
     *
     * @param version 秘钥的版本号，可选
     */
    @JvmStatic
    private fun requestSecretKey(version: String?): Observable<Result<MsmSecretInfo>> {
        // Builds a new Retrofit client on every call.
        return createMsmClient().secretKey(version)
    }


    /**
     * 密钥更新 处理
     */
    @JvmStatic
    fun refreshSecrets() {
        // The two requests run independently with no ordering between them, so either flag may
        // update first.
        requestSecretKeys()
        requestEncorateGround()
    }


    @SuppressLint("CheckResult")
    @JvmStatic
    private fun requestEncorateGround() {

        // The switch is requested for MucSdk.appKey() and stored both in localEncryptEnabled and
        // under its preference key.
        createMsmClient().encorateGround(MucSdk.appKey())
                .doOnSubscribe {
                    // 清除缓存数据
                    McPreferences.default.remove("Msm.Enable.Encrypt.Local.File")
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        // A null data value counts as false.
                        localEncryptEnabled = it.data == true
                        McPreferences.default.putBoolean("Msm.Enable.Encrypt.Local.File", localEncryptEnabled)
                    }
                    // The whole result is logged as JSON, whether it succeeded or not.
                    MLog.i(Gson().toJson(it))
                }, Consumer {
                    MLog.e(it)
                })
    }


    /**
     * 解密文件，会优先请求私有化版本对应的密钥。
     * @param context MucSdk.getContext()
     * @param path 目标文件绝对路径
     * @param outputPath 解密输出到的文件绝对路径
     * @return 如果目标文件之前已经加密并成功解密 则返回 [outputPath]， 否则返回 path
     */
    @SuppressLint("CheckResult")
    @JvmStatic
    fun decryptFileAsync(context: Context, path: String, outputPath: String): Observable<String> {
        // Emits exactly one path: either the input path or, after decryption succeeds, outputPath.
        return Observable.just(path).flatMap {
            val version = MxFileManager.findEncryptedVersion(context, it)
            // A null or empty version means the file is treated as unencrypted, so it passes
            // through unchanged without a network call.
            if (version.isNullOrEmpty()) {
                return@flatMap Observable.just(it)
            } else {
                // The key is fetched for the file's own version rather than taken from the cached
                // secretInfo.
                requestSecretKey(version)
                        .map { result ->
                            if (!result.isSuccess) {
                                // A failed request shows a toast and yields no key, so the
                                // file passes through as is.
                                ToastUtils.showShort(context, "获取秘钥失败")
                                return@map ""
                            }
                            // A missing key also becomes an empty string, which makes the next
                            // step return the original path.
                            result.data?.msmAppSecret?.privateAeks ?: ""
                        }
                        .map { aeks ->
                            if (aeks.isEmpty()) it else decryptFile(context, it, outputPath, aeks, version)
                        }
            }
        }
    }

    /**
     * outputPaths must be index-aligned with paths and at least as long, or the lookup below
     * throws IndexOutOfBoundsException.
     */
    @JvmStatic
    fun decryptList(context: Context, paths: MutableList<String>, outputPaths: List<String>): Observable<List<String>> {
        val list = ArrayList<Observable<String>>()
        paths.forEachIndexed { index, s ->
            list.add(decryptFileAsync(context, s, outputPaths[index]))
        }

        // zip emits one list in input order once every source has emitted; an error from any file
        // fails the whole list, and an empty paths list completes without emitting.
        return Observable.zip(list) {
            // zip hands over an Array<Any>, so each element is cast back to String.
            return@zip it.map { r -> r as String }
        }

    }

    /**
     * @param path 需要解密的文件路径
     * @param outputPath 需要解密的输出的文件名
     * @return 解密的结果文件路径
     */
    @JvmStatic
    fun decryptFile(context: Context, path: String, outputPath: String, aeks: String, version: String): String {
        // Uses the caller's key and version and MucSdk.appKey(), not the cached secretInfo.
        val result = MxFileManager.fileBuilder()
                .context(context)
                .aeks(aeks)
                .inputPath(path!!)
                .outputPath(outputPath)
                .appKey(MucSdk.appKey())
                .version(version)
                .accessToken(MucSdk.accessToken())
                .decrypt()


        // Any code other than SUCCESS returns the input path, so callers can only detect failure
        // by comparing the returned path with path.
        return if (result.code == MxFileResult.Code.SUCCESS) {
            outputPath
        } else {
            path
        }
    }

    /**
     * @param input 需要解密的文件
     * @param output 解密输出的文件
     * @return 解密的结果
     */
    private fun decryptFileResult(input: File, output: File): MxFileResult {
        // Takes the key and version from the cached secretInfo and the app key from MIMClient,
        // unlike decryptFile.
        return MxFileManager.fileBuilder()
                .context(MucSdk.getInstance().context)
                .aeks(getPrivateAeks())
                .inputPath(input.path)
                .outputPath(output.path)
                .appKey(MIMClient.getAppKey())
                .version(secretInfo?.msmAppSecret?.version)
                .accessToken(MucSdk.accessToken())
                .decrypt()
    }


    /**
     * 此接口是创建了一个请求Msm的Api实现类
     *
     */
    fun createMsmClient(): MsmClient {
        // The base host comes from BuildConfigHelper, and MucRestInterceptor is attached to every
        // request.
        return RetrofitRegistry.ServiceBuilder()
                .setBaseUrl(BuildConfigHelper.baseHost())
                .setClient(createHttpClientBuilder())
                .create(MsmClient::class.java)
    }

    /**
     * 文件加密
     */
    @JvmStatic
    fun encryptFile(inputFile: File, outputFile: File): MxFileResult {
        // Uses the cached key and version, which are empty strings until a key request has
        // succeeded.
        return MxFileManager.fileBuilder()
                .context(MucSdk.getInstance().context)
                .aeks(getPrivateAeks())
                .inputPath(inputFile.path)
                .outputPath(outputFile.path)
                .appKey(MIMClient.getAppKey())
                .version(getVersion())
                .accessToken(MucSdk.accessToken())
                .encrypt()
    }


    /**
     * 本地文件加密
     */
    @JvmStatic
    fun resolveLocalFile(targetFilePath: String): String {
        // Chooses one of three cases: encryption off and file plain returns the path unchanged;
        // encryption off and file encrypted decrypts to a copy; encryption on encrypts in place.
        val targetFile = File(targetFilePath)
        val isEncryptedFile = MxFileManager.isEncryptedFile(MucSdk.getInstance().context, targetFile.path)
        if (!isLocalEncryptEnabled() && !isEncryptedFile) {
            // 未开启 且未加密
            return targetFile.path
        }

        val parentDir = targetFile.parent
        // For /d/a.jpg the decrypted copy is /d/mx_security_decrypted_prefix_a.jpg, in the same
        // directory.
        val decrypt = File(parentDir, "mx_security_decrypted_prefix_${targetFile.name}")

        if (!isLocalEncryptEnabled() && isEncryptedFile) {
            // 未开启 但已加密
            // 未开启 但是已加密 则进行解密
            // 解密文件
            val result = decryptFileResult(targetFile, decrypt)
            // If decryption fails, the encrypted original path is returned.
            return if (result.code == MxFileResult.Code.SUCCESS) decrypt.path else targetFilePath
        }

        // For /d/a.jpg the temporary encrypted output is /d/mx_security_encrypted_prefix_a.jpg.
        val encrypt = File(parentDir, "mx_security_encrypted_prefix_${targetFile.name}")
        if (isLocalEncryptEnabled()) {
            // 开启加密
            val result: MxFileResult = encryptFile(targetFile, encrypt)
            MLog.i("encrypt result : $result")
            when (result.code) {
                MxFileResult.Code.SUCCESS -> {
                    // 加密成功

                    // 原文件 -> mx_security_decrypted_prefix_ + 源文件名
                    // 加密后的文件 -> 源文件名

                    targetFile.renameTo(decrypt)
                    // After both renames, the plaintext sits at
                    // /d/mx_security_decrypted_prefix_a.jpg and the ciphertext at /d/a.jpg; the
                    // plaintext path is returned.
                    encrypt.renameTo(targetFile)
                    return decrypt.path
                }
                // The file is already encrypted, so it stays at its name and a decrypted copy is
                // written next to it.
                MxFileResult.Code.IS_ENCRYPTED_FILE -> {
                    // 已初次加密  需要进行保存解密过的文件
                    val decrypted = decryptFileResult(targetFile, decrypt)

                    return if (decrypted.code == MxFileResult.Code.SUCCESS) decrypt.path else targetFilePath
                }
                else -> {
                    // 加密失败，返回原文件
                    return targetFilePath
                }
            }
        } else {
            return targetFilePath
        }
    }


    @JvmStatic
    fun isLocalEncryptEnabled(): Boolean {
        // Reads the in-memory flag, not the value stored in preferences.
        return localEncryptEnabled
    }

    @JvmStatic
    fun isServerEncryptEnabled(): Boolean {
        return serverEncryptEnabled
    }

    /**
     * Returns a fresh builder each time, so no OkHttpClient is shared between clients.
     */
    private fun createHttpClientBuilder(): OkHttpClient.Builder {
        //Interceptor 用户请求头添加
        return OkHttpClient.Builder().addInterceptor(MucRestInterceptor())
    }

    @JvmStatic
    private fun getVersion(): String {
        return secretInfo?.msmAppSecret?.version ?: ""
    }

    @JvmStatic
    private fun getPrivateAeks(): String {
        return secretInfo?.msmAppSecret?.privateAeks ?: ""
    }


    /**
     * Retrofit service interface; both calls return Observables that createMsmClient's callers
     * subscribe to.
     */
    interface MsmClient {

        /**
         * 终端接口 此接口获得秘钥信息
         *
         * @param version 秘钥的版本号，可选
         */
        @GET("/msm/v5/app/secret/key")
        fun secretKey(@Query("version") version: String?): Observable<Result<MsmSecretInfo>>


        /**
         * 获取传递appKey对应的本地文件加密开关状态。
         */
        @GET("/msm/v5/app/open/encorate/ground")
        fun encorateGround(@Query("appKey") appKey: String?): Observable<Result<Boolean>>


    }


    /**
     * Large-file listener with Long byte counts; only completed does any work, and subclasses
     * receive the resulting path through onCompleted.
     */
    open class FileListener : FileDownloadLargeFileListener() {
        override fun error(task: BaseDownloadTask, e: Throwable) {}
        protected open fun onCompleted(path: String) {}

        override fun pending(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {}


        override fun progress(task: BaseDownloadTask, current: Long, total: Long) {}


        override fun paused(task: BaseDownloadTask, current: Long, total: Long) {}


        override fun completed(task: BaseDownloadTask) {
            // resolveLocalFile runs on an io thread because it may encrypt, decrypt and rename
            // files; the result is delivered on the main thread.
            Observable.fromCallable({
                val targetFilePath: String = task.targetFilePath
                resolveLocalFile(targetFilePath)
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // 回调返回文件路径
                        onCompleted(it)
                    }, Consumer {
                        // Exceptions from resolveLocalFile go to error, which does nothing here
                        // unless a subclass overrides it.
                        error(task, it)
                    })
        }

        override fun warn(task: BaseDownloadTask) {}
    }

    /**
     * Same flow as FileListener but for the standard listener, whose byte counts are Int.
     */
    open class FileListenerTwo : FileDownloadListener() {
        override fun error(task: BaseDownloadTask, e: Throwable) {

        }

        protected open fun onCompleted(path: String) {}

        override fun paused(task: BaseDownloadTask, current: Int, total: Int) {}
        override fun pending(task: BaseDownloadTask, current: Int, total: Int) {
            // 开始下载
        }

        override fun progress(task: BaseDownloadTask, current: Int, total: Int) {
        }

        override fun completed(task: BaseDownloadTask) {
            Observable.fromCallable {
                val path: String = task.targetFilePath
                // The returned path may be the decrypted copy rather than the downloaded file's
                // own path.
                resolveLocalFile(path)
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { s ->
                                // 回调返回文件路径
                                onCompleted(s)
                            },
                            { throwable -> error(task, throwable) }
                    )
        }

        override fun warn(task: BaseDownloadTask) {}
    }
}
