/*
 * Answers local-file questions for IM file and video messages: where the file is on disk, its key,
 * its download progress and its state. Lookup first uses the path stored in the message's local
 * extras, with a different extra for video subtypes. Only if that path is missing or gone does it
 * derive a key from the file element and ask the store that matches the message's transfer
 * protocol: the V4 file manager, the V5 SDK or the OSS task repo. isFileDownloaded and
 * getFileState build on that lookup, so a message whose path resolves to a non-empty file reports
 * DONE.
 */
package com.branoro.transfer

import android.text.TextUtils
import app.download.DownloadStates
import app.im.core.FileCacheManager
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.FileState
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.FileUtil
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.api.utils.ImTextUtils
import com.drarezo.im.model.IMElementFile
import com.drarezo.imfile.FileSDK
import java.io.File

object TransferFileHelper {
	@JvmStatic
	val fileElementCache = HashMap<String, IMElementFile?>()

	/**
	 * 根据消息，获取对应的本地文件路径
	 * @param message 消息体
	 * @return 本地文件路径
	 */
	@JvmStatic
	fun getLocalFilePath(message: IMMessage): String? {
		//直接读取文件路径，如果存在，就直接返回
		if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_VIDEO ||
			message.messageSubType == MessageType.SubType.MESSAGE_MIXIN_CHAT_VIDEO) {
			// Video subtypes keep their path under the video extra; it is returned only when
			// non-empty and still on disk, otherwise lookup falls through to the protocol store.
			val videoPath = message.getLocalExtValue("extra_video_file_path")
			if (!ImTextUtils.isEmpty(videoPath) && FileUtil.isExist(videoPath)) {
				return videoPath
			}
		} else {
			val normalPath = message.getLocalExtValue("extra_file_path")
			if (!ImTextUtils.isEmpty(normalPath) && FileUtil.isExist(normalPath)) {
				return normalPath
			}
		}
		// Fallback: derive a key from the file element (the video key for video subtypes) and ask
		// the store of the message's protocol.
		val protocol = message.transferProtocol
		var id: String? = null
		if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_VIDEO ||
			message.messageSubType == MessageType.SubType.MESSAGE_MIXIN_CHAT_VIDEO) {
			id = getVideoFileKey(message)
		} else {
			id = getFileKey(message)
		}
		// With no usable key the store is never queried.
		if (id == null) {
			return null
		}
		return getFilePathById(protocol, id)
	}

	/**
	 * 根据协议，获取对应文件的本地资源
	 * @param protocol 消息所使用的协议
	 * @param id 文件id
	 * @return 本地文件路径
	 */
	@JvmStatic
	fun getFilePathById(protocol: TransferProtocol, id: String): String? {
		var filePath: String? = null
		when (protocol) {
			TransferProtocol.IMFileV4 -> {
				val stateInfo = FileCacheManager.getFileManager()?.fetchFileInfoByTaskId(id)
				// && binds tighter than ||, so this matches when relate_task_id equals id, or when
				// relate_task_id is empty and the task id equals id; e.g. relate "" with taskId
				// "a" matches id "a", but relate "b" with taskId "a" does not.
				if (stateInfo?.relate_task_id == id || stateInfo?.relate_task_id?.length  == 0 && stateInfo?.getTaskId() == id) {
					filePath = stateInfo?.filePath
				}
			}
			TransferProtocol.IMFileV5 -> {
				filePath = FileSDK.getImFileManagerV5()?.fetchFileInfoByFileKey(id)?.filePath
			}
			TransferProtocol.MideaOSS -> {
				filePath = DownloadStates.taskRepo.fetchPath(id)
			}
			else -> {}
		}
		// Protocols other than the three handled fall to else and yield null.
		return filePath
	}

	/**
	 * 根据消息获取下载进度
	 * @param message IM消息
	 * @return 下载进度
	 */
	@JvmStatic
	fun getDownloadProgress(message: IMMessage): Float {
		return ImMessageFileHelper.getDownloadProcess(message)
	}

	/**
	 * 根据消息获取文件状态，OSS 获取不到状态，这里直接处理为 [ FileState.NONE]
	 * @param msg IM消息
	 * @return 文件状态
	 */
	@JvmStatic
	fun getFileState(msg: IMMessage): FileState {
		// The on-disk check runs first, so a downloaded OSS file still reports DONE; OSS state
		// cannot be queried, so an OSS file not on disk reports NONE.
		return if (isFileDownloaded(msg)) {
			FileState.DONE
		} else if (msg.transferProtocol == TransferProtocol.MideaOSS) {
			FileState.NONE
		} else {
			ImMessageFileHelper.getFileState(msg)
		}
	}

	/**
	 * 根据消息，拿文件key
	 * @param message 消息体
	 * @return 文件key
	 */
	@JvmStatic
	fun getFileKey(message: IMMessage): String? {
		// fileKey takes precedence over taskId; if both are empty the result is null.
		val fileElement = ImMessageFileHelper.elementFile(message) ?: return null
		if (!ImTextUtils.isEmpty(fileElement.fileKey)) {
			return fileElement.fileKey
		}
		if (!ImTextUtils.isEmpty(fileElement.taskId)) {
			return fileElement.taskId
		}
		return null
	}

	/**
	 * 根据消息，拿视频key
	 * @param message 消息体
	 * @return 视频key
	 */
	@JvmStatic
	fun getVideoFileKey(message: IMMessage?): String? {
		if (message == null) return null
		val fileElement = ImMessageFileHelper.elementFile(message) ?: return null
		// Same precedence as getFileKey, applied to the video fields.
		if (!ImTextUtils.isEmpty(fileElement.videoFileKey)) {
			return fileElement.videoFileKey
		}
		if (!ImTextUtils.isEmpty(fileElement.videoTaskId)) {
			return fileElement.videoTaskId
		}
		return null
	}

	/**
	 * 检查消息本地有无文件，只判断message的文件路径是否为空
	 * @param message 消息体
	 * @return 是否
	 */
	@JvmStatic
	fun hasLocalFile(message: IMMessage): Boolean {
		// Checks only that a path string is stored, not that the file exists; isFileDownloaded
		// checks existence afterwards.
		if (message.getLocalExtValue("extra_file_path")?.isNotEmpty() == true) return true
		if (message.getLocalExtValue("extra_video_file_path")?.isNotEmpty() == true) return true
		return false
	}

	/**
	 * 检查该文件是否已经下载
	 * 根据消息是否存在文件路径字段，如没有文件路径字段
	 * 则判断统一文件管理器中是否已经存在
	 * @param message 消息体
	 * @return 是否
	 */
	@JvmStatic
	fun isFileDownloaded(message: IMMessage): Boolean {
		//这里检查本地是否有文件路径， 如果有再检查文件是否存在， 如果没有，则再交给OSS查询
		if (hasLocalFile(message)) {
			// getLocalFilePath returns the extras path only if it exists, otherwise a path from
			// the protocol store.
			if (FileUtil.isExist(getLocalFilePath(message))) {
				return true
			}
		}
		//走完完成OSS查询流程才认为没有下载
		val localPath = getLocalFilePath(message) ?: return false
		if (!TextUtils.isEmpty(localPath)) {
			val file = File(localPath)
			// Counts only a regular, non-empty file; a zero-byte file or a directory gives false.
			return if (file.isFile && file.exists() && file.length() > 0) {
				//加密文件，此处不做额外处理
				if (!TextUtils.isEmpty(message.getLocalExtValue("extra_encrypted_file"))) {

				}
				true
			} else {
				false
			}
		}
		return false
	}
}
