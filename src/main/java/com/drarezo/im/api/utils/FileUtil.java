/*
 * Static helpers for creating, deleting, moving and naming files on local storage. createFile
 * prepares a target path, making parent folders, and the copy-based moveFile relies on it before
 * streaming bytes. getDownloadFileName combines getExtName and getFileNameWithoutExt to pick a
 * name that collides neither with an existing file nor with its in-progress ".download" twin. Most
 * methods report failure through a false, zero or null result instead of throwing.
 */
package com.drarezo.im.api.utils;

import com.drarezo.imfile.api.logger.FileLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {

    /**
     * These modes tell createFile what to do when the path already exists: MODE_UNCOVER leaves the
     * existing file as it is, and MODE_COVER deletes it and recreates it empty.
     */
    public static final int MODE_UNCOVER = 0;//不覆盖
    public static final int MODE_COVER = 1;//覆盖

    /**
     * 创建文件
     *
     * @param path 文件路径
     * @param mode 如果文件已存在的使用模式 MODE_COVER 覆盖 MODE_UNCOVER 不覆盖
     */
    public static boolean createFile(String path, int mode) {
        if (ImTextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            // With MODE_UNCOVER an existing file is left untouched and the call still returns
            // true.
            if (file.exists()) {
                if (mode == MODE_COVER) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                File parentFile = file.getParentFile();
                // Parent folders are created first because createNewFile fails when the directory
                // is missing.
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void deleteFile(String path){
        if(ImTextUtils.isEmpty(path)){
            return;
        }
        try {
            File f = new File(path);
            // Directories are emptied depth first, since a non-empty directory cannot be deleted;
            // plain files and empty directories go straight to the delete below.
            if (f.exists()&&f.isDirectory()) {
                File[] childrens = f.listFiles();
                if(childrens!=null&&childrens.length!=0){
                    for (int i = 0;i<childrens.length;i++){
                        deleteFile(childrens[i].getAbsolutePath());
                    }
                }
            }
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动文件到指定目录
     *
     * @param oldFile 旧文件
     * @param newPath 新目录
     * @param newName 新文件名
     * @return 返回新的文件路径，失败时返回原文件路径
     */
    public static String moveFile(File oldFile, String newPath, String newName) {
        File newFile = new File(newPath, newName);
        // The plain name is tried first, then "(0)_name", "(1)_name" and so on until a free one is
        // found; with report.pdf and (0)_report.pdf taken, the file becomes (1)_report.pdf.
        int i = 0;
        while (newFile.exists()) {
            newFile = new File(newPath, "(" + i + ")_" + newName);
            i++;
        }
        // renameTo can return false, for example across file systems, and the caller then gets the
        // old path back and can tell the move failed by comparing paths.
        boolean success = oldFile.renameTo(newFile);
        if (success) {
            return newFile.getAbsolutePath();
        }
        return oldFile.getAbsolutePath();
    }

    /**
     * 拷贝文件后删除原文件
     *
     * @param oldPath 旧文件
     * @param newPath 新文件路径
     */
    public static boolean moveFile(String oldPath, String newPath) {
        if (ImTextUtils.isEmpty(oldPath) || ImTextUtils.isEmpty(newPath)) {
            return false;
        }
        File oldFile = new File(oldPath);
        if (oldFile.isDirectory()) {
            return false;
        }
        if (!oldFile.exists()) {
            return false;
        }
        try {
            // Creates or truncates the target and its parent folders so that the output stream can
            // open it.
            createFile(newPath, MODE_COVER);
            File newFile = new File(newPath);

            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(oldFile));
                 FileOutputStream fos = new FileOutputStream(newFile)) {
                int len = 0;
                // Copies in 1 KB chunks; read returns -1 at the end of the stream.
                byte[] flush = new byte[1024];
                while ((len = bis.read(flush)) != -1) {
                    fos.write(flush, 0, len);
                }
                fos.flush();
                fos.close();
                bis.close();
            }
            // The source is removed only after the whole copy has completed without an exception.
            oldFile.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取文件名称 包括扩展名
     *
     * @param filePath 路径
     */
    public static String getFileNameWithExt(String filePath) {
        if (ImTextUtils.isEmpty(filePath)) {
            return null;
        }
        int sepIndex = filePath.lastIndexOf("/");
        int pointIndex = filePath.length() - 1;
        if (sepIndex == -1) {
            return filePath;
        }
        if (sepIndex < pointIndex) {
            return filePath.substring(sepIndex + 1);
        } else {
            return filePath.substring(sepIndex);
        }
    }

    /**
     * 获取不带扩展名的文件名
     *
     * @param filePath 路径
     */
    public static String getFileNameWithoutExt(String filePath) {
        if (ImTextUtils.isEmpty(filePath)) {
            return null;
        }
        int sepIndex = filePath.lastIndexOf("/");
        int pointIndex = filePath.lastIndexOf(".");
        if (sepIndex == -1 && pointIndex == -1) {
            return filePath;
        }
        if (pointIndex > sepIndex) {
            return filePath.substring(sepIndex + 1, pointIndex);
        } else {
            return filePath.substring(sepIndex);
        }
    }

    /**
     * 获取文件扩展名称
     */
    public static String getExtName(String filePath) {
        if (ImTextUtils.isEmpty(filePath)) {
            return null;
        }
        // The last dot anywhere in the path is used, so "a.tar.gz" gives "gz", and a name without
        // a dot gives an empty string.
        int index = filePath.lastIndexOf('.');
        if (index == -1) {
            return "";
        }
        return filePath.substring(index + 1, filePath.length());
    }

    public static boolean isExist(String path) {
        if (ImTextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(String path) {
        if (ImTextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);

        if (!file.exists()) {
            return 0;
        }
        try {
            long size = 0;
            if (file.exists()) {
                size = file.length();
            }
            return size;
        } catch (Exception e) {
            FileLog.e("", e);
        }

        return 0;
    }

    public static String getDownloadFileName(String fileDir, String fileName) {
        return getDownloadFileName(fileDir, fileName, 0);
    }

    /**
     * Unlike the String overload, the result reports whether every file was deleted; the delete of
     * each directory itself does not change it. A null argument returns true.
     */
    public static boolean deleteFile(File f) {
        boolean success = true;
        if (f != null) {
            if (f.isDirectory()) {
                String[] children = f.list();
                for (int i = 0; children != null && i < children.length; i++) {
                    success &= deleteFile(new File(f, children[i]));
                }
                f.delete();
            } else {
                success &= f.delete();
            }
        }
        return success;
    }

    public static String getDownloadFileName(String fileDir, String fileName, int count) {
        // The extension gets its leading dot only when it is present, so a name without an
        // extension gets no trailing dot in the numbered form.
        String ext = getExtName(fileName);
        if (!ImTextUtils.isEmpty(ext)) {
            ext = "." + ext;
        }
        String name = getFileNameWithoutExt(fileName);
        String finalName = null;
        // Count 0 keeps the name unchanged, and higher counts insert "(n)" before the extension,
        // so photo.jpg becomes photo(1).jpg.
        if (count == 0) {
            finalName = fileName;
        } else {
            finalName = name + "(" + count + ")" + ext;
        }
        String tempName = null;
        if (count == 0) {
            tempName = fileName + ".download";
        } else {
            tempName = name + "(" + count + ")" + ext + ".download";
        }

        File file = new File(fileDir, finalName);
        File tempFile = new File(fileDir, tempName);
        // A name counts as taken if either the final file or its ".download" temp file exists.
        // Each clash recurses with the next count, so photo.jpg, photo(1).jpg and photo(2).jpg are
        // tried in turn.
        if (file.exists() || tempFile.exists()) {
            return getDownloadFileName(fileDir, fileName, ++count);
        }
        return finalName;
    }
}
