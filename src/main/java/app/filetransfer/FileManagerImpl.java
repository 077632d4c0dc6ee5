/*
 * Implements both the IMFileManager and IMFileManagerV5 interfaces by handing work to the transfer
 * classes and FileSDK. Status queries check TransferTaskManager's in-memory tasks and requests,
 * falling back to the FileSDK database. Most transfer calls return request builders for the caller
 * to finish. The copy methods send a request through FileRequestsV5 and block until an RxEventBus
 * SeqResult with the same sequence number arrives. The HTTP methods build signed header sets from
 * the store's Bucket and pass the request to the uploader or downloader FileSDK supplies.
 */
package app.filetransfer;

import androidx.annotation.NonNull;

import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.DownloadRequestBuilder;
import com.drarezo.imfile.api.DownloadRequestV5Builder;
import com.drarezo.imfile.api.IHttpDownloader;
import com.drarezo.imfile.api.IHttpUploader;
import com.drarezo.imfile.api.IMFileManager;
import com.drarezo.imfile.api.IMFileManagerV5;
import com.drarezo.imfile.api.UploadRequestBuilder;
import com.drarezo.imfile.api.UploadRequestV5Builder;
import com.drarezo.imfile.api.UploadRequestVideoV5Builder;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.request.From;
import com.drarezo.imfile.api.request.HttpDownloadRequest;
import com.drarezo.imfile.api.request.HttpUploadRequest;
import com.drarezo.imfile.db.IMFileStateInfo;
import com.drarezo.imfile.utils.McFileMD5;
import com.drarezo.imfile.utils.ProfileUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rxbus.RxEventBus;
import app.im.core.Logger;
import file.transfer.FileRequestsV5;
import file.transfer.FileTransferManager;
import file.transfer.TransferTaskManager;

