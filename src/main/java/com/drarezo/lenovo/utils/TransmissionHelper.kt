/*
 * Tracks file uploads and downloads and keeps a TransmissionInfo record of each one, through
 * TransmissionDao and FileDao. Network and disk work runs on IO coroutines or RxJava schedulers,
 * and changes are announced over EventBus. download() builds a URL from neid, nsid and groupSign.
 * It keys the record by MD5.toMD5 of that URL and saves the file in a folder named by MD5.getMd5
 * of the URL, so getFilePath can rebuild the same location later. upload() saves an ongoing
 * record, sends a multipart request whose progress is written to the database, and ends in
 * uploadSuccess or uploadError. Status 1 means done, 3 ongoing and 5 failed.
 */
package com.drarezo.lenovo.utils

import android.content.Context
import android.content.Intent
import com.goertek.im.R
import com.google.gson.Gson
import com.liulishuo.okdownload.DownloadTask
import com.drarezo.base.AppManager
import com.drarezo.http.result.Result
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.lenovo.database.FileDao
import com.drarezo.lenovo.database.TransmissionDao
import com.drarezo.lenovo.http.AddShareFileExtVo
import com.drarezo.lenovo.http.LenovoClient
import com.drarezo.lenovo.http.ProgressRequestListener
import com.drarezo.lenovo.http.TransmissionDownloadListener
import com.drarezo.lenovo.http.UploadFile2PersonalVo
import com.drarezo.lenovo.model.CapacityInfo
import com.drarezo.lenovo.model.FileInfo
import com.drarezo.lenovo.model.PluginUploadArgsInfo
import com.drarezo.lenovo.model.TransmissionInfo
import com.drarezo.lenovo.model.TransmissionWrap
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.AlgorithmUtils
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.FileUtils
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.sql.SQLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import managers.ImManagers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

/**
 * Holds no fields of its own; the shared state is the DAO rows and the files under the download
 * folder.
 */
object TransmissionHelper {

    fun pauseAll(all: List<TransmissionWrap>?) {

    }

