/*
 * Saves a bitmap as a PNG into a directory, deletes or copies directory trees, and lists the PNG
 * pictures found in a directory and its immediate subfolders. saveBitmap reuses the name of the
 * file it was loaded from, or a timestamp when there is none. Before writing, it removes an
 * existing PNG and XML of that name, and it returns the name without its extension. listPictures
 * gives each picture as a map whose "picturePath" is the image and whose "filePath" is its folder.
 */
package app.sketchpad

import android.graphics.Bitmap
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.JvmStatic

/**
 * 文件操作工具类
 *
 */
object SketchFileUtils {

    /**
     * Returns the base file name on success, or null when writing throws an IOException.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, loadPath: String?, destinationPath: String?):String? {
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val date = Date(System.currentTimeMillis())
        val fileName =
            if (loadPath != null) {
                val list = loadPath.split("/")
                // Drops the last four characters of the final path segment, so
                // "/boards/sketch.png" gives "sketch"; the segment must have at least four
                // characters.
                list.last().let { it.substring(0, it.length - 4) }
            } else {
                // Fourteen digits, from year down to second, so two saves within the same second
                // share a name.
                simpleDateFormat.format(date)
            }

        val boardDir = File(destinationPath)
        val bitmapFile = File(destinationPath, "$fileName.png")

        // mkdir creates only the last level, so the parent of destinationPath must already exist.
        if (!boardDir.exists()) {
            boardDir.mkdir()
        }
        else if(bitmapFile.exists()){
            bitmapFile.delete()
            val xmlFile = File(destinationPath,"$fileName.xml")
            if(xmlFile.exists()){
                xmlFile.delete()
            }
        }

        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(bitmapFile)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            return fileName
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Deletes children before their directory, because a directory can only be deleted once it is
     * empty.
     */
    fun deleteRecursive(file: File) {
        if (file.isFile) {
            file.delete()
            return
        }
        if (file.isDirectory) {
            val childFiles = file.listFiles()
            // listFiles returns null when the directory cannot be listed.
            if (childFiles == null || childFiles.isEmpty()) {
                file.delete()
                return
            }
            for (childFile in childFiles) {
                deleteRecursive(childFile)
            }
            file.delete()
        }
    }

    /**
     * Any exception returns false and leaves whatever was already copied in place.
     */
    fun copyDirectory(oldPath: String, newPath: String): Boolean {
        try {
            File(newPath).mkdirs()
            val oldDir: File = File(oldPath)
            // If oldPath is not a listable directory, list() returns null, the assignment throws,
            // and the method returns false.
            val file: Array<String> = oldDir.list()
            var temp: File
            for (i in file.indices) {
                temp = if (oldPath.endsWith(File.separator)) {
                    File(oldPath + file[i])
                } else {
                    File(oldPath + File.separator + file[i])
                }
                if (temp.isFile) {
                    val input = FileInputStream(temp)
                    val output = FileOutputStream(newPath + "/" + temp.name)
                    // Copies in 5 KB chunks until read returns -1.
                    val b = ByteArray(1024 * 5)
                    var len: Int
                    while (input.read(b).also { len = it } != -1) {
                        output.write(b, 0, len)
                    }
                    output.flush()
                    output.close()
                    input.close()
                }
                if (temp.isDirectory) {
                    copyDirectory("$oldPath/${file[i]}", "$newPath/${file[i]}")
                }
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun listPictures(path: String?):List<Map<String, String>>{
        val list = mutableListOf<Map<String,String>>()
        val boardDir = File(path)
        val files = boardDir.listFiles()
        if(files!=null){
            for(fileName in files){
                // Matches "png" anywhere in the path, not only as an extension.
                if (fileName.path.contains("png")) {
                    val fileMap = mutableMapOf<String,String>()
                    // Top-level pictures carry the literal string "null" as their folder.
                    fileMap["filePath"] = "null"
                    fileMap["picturePath"] = fileName.path
                    list.add(fileMap)
                }
                else if (!fileName.path.contains("xml") && !fileName.path.contains("svg") && !fileName.path.contains("png")){
                    // orEmpty covers plain files, for which listFiles returns null.
                    for(file in fileName.listFiles().orEmpty()) {
                        if (file.path.contains("png")) {
                            val fileMap = mutableMapOf<String,String>()
                            fileMap["filePath"] = fileName.path
                            fileMap["picturePath"] = file.path
                            list.add(fileMap)
                            break;
                        }
                    }
                }
            }
        }
        return list
    }

}
