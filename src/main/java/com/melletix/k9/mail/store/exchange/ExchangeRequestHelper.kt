/*
 * Builds multipart/form-data OkHttp request bodies for replying to, forwarding and sending
 * Exchange mail. Each builder fills its request object and serializes it with Gson into a single
 * "mailInfo" form part. It then appends one "file" part for each local attachment. Attachments
 * with a non-null link go into the JSON attachments list instead of being uploaded. Those with an
 * existing file and a null or empty link are sent as file parts, and an attachment with an empty
 * link passes both tests. The three methods share no state and can be called in any order.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melletix.k9.mail.store.exchange

import com.melletix.k9.mail.store.exchange.model.ExAttachment
import com.melletix.k9.mail.store.exchange.request.ForwardMessageRequest
import com.melletix.k9.mail.store.exchange.request.ReplyMessageRequest
import com.melletix.k9.mail.store.exchange.request.SendMessageRequest
import com.google.gson.Gson
import com.drarezo.mail.MailSDK
import com.drarezo.util.AppUtils
import kotlin.jvm.JvmStatic
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object ExchangeRequestHelper {
    /**
     * Always returns the built multipart body, even though the declared type is nullable; callers
     * from Java reach it as a static method.
     */
    @JvmStatic
    fun buildReplyMailBody(
        messageId: String?,
        replayContent: String?,
        replayAll: Boolean,
        to: String?,
        cc: String?,
        bcc: String?,
        attachments: List<ExAttachment?>?,
        subject: String?
    ): RequestBody? {
        val replyMessageRequest = ReplyMessageRequest()
        replyMessageRequest.setAppName(AppUtils.getAppName(MailSDK.u()))
        replyMessageRequest.setItemId(messageId)
        replyMessageRequest.setBody(replayContent)
        // The server flag is an integer, so true becomes 1 and false becomes 0.
        replyMessageRequest.setReplyAll(if (replayAll) 1 else 0)
        // This is computed from the raw list before filtering, so a list like [null] still gives 1
        // even though no attachment is sent.
        val hasAttachments = if ((attachments != null) && attachments.isNotEmpty()) 1 else 0
        replyMessageRequest.setHasAttachments(hasAttachments)
        // A fresh list must be set before the loop below, because the loop adds through the getter
        // and would otherwise add to a missing or shared list.
        replyMessageRequest.setAttachments(ArrayList())
        if (attachments != null) {
            for (attachment in attachments) {
                // Attachments with a link are only referenced in the JSON and are not uploaded
                // here.
                if (attachment?.link != null) {
                    replyMessageRequest.attachments.add(attachment)
                }
            }
        }
        replyMessageRequest.setToRecipients(to)
        replyMessageRequest.setCcRecipients(cc)
        replyMessageRequest.setBccRecipients(bcc)
        replyMessageRequest.setSubject(subject)
        // Every file part below uses this same media type, whatever the file's real type is.
        val mediaType = MediaType.parse("multipart/form-data; charset=utf-8")
        val multipartBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("mailInfo", Gson().toJson(replyMessageRequest))
        if (attachments != null) {
            for (attachment in attachments) {
                // A file that no longer exists on disk is skipped with no error, so the server
                // receives only the JSON entry for it, if it has one.
                if (attachment?.file != null && attachment.file.exists() && (attachment.link == null || attachment.link.isEmpty())) multipartBuilder.addFormDataPart(
                    "file",
                    attachment.name,
                    RequestBody.create(mediaType, attachment.file)
                )
            }
        }
        return multipartBuilder.build()
    }

    /**
     * Works like the reply builder, but has no reply-all flag and adds the sender; the recipients
     * are set before the attachment handling.
     */
    @JvmStatic
    fun buildForwardMailBody(
        messageId: String?,
        content: String?,
        to: String?,
        cc: String?,
        bcc: String?,
        attachments: List<ExAttachment?>?,
        sender: String?,
        subject: String?
    ): RequestBody {
        val forwardMessageRequest = ForwardMessageRequest()
        forwardMessageRequest.setAppName(AppUtils.getAppName(MailSDK.u()))
        forwardMessageRequest.setItemId(messageId)
        forwardMessageRequest.setBody(content)
        forwardMessageRequest.setToRecipients(to)
        forwardMessageRequest.setCcRecipients(cc)
        forwardMessageRequest.setBccRecipients(bcc)
        val hasAttachments = if ((attachments != null) && attachments.isNotEmpty()) 1 else 0
        forwardMessageRequest.setHasAttachments(hasAttachments)
        forwardMessageRequest.setAttachments(ArrayList())
        if (attachments != null) {
            for (attachment in attachments) {
                if (attachment?.link != null) {
                    forwardMessageRequest.attachments.add(attachment)
                }
            }
        }
        forwardMessageRequest.setSender(sender)
        forwardMessageRequest.setSubject(subject)
        val mediaType = MediaType.parse("multipart/form-data; charset=utf-8")
        val multipartBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("mailInfo", Gson().toJson(forwardMessageRequest))
        if (attachments != null) {
            for (attachment in attachments) {
                if (attachment?.file != null && attachment.file.exists() && (attachment.link == null || attachment.link.isEmpty())) multipartBuilder.addFormDataPart(
                    "file",
                    attachment.name,
                    RequestBody.create(mediaType, attachment.file)
                )
            }
        }
        return multipartBuilder.build()
    }

    /**
     * sendType and messageId are copied through unchanged to the send request; their meaning is
     * not checked here.
     */
    @JvmStatic
    fun buildSendMailRequestBody(
        subject: String?,
        content: String?,
        attachments: List<ExAttachment?>?,
        to: String?,
        cc: String?,
        bcc: String?,
        sendType: Int,
        messageId: String?
    ): RequestBody {
        val sendMessageRequest = SendMessageRequest()
        sendMessageRequest.setAppName(AppUtils.getAppName(MailSDK.u()))
        sendMessageRequest.setSubject(subject)
        sendMessageRequest.setBody(content)
        val hasAttachments = if ((attachments != null) && attachments.isNotEmpty()) 1 else 0
        sendMessageRequest.setHasAttachments(hasAttachments)
        sendMessageRequest.setAttachments(ArrayList())
        if (attachments != null) {
            for (attachment in attachments) {
                if (attachment?.link != null) {
                    sendMessageRequest.attachments.add(attachment)
                }
            }
        }
        sendMessageRequest.setToRecipients(to)
        sendMessageRequest.setCcRecipients(cc)
        sendMessageRequest.setBccRecipients(bcc)
        sendMessageRequest.setSendType(sendType)
        sendMessageRequest.setItemId(messageId)
        val mediaType = MediaType.parse("multipart/form-data; charset=utf-8")
        val multipartBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("mailInfo", Gson().toJson(sendMessageRequest))
        if (attachments != null) {
            for (attachment in attachments) {
                // This null check on the attachment does the same job as the ?. calls in the other
                // two builders.
                if ((attachment != null) && (attachment.file != null) && attachment.file.exists() && (attachment.link == null || attachment.link.isEmpty())) multipartBuilder.addFormDataPart(
                    "file",
                    attachment.name,
                    RequestBody.create(mediaType, attachment.file)
                )
            }
        }
        return multipartBuilder.build()
    }
}
