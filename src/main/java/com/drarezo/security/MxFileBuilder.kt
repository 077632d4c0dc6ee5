/*
 * Collects the six string inputs and a Context for one file operation through chained setters.
 * encrypt or decrypt then validates them with checkParam and only afterwards hands them to
 * MxFileManager. Any null or empty string stops the call with FILE_BUILDER_PARAM_ERROR and empty
 * paths, without reaching the native code.
 */
package com.drarezo.security

import android.content.Context

class MxFileBuilder {
    internal var aeks: String? = null
    internal var inputPath: String? = null
    internal var outputPath: String? = null
    internal var appKey: String? = null
    internal var version: String? = null
    internal var accessToken: String? = null
    /**
     * Must be set through context() before encrypt or decrypt passes validation, because reading
     * an unset lateinit property throws.
     */
    internal lateinit var context: Context

    /**
     * Returns null when every field is non-empty, which lets callers use ?: to fall through to the
     * real operation.
     */
    private fun checkParam(action: String): MxFileResult? {
        // 密钥与令牌不写入日志，仅标明是否已设置
        val maskedAeks = if (aeks.isNullOrEmpty()) aeks else "***"
        val maskedAccessToken = if (accessToken.isNullOrEmpty()) accessToken else "***"
        MxLog.i("$action checkParam \naeks:$maskedAeks \ninputPath:$inputPath \noutputPath:$outputPath \nappKey:$appKey \nversion:$version \naccessToken:$maskedAccessToken \n")
        if (aeks.isNullOrEmpty() || inputPath.isNullOrEmpty() || outputPath.isNullOrEmpty()
            || appKey.isNullOrEmpty() || version.isNullOrEmpty() || accessToken.isNullOrEmpty()) {
            return MxFileResult(MxFileResult.Code.FILE_BUILDER_PARAM_ERROR, "", "", "")
        }
        return null
    }

    fun aeks(aeks: String?): MxFileBuilder {
        this.aeks = aeks
        return this
    }

    fun inputPath(inputPath: String?): MxFileBuilder {
        this.inputPath = inputPath
        return this
    }

    fun outputPath(outputPath: String?): MxFileBuilder {
        this.outputPath = outputPath
        return this
    }

    fun appKey(appKey: String?): MxFileBuilder {
        this.appKey = appKey
        return this
    }

    fun version(version: String?): MxFileBuilder {
        this.version = version
        return this
    }

    fun accessToken(accessToken: String?): MxFileBuilder {
        this.accessToken = accessToken
        return this
    }

    fun context(context: Context): MxFileBuilder {
        this.context = context
        return this
    }

    fun encrypt(): MxFileResult {
        // The ?: "" fallbacks only satisfy the non-null parameter types, since checkParam has
        // already rejected nulls by this point.
        return checkParam("encrypt") ?: MxFileManager.encryptFile(context, aeks ?: "", inputPath ?: ""
            , outputPath ?: "", appKey ?: "", version ?: "", accessToken ?: "")
    }

    fun decrypt(): MxFileResult {
        return checkParam("decrypt") ?: MxFileManager.decryptFile(context, aeks ?: "", inputPath ?: ""
            , outputPath ?: "", appKey ?: "", version ?: "", accessToken ?: "")
    }
}