public class FileManagerImpl implements IMFileManager, IMFileManagerV5 {
    @Override
    public IMFileStateInfo fetchFileInfoByFileKey(final String fileKey) {
        // A live download task is checked before the database; the returned object is built fresh
        // from it and is not stored anywhere.
        FileTaskInfoV5 taskInfoV5 = TransferTaskManager.getDownloadTask(fileKey);
        if (taskInfoV5 != null) {
            IMFileStateInfo stateInfo = new IMFileStateInfo();
            stateInfo.setFileKey(fileKey);
            stateInfo.setFilePath(taskInfoV5.getFilePath());
            // The file name is the last path element, e.g. /data/x/report.pdf gives report.pdf.
            stateInfo.setFileName(new File(taskInfoV5.getFilePath()).getName());
            stateInfo.setFileSize(taskInfoV5.getFileSize());
            stateInfo.setMd5(taskInfoV5.getMd5());

            return stateInfo;
        }

        try {
            // The stored record may itself be null when the key is unknown; a SQLException is
            // printed and also yields null.
            final IMFileStateInfo stateInfo = FileSDK.getDBHelper().queryForId(fileKey);
            return stateInfo;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Running means a task is active in TransferTaskManager; waiting, below, means a request for
     * the key is held there.
     */
    @Override
    public boolean isProcess(String fileKey) {
        return TransferTaskManager.isTaskRunning(fileKey);
    }

    @Override
    public boolean isWaiting(String fileKey) {
        return TransferTaskManager.containsRequest(fileKey);
    }

    /**
     * Returns 0 both when no record exists and when the query fails, so a caller cannot tell those
     * cases from a stored code of 0.
     */
    @Override
    public int getErrorCode(String fileKey) {
        IMFileStateInfo stateInfo = null;
        try {
            stateInfo = FileSDK.getDBHelper().queryForId(fileKey);
            if (stateInfo != null) {
                return stateInfo.getErrorCode();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public void cancel(String fileKey) {
        FileTransferManager.cancelTask(fileKey);
    }

    @Override
    public void cancelDownload(String fileKey) {
        FileTransferManager.cancelDownload(fileKey);
    }

    @Override
    public void cancelByTag(Object tag) {
        FileTransferManager.cancelByTag(tag);
    }

    @Override
    public UploadRequestBuilder upload(String filePath, String toUserId) {
        return new UploadRequestBuilder(filePath, toUserId);
    }

    @Override
    public boolean copy(List<Integer> from, List<String> sourceFileKeyList, List<String> toBucketFileKeyList) {
        // The sequence number ties this call to its SeqResult reply; results carrying any other
        // number are dropped by the filter below.
        final int seq = ProfileUtil.incrementAndGet7f();

        try {
            // sends the copy request and waits up to 5 seconds for the result carrying the same sequence
            return RxEventBus.getDefault().toObservable(SeqResult.class)
                    .doOnSubscribe((disposable) -> {
                        // Sending inside doOnSubscribe means the bus subscription exists before
                        // the request goes out, so a fast reply cannot be missed.
                        FileRequestsV5.copyFiles(seq, from, sourceFileKeyList, toBucketFileKeyList);
                    })
                    .filter((seqResult) -> {
                        return seqResult.seq == seq;
                    })
                    .timeout(5, TimeUnit.SECONDS)
                    .blockingFirst().success;
        } catch (Exception e) {
            // With no matching reply within 5 seconds, blockingFirst throws a timeout that lands
            // here and yields false; the calling thread waits for that whole time.
            Logger.getInstance().error(e);
        }
        return false;
    }

    @NonNull
    @Override
    public List<String> copy(List<Integer> from, List<String> sourceFileKeyList, String storeType) {
        final int seq = ProfileUtil.incrementAndGet7f();
        try {
            final ArrayList<String> toBucketFileKeyList = new ArrayList<>();

            // Each destination key keeps the last two path segments of the source key, e.g.
            // a/chat/pic.png gives business type chat and name pic.png, under the given store type
            // and the current time.
            for (final String fileKey : sourceFileKeyList) {
                // Null or empty keys add no destination, so the result can be shorter than the
                // source list.
                if (!ImTextUtils.isEmpty(fileKey)) {
                    String[] split = fileKey.split("/");
                    String fileName = split[split.length - 1];
                    // A key with no '/' makes split return one element, so this index throws and
                    // the catch below returns an empty list.
                    String businessType = split[split.length - 2];
                    toBucketFileKeyList.add(FileKeyUtil.buildFileKey(storeType, System.currentTimeMillis(), businessType, fileName));
                }
            }
            // The reply's success flag is not read; any matching reply within 5 seconds returns
            // the built keys, and a timeout returns an empty list.
            RxEventBus.getDefault().toObservable(SeqResult.class)
                    .doOnSubscribe((disposable) -> {
                        FileRequestsV5.copyFiles(seq, from, sourceFileKeyList, toBucketFileKeyList);
                    })
                    .filter((seqResult) -> {
                        return seqResult.seq == seq;
                    })
                    .timeout(5, TimeUnit.SECONDS)
                    .blockingFirst();
            return toBucketFileKeyList;

        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
        return Collections.emptyList();
    }

    @Override
    public DownloadRequestBuilder download(String taskId) {
        return new DownloadRequestBuilder(taskId);
    }

    @Override
    public DownloadRequestV5Builder downloadV5(From from, String fileKey, Object tag) {
        return new DownloadRequestV5Builder(from, fileKey)
                .tag(tag);
    }

    @Override
    public DownloadRequestV5Builder downloadV5(From from, String fileKey, String fileName, Object tag) {
        return new DownloadRequestV5Builder(from, fileKey)
                .fileName(fileName)
                .tag(tag);
    }
    @Override
    public UploadRequestBuilder upload(String filePath, String toUserId, Object tag) {
        return new UploadRequestBuilder(filePath, toUserId, tag);
    }

    @Override
    public DownloadRequestBuilder download(String fileKey, Object tag) {
        return new DownloadRequestBuilder(fileKey, tag);
    }

    @Override
    public UploadRequestV5Builder uploadV5(From from, String filePath, Object tag) {
        return new UploadRequestV5Builder(from, filePath, tag);
    }

    @Override
    public UploadRequestV5Builder uploadV5(From from, File file, Object tag) {
        return new UploadRequestV5Builder(from, file.getAbsolutePath(), tag);
    }

    @Override
    public UploadRequestV5Builder uploadVideoV5(From from, File videofile, File coverfile, Object tag) {
        // The cover path is set on the video builder, which is then returned as its
        // UploadRequestV5Builder type.
        UploadRequestVideoV5Builder builder = new UploadRequestVideoV5Builder(from, videofile.getAbsolutePath(), tag);
        builder.setCoverFilePath(coverfile.getAbsolutePath());
        return builder;
    }

    @Override
    public HttpDownloadRequest getHttpDownloadRequest(From from, String fileKey, String fileName) {
        // A thumbnail value of 0 requests the full file.
        return getHttpDownloadRequest(from, fileKey, fileName, 0);
    }
    @Override
    public HttpDownloadRequest getHttpDownloadRequest(From store, String fileKey, String fileName, int thum) {
        Bucket bucket = FileSDK.getBucket(store);
        // The access time is in seconds and is also part of the signed string, so X-ACCESS-TIME
        // and the MD5 input must use the same value.
        int timestamp = FileTransferManager.currentTimeSeconds();
        String xKey = FileKeyUtil.downloadKey(fileKey, thum);

        Map<String, String> header = new HashMap<>();
        header.put("X-BID", bucket.id);
        header.put("X-BR", bucket.role);
        header.put("X-ACCESS-TIME", timestamp + "");
        // The signature is the MD5 of bucket id, salt, role, key and timestamp joined in that
        // order; the salt itself goes into no header.
        String sign = McFileMD5.getStrMd5(bucket.id + bucket.salt + bucket.role + xKey + timestamp);
        header.put("X-SIGN", sign);
        header.put("X-KEY", xKey);

        HttpDownloadRequest request = new HttpDownloadRequest();
        request.setFrom(store);
        request.setFileKey(fileKey);
        request.setHeader(header);
        request.setFileName(fileName);
        // Any nonzero thumbnail value marks a thumbnail download; the number itself is used only
        // in building the key.
        request.setThum(thum != 0);
        request.setUrl(FileSDK.HTTP_HOST + "file/v5/app/download");

        return request;
    }

    @Override
    public HttpUploadRequest getHttpUploadRequest(From from, String filePath) {
        return getHttpUploadRequest(from, filePath, false);
    }

    @Override
    public HttpUploadRequest getHttpUploadRequest(From from, String filePath, boolean thum) {
        Bucket bucket = FileSDK.getBucket(from);
        int timestamp = FileTransferManager.currentTimeSeconds();
        File file = new File(filePath);
        // The whole file is hashed before the request is built; the MD5 feeds both the upload key
        // and the X-MD5 header.
        String md5 = McFileMD5.fileMd5(file);
        final String uploadKey = FileKeyUtil.uploadKey(filePath, md5);

        final long fileSize = file.length();
        Map<String, String> header = new HashMap<>();
        header.put("X-BID", bucket.id);
        header.put("X-BR", bucket.role);
        header.put("X-ACCESS-TIME", timestamp + "");
        String sign = McFileMD5.getStrMd5(bucket.id + bucket.salt + bucket.role + uploadKey + timestamp);
        header.put("X-SIGN", sign);
        header.put("X-KEY", uploadKey);
        header.put("X-MD5", md5);
        header.put("X-SIZE", fileSize + "");
        header.put("X-USER", FileSDK.getUsername());
        // The thumbnail flag only adds an X-ACTION header and stays out of the signed string.
        if (thum) {
            header.put("X-ACTION", "tn1");
        }

        HttpUploadRequest httpRequest = new HttpUploadRequest();
        httpRequest.setFilePath(filePath);
        httpRequest.setFrom(from);
        httpRequest.setUrl(FileSDK.HTTP_HOST + "file/v5/app/uploadfile");
        httpRequest.setFileKey(uploadKey);
        httpRequest.setHeader(header);
        return httpRequest;
    }

    @Override
    public String httpUpload(From from, String filePath, boolean thum) throws Exception {
        // Builds the signed request here; the uploader from FileSDK performs the transfer and its
        // return value is passed back unchanged.
        HttpUploadRequest httpRequest = getHttpUploadRequest(from, filePath, thum);
        IHttpUploader httpUploader = FileSDK.getHttpUploader();
        return httpUploader.upload(httpRequest);
    }

    @Override
    public String httpDownload(From from, String fileKey, String fileName) throws Exception {
        // Always asks for the full file, since the three-argument overload uses a thumbnail value
        // of 0.
        HttpDownloadRequest httpRequest = getHttpDownloadRequest(from, fileKey, fileName);
        IHttpDownloader httpDownloader = FileSDK.getHttpDownloader();
        return httpDownloader.download(httpRequest);
    }
}
