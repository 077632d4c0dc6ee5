/*
 * Holds the file-transfer SDK's global state as static fields: per-source buckets, the DB helper,
 * a send and a receive socket client, HTTP uploader and downloader, the file managers, options and
 * the user name. setupEnv must run before init, because init throws when HOST is null. init fills
 * the bucket map, stores the DB helper, connects both socket clients asynchronously on an IO
 * thread, creates one FileManagerImpl for both manager interfaces, and starts FileTransferManager
 * and StaleTaskCleaner. release stops the cleaner, task registry, task manager and both clients,
 * each in its own try block.
 */
package com.drarezo.imfile;

import android.text.TextUtils;

import com.drarezo.im.api.MIMClient;
import com.drarezo.imfile.api.IHttpDownloader;
import com.drarezo.imfile.api.IHttpUploader;
import com.drarezo.imfile.api.IMFileEnv;
import com.drarezo.imfile.api.IMFileManager;
import com.drarezo.imfile.api.IMFileManagerV5;
import com.drarezo.imfile.api.IMFileOption;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.logger.LogPrinter;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.api.request.From;
import com.drarezo.imfile.utils.FileUtil;
import com.drarezo.log.MLog;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import file.transfer.FileSocketClient2;
import file.transfer.StaleTaskCleaner;
import file.transfer.FileTaskRegistry;
import file.transfer.FileTransferManager;
import file.transfer.TransferTaskManager;

import filedb.FileDbHelper;

import app.filetransfer.FileManagerImpl;
import app.filetransfer.OkHttpTransfer;

public class FileSDK {


    public static final Bucket DEFAULT_IM_BUCKET = new Bucket("YOUR_IM_BUCKET_ID", "YOUR_IM_BUCKET_CODE", "YOUR_IM_BUCKET_KEY");

    // 是否使用新的上传下载逻辑
    public static boolean v5Sender = true;

    public static void clearDown() {
        // Deletes the whole download directory named by the current option, not only one file.
        String cachePath = FileSDK.getOption().downloadDir;

        FileUtil.delFolder(cachePath);
    }
    
    public static String getAppKey() {
        return appKey;
    }

    public static Bucket getBucket(From from) {
        // Returns null for a From that init did not register, and for every From before init has
        // run.
        return bucketMap.get(from);
    }

    public static FileDbHelper getDBHelper() {
        return dbHelper;
    }


    public static FileSocketClient2 getFileClient() {
        return fileClient;
    }

    public static FileSocketClient2 getFileClientRec() {
        return fileClientRec;
    }

    public static IHttpDownloader getHttpDownloader() {
        return httpDownloader;
    }

    public static IHttpUploader getHttpUploader() {
        return httpUploader;
    }

    public static IMFileManager getImFileManager() {
        return imFileManager;
    }

    public static IMFileManagerV5 getImFileManagerV5() {
        return imFileManagerV5;
    }

    public static IMFileOption getOption() {
        return option;
    }

    // 优先返回 MIMClient 的用户名
    public static String getUsername() {
        // A Throwable from MIMClient, for example when it is not ready, is swallowed and the local
        // name is returned instead, which is "anonymous" until setUsername is called.
        try {
            if (MIMClient.getUsername() != null) {
                return MIMClient.getUsername();
            }
        } catch (Throwable e) {
            //do nothing
        }
        return username;
    }

    public static void init(FileDbHelper helper) {
        // Each init call puts every entry again, so the map always holds these six sources
        // afterwards.
        bucketMap.put(From.IM, DEFAULT_IM_BUCKET);
        bucketMap.put(From.MPM,new Bucket("YOUR_MPM_BUCKET_ID", "YOUR_MPM_BUCKET_CODE", "YOUR_MPM_BUCKET_KEY"));
        bucketMap.put(From.MAM,new Bucket("YOUR_MAM_BUCKET_ID", "YOUR_MAM_BUCKET_CODE", "YOUR_MAM_BUCKET_KEY"));
        bucketMap.put(From.IMM,new Bucket("YOUR_IMM_BUCKET_ID", "YOUR_IMM_BUCKET_CODE", "YOUR_IMM_BUCKET_KEY"));
        bucketMap.put(From.MUC,new Bucket("YOUR_MUC_BUCKET_ID", "YOUR_MUC_BUCKET_CODE", "YOUR_MUC_BUCKET_KEY"));
        bucketMap.put(From.CONTACT,new Bucket("YOUR_CONTACT_BUCKET_ID", "YOUR_CONTACT_BUCKET_CODE", "YOUR_CONTACT_BUCKET_KEY"));
        dbHelper = helper;
        // The check runs after the buckets and DB helper are stored, so those stay set even when
        // init throws.
        if (HOST == null) throw new RuntimeException("File Host is null");
        // init returns before this callable runs, so getFileClient and getFileClientRec can still
        // return null, or the previous clients, right after init.
        Observable.fromCallable(() -> {
            fileClient = new FileSocketClient2(HOST, PORT);
            fileClient.connect("sendClient");
            fileClientRec = new FileSocketClient2(HOST, PORT);
            fileClientRec.connect("recClient");
            return "";
        }).subscribeOn(Schedulers.io()).subscribe();

        // A single instance serves as both the V4 and the V5 file manager.
        FileManagerImpl manager = new FileManagerImpl();
        imFileManagerV5 = manager;
        imFileManager = manager;
        // Called only to create the singleton during init.
        FileTransferManager.getInstance();
        StaleTaskCleaner.start();

    }

