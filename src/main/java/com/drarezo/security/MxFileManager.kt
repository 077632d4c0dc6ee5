/*
 * Wraps native encrypt, decrypt and inspection calls behind Kotlin entry points that check
 * MxManager.aboveLollipop(), prepare output paths and turn native integer codes into MxFileResult.
 * Encryption and decryption are reached through fileBuilder(), whose builder validates inputs
 * before calling encryptFile or decryptFile. record stores given paths in BaseNative's preferences
 * file. clear later walks that set plus the app's file and cache directories, deleting only
 * entries named with MX_DECRYPTED_PREFIX.
 */
package com.drarezo.security

import android.content.Context
import android.os.Looper
import android.widget.Toast
import java.io.File
import java.util.concurrent.Executors

object MxFileManager : BaseNative() {
    @Suppress("MemberVisibilityCanBePrivate")
    const val MSM_PRIVATE_VERSION = "Msm.Private.Version"
    @Suppress("MemberVisibilityCanBePrivate")
    const val MSM_PRIVATE_AEKS = "Msm.Private.Aeks"
    // 加密文件目录名，文件工作路径请使用 MxFileManager.getDir
    @Suppress("MemberVisibilityCanBePrivate")
    const val MX_SECURITY_FILES = "MxFiles"
    // 加密后的文件（非缓存文件）
    const val MX_ENCRYPTED_PREFIX = "mx_security_encrypted_prefix_"
    // 解密后产生的文件
    const val MX_DECRYPTED_PREFIX = "mx_security_decrypted_prefix_"
    // 打开过的加密文件记录
    const val MX_FILE_OPEN_RECORD = "mx_file_open_record"
    const val MSM_ENABLE_ENCRYPT_LOCAL_FILE = "Msm.Enable.Encrypt.Local.File"
    const val MSM_ENABLE_ENCRYPT_SERVER_FILE = "Msm.Enable.Encrypt.Server.File"

    @JvmStatic
    external fun isEncrypted(context: Context, path: String?): Boolean

    @JvmStatic
    external fun findEncryptedVersion(context: Context, path: String?): String?

    @JvmStatic
    private external fun encrypt(
        context: Context,
        aeks: String,
        inputPath: String,
        outputPath: String,
        appKey: String,
        version: String,
        accessToken: String
    ): Int

    @JvmStatic
    private external fun decrypt(
        context: Context,
        aeks: String,
        inputPath: String,
        outputPath: String,
        appKey: String,
        version: String,
        accessToken: String
    ): Int

    /**
     * Does its work on a new single-thread executor and returns at once; shutdown() lets the
     * queued task finish, so deletion may still be running after clear returns.
     */
    @JvmStatic
    fun clear(context: Context) {
        val executor = Executors.newSingleThreadScheduledExecutor()
        executor.execute {
            val preference = getPreference(context)
            // Each recorded path goes through deleteFile, so it is removed only if its name starts
            // with MX_DECRYPTED_PREFIX.
            val encryptedFiles = preference.getStringSet(MX_FILE_OPEN_RECORD, mutableSetOf())
            encryptedFiles?.let {
                for (encryptedFile in it) {
                    deleteFile(context, File(encryptedFile))
                }
            }
            // The record is dropped even when a deletion failed, since deleteFile swallows every
            // error.
            preference.edit().remove(MX_FILE_OPEN_RECORD).apply()
            deleteFile(context, context.filesDir)
            context.getExternalFilesDir("")?.let {
                deleteFile(context, it)
            }
            deleteFile(context, context.cacheDir)
            deleteFile(context, context.filesDir)

        }
        executor.shutdown()
    }

