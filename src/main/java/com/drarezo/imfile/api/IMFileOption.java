/*
 * Holds transfer settings (block size, download directory, user id) and resolves local paths for
 * downloads. Both getDownloadPath overloads read the directory from FileSDK.getOption() rather
 * than from this instance's field, optionally nest it in a thumbnail subdirectory, and pass the
 * result through requireInside so a file name cannot resolve outside that directory. The temp path
 * of a partial download is derived from the task's target path and MD5, and listener callbacks
 * share one scheduler.
 */
package com.drarezo.imfile.api;

import com.drarezo.im.api.utils.BasicThreadFactory;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.request.From;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IMFileOption {
    /**
     * 下载临时文件路径的后缀
     */
    public static final String DOWNLOAD_TEMP_SUFFIX = ".download.";
    /** 每个数据块的容量大小 */
    public int fileBlockSize = 50 * 1000;

    /** 下载文件夹地址 */
    public String downloadDir = "downloadDir";

    /** 当前用户id */
    public String userId = "userId";

    /**
     * One daemon thread with an unbounded queue, so listener callbacks run one at a time in
     * submission order; DiscardPolicy only drops tasks the executor refuses, which with an
     * unbounded queue happens after shutdown.
     */
    private Scheduler listenScheduler =
            Schedulers.from(
                    new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new BasicThreadFactory.Builder().namingPattern("File-LISTEN-%d").daemon(true).build(),
                            new ThreadPoolExecutor.DiscardPolicy()));

    /**
     * Returns this instance's downloadDir unchanged.
     */
    public String getAudioRecordDir() {
        return downloadDir;
    }

    /**
     * 获取文件的下载路径，文件已存在时在文件名后追加序号
     *
     * @param fileName 文件名称
     * @param thumb    缩略图级别，大于0时使用缩略图目录
     * @return 文件的下载路径
     */
    public String getDownloadPath(String fileName, int thumb) {
        //获取下载路径
        String downloadDir = FileSDK.getOption().downloadDir;
        if (thumb > 0) {
            downloadDir = downloadDir + File.separator + "thumb" + thumb;
        }
        File parentFile = new File(downloadDir);

        File file = new File(parentFile, fileName);
        int v = 1;
        // Appends an increasing counter to the original name until it is free: with a.txt and
        // a(1).txt present the result is a(2).txt; notes, having no dot, becomes notes(1), and
        // archive.tar.gz becomes archive.tar(1).gz because only the last dot splits the name.
        while (file.exists()) {
            if (!fileName.contains(".")) {//没有后缀名
                file = new File(parentFile, fileName + "(" + v++ + ")");
            } else {
                String suffix = fileName.substring(0, fileName.lastIndexOf("."));
                String postfix = fileName.substring(fileName.lastIndexOf("."));
                file = new File(parentFile, suffix + "(" + v++ + ")" + postfix);
            }
        }

        return requireInside(parentFile, file).getAbsolutePath();
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links; the trailing
     * separator keeps a sibling such as dir2 from counting as inside dir. A failed check and an
     * IOException both surface as IllegalArgumentException.
     */
    private static File requireInside(File parentFile, File file) {
        try {
            String base = parentFile.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (!file.getCanonicalPath().startsWith(prefix)) {
                throw new IllegalArgumentException("Invalid file name: " + file.getName());
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file name: " + file.getName(), e);
        }
        return file;
    }

    /**
     * 下载临时文件的路径
     * @param fileTaskInfo fileTaskInfo
     * @return 下载临时文件的路径
     */
    public String getDownloadTempPath(FileTaskInfoV5 fileTaskInfo){
        // Example: path /d/a.mp4 with MD5 m gives /d/a.mp4.download.m, so each content hash gets
        // its own temp file next to the target.
        return fileTaskInfo.getFilePath() + IMFileOption.DOWNLOAD_TEMP_SUFFIX + fileTaskInfo.getMd5();
    }

    public Scheduler getListenerScheduler() {
        return listenScheduler;
    }

    /**
     * 获取文件的下载路径
     * @param from from
     * @param fileName 文件名称
     * @param level 缩略图级别，大于0时使用缩略图目录
     * @return 文件的下载路径
     */
    public String getDownloadPath(From from, String fileName, int level) {
        // Unlike the other overload, this one returns the name as given even when the file exists;
        // level 2 gives the subdirectory downloadDir/thum2.
        String downloadDir = FileSDK.getOption().downloadDir;
        if (level > 0) {
            downloadDir = downloadDir + File.separator + "thum" + level;
        }
        File parentFile = new File(downloadDir);
        File file = new File(parentFile, fileName);
        return requireInside(parentFile, file).getAbsolutePath();
    }


}
