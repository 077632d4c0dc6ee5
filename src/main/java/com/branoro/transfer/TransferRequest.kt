/*
 * Defines a mutable transfer request and its fluent builder. The builder collects the id, path,
 * listeners, metadata, method, thumbnail level, protocol and target id. build then copies them
 * onto either a caller-supplied request or a new one and logs the creation. Listeners always begin
 * with TransferListenerDispatcher, so global listeners see every request built here; the builder's
 * start passes the built request to TransferRequest.start, which calls Transfer.startTransfer.
 */
package com.branoro.transfer

import com.drarezo.log.MLog
import im.transfer.dispatch.ThumbLevel

open class TransferRequest {
	var id: String? = null

	var filePath: String = ""

	var listeners: List<TransferListener>? = null

	var method: TransferMethod? = null

	var thumbLevel: TransferThumbLevel? = null

	var protocol: TransferProtocol? = null

	var toId: String? = null

	var metaData: Map<String, Any>? = null

	var tag: Any? = null

	/**
	 * Requires metaData to be set: if it is null, !! throws NullPointerException; a key that is
	 * absent returns null.
	 */
	fun getMetaData(key: String): Any? = metaData!![key]

	class TransferRequestBuilder {
		var id: String? = null

		var filePath: String? = null

		var tag: Any? = null

		var metaData: MutableMap<String, Any>? = null

		/**
		 * Seeded with the global dispatcher; addListener and addListeners append after it and
		 * never replace it.
		 */
		var listeners = mutableListOf<TransferListener>(TransferListenerDispatcher)

		var method: TransferMethod? = null

		var thumbLevel: TransferThumbLevel? = null

		var protocol: TransferProtocol? = null

		/**
		 * When set, build fills this existing object instead of a new one and overwrites every
		 * field, with nulls too.
		 */
		var request: TransferRequest? = null

		/**
		 * Private: only setToId can change it.
		 */
		private var toId: String? = null

		fun setRequest(request: TransferRequest): TransferRequestBuilder {
			this.request = request
			return this
		}

		fun setFilePath(filePath: String): TransferRequestBuilder {
			this.filePath = filePath
			return this
		}

		fun setId(id: String?): TransferRequestBuilder {
			this.id = id
			return this
		}

		fun addListener(listener: TransferListener): TransferRequestBuilder {
			listeners.add(listener)
			return this
		}

		fun addListeners(listeners: MutableList<TransferListener>): TransferRequestBuilder {
			this.listeners.addAll(listeners)
			return this
		}

		fun putMetaData(key: String, value: Any): TransferRequestBuilder {
			// The map is created lazily; after setMetaData, putMetaData writes into the caller's
			// own map.
			if (metaData == null) {
				metaData = HashMap()
			}
			metaData!![key] = value
			return this
		}

		fun setMetaData(metaData: MutableMap<String, Any>): TransferRequestBuilder {
			this.metaData = metaData
			return this
		}

		fun setProtocol(protocol: TransferProtocol): TransferRequestBuilder {
			this.protocol = protocol
			return this
		}

		fun setTag(tag: Any): TransferRequestBuilder {
			this.tag = tag
			return this
		}

		/**
		 * 默认取level1级别的缩略图
		 */
		fun setDefaultThumbLevel(): TransferRequestBuilder {
			// Same as setThumbLevel(1).
			thumbLevel = ThumbLevel(1)
			return this
		}

		/**
		 * 设置缩略图级别
		 * @param level 缩略图级别
		 */
		fun setThumbLevel(level: Int): TransferRequestBuilder {
			thumbLevel = ThumbLevel(level)
			return this
		}

		fun setThumbLevel(thumbLevel: TransferThumbLevel): TransferRequestBuilder {
			this.thumbLevel = thumbLevel
			return this
		}

		fun setToId(toId: String): TransferRequestBuilder {
			this.toId = toId
			return this
		}

		fun setMethod(transferMethod: TransferMethod): TransferRequestBuilder {
			method = transferMethod
			return this
		}

		fun id(id: String?) = setId(id)

		fun protocol(protocol: TransferProtocol) = setProtocol(protocol)

		fun method(transferMethod: TransferMethod) = setMethod(transferMethod)

		fun tag(tag: Any) = setTag(tag)

		fun filePath(filePath: String) = setFilePath(filePath)

		fun request(request: TransferRequest) = setRequest(request)

		/**
		 * Adds the listener and starts the request.
		 */
		fun start(listener: TransferListener): TransferTask = addListener(listener).build().start()

		fun build(): TransferRequest {
			val request = request ?: TransferRequest()
			request.id = id
			// A null path becomes the empty string, because the request field is non-null.
			request.filePath = filePath ?: ""
			request.tag = tag
			request.metaData = metaData
			// The request receives the builder's own list, not a copy, so later addListener calls
			// on this builder also change the request's listeners.
			request.listeners = listeners
			request.method = method
			request.thumbLevel = thumbLevel
			request.protocol = protocol
			request.toId = toId
			// Logs the file path for uploads and the id for every other method, including a null
			// one.
			if (method == TransferMethod.UPLOAD) {
				MLog.i("[Transfer] upload [${protocol}]request create $filePath [thumbLevel:$thumbLevel]")
			} else {
				MLog.i("[Transfer] download [${protocol}]request create ${id} [thumbLevel:$thumbLevel]")

			}
			return request
		}
	}
}
