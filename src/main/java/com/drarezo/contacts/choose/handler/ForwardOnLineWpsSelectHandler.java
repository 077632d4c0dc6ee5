/*
 * Forwards a single document message, either an online WPS document or an ordinary file message,
 * to chosen users, groups, sessions or the file-transfer target. The messages arrive as a
 * Serializable collection in the args bundle; forwardMessages shows a confirmation dialog listing
 * the recipients and previewing the first message, and its OK button calls forwardOnLineDocMsg.
 * That method builds one MsgSendBean per recipient, groups them under the file key and sends them
 * through OnLineWpsHelper; on success it shows a tip and finishes with RESULT_OK after 500 ms.
 * handleResult forwards to the whole selection, handleSingleSelect to one item.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.contacts.adapter.SelectedAdapter;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.biz.model.ElementOnlineWps;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.onlinewps.MsgSendBean;
import com.drarezo.onlinewps.OnLineWpsHelper;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.sticker.emojicon.Emojix;
import com.drarezo.util.FileUtils;
import com.drarezo.util.ResUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ToastUtils;

import app.im.core.SidTypeResolver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ForwardOnLineWpsSelectHandler extends SelectHandler {
    /**
     * Bundle key holding a Serializable collection of IMMessage.
     */
    public static final String MESSAGES_EXTRA = "messages";

    public ForwardOnLineWpsSelectHandler(ChooseEnv env) {
        super(env);
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public boolean showRecentGroup() {
        return true;
    }

    /**
     * With no messages only a toast is shown and no dialog appears.
     */
    private void forwardMessages(@NonNull final Set<SelectedItem> uidSet, @Nullable Bundle args) {
        Collection<IMMessage> messageSet = getShareMsg(args);
        if (messageSet == null || messageSet.isEmpty()) {
            ToastUtils.showShort(context(), R.string.p_contacts_forward_message_empty);
            return;
        }
        View view = LayoutInflater.from(context()).inflate(R.layout.p_contacts_dialog_share_message_content, null);
        int uidCount = uidSet.size();
        TextView titleView = view.findViewById(com.drarezo.contacts.R.id.title);
        // Several recipients get a title formatted with their count, one recipient the plain
        // title.
        if (uidCount > 1) {
            titleView.setText(context().getString(R.string.p_contacts_send_msg_to_format, uidCount));
        } else {
            titleView.setText(context().getString(R.string.p_contacts_send_msg_to));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context());
        // Several recipients show as a horizontal strip with side padding, a single one as a
        // vertical list.
        layoutManager.setOrientation(uidCount > 1 ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        RecyclerView chosenList = view.findViewById(R.id.selected_list);
        chosenList.setLayoutManager(layoutManager);
        SelectedAdapter selectedAdapter = new SelectedAdapter(uidSet, 5);
        selectedAdapter.showFileTransfer(env().supportFileTransfer());
        chosenList.setAdapter(selectedAdapter);
        if (uidCount > 1) {
            int padding = SizeUtils.dp2px(context(), 8);
            chosenList.setPadding(padding, 0, padding, 0);
        }
        FrameLayout contentLayout = view.findViewById(com.drarezo.contacts.R.id.content);
        // Only the first message is previewed, and it is the only one forwarded by the OK button.
        IMMessage message = messageSet.iterator().next();
        TextView textView = new TextView(context());
        Emojix.wrapView(textView);
        textView.setTextColor(ResUtils.getAttrColor(context(), com.drarezo.contacts.R.attr.subtitleColor));
        textView.setText(ChatMessageHelper.getCommonText(context(), message));
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        StringUtils.setTextViewSpannableEllipsizeEnd(textView);
        contentLayout.addView(textView);

        EditText inputView = view.findViewById(R.id.input);
        // The note field is hidden, so nothing typed accompanies the forward.
        inputView.setVisibility(View.GONE);
        // Cancel in single-select mode clears the selection so the next pick starts empty; in
        // multiple mode the selection is kept.
        final AlertDialog dialog = new AlertDialog.Builder(context())
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog12, which) -> {
                    forwardOnLineDocMsg(message, uidSet);
                })
                .setNegativeButton(android.R.string.cancel, (dialog1, which) -> {
                    if (!env().isMultiple()) {
                        env().clearSelected();
                    }
                }).create();
        // Tapping a recipient in the dialog closes it and returns to the selection list.
        selectedAdapter.setOnItemClickListener((holder, item) -> {
            dialog.dismiss();
            env().showSelected();
        });
        dialog.show();
    }


    /**
     * 转发多人在线文档
     */
    public void forwardOnLineDocMsg(IMMessage msg, Collection<SelectedItem> uidSet) {
        // The message subtype decides the source of file details: an online WPS document supplies
        // its body element, any other message its file element; isOnlineDoc picks between them for
        // every field below.
        ElementOnlineWps mElementOnlineWps = null;
        IMElementFile mFileInfo = null;
        boolean isOnlineDoc = false;
        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT) {
            mElementOnlineWps = (ElementOnlineWps) msg.getBodyElement();
            Objects.requireNonNull(mElementOnlineWps);
            isOnlineDoc = true;
        } else {
            mFileInfo = ImMessageFileHelper.elementFile(msg);
        }
        Map<String, List<MsgSendBean>> firstMap = new HashMap<>();
        List<MsgSendBean> msgList = new ArrayList<>();
        // One bean per recipient; appkeyList and avatarList are filled only for person targets, so
        // groups send them empty.
        for (SelectedItem item : uidSet) {
            List<String> appkeyList = new ArrayList<>();
            List<String> avatarList = new ArrayList<>();
            String targetId = "";
            String receiverId = "";
            String sessionName = "";
            boolean isGroup = false;
            String sessionType = "";
            if (item instanceof GroupSelectedItem || ((item instanceof SessionSelectedItem) && ((SessionSelectedItem) item).isGroup())) {
                isGroup = true;
            }
            // For a user the chat sid is derived from the current uid and the receiver's avatar
            // key.
            if (item instanceof UserSelectedItem) {
                receiverId = item.avatarKey().toString();
                sessionName = item.name();
                targetId = SidTypeResolver.getInstance().getChatSid(MucSdk.uid(), receiverId);
                appkeyList.add(item.appkey());
                avatarList.add(item.avatarKey().toString());
            } else if (item instanceof GroupSelectedItem) {
                targetId = item.uniqueKey();
                sessionName = ((GroupSelectedItem) item).getTeamInfo().getName();
                receiverId = targetId;
            } else if (item instanceof SessionSelectedItem) {
                receiverId = isGroup ? ((SessionSelectedItem) item).getSession().getSid() : item.avatarKey().toString();
                sessionName = isGroup ? ((SessionSelectedItem) item).getSession().getName() : item.name();
                targetId = ((SessionSelectedItem) item).getSession().getSid();
                if (!isGroup) {
                    appkeyList.add(item.appkey());
                    avatarList.add(item.avatarKey().toString());
                }
            } else {
                receiverId = item.uniqueKey();
                sessionName = item.name();
                targetId = SidTypeResolver.getInstance().getFileTransferSid();
            }
            // The target sid's resolved type gives the session type string, for example a group
            // sid gives "team_g"; a type outside these three leaves it empty.
            switch (SidTypeResolver.getInstance().getType(targetId)) {
                case CONTACT:
                    sessionType = "p2p";
                    break;
                case GROUPCHAT:
                    sessionType = "team_g";
                    break;
                case FILE_TRANSFER:
                    sessionType = "p2p_pc";
                    break;
            }
            // App key and avatar here describe the sender, not the recipient.
            String appkey = MIMClient.getAppKey();
            String avatar = MucSdk.uid();
            String fileKey = isOnlineDoc ? mElementOnlineWps.fileKey : mFileInfo.fileKey;
            String fileName = isOnlineDoc ? mElementOnlineWps.getFileName() : mFileInfo.fName;
            long fileSize = isOnlineDoc ? (long) mElementOnlineWps.getFileSize() : mFileInfo.fSize;
            String suffix = FileUtils.getFileExtension(isOnlineDoc ? mElementOnlineWps.getFileName() : mFileInfo.fName);
            String sender = MucSdk.curUserInfo().getName();
            String title = "[" + context().getString(R.string.online_document) + "]";
            int subType = MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.getValue();
            int simpleType = MessageType.MESSAGE_CHAT.getTypeValue();
            MsgSendBean bean = new MsgSendBean(appkeyList, avatarList, appkey, avatar, fileKey, fileName, fileSize, suffix, sender, title, sessionType, targetId, subType,
                    sessionName, receiverId, simpleType, "", "");
            msgList.add(bean);
        }
        //只转发一条
        firstMap.put(isOnlineDoc ? mElementOnlineWps.fileKey : mFileInfo.fileKey, msgList);
        MLog.d("转发参数===" + new Gson().toJson(firstMap));
        // Sent on an io thread with results delivered on the main thread.
        OnLineWpsHelper.Companion.transferOnLineWps(context(), firstMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<String>(context()) {
                    @Override
                    public void onFailed(Throwable e) {
                        // Failure uses tip code 3 and success code 2, matching the codes used in
                        // group creation.
                        context().showTips(3, context().getString(R.string.p_contacts_forward_failed));
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        context().showTips(2, context().getString(R.string.p_contacts_forward_success));
                        // The Handler binds to the main looper because observeOn delivered here,
                        // so the result is set and the screen closed 500 ms after the tip appears.
                        new Handler().postDelayed(() -> {
                            context().setResult(Activity.RESULT_OK);
                            context().finish();
                        }, 500);
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }

    @Nullable
    public Collection<IMMessage> getShareMsg(@Nullable Bundle args) {
        if (args == null) {
            return null;
        }
        if (args.containsKey(MESSAGES_EXTRA)) {
            Serializable serializable = args.getSerializable(MESSAGES_EXTRA);
            return (Collection<IMMessage>) serializable;
        }
        return null;
    }

    @Override
    public void handleResult(Bundle args) {
        // Forwards to the environment's full selection.
        forwardMessages(env().getSelectedItemSet(), args);
    }


    @Override
    public void handleSingleSelect(SelectedItem selectedItem, Intent data) {
        // Wraps the one item in an immutable singleton set and reads messages from the result
        // intent's extras.
        forwardMessages(Collections.singleton(selectedItem), data.getExtras());
    }

}
