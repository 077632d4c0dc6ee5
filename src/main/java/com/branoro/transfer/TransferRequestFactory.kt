/*
 * Base factory whose three hooks all return null unless a subclass overrides them, so each
 * subclass supplies just the download, upload or task creation it supports.
 */
package com.branoro.transfer

import com.drarezo.im.api.model.IMMessage

abstract class TransferRequestFactory {
	open fun buildDownloadRequest(message: IMMessage, id: String? = null): TransferRequest.TransferRequestBuilder? = null

	open fun buildUploadRequest(filePath: String, tag: Any): TransferRequest.TransferRequestBuilder? = null

	open fun createTask(request: TransferRequest): TransferTask? = null
}
