/*
 * Fills an IMMessage's JSON body with an IMElementFile that describes a local file, image or
 * video, then records the local path in the message's local extras. Transfer.sendTransferProtocol
 * picks the protocol per message subtype. The protocol decides where the placeholder key goes:
 * taskId for V4, fileKey for V5 and the else branch, and nowhere for MideaOSS. The placeholder
 * comes from createTaskId, so once a transfer request exists, replaceTaskIdInBody can rebuild the
 * same string from the request's file path and swap it for the request id.
 */
package com.branoro.transfer

import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.Md5Util
import com.drarezo.im.model.IMElementFile
import app.im.core.AndroidManagerProvider
import java.io.File
import kotlin.jvm.JvmStatic

object FileMessageBuilder {


    @JvmStatic
    fun replaceTaskIdInBody(
        msg: IMMessage, request: TransferRequest,
        info: TransferStateInfo?
    ) {
        val body = msg.body
        // This only matches when request.filePath is exactly the path used to build the body;
        // otherwise the body stays as it was. It throws if filePath or id is null.
        val taskId = createTaskId(request.filePath!!)
        msg.body = body.replace(taskId, request.id!!, false)
    }

    @JvmStatic
    fun setMediaInfo(message: IMMessage, filePath: String, duration: Long, text: String?) {
        val imElementFile = createFileElement(filePath,message.messageSubType)
        imElementFile.setDuration(duration)
        imElementFile.text = text
        message.body = imElementFile.toJson()
        // The local extras take alternating key and value strings, so the duration is stored as
        // text.
        message.setLocalExtValue("extra_file_path", filePath, "extra_duration", duration.toString())
        message.setProcess(0f)
    }

    @JvmStatic
    fun buildFileMessage(message: IMMessage, filePath: String): IMElementFile {
        val name: String = File(filePath).name
        return buildFileMessageWithName(message, name, filePath)
    }

    @JvmStatic
    fun buildFileMessageWithName(message: IMMessage, filename: String, filePath: String): IMElementFile {
        val imElementFile = createFileElement(filePath,message.messageSubType)
        imElementFile.fName = filename
        message.body = imElementFile.toJson()
        message.setLocalExtValue("extra_file_path", filePath)
        message.setProcess(0f)
        return imElementFile
    }

    @JvmStatic
    fun buildImageMessage(message: IMMessage, filePath: String) {
        val imElementFile = createFileElement(filePath,message.messageSubType)
        // imageWH gives the width at index 0 and the height at index 1.
        val wh = AndroidManagerProvider.get().imageWH(filePath)
        imElementFile.setWidth(wh[0])
        imElementFile.setHeight(wh[1])
        message.body = imElementFile.toJson()
        message.setLocalExtValue("extra_file_path", filePath)
        message.setProcess(0f)
    }

    @JvmStatic
    fun buildVideoMessage(message: IMMessage, videoFilePath: String, coverFilePath: String, duration: Long) {
        val imElementFile = IMElementFile()
        val file = File(videoFilePath)
        // The video gets its own key in videoFileKey or videoTaskId, while fileKey or taskId holds
        // the cover's key, so the two files get separate placeholders. MideaOSS sets neither.
        val protocol = Transfer.sendTransferProtocol.invoke(message.messageSubType)
        imElementFile.protocol = protocol.protocolName
        when (protocol) {
            TransferProtocol.IMFileV5 -> {
                imElementFile.fileKey = createTaskId(coverFilePath)
                imElementFile.videoFileKey = createTaskId(videoFilePath)
            }
            TransferProtocol.IMFileV4 -> {
                imElementFile.taskId = createTaskId(coverFilePath)
                imElementFile.videoTaskId = createTaskId(videoFilePath)
            }
            TransferProtocol.MideaOSS -> {

            }

            else -> {
                imElementFile.fileKey = createTaskId(coverFilePath)
                imElementFile.videoFileKey = createTaskId(videoFilePath)
            }
        }
        imElementFile.fName = file.name
        // The size comes from the video file, but the width and height below are measured on the
        // cover image.
        imElementFile.fSize = file.length()
        imElementFile.coverFName = File(coverFilePath).name
        imElementFile.setDuration(duration)
        val wh = AndroidManagerProvider.get().imageWH(coverFilePath)
        imElementFile.setWidth(wh[0])
        imElementFile.setHeight(wh[1])
        message.body = imElementFile.toJson()
        // Both paths are kept: extra_file_path points at the cover and extra_video_file_path at
        // the video.
        message.setLocalExtValue(
            "extra_file_path", coverFilePath,
            "extra_video_file_path", videoFilePath,
            "extra_duration", duration.toString()
        )
    }

    fun createTaskId(filePath: String): String {
        // The result is deterministic, so two builds from the same path give identical
        // placeholders, which replaceTaskIdInBody relies on.
        return "%taskid_pattern%" + Md5Util.getMd5(filePath)
    }

    fun createFileElement(filePath: String,msgSubType: MessageType.SubType): IMElementFile {
        val imElementFile = IMElementFile()
        val file = File(filePath)
        val protocol = Transfer.sendTransferProtocol.invoke(msgSubType)
        imElementFile.fName = file.name
        imElementFile.fSize = file.length()
        imElementFile.protocol = protocol.protocolName
        // Name, size and protocol name are always set. With IMFileV4 only taskId is added, with
        // IMFileV5 or UNKNOWN only fileKey, and with MideaOSS neither. A missing file gets size 0,
        // because File.length returns 0.
        when (protocol) {
            TransferProtocol.IMFileV4 -> {
                imElementFile.taskId = createTaskId(filePath)
            }
            TransferProtocol.IMFileV5 -> {
                imElementFile.fileKey = createTaskId(filePath)
            }
            TransferProtocol.MideaOSS -> {

            }

            else -> {
                imElementFile.fileKey = createTaskId(filePath)
            }
        }
        return imElementFile
    }
}