    public static boolean isDebug() {
        return FileSDK.debug;
    }

    /**
     * Each step has its own try, so a failure in one, such as a null client when init never ran,
     * does not stop the later steps.
     */
    public static void release() {
        try {
            StaleTaskCleaner.release();
        }catch(Exception e){}

        try {
            FileTaskRegistry.clearAll();
        }catch(Exception e){}

        try {
            TransferTaskManager.release();
        }catch(Exception e){}

        try {
            getFileClient().disconnect();
        }catch(Exception e){}

        try {
            getFileClientRec().disconnect();
        }catch(Exception e){}

    }


    public static void setAppKey(String appKey) {
        FileSDK.appKey = appKey;
    }

    public static void setFileClient(FileSocketClient2 fileClient) {
        FileSDK.fileClient = fileClient;
    }

    public static void setFileClientRec(FileSocketClient2 fileClientRec) {
        FileSDK.fileClientRec = fileClientRec;
    }
    
    public void setHttpDownloader(IHttpDownloader httpDownloader) {
        FileSDK.httpDownloader = httpDownloader;
    }

    public void setHttpUploader(IHttpUploader httpUploader) {
        FileSDK.httpUploader = httpUploader;
    }

    public static void setOption(IMFileOption option) {
        FileSDK.option = option;
    }

    public static void setPrinter(LogPrinter printer) {
        FileLog.setPrinter(printer);
    }

    public static void setUsername(String username) {
        FileSDK.username = username;
    }

    public static void setupEnv(IMFileEnv env) {
        // The V4 endpoint is copied into MIMClient's builder only when its host is non-empty and a
        // builder exists.
        if (!TextUtils.isEmpty(env.getHostV4()) && MIMClient.getBuilder() != null){
            MIMClient.getBuilder().fileServer = env.getHostV4();
            MIMClient.getBuilder().filePort = env.getPortV4();
        }
        // The old clients are disconnected but not replaced here; new ones using the V5 host and
        // port are created only by the next init.
        if (fileClient != null) fileClient.disconnect();
        if (fileClientRec != null) fileClientRec.disconnect();
        HOST = env.getHostV5();
        PORT = env.getPortV5();
        HTTP_HOST = env.getHttpHostV5();
    }

    public static void useV5Sender(boolean p) {
        v5Sender = p;
        MLog.d("FileSDK useV5Sender:"+v5Sender);
    }

    private static String appKey = "YOUR_APP_KEY";

    /**
     * Volatile because init assigns the clients on an IO thread while callers read them from
     * others.
     */
    private static volatile FileSocketClient2 fileClient;

    private static volatile FileSocketClient2 fileClientRec;
    private static IHttpUploader httpUploader = new OkHttpTransfer();

    private static IHttpDownloader httpDownloader = new OkHttpTransfer();

    private static FileDbHelper dbHelper;

    private static IMFileOption option = new IMFileOption();

    public static boolean debug = true;

    private static IMFileManager imFileManager;
    private static IMFileManagerV5 imFileManagerV5;
    private static String username = "anonymous";

    /**
     * Null until setupEnv supplies the V5 host; init depends on it.
     */
    public static String HOST;
    public static String HTTP_HOST = "http://203.0.113.10:6102/";
    public static int PORT = 6101;
    /**
     * Filled by init; getBucket reads it.
     */
    private static HashMap<From,Bucket> bucketMap = new HashMap<From, Bucket>();

    public static boolean withDB = true;
}