    /**
     * Visits children before the parent and deletes any entry whose own name starts with
     * MX_DECRYPTED_PREFIX. Unprefixed directories stay, and a prefixed directory goes only once it
     * is empty, since File.delete fails on a non-empty directory.
     */
    private fun deleteFile(context: Context, file: File) {
        try {
            if (file.exists()) {
                if (file.isDirectory) {
                    file.listFiles()?.forEach {
                        deleteFile(context, it)
                    }
                }
                if (file.name.startsWith(MX_DECRYPTED_PREFIX)) {
                    file.delete()
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * The set from getStringSet must not be modified, so the path is added to a copy that is
     * written back whole; a path already present leaves the content unchanged.
     */
    @JvmStatic
    fun record(context: Context, path: String) {
        val preference = getPreference(context)
        val encryptedFiles = preference.getStringSet(MX_FILE_OPEN_RECORD, mutableSetOf())
        encryptedFiles?.let {
            val encryptedPathSet = it.toMutableSet()
            if (!encryptedPathSet.contains(path)) {
                encryptedPathSet.add(path)
            }
            preference.edit().putStringSet(MX_FILE_OPEN_RECORD, encryptedPathSet).apply()
        }
    }

    /**
     * Deletes an existing output file, but not a directory, and creates missing parent directories
     * before the native call. encryptedPath is outputPath whatever the native code returns, e.g.
     * native 0 gives SUCCESS and an unlisted value gives UNKNOWN.
     */
    @JvmStatic
    internal fun encryptFile(
        context: Context,
        aeks: String,
        inputPath: String,
        outputPath: String,
        appKey: String,
        version: String,
        accessToken: String
    ): MxFileResult {
        if (!MxManager.aboveLollipop()) {
            return MxFileResult(MxFileResult.Code.UNSUPPORTED_ANDROID_SDK, inputPath, outputPath, "")
        }
        try {
            val outFile = File(outputPath)
            if (outFile.exists() && outFile.isFile) {
                outFile.delete()
            }
        } catch (ignore: Throwable) {
        }
        val outputDirFile = File(outputPath).parentFile
        outputDirFile?.let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        val code = encrypt(
            context,
            aeks,
            inputPath,
            outputPath,
            appKey,
            version,
            accessToken)
        return MxFileResult(MxFileResult.getCode(code), inputPath, outputPath, "")
    }

    /**
     * Prepares the output like encryptFile, but mkdirs also sits inside the try, and the result
     * puts outputPath in decryptedPath with encryptedPath empty.
     */
    @JvmStatic
    internal fun decryptFile(
        context: Context,
        aeks: String,
        inputPath: String,
        outputPath: String,
        appKey: String,
        version: String,
        accessToken: String
    ): MxFileResult {
        if (!MxManager.aboveLollipop()) {
            return MxFileResult(MxFileResult.Code.UNSUPPORTED_ANDROID_SDK, inputPath, outputPath, "")
        }
        try {
            // 打开新的文件前，删除旧文件
            val outFile = File(outputPath)
            outFile.parentFile?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
            if (outFile.exists() && outFile.isFile) {
                outFile.delete()
            }
        } catch (ignore: Throwable) {
        }
        val code = decrypt(
            context,
            aeks,
            inputPath,
            outputPath,
            appKey,
            version,
            accessToken
        )
        return MxFileResult(MxFileResult.getCode(code), inputPath, "", outputPath)
    }

    @JvmStatic
    fun fileBuilder(): MxFileBuilder {
        return MxFileBuilder()
    }

    /**
     * If MxManager.aboveLollipop() is false, it shows a short Toast and returns an empty string,
     * not null.
     */
    @JvmStatic
    fun findEncryptedFileVersion(context: Context, path: String?): String? {
        if (!MxManager.aboveLollipop()) {
            try {
                // 非主线程调用时需先准备 Looper 才能弹出 Toast
                if (Looper.myLooper() == null) Looper.prepare()
                Toast.makeText(context, "暂不支持5.1及以下版本的文件加解密操作", Toast.LENGTH_SHORT).show()
            } catch (ignore: Throwable) {
            }
            return ""
        }
        return findEncryptedVersion(context, path)
    }

    /**
     * Uses the same guard as findEncryptedFileVersion and returns false when the guard fails.
     */
    @JvmStatic
    fun isEncryptedFile(context: Context, path: String?): Boolean {
        if (!MxManager.aboveLollipop()) {
            try {
                // 非主线程调用时需先准备 Looper 才能弹出 Toast
                if (Looper.myLooper() == null) Looper.prepare()
                Toast.makeText(context, "暂不支持5.1及以下版本的文件加解密操作", Toast.LENGTH_SHORT).show()
            } catch (ignore: Throwable) {
            }
            return false
        }
        return isEncrypted(context, path)
    }

    /**
     * Defaults to filesDir/MxFiles; for two hard-coded package names it uses the external MxFiles
     * directory, keeping the internal path if that is null. Nothing here creates the directory.
     */
    @JvmStatic
    fun getDir(context: Context): String {
        var path = context.filesDir.path + File.separator + MX_SECURITY_FILES
        if (context.packageName == "com.branoro.mission.test5" || context.packageName == "com.drarezo.security.demo") {
            path = (context.getExternalFilesDir(MX_SECURITY_FILES)?.path) ?: path
        }
        return path
    }
}
