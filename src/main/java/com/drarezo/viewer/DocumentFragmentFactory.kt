/*
 * Chooses a viewer fragment for a local document by its extension: PDF always gets PdfFragment,
 * while Word, Excel, PowerPoint and text files get TbsFileReaderFragment only when the TBS reader
 * says it can open that type. The first TBS check in the process empties the private tbs
 * directory, copies the bundled app_tbs.zip into the cache directory, unzips it and starts the
 * engine. Later checks reuse that state through tbsInitialized. Because the check does disk work,
 * the creation methods are meant for a worker thread.
 */
package com.drarezo.viewer

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.drarezo.util.FileUtils
import com.drarezo.util.ZipUtils
import com.tencent.tbs.reader.TbsFileInterfaceImpl
import java.io.File
import java.io.FileInputStream
import kotlin.jvm.JvmStatic

object DocumentFragmentFactory {

    @JvmStatic
    fun isSupportedExtension(ext: String?): Boolean {
        return ext.equals("doc", true)
                || ext.equals("docx", true)
                || ext.equals("txt", true)
                || ext.equals("xls", true)
                || ext.equals("xlsx", true)
                || ext.equals("ppt", true)
                || ext.equals("pptx", true)
                || ext.equals("pdf", true)
    }

    @JvmStatic
    @WorkerThread
    fun createFragmentForFile(context: Context, file: File): DocumentFragment? {
        val fileExtension = FileUtils.getFileExtension(file.path)
        return createFragmentForExtension(context, file, fileExtension)
    }

    @JvmStatic
    @WorkerThread
    fun createFragmentForExtension(
        context: Context,
        file: File?,
        ext: String
    ): DocumentFragment? {
        // Stays null for unknown extensions or when TBS declines the type, so callers must handle
        // a null fragment.
        var documentFragment: DocumentFragment? = null
        when {
            ext.equals("txt", true) -> {
                if (canOpenWithTbs(context, ext)) documentFragment = TbsFileReaderFragment()
            }
            // With a null file the HTML check is skipped and the decision rests on TBS alone.
            ext.equals("doc", true) || ext.equals("docx", true) -> {
                // Word files that are really HTML are not handed to TBS
                if ((file == null || !isHtmlFile(file)) && canOpenWithTbs(context, ext))
                    documentFragment = TbsFileReaderFragment()
            }
            ext.equals("xls", true) || ext.equals("xlsx", true) -> {
                if (canOpenWithTbs(context, ext)) documentFragment = TbsFileReaderFragment()
            }
            ext.equals("ppt", true) || ext.equals("pptx", true) -> {
                if (canOpenWithTbs(context, ext)) documentFragment = TbsFileReaderFragment()
            }
            ext.equals("pdf", true) -> {
                documentFragment = PdfFragment()
            }
        }
        return documentFragment
    }

    fun isHtmlFile(file: File): Boolean {
        // Files of five bytes or fewer count as not HTML. Otherwise the first five bytes are
        // decoded and searched, so a file that begins with "<html" matches.
        if (file.length() > 5) {
            return FileInputStream(file).use {
                val buff = ByteArray(5)
                it.read(buff)
                String(buff).contains("html")
            }
        }
        return false
    }

    var tbsInitialized: Boolean = false

    fun canOpenWithTbs(context: Context, ext: String): Boolean {
        if (!tbsInitialized) {
            val dir = context.getDir("tbs", Context.MODE_PRIVATE)
            FileUtils.deleteAllInDir(dir)
            runCatching {
                // 解压压缩包
                context.assets.open("app_tbs.zip").use {
                    val tbsZip = File(context.cacheDir, "app_tbs.zip")
                    tbsZip.outputStream().use { out ->
                        var num = 0
                        val buff = ByteArray(1024 * 4)
                        while (it.read(buff).also { n -> num = n } != -1) {
                            out.write(buff, 0, num)
                        }
                    }
                    ZipUtils.unzipFile(tbsZip, dir.parentFile)
                }
            }.onFailure {
                Log.d("DocumentFragmentFactory", "unzip app_tbs error", it)
            }
            TbsFileInterfaceImpl.initEngine(context.applicationContext)
            TbsFileInterfaceImpl.setProviderSetting("com.drarezo.util.FileProvider")
            // The flag is set even when extraction failed, so extraction is tried and the engine
            // started only once per process.
            tbsInitialized = true
        }
        return TbsFileInterfaceImpl.canOpenFile(ext)
    }

}
