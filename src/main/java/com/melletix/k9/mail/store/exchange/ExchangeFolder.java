package com.melletix.k9.mail.store.exchange;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessageRetrievalListener;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.filter.CountingOutputStream;
import com.melletix.k9.mail.filter.EOLConvertingOutputStream;
import com.melletix.k9.mail.internet.MessageExtractor;
import com.melletix.k9.mail.internet.MimeHeader;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.melletix.k9.mail.store.exchange.model.ExMessage;
import com.melletix.k9.mail.store.exchange.request.FolderUnreadRequest;
import com.melletix.k9.mail.store.exchange.request.SearchMessageRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.drarezo.log.MLog;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.message.extractors.PreviewExtractorRegistry;
import com.drarezo.mail.message.extractors.PreviewResult;
import com.drarezo.util.TimeUtil;

import event.MailDeletedEvent;
import event.MailItemReadEvent;
import event.RefreshEvent;

import app.mail.view.FileBody;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ExchangeFolder extends Folder<ExchangeMessage> {
    private static final String MIN_DATE = "1946-04-12 00:00:00";
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final String HTTP_METHOD_POST = "POST";
    private static final String HTTP_METHOD_GET = "GET";
    private String mName;
    private String mParent;
    private boolean mIsOpen = false;
    private String mFolderId;
    private String mFolderUrl;
    private ExchangeStore store;
    private int mMessageCount = 0;
    private int mUnreadMessageCount = 0;
    private final Map<String, String> timeMap = new HashMap<>();


    public ExchangeFolder(ExchangeStore store, String name) {
        this.store = store;
        this.mName = name;
        this.mFolderId = getFolderId(name);
    }

    public static String getFolderId(String folderName) {
        if (!TextUtils.isEmpty(folderName) && folderName.contains("\u0005@")) {
            String[] split = folderName.split("\u0005@");
            return split[1];
        }
        return null;
    }

    private static String formatNow() {
        synchronized (FORMAT) {
            return FORMAT.format(new Date());
        }
    }

    @Override
    public boolean create(FolderType type) throws MessagingException {
        return true;
    }

    @Override
    public boolean exists() throws MessagingException {
        return true;
    }

    @Override
    public int getMessageCount() throws MessagingException {
        open(0);
        try {

            RequestBody body = store.getFolderBody(mFolderId);
            String sendRequest = store.sendRequest(mFolderUrl + "API/Email/getFolder", HTTP_METHOD_POST, body, null, true);
            JSONObject jsonObject = new JSONObject(sendRequest);
            mMessageCount = jsonObject.getInt("totalCount");
            mUnreadMessageCount = jsonObject.getInt("unreadCount");

        } catch (AuthenticationFailedException ae) {
            throw ae;
        } catch (Exception e) {
            throw new MessagingException("getMessageCount error", e);
        }
        return mMessageCount;
    }

    @Override
    public int getFlaggedMessageCount() throws MessagingException {
        return -1;
    }

    @Override
    public int getFolderUnread() throws MessagingException {
        if (!TextUtils.equals(mName, "K9Mail-FLAGGED") && !mName.contains("K9Mail-FLAGGED") && !"K9Mail-FLAGGED".contains(mName)) {
            String url = mFolderUrl + "API/Email/Messages/unread";
            FolderUnreadRequest request = new FolderUnreadRequest();
            request.folderId = mFolderId;
            RequestBody body = store.getSearchFolderUnreadBody(request);
            String sendRequest = store.sendRequest(url, HTTP_METHOD_POST, body, null, true);
            if (!TextUtils.isEmpty(sendRequest) && TextUtils.isDigitsOnly(sendRequest))
                return Integer.parseInt(sendRequest);
            return 0;
        } else {
            return AccountManager.getInstance(MailSDK.getContext()).getAccount().getLocalStore().getFolder(mName).getFlaggedFolderUnread();
        }
    }

    @Override
    public int getUnreadFlaggedMessageCount() throws MessagingException {
        return -1;
    }

    @Override
    public void open(int mode) throws MessagingException {
        store.getHttpClient();
        mIsOpen = true;
    }

    @Override
    public void close() {
        mMessageCount = 0;
        mUnreadMessageCount = 0;
        mIsOpen = false;
    }

    @Override
    public boolean isOpen() {
        return mIsOpen;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public Map<String, String> appendMessages(List<? extends Message> messages) throws MessagingException {
        appendExchangeMessages(messages);
        return null;
    }

    @Override
    @Nullable
    public String getParent() {
        return mParent;
    }

    @Override
    public void delete(boolean recurse) throws MessagingException {
        throw new Error("ExchangeFolder.delete() not implemeneted");
    }

    @Override
    public void delete(List<? extends Message> messages, String trashFolderName) throws MessagingException {
        try {
            moveOrCopyMessages(messages, trashFolderName, true);
        } catch (MessagingException me) {
            me.setPermanentFailure(true);
            throw me;
        }

    }

    @Override
    public void setFlags(Set<Flag> set, boolean value) throws MessagingException {
        Log.e("k9", "Unimplemented method setFlags(Set<Flag>, boolean) breaks markAllMessagesAsRead and EmptyTrash");
    }

    @Override
    public void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value) throws MessagingException {
        String[] uidArray = new String[messages.size()];
        int count = messages.size();
        for (int i = 0; i < count; i++) {
            uidArray[i] = messages.get(i).getUid();
        }
        for (Flag flag : flags) {
            if (flag == Flag.SEEN || flag == Flag.FLAGGED) {
                markServerMessagesReadOrFlagged(uidArray, flag, value);
            } else if (flag == Flag.DELETED) {
                deleteMessages(uidArray);
            }

        }
    }

    @Override
    public ExchangeMessage getMessage(String uid) throws MessagingException {
        return new ExchangeMessage(uid, this);
    }

    @Override
    public List<ExchangeMessage> getMessages(int start, int limit, Date earliestDate, MessageRetrievalListener<ExchangeMessage> listener) throws MessagingException {
        List<ExchangeMessage> messages = new ArrayList<>();
        String end = timeMap.get(mFolderId);
        if (start == 0 || TextUtils.isEmpty(end)) {
            end = formatNow();
            timeMap.put(mFolderId, end);
        }

        SearchMessageRequest request = SearchMessageRequest.newBuilder()
                .setFolderId(mFolderId)
                .setPageSize(limit)
                .setPageNo(start)
                .setStart(MIN_DATE)
                .setEnd(end)
                .build();

        List<ExchangeMessage> result = doSearch(request, messages, listener, true);
        return result;
    }

    @Override
    public boolean areMoreMessagesAvailable(int indexOfOldestMessage, Date earliestDate) throws IOException, MessagingException {
        return indexOfOldestMessage > 1;
    }

    @Override
    public Map<String, String> copyMessages(List<? extends Message> msgs, Folder folder) throws MessagingException {
        moveOrCopyMessages(msgs, folder.getName(), false);
        return super.copyMessages(msgs, folder);
    }

    @Override
    public Map<String, String> moveMessages(List<? extends Message> msgs, Folder folder) throws MessagingException {
        moveOrCopyMessages(msgs, folder.getName(), true);
        return super.moveMessages(msgs, folder);
    }

    @Override
    public String getUidFromMessageId(Message message) throws MessagingException {
        Log.e("k9", "Unimplemented method getUidFromMessageId in ExchangeStore.ExchangeFolder could lead to duplicate messages  being uploaded to the Sent folder");
        return null;
    }

    public ExchangeStore getStore() {
        return store;
    }

    private String addressArrayToString(Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Address address : addresses) {
            stringBuilder.append(address.getAddress());
            stringBuilder.append(";");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    public List<? extends Message> appendExchangeMessages(List<? extends Message> messages) throws MessagingException {
        List<ExchangeMessage> messageList = new ArrayList<>(messages.size());
        for (Message message : messages) {
            Exception exception = null;
            try {
                open(0);
                String[] inReplyToId = message.getHeader("In-Reply-To");
                Address[] toAddresses = message.getRecipients(Message.RecipientType.TO);
                Address[] ccAddresses = message.getRecipients(Message.RecipientType.CC);
                Address[] bccAddresses = message.getRecipients(Message.RecipientType.BCC);
                List<Part> attachments = new ArrayList<>();
                List<ExAttachment> messageAttachments = null;
                if (inReplyToId != null && inReplyToId.length > 0) {
                    String inReplyToMessageId = inReplyToId[0];
                    messageAttachments = LocalFolder.getExAttachments(inReplyToMessageId);
                }

                MessageExtractor.findViewablesAndAttachments(message, null, attachments);
                List<ExAttachment> exAttachments = null;
                if (attachments.size() > 0) {
                    exAttachments = new ArrayList<>(attachments.size());
                    for (int i = 0; i < attachments.size(); i++) {
                        Part part = attachments.get(i);
                        ExAttachment exAttachment = null;
                        if (TextUtils.isEmpty(part.getServerExtra()) || messageAttachments == null || messageAttachments.isEmpty()) {
                            exAttachment = null;
                        } else {
                            for (ExAttachment messageAttachment : messageAttachments) {
                                if (messageAttachment == null) {
                                    continue;
                                }
                                if (TextUtils.equals(part.getServerExtra(), messageAttachment.getLink())) {
                                    exAttachment = messageAttachment;
                                }
                            }
                        }

                        if (exAttachment != null) {
                            exAttachments.add(exAttachment);
                        } else {
                            ExAttachment ex = new ExAttachment();
                            String contentType = part.getContentType();
                            String unFoldAndDecode = MimeUtility.unfoldAndDecode(contentType);
                            String content = MimeUtility.unfoldAndDecode(part.getDisposition());
                            String name1 = MimeUtility.getHeaderParameter(content, "filename");
                            if (name1 == null) {
                                name1 = MimeUtility.getHeaderParameter(unFoldAndDecode, "name");
                            }
                            if (name1 == null) {
                                name1 = "unknownFileName";
                            }
                            if (part.getServerExtra() != null) {
                                ex.setLink(part.getServerExtra());
                            }
                            ex.setName(name1);
                            if (part.getBody() != null && part.getBody() instanceof FileBody) {
                                FileBody fileBody = (FileBody) part.getBody();
                                ex.setFile(fileBody.getFile());
                            } else {
                                CountingOutputStream out = new CountingOutputStream();
                                EOLConvertingOutputStream eolOut = new EOLConvertingOutputStream(out);
                                part.getBody().writeTo(eolOut);
                                eolOut.flush();
                                ex.setContent(out.toString());
                            }
                            exAttachments.add(ex);
                        }
                    }
                }
                String[] replyTypeHeader = message.getHeader("Reply_Type");
                RequestBody body = null;
                String method;

                if (inReplyToId.length <= 0) {
                    int accountId = 0;
                    if (MailSDK.currentMessageReference != null) {
                        accountId = MailSDK.currentMessageReference.getAccountNumber();
                    }
                    body = ExchangeRequestHelper.buildSendMailRequestBody(message.getSubject(),
                            message.getServerExtra(), exAttachments,
                            addressArrayToString(toAddresses),
                            addressArrayToString(ccAddresses),
                            addressArrayToString(bccAddresses), accountId, null);
                    boolean isDraft = message.getFolder().getName().startsWith("Drafts");

                    if (isDraft) {
                        method = "API/Email/saveMail/v2";
                    } else {
                        method = "API/Email/sendMail/v2";
                    }

                    String url = mFolderUrl + method;
                    store.sendRequest(url, HTTP_METHOD_POST, body, null, true);
                    messageList.add(new ExchangeMessage(message.getUid(), this));

                    if (MailSDK.shouldDeleteSentOriginal()) {//需要删除原始消息时
                        if (MailSDK.currentMessageReference != null) {
                            deleteMessages(new String[]{MailSDK.currentMessageReference.getUid()});//删除原始消息
                        }
                    }

                    EventBus.getDefault().post(new RefreshEvent(isDraft, true));

                } else {
                    String replyType = replyTypeHeader[0];
                    if (TextUtils.equals(replyType, MimeHeader.ReplyType.DRAFT.toString())) {//草稿箱
                        int accountId = 0;
                        String inReplyTo = null;
                        if (MailSDK.currentMessageReference != null) {
                            accountId = MailSDK.currentMessageReference.getAccountNumber();
                            if (TextUtils.equals(MailSDK.currentMessageReference.getUid(), MailSDK.currentMessageReference.getSenderAddress())) {
                                inReplyTo = MailSDK.currentMessageReference.getUid();
                            } else {
                                inReplyTo = MailSDK.currentMessageReference.getSenderAddress();
                            }

                        }
                        body = ExchangeRequestHelper.buildSendMailRequestBody(message.getSubject(),
                                message.getServerExtra(), exAttachments,
                                addressArrayToString(toAddresses),
                                addressArrayToString(ccAddresses),
                                addressArrayToString(bccAddresses), accountId, inReplyTo);
                        boolean isDraft = message.getFolder().getName().startsWith("Drafts");
                        if (isDraft) {
                            method = "API/Email/saveMail/v2";
                        } else {
                            method = "API/Email/sendMail/v2";
                        }

                        String url = mFolderUrl + method;
                        store.sendRequest(url, HTTP_METHOD_POST, body, null, true);
                        messageList.add(new ExchangeMessage(message.getUid(), this));

                        EventBus.getDefault().post(new RefreshEvent(isDraft, true));

                        if (MailSDK.shouldDeleteSentOriginal() && isDraft) {//需要删除原始消息时
                            if (MailSDK.currentMessageReference != null && !TextUtils.equals(MailSDK.currentMessageReference.getUid(), MailSDK.currentMessageReference.getSenderAddress())) {
                                deleteMessages(new String[]{MailSDK.currentMessageReference.getUid()});//删除原始消息
                            }
                        }

                    } else if (TextUtils.equals(replyType, MimeHeader.ReplyType.FORWARD.toString())) {//转发

                        String fromAddr = null;
                        try {
                            if (message instanceof LocalMessage) {
                                LocalMessage localMsg = ((LocalMessage) message);
                                fromAddr = localMsg.getAccount().getEmail();
                            }

                        } catch (Exception e) {
                            MLog.e(e);
                        }
                        String inReplyTo = inReplyToId[0];
                        if (MailSDK.currentMessageReference != null && MailSDK.currentMessageReference.getSenderAddress() != null) {
                            inReplyTo = MailSDK.currentMessageReference.getSenderAddress();
                        }

                        body = ExchangeRequestHelper.buildForwardMailBody(inReplyTo,
                                message.getServerExtra(),
                                addressArrayToString(toAddresses),
                                addressArrayToString(ccAddresses),
                                addressArrayToString(bccAddresses),
                                exAttachments,
                                fromAddr,
                                message.getSubject()
                        );
                        String url = mFolderUrl + "API/Email/forwardMail/v2";
                        store.sendRequest(url, HTTP_METHOD_POST, body, null, true);

                        EventBus.getDefault().post(new RefreshEvent(false, true));
                        if (MailSDK.shouldDeleteSentOriginal()) {//需要删除原始消息时
                            if (MailSDK.currentMessageReference != null && TextUtils.equals(MailSDK.currentMessageReference.getUid(), inReplyToId[0])) {
                                deleteMessages(new String[]{MailSDK.currentMessageReference.getUid()});//删除原始消息
                            }
                        }
                    } else if (TextUtils.equals(replyType, MimeHeader.ReplyType.REPLY.toString()) || TextUtils.equals(replyType, MimeHeader.ReplyType.REPLY_ALL.toString())) {//回复
                        boolean replyAll = TextUtils.equals(replyType, MimeHeader.ReplyType.REPLY_ALL.toString());
                        String inReplyTo = inReplyToId[0];
                        if (MailSDK.currentMessageReference != null && MailSDK.currentMessageReference.getSenderAddress() != null) {
                            inReplyTo = MailSDK.currentMessageReference.getSenderAddress();
                        }
                        body = ExchangeRequestHelper.buildReplyMailBody(inReplyTo, message.getServerExtra(),
                                replyAll, addressArrayToString(toAddresses), addressArrayToString(ccAddresses),
                                addressArrayToString(bccAddresses), exAttachments, message.getSubject()

                        );
                        String url = mFolderUrl + "API/Email/replyMail/v2";
                        store.sendRequest(url, HTTP_METHOD_POST, body, null, true);

                        EventBus.getDefault().post(new RefreshEvent(false, true));
                        if (MailSDK.shouldDeleteSentOriginal()) {//需要删除原始消息时
                            if (MailSDK.currentMessageReference != null && TextUtils.equals(MailSDK.currentMessageReference.getUid(), inReplyToId[0])) {
                                deleteMessages(new String[]{MailSDK.currentMessageReference.getUid()});//删除原始消息
                            }
                        }
                    }
                }
                continue;
            } catch (AuthenticationFailedException ae) {
                throw ae;
            } catch (Exception e) {
                exception = e;
            }
            boolean isDraft = message.getFolder().getName().startsWith("Drafts");
            EventBus.getDefault().post(new RefreshEvent(isDraft, false));
            throw new MessagingException("Unable to append", true, exception);
        }
        return messageList;

    }

    private void deleteMessages(String[] uids) throws MessagingException {
        RequestBody body = store.getDeleteMessageBody(uids);
        String url = mFolderUrl + "API/Email/deleteMessages";
        store.sendRequest(url, HTTP_METHOD_POST, body, null, true);
    }

    private void moveOrCopyMessages(List<? extends Message> msgs, String trashFolderName,
                                    boolean isMove) throws MessagingException {
        int count = msgs.size();
        String[] uids = new String[count];
        count = msgs.size();

        for (int i = 0; i < count; i++) {
            uids[i] = msgs.get(i).getUid();
        }
        String folderId = store.getFolder(trashFolderName).getFolderId();
        if (TextUtils.isEmpty(folderId)) {
            folderId = getFolderId(AccountManager.getInstance(MailSDK.getContext()).getAccount().getTrashFolderName());
        }
        RequestBody body = store.getMoveOrCopyMessagesBody(uids, folderId);
        String method = "API/Email/copyMessages";
        if (isMove) {
            method = "API/Email/moveMessages";
        }
        String url = mFolderUrl + method;
        store.sendRequest(url, HTTP_METHOD_POST, body, null, true);
        if (isMove && msgs.size() == 1) {
            EventBus.getDefault().post(new MailDeletedEvent(uids[0]));
        }

    }

    @Override
    public List<ExchangeMessage> search(String query, SearchCondition condition, Set<Flag> requiredFlags,
                                        Set<Flag> forbiddenFlags) throws MessagingException {
        List<ExchangeMessage> messages = new ArrayList<>();
        SearchMessageRequest.Builder request = SearchMessageRequest.newBuilder().setFolderId(mFolderId).setPageSize(20)
                .setStart(MIN_DATE)
                .setEnd(formatNow());

        if (requiredFlags != null) {
            for (Flag flag : requiredFlags) {
                switch (flag) {
                    case SEEN:
                        request.setIsRead(1);
                        break;
                    case FLAGGED:
                        request.setFlag(1);
                        break;
                }
            }
        }
        if (!TextUtils.isEmpty(query)) {
            switch (condition) {
                case FROM:
                    request.setSender(query);
                    break;
                case SUBJECT:
                    request.setSubject(query);
                    break;
                case TO:
                    request.setToRecipients(query);
                    break;
                case TEXT:
                    request.setBody(query);
                    break;
                default:
                    request.setBody(query);
            }
        }

        return doSearch(request.build(), messages, null, false);
    }

    private List<ExchangeMessage> doSearch(SearchMessageRequest request, List<ExchangeMessage> sourceMessages, MessageRetrievalListener<ExchangeMessage> listener, boolean folderListing) throws MessagingException {
        RequestBody body = store.getSearchMessagesBody(request);
        final long startTimeMillis = System.currentTimeMillis();
        String url = mFolderUrl + "API/Email/searchMessage";
        // When debugging is enabled, writes a report of the request and response to a file and shares it
        String json = store.sendRequest(url, HTTP_METHOD_POST, body, null, true, (code, response) -> {
            if (!MailSDK.debugEnabled.get())
                return;
            try {
                String folderName = MailSDK.getFolderLabel(mName);
                String file_name = folderName + "_" + TimeUtil.formatDateToYMDHMS(startTimeMillis) + ".json";
                long endTime_Full = System.currentTimeMillis();
                String time_Full = endTime_Full - startTimeMillis + "毫秒";
                MLog.i("Mail onRefresh result success " + folderName + " time: " + time_Full);
                File file = new File(MailSDK.getContext().getExternalFilesDir("mail"), file_name);
                StringBuilder builder = new StringBuilder();
                builder.append("邮箱：").append(MailSDK.getMailAddress()).append(" uid=").append(MailSDK.getDelegate().getUserKey()).append("\r\n");
                builder.append("URL：").append(url).append("\r\n");
                builder.append("Body：").append(new GsonBuilder().setPrettyPrinting().create().toJson(request)).append("\r\n");
                builder.append("开始：").append(TimeUtil.formatDateToYMDHMS(startTimeMillis)).append(" (").append(startTimeMillis).append(")").append("\r\n");
                builder.append("结束：").append(TimeUtil.formatDateToYMDHMS(endTime_Full)).append(" (").append(endTime_Full).append(")").append("\r\n");
                builder.append("耗时：").append(time_Full).append("\r\n");
                builder.append("返回JSON如下：").append("\r\n");
                builder.append(new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(response)));
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(file.getPath()))) {
                    writer.write(builder.toString());
                }
                MailSDK.getDelegate().sendToChat(file);
            } catch (Exception e) {
                MLog.e(e);
            }
        });
        Type type = new TypeToken<List<ExMessage>>() {
        }.getType();
        Gson gson = new Gson();
        List<ExMessage> result = gson.fromJson(json, type);
        List<String> uIds = new ArrayList<>();
        for (ExMessage msg : result) {
            uIds.add(msg.getItemId());
        }
        String[] uidArray = uIds.toArray(new String[0]);
        int count = uidArray.length;

        //清空数据库
        if (folderListing && request.getPageNo() == 0) {
            AccountManager.getInstance(MailSDK.getContext()).getAccount().getLocalStore().clear();
            MLog.i("MailSdk Clear Message successfully!");
        }

        for (int i = 0; i < count; i++) {
            if (listener != null) {
                listener.messageStarted(uidArray[i], i, count);
            }

            ExchangeMessage message = new ExchangeMessage(uidArray[i], this);
            try {
                ExMessage exMessage = result.get(i);
                message.setFlagInternal(Flag.SEEN, exMessage.getIsRead() == 1);
                message.setFlagInternal(Flag.FLAGGED, exMessage.getFlag() == 1);
                message.parse(exMessage);
            } catch (NullPointerException npe) {
                Log.v("k9", "Under some weird circumstances, setting the read status when syncing from webdav "
                        + "threw an NPE. Skipping.");
            }
            sourceMessages.add(message);

            if (listener != null) {
                listener.messageFinished(message, i, count);
            }
        }
        return sourceMessages;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof ExchangeFolder) {
            return ((ExchangeFolder) o).mName.equals(mName);
        }
        return super.equals(o);
    }

    @Override
    public void fetch(List<ExchangeMessage> msgInternals, FetchProfile fp, MessageRetrievalListener<ExchangeMessage> listener) throws MessagingException {

        if (msgInternals == null) {
            return;
        }
        int count = msgInternals.size();
        for (int i = 0; i < count; i++) {
            ExchangeMessage message = msgInternals.get(i);
            PreviewResult extract = PreviewExtractorRegistry.getInstance().extract(message);
            boolean isEmptyMessage = extract.isPreviewTextAvailable() && TextUtils.isEmpty(extract.getPreviewText());
            if (isEmptyMessage || (fp.contains(FetchProfile.Item.BODY_SANE) || fp.contains(FetchProfile.Item.BODY)) && fp.contains(FetchProfile.Item.EXCHANGE)) {
                Gson gson = new Gson();
                if (listener != null) {
                    listener.messageStarted(message.getUid(), i, count);
                }
                boolean isRead = fp.contains(FetchProfile.Item.IS_READ);
                RequestBody body = store.getFetchMessageBody(message.getUid(), isRead ? 1 : 0);
                String url = mFolderUrl + "API/Email/getMessage";
                String json = store.sendRequest(url, HTTP_METHOD_POST, body, null, true);
                ExMessage exMessage = gson.fromJson(json, ExMessage.class);
                message.parse(exMessage);
                MailSDK.messageCache.put(exMessage.getItemId(), exMessage);

                EventBus.getDefault().post(new MailItemReadEvent(message.getUid()));
            }
            if (listener != null) {
                listener.messageFinished(message, i, count);
            }
        }
    }

    @Override
    public void fetchPart(Message message, Part part, MessageRetrievalListener<Message> listener) throws MessagingException {
        String mimeType = part.getMimeType();
        if (MimeUtility.mimeTypeMatches(mimeType, "text/*")) {
            return;
        }
    }

    public String getFolderId() {
        return mFolderId;
    }

    public void setFolderId(String mFolderId) {
        this.mFolderId = mFolderId;
    }

    public void setFolderUrl(String url) {
        mFolderUrl = url;
    }

    public void setParent(String parent) {
        this.mParent = parent;
    }

    @Override
    public int getUnreadMessageCount() throws MessagingException {
        getMessageCount();
        return mUnreadMessageCount;
    }

    private void markServerMessagesReadOrFlagged(String[] uidArray, Flag flag, boolean value) throws MessagingException {
        String url;
        RequestBody body;
        if (flag == Flag.SEEN) {
            url = mFolderUrl + "API/Email/setReadMarks";
            body = store.getMarkMessagesReadBody(uidArray, value);
        } else {
            url = mFolderUrl + "API/Email/setFlags";
            body = store.getMarkMessagesFlaggedBody(uidArray, value);
        }
        store.sendRequest(url, HTTP_METHOD_POST, body, null, true);
    }
}
