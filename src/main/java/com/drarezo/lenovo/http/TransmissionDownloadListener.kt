/*
 * Turns okdownload callbacks for one TransmissionInfo into app updates. fetchProgress adds up
 * downloaded bytes and passes the running total to TransmissionHelper. taskEnd records success or
 * failure, shows a message for some server response codes, and posts a refresh event. The listener
 * fields and the helper calls are the only state it touches, and most other callbacks only write a
 * log line.
 */
package com.drarezo.lenovo.http

import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.exception.ServerCanceledException
import com.drarezo.lenovo.database.TransmissionDao
import com.drarezo.lenovo.model.TransmissionInfo
import com.drarezo.lenovo.utils.TransRefreshEvent
import com.drarezo.lenovo.utils.TransmissionHelper
import com.drarezo.log.MLog
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import org.greenrobot.eventbus.EventBus

/**
 * 下载进度监听
 */
class TransmissionDownloadListener: DownloadListener {

    //下载任务Info类
    var info: TransmissionInfo
    /**
     * Holds the content length reported by the most recent fetchStart or fetchEnd. It is used as
     * the total only when the task has no breakpoint info.
     */
    private var length: Long = 0
    /**
     * Running sum of increaseBytes across every block. This class never resets it.
     */
    private var current: Long =0

    constructor(info: TransmissionInfo) {
        this.info = info
    }

    override fun connectTrialStart(task: DownloadTask, requestHeaderFields: Map<String, MutableList<String>>) {
        MLog.i("connectTrialStart")
    }

    override fun connectTrialEnd(task: DownloadTask, code: Int, responseHeaderFields: Map<String, MutableList<String>>) {
        MLog.i("connectTrialEnd")

    }

    override fun downloadFromBeginning(task: DownloadTask, info: BreakpointInfo, cause: ResumeFailedCause) {
        MLog.i("downloadFromBeginning")

    }

    override fun downloadFromBreakpoint(task: DownloadTask, info: BreakpointInfo) {
        MLog.i("downloadFromBreakpoint")

    }

    override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: Map<String, MutableList<String>>) {
        MLog.i("connectStart blockIndex:$blockIndex")
    }

    override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: Map<String, MutableList<String>>) {
        MLog.i("connectEnd blockIndex:$blockIndex")

    }

    override fun fetchStart(task: DownloadTask, blockIndex: Int, contentLength: Long) {
        // Each block overwrites this value. With several blocks it ends up holding the last
        // block's length, not their sum.
        length=contentLength
        MLog.i("fetchStart blockIndex:$blockIndex contentLength:$contentLength current:$current")
    }

    override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
        current += increaseBytes
        MLog.i("fetchProgress blockIndex:$blockIndex increaseBytes:$increaseBytes current:$current")
        // The file id falls back to 0L when file or its id is null. The total prefers the task's
        // breakpoint totalLength. For example, two blocks reporting 100 and 50 bytes give current
        // = 150.
        TransmissionHelper.updateProgress(info.file?.id ?: 0L, current, task.info?.totalLength ?: length)
    }

    override fun fetchEnd(task: DownloadTask, blockIndex: Int, contentLength: Long) {
        length=contentLength
        MLog.i("fetchEnd blockIndex:$blockIndex contentLength:$contentLength current:$current")
    }

    override fun taskStart(task: DownloadTask) {
        MLog.i("taskStart")
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
        // Any cause other than COMPLETED, such as a cancel or an error, goes down the error path.
        if (cause == EndCause.COMPLETED) {
            TransmissionHelper.downloadSuccess(info)
        } else {
            TransmissionHelper.downloadError(info)
        }

        // Only a ServerCanceledException leads to a message and removal of the record. Other
        // exceptions leave the record in place.
        if(realCause is ServerCanceledException){
            // Response codes not listed here show no message.
            when (realCause.responseCode) {
                400 -> ToastUtils.showShort(ConnectApplication.getInstance(), "参数错误")
                401 -> ToastUtils.showShort(ConnectApplication.getInstance(), "鉴权异常")
                403 -> ToastUtils.showShort(ConnectApplication.getInstance(), "暂无操作权限")
                404 -> ToastUtils.showShort(ConnectApplication.getInstance(), "文件不存在")
                405 -> ToastUtils.showShort(ConnectApplication.getInstance(), "不允许使用请求行中所指定的方法")
                409 -> ToastUtils.showShort(ConnectApplication.getInstance(), "请求的资源冲突")
                412 -> ToastUtils.showShort(ConnectApplication.getInstance(), "请求的资源未满足前提条件")
                500 -> ToastUtils.showShort(ConnectApplication.getInstance(), "服务内部错误")
            }

            // The record is deleted after downloadError has already been called for the same info.
            if(realCause.responseCode!=200){
                TransmissionDao.dao().delete(info)
            }
        }

        // Posted on every end, whatever the outcome, so subscribers can reload the transfer list.
        EventBus.getDefault().post(TransRefreshEvent())
        MLog.i("taskEnd")
    }

}