    /**
     * A null list does nothing. Each interrupted wrap whose record is failed is handed to
     * download() with its stored FileInfo. download() finds the existing row again through the URL
     * identifier, so no second record is created for it.
     */
    fun resumeAll(all: List<TransmissionWrap>?) {
        if (all != null) {
            // view type 4: interrupted tasks
            val interrupts = all.filter {
                it.viewType == 4
            }
            for (task in interrupts) {
                when (task.info.status) {
                    // status 5: failed
                    5 -> {
                        download(task.info.file)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Runs on an IO coroutine and ignores a null wrap. Order: delete local data, then the file
     * row, then the transmission row, then post TransDeleteEvent so lists can drop the wrap.
     */
    fun clear(wrap: TransmissionWrap?) {
        if (wrap != null) GlobalScope.launch(Dispatchers.IO) {

            // trans type 1: download
            if (wrap.info.transType == 1) {
                val path = getFilePath(wrap)
                // The parent is the per-URL MD5 folder made by downloadPath, so deleting it also
                // removes that folder rather than leaving it empty.
                FileUtils.deleteFile(path.parentFile)
            }
            FileDao.dao().delete(wrap.info.file)
            TransmissionDao.dao().delete(wrap.info)
            EventBus.getDefault().post(TransDeleteEvent(wrap))
        }
    }

    /**
     * Removes only wraps with status 1, in one batch on the io scheduler. For an empty list the
     * filter completes the chain without emitting, yet doFinally still posts TransRefreshEvent.
     */
    fun clearDone(list: List<TransmissionWrap>) {
        Observable.just(list).filter {
            it.isNotEmpty()
        }.doOnNext {
            val fileIds = mutableListOf<Long>()
            val transmissionIds = mutableListOf<Long>()
            for (it in list) {
                // An exception skips only the rest of that entry. Ids added before the throw stay
                // in the batch, and the other entries still go through.
                try {
                    val status = it.info.status
                    if (status == 1) {
                        val file = it.info.file
                        // Missing ids become 0L.
                        val fileId = file?.id ?: 0L
                        fileIds.add(fileId)
                        transmissionIds.add(it.info.id ?: 0L)
                        if (it.info.transType == 1) {
                            val path = getFilePath(it)
                            FileUtils.deleteFile(path.parentFile)
                        }
                    }
                } catch (e: Throwable) {
                    continue
                }
            }
            // The batch deletes run once, after the loop. If either throws, the error consumer
            // logs it and doFinally still refreshes.
            FileDao.dao().deleteIds(fileIds)
            TransmissionDao.dao().deleteIds(transmissionIds)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    EventBus.getDefault().post(TransRefreshEvent())
                }
                .subscribe({
                    MLog.i("clearDone successfully")
                }) { e ->
                    MLog.e(e)
                }
    }

    /**
     * Does nothing when there is no current activity. Otherwise it starts the implicit action
     * "<packageName>.FileEntryActivity" with the path from getFilePath and that path's last
     * segment as the name.
     */
    fun clickDoneItem(wrap: TransmissionWrap) {
        val activity = AppManager.currentActivity()
        if (activity != null) {
            val filePath = getFilePath(wrap)
            val fileName = filePath.name
            val action = "${activity.packageName}.FileEntryActivity"
            val intent = Intent(action)
            intent.putExtra("path", filePath.path)
            intent.putExtra("name", fileName)
            activity.startActivity(intent)
        }
    }

    /**
     * For a download the location is recomputed from the FileInfo, not read from info.path. It
     * matches what download() wrote as long as neid, nsid, groupSign and path are unchanged, and
     * downloadPath creates the folder if it is missing. Uploads use the stored local path; a null
     * path gives File("").
     */
    fun getFilePath(wrap: TransmissionWrap): File {
        val filePath = if (wrap.info.transType == 1) {
            val fileInfo = wrap.info.file
            val fileName = getFileNameFromPath(fileInfo?.path)
            val url = downloadUrl(fileInfo?.neid, fileInfo?.nsid, fileInfo?.groupSign)
            val path = downloadPath(url, fileName)
            File(path)
        } else {
            val path = wrap.info.path ?: ""
            File(path)
        }
        return filePath
    }

    fun getCapacity(): Observable<Result<CapacityInfo>> {
        return LenovoClient.client.capacity()
    }

    /**
     * The thresholds are binary. Example: 1536 → 1.5K, 5242880 → 5.0M, 0 → 0.0K. 1024*1024*1024
     * still fits in an Int.
     */
    fun getFileSizeStr(fileSize: Long): String {
        val fileSizeRes: String
        if (fileSize >= 1024 * 1024 * 1024) {
            val res = BigDecimal(fileSize * 1.0 / 1024 / 1024 / 1024).setScale(2, RoundingMode.HALF_UP).toDouble()
            fileSizeRes = "${res}G"
        } else if (fileSize >= 1024 * 1024) {
            val res = BigDecimal(fileSize * 1.0 / 1024 / 1024).setScale(2, RoundingMode.HALF_UP).toDouble()
            fileSizeRes = "${res}M"
        } else {
            val res = BigDecimal(fileSize * 1.0 / 1024).setScale(2, RoundingMode.HALF_UP).toDouble()
            fileSizeRes = "${res}K"
        }
        return fileSizeRes
    }

    /**
     * Fire-and-forget write with no event, unlike updateProgress.
     */
    fun updateStatus(id: Long, status: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            TransmissionDao.updateStatus(id, status)
        }
    }

    /**
     * The same id goes to updateProgress and to queryByFileId; upload passes the FileInfo id here.
     * Every progress callback launches its own coroutine, which writes, reads the row back and
     * posts TransProgressEvent.
     */
    fun updateProgress(id: Long, bytesSent: Long, contentLength: Long) {
        GlobalScope.launch(Dispatchers.IO) {
            TransmissionDao.updateProgress(id, bytesSent, contentLength)
            val transmission = TransmissionDao.queryByFileId(id)
            if (transmission != null) {
                EventBus.getDefault().post(TransProgressEvent(transmission))
            }
        }
    }

    /**
     * 将进行中的任务状态重置为失败
     */
    fun resetTransmissionData(context: Context) {
        // Returns at once; the reset finishes later on IO.
        GlobalScope.launch(Dispatchers.IO) {
            TransmissionDao.resetOngoingToError()
        }
    }


    fun upload(argsInfo: PluginUploadArgsInfo, file: File) {
        GlobalScope.launch(Dispatchers.IO) {
            // Hashes the whole file on this coroutine before anything else, so a large file delays
            // the toast and the request. toUniqueId combines the args with the hash.
            val fileMD5 = AlgorithmUtils.MD5.getMd5(file)
            val uniqueId = argsInfo.toUniqueId(fileMD5)
            TransmissionDao.queryByIdentifier(uniqueId)
            // Fields the server has not returned yet stay null. size is the formatted string from
            // getFileSizeStr, such as "2.5M", not a byte count.
            val fileInfo = FileInfo(
                    0L, null, null, null, null, null, null, null, null, null, null, null,
                    System.currentTimeMillis().toString(),
                    argsInfo.neid,
                    argsInfo.nsid,
                    "/" + file.name,
                    if (argsInfo.isSelf()) "self" else "ent",
                    "rev",
                    getFileSizeStr(file.length()),
                    true, null, null,
                    argsInfo.uType,
                    null
            )
            fileInfo.uid = MucSdk.uid()
            ToastUtils.showShort(ConnectApplication.getInstance(), R.string.sd_share_list_download)
            // category 2: upload, status 3: ongoing
            val transmissionInfo1 = TransmissionDao.createOrUpdate(2, 3, fileInfo, "", file.path, uniqueId)

            // The file is streamed as the "file" multipart part. The JSON built below goes in a
            // second part.
            val requestBody = RequestBody.create("multipart/form-data; charset=utf-8".toMediaTypeOrNull(), file)
            val body = MultipartBody.Part.createFormData("file", file.name, requestBody)

            val create: RequestBody
            if (argsInfo.isGroupShare()) {
                val shareFileExtVo = AddShareFileExtVo()
                shareFileExtVo.fapp = MucSdk.appKey()
                val userInfo = MucSdk.curUserInfo()
                shareFileExtVo.fname = userInfo.name
                shareFileExtVo.from = MucSdk.uid()
                shareFileExtVo.id = argsInfo.groupId
                val shareFileExtVoShareFileExtVo = AddShareFileExtVo.ShareFileExtVo()
                shareFileExtVoShareFileExtVo.fileName = file.name
                shareFileExtVoShareFileExtVo.fileSize = file.length().toString()
                shareFileExtVoShareFileExtVo.fileType = FileUtils.getFileExtension(file.name)
                shareFileExtVoShareFileExtVo.accountApp = MucSdk.appKey()
                shareFileExtVoShareFileExtVo.account = MucSdk.uid()
                shareFileExtVoShareFileExtVo.accountName = shareFileExtVo.fname
                // targetPath is joined to the name with nothing in between: "/docs/" plus "a.txt"
                // gives "/docs/a.txt". A blank targetPath gives "/a.txt".
                shareFileExtVoShareFileExtVo.toPath = if (argsInfo.targetPath.isNullOrBlank()) "/" + file.name else argsInfo.targetPath + file.name
                shareFileExtVoShareFileExtVo.teamId = argsInfo.groupId
                // The team is looked up only in the local cache. A null groupId queries with "",
                // and a missing team leaves teamName null.
                val team = ImManagers.groupManager().getTeam(argsInfo.groupId ?: "", DataFetchType.LOCAL)
                shareFileExtVoShareFileExtVo.teamName = team?.name
                shareFileExtVo.teamShareFile = shareFileExtVoShareFileExtVo

                val json = Gson().toJson(shareFileExtVo)
                create = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), json)
            } else {
                val uploadVo = UploadFile2PersonalVo()
                uploadVo.fileName = file.name
                uploadVo.fileType = FileUtils.getFileExtension(file.name)
                uploadVo.path = "/" + file.name
                uploadVo.pathType = if (argsInfo.isSelf()) "self" else "ent"
                val json = Gson().toJson(uploadVo)
                create = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), json)
            }

            // Forwards each progress callback to updateProgress under the FileInfo id, or 0 when
            // it has none.
            val listener = object : ProgressRequestListener {
                override fun onRequestProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                    MLog.i("ProgressRequestListener bytesWritten:$bytesWritten contentLength:$contentLength done:$done")
                    updateProgress(fileInfo.id ?: 0L, bytesWritten, contentLength)
                }
            }
            val observable: Observable<Result<Any?>>
            if (argsInfo.isGroupShare()) {
                // The endpoint follows the same isGroupShare test that chose the metadata type, so
                // the two parts always match.
                observable = LenovoClient.uploadClient(listener).uploadTeamFile(body, create)
            } else {
                observable = LenovoClient.uploadClient(listener).uploadLocalFile(body, create)
            }
            // Results are handled on the main thread.
            observable.subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        ToastUtils.showShort(ConnectApplication.getInstance(), R.string.sd_share_list_download)
                    }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.isSuccess) {
                            val json = Gson()
                            //成功后再更新数据库
                            val fileInfo = json.fromJson(json.toJson(it.data), FileInfo::class.java)
                            if (fileInfo != null) {
                                // The stored file row is found by the request's neid and nsid and
                                // then overwritten field by field. If there is no row, only the
                                // transmission status changes.
                                val file = FileDao.getFile(argsInfo.neid ?: "", argsInfo.nsid ?: "")
                                if (file != null) {
                                    file.errcode = fileInfo.errcode
                                    file.neid = fileInfo.neid
                                    file.creator = fileInfo.creator
                                    file.rev = fileInfo.rev
                                    file.updatorUid = fileInfo.updatorUid
                                    file.errmsg = fileInfo.errmsg
                                    file.dir = fileInfo.dir
                                    file.pathType = fileInfo.pathType
                                    file.path = fileInfo.path
                                    file.creatorUid = fileInfo.creatorUid
                                    file.nsid = fileInfo.nsid
                                    file.size = fileInfo.size
                                    file.modified = fileInfo.modified
                                    file.updator = fileInfo.updator
                                    file.desc = fileInfo.desc
                                    FileDao.dao().createOrUpdate(file)
                                }
                            }
                            // Runs whenever isSuccess is true, even if the data could not be
                            // mapped to a FileInfo.
                            uploadSuccess(transmissionInfo1)
                        } else {
                            uploadError(transmissionInfo1)
                        }
                        MLog.i(Gson().toJson(it))
                    }, {
                        // Transport errors mark the record failed just as a server failure does.
                        uploadError(transmissionInfo1)
                        MLog.e(it)
                    })
        }
    }

    /**
     * Runs on IO, and a null info does nothing.
     */
    fun download(info: FileInfo?) {
        GlobalScope.launch(Dispatchers.IO) {
            MLog.i("download start ${Thread.currentThread().name}")
            if (info != null) {

                val sizeStr = info.size
                // A numeric byte count is replaced by a readable string. On a later call that
                // string is no longer numeric, so it is left as it is.
                if (sizeStr != null && LenovoHelper.isNumber(sizeStr)) {
                    info.size = FileUtils.byte2FitMemorySize(sizeStr.toLong())
                }

                val fileName = getFileNameFromPath(info.path)
                val url = downloadUrl(info.neid, info.nsid, info.groupSign)
                //用url的MD5做唯一identifier
                val identifier = AlgorithmUtils.MD5.toMD5(url)
                val targetPath = downloadPath(url, fileName)
                val isExist = File(targetPath).exists()

                val fileInfo = TransmissionDao.queryByIdentifier(identifier)?.file

                if (fileInfo != null) {
                    // Gives info the id of the file already stored under this identifier, so
                    // createOrUpdate works on that id rather than a new one.
                    info.id = fileInfo.id
                }
                info.uid = MucSdk.uid()

                // The choice depends only on whether the target file exists on disk, not on the
                // stored status.
                if (!isExist) {
                    //开始新建下载的任务
                    ToastUtils.showShort(ConnectApplication.getInstance(), R.string.sd_share_list_download)
                    // category 1: download, status 3: ongoing
                    val createOrUpdate = TransmissionDao.createOrUpdate(1, 3, info, url, targetPath, identifier)
                    val listener = TransmissionDownloadListener(createOrUpdate)
                    val parentFile = File(targetPath).parentFile
                    // parentFile is non-null because downloadPath always places the name inside a
                    // folder.
                    val downloadTask = createDownloadTask(url, parentFile!!, fileName)
                    // enqueue returns at once. Callbacks go to a TransmissionDownloadListener
                    // built on the saved row.
                    downloadTask.enqueue(listener)
                } else {
                    //已经下载过的,不下载,但是需要更新成成功下载状态
                    ToastUtils.showShort(ConnectApplication.getInstance(), R.string.sd_task_done)
                    TransmissionDao.createOrUpdate(1, 1, info, url, targetPath, identifier)
                }
            }
        }
    }


    /**
     * The task uses one connection and no pre-allocation. It passes if the file already exists,
     * and delivers callbacks on the UI thread at most every 100 ms. The accessToken header is read
     * once, when the task is built.
     */
    private fun createDownloadTask(url: String, dir: File, fileName: String): DownloadTask {
        // the access token is sent as a request header
        val headers = mutableMapOf<String, MutableList<String>?>()
        val accessToken = mutableListOf<String>()
        accessToken.add(MucSdk.accessToken())
        headers.put("accessToken", accessToken)
        val task = DownloadTask.Builder(url, dir)
                .setFilename(fileName)
                .setFilenameFromResponse(false)
                .setPassIfAlreadyCompleted(true)
                .setConnectionCount(1)
                .setPreAllocateLength(false)
                .setMinIntervalMillisCallbackProcess(100)
                .setWifiRequired(false)
                .setAutoCallbackToUIThread(true)
                .setPriority(0)
                .setReadBufferSize(4096)
                .setFlushBufferSize(16384)
                .setSyncBufferSize(65536)
                .setSyncBufferIntervalMillis(2000)
                .setHeaderMapFields(headers)
                .build()
        return task
    }

    internal fun downloadUrl(neid: String?, nsid: String?, groupSign: Int?): String {
        // Values are inserted as they are, and null becomes the text "null". Example: neid a1,
        // nsid b2, groupSign 0 gives "...neid=a1&nsid=b2&groupSign=0".
        return BuildConfigHelper.mndApi() + "lenovo/download/file?neid=$neid&nsid=$nsid&groupSign=${groupSign}"
    }

    internal fun downloadPath(url: String, fileName: String): String {
        val app = ConnectApplication.getInstance()
        val lenovoPath = app.getExternalFilesDir("lenovoNetDisk")
        // Each URL gets its own MD5-named folder, so files with the same name from different
        // sources do not collide. Calling this method also creates that folder.
        val fileDir = File("${lenovoPath?.path}${File.separator}${AlgorithmUtils.MD5.getMd5(url)}").apply {
            if (!this.exists()) {
                mkdirs()
            }
        }
        return "${fileDir.path}${File.separator}$fileName"
    }

    fun getFileNameFromPath(path: String?): String {
        return path?.run {
            // "/a/b/report.pdf" gives "report.pdf". With no slash, lastIndexOf returns -1, so the
            // whole string comes back. Null gives "".
            substring(path.lastIndexOf("/") + 1)
        } ?: ""
    }

    @Throws(SQLException::class, JSONException::class)
    internal fun uploadSuccess(info: TransmissionInfo?) {
        if (info != null) {
            info.finishTime = System.currentTimeMillis()
            info.status = 1
            TransmissionDao.dao().createOrUpdate(info)
        }
        EventBus.getDefault().post(TransRefreshEvent())
        TransWatchEvent.success(true)
    }

    @Throws(SQLException::class, JSONException::class)
    internal fun uploadError(info: TransmissionInfo?) {
        if (info != null) {
            info.finishTime = System.currentTimeMillis()
            info.status = 5
            TransmissionDao.dao().createOrUpdate(info)
        }
        EventBus.getDefault().post(TransRefreshEvent())
        TransWatchEvent.error(true)
    }

    @Throws(SQLException::class, JSONException::class)
    internal fun downloadSuccess(info: TransmissionInfo?) {
        if (info != null) {
            info.finishTime = System.currentTimeMillis()
            info.status = 1
            TransmissionDao.dao().createOrUpdate(info)
        }
        TransWatchEvent.success(false)
    }

    @Throws(SQLException::class, JSONException::class)
    internal fun downloadError(info: TransmissionInfo?) {
        if (info != null) {
            info.finishTime = System.currentTimeMillis()
            info.status = 5
            TransmissionDao.dao().createOrUpdate(info)
        }
        EventBus.getDefault().post(TransRefreshEvent())
        TransWatchEvent.error(false)
    }
}
