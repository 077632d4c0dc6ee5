/*
 * Extension helpers that bridge IM messages, file error events and download tasks into the
 * transfer API. They read a message's protocol, start requests through Transfer, and adapt errors
 * and progress into TransferException and TransferStateInfo. The JvmName annotation exposes these
 * top-level functions to Java as the class TransferExtensions.
 */
@file:JvmName("TransferExtensions")

package com.branoro.transfer

import app.download.DownloadStateInfo
import com.drarezo.im.api.events.FileErrorEvent
import com.drarezo.im.api.model.FileStateInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper
import im.transfer.impl.TransferStateInfoAdapter
import com.liulishuo.filedownloader.BaseDownloadTask as DownloadTask2

internal const val fileSendProtocolKey = "file_send_protocol"

internal const val fileSendImageProtocolKey = "file_send_image_protocol"

internal const val ossConfigKey = "oss_config"

internal const val translateSupportLanguageKey = "TRANSLATE_SUPPORT_LANGUAGE"

val IMMessage.transferProtocol: TransferProtocol
	get() {
		// serial is called on the message before its file element is read; the element's protocol,
		// taskId and fileKey then go to Transfer.resolveProtocol.
		ImMessageFileHelper.serial(this)
		val fileInfo = ImMessageFileHelper.elementFile(this)
		return Transfer.resolveProtocol(fileInfo.protocol, fileInfo.taskId, fileInfo.fileKey)
	}

/**
 * Builds a request from the builder's current fields and starts it.
 */
fun TransferRequest.TransferRequestBuilder.start(): TransferTask {
	return this.build().start()
}

fun TransferRequest.start(): TransferTask {
	return Transfer.startTransfer(this)
}
fun FileErrorEvent.toException(): TransferException {
	return TransferException(this.code)
}

fun FileStateInfo.toTransferStateInfo(): TransferStateInfo {
	return TransferStateInfoAdapter(this)
}

fun DownloadTask2.toTransferStateInfo(offset: Long, total: Long): TransferStateInfo {
	return DownloadStateInfo(this, offset, total)
}

/**
 * The task that start(listener) of a request builder began.
 */
fun TransferTask.toTransferTask(): TransferTask = this
