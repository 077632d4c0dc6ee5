/*
 * Forwards one file or image to a chat picked in the contact picker, once the user confirms in a
 * dialog. Construction subscribes the handler to EventBus and attaches a message listener bound to
 * the activity's lifecycle. Both send callbacks and the FileErrorEvent handler match a message to
 * this send by checking it against filePath, which sendMsg stores from the launch bundle. A
 * success shows a tip and finishes the activity half a second later, while a failure only shows a
 * tip and leaves the picker open. Only single taps send anything; handleResult ignores a
 * multi-selection.
 */
package com.drarezo.contacts.choose.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.goertek.im.R;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.events.FileErrorEvent;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.branoro.bean.ChatBean;

import app.im.core.SidTypeResolver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * //文件/图片转发
 */
public class SendFileHandler extends SelectHandler {
    /**
     * Set to true once a bundle carries "imageFile"; nothing in this class sets it back to false.
     */
    public boolean isImage = false;
    /**
     * Path being sent, kept after the dialog closes so later callbacks can match messages to it.
     */
    public String filePath = null;

    public SendFileHandler(@NonNull ChooseEnv env) {
        super(env);
        // Registered here and unregistered in finish(), or with the listener below when the
        // picker is destroyed.
        EventBus.getDefault().register(this);
        MIMClient.registerListener(context().getLifecycle(), new MessageListener() {
            @Override
            public void sendFailed(IMMessage message, String errorCode, String errorMsg) {
                try {
                    // A message counts as this send when its local extension contains the path;
                    // any exception here is logged and ignored.
                    if(message.getMsgLocalExt().contains(filePath)){
                        context().showTips(3,context().getString(R.string.send_fail));
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            }

            @Override
            public void sendSuccess(IMMessage message) {
                try {
                    if(message.getMsgLocalExt().contains(filePath)){
                        context().showTips(2,context().getString(R.string.mc_tran_success));
                        // Finishes 500 ms later, after the success tip has been shown.
                        context().postDelayed(()-> SendFileHandler.this.finish(),500);
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            }

            @Override
            public void remove() {
                // When the lifecycle removes the listener, the EventBus subscription made above is
                // dropped with it.
                EventBus.getDefault().unregister(SendFileHandler.this);
                MessageListener.super.remove();
            }
        });
    }

    /**
     * Used after a successful send; exceptions from unregistering or finishing are logged, not
     * thrown.
     */
    private void finish() {
        try{
            EventBus.getDefault().unregister(this);
            context().finish();
        }catch (Exception e){
            MLog.e(e);
        }

    }

    private void sendMsg(SelectedItem selectedItem, Bundle bundle) {
        if (bundle.containsKey("file")) {
            filePath = bundle.getString("file");
        }

        // Checked after "file", so when both keys exist the image path wins and the send is
        // treated as an image.
        if(bundle.containsKey("imageFile")){
            isImage = true;
            filePath = bundle.getString("imageFile");
        }

        String targetSid;
        String targetName = selectedItem.name();
        String chatId = null;
        // Group items and group sessions use their unique key as both target sid and chat id.
        if(selectedItem instanceof GroupSelectedItem){
            targetSid = selectedItem.uniqueKey();
            chatId = targetSid;
        }else if(selectedItem instanceof SessionSelectedItem && ((SessionSelectedItem) selectedItem).isGroup()){
            targetSid = selectedItem.uniqueKey();
            chatId = targetSid;
        }else if(selectedItem instanceof UserSelectedItem || (((selectedItem instanceof SessionSelectedItem) && selectedItem.avatarKey() instanceof String))){
            //单聊
            SidManager sidManager = SidTypeResolver.getSidManager();
            // For one-to-one chats the avatar key serves as the peer id: the chat sid is built
            // from it and the current uid, then made unique with both app keys.
            targetSid = sidManager.createUniqueSid(sidManager.getChatSid(selectedItem.avatarKey().toString(), MucSdk.uid()), MIMClient.getAppKey(), selectedItem.appkey());
            chatId = selectedItem.avatarKey().toString();
        }else{
            // Any other item type returns quietly, with no dialog and nothing sent.
            return;
        }

        // Effectively final copies for the dialog lambda; isImage is read when OK is clicked
        // instead.
        String finalFilePath = filePath;
        String finalTargetSid = targetSid;
        String finalChatId = chatId;
        new AlertDialog.Builder(context()).setMessage(context().getString(R.string.mc_send_to,targetName)).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // An empty or missing path makes OK just close the dialog without sending.
            if (!TextUtils.isEmpty(finalFilePath)) {
                if (isImage) {
                    ChatBean.getInstance().chatImage(context(), finalTargetSid, finalChatId, finalFilePath,selectedItem.appkey());
                } else {
                    ChatBean.getInstance().chatFile(context(), finalTargetSid, finalChatId, finalFilePath,selectedItem.appkey());
                }
                context().showLoading();
            }
        }).setNegativeButton(android.R.string.cancel, null).create().show();
    }

    @Override
    public boolean showRecentGroup() {
        return true;
    }

    /**
     * A multi-select confirm sends nothing with this handler.
     */
    @Override
    public void handleResult(Bundle bundle) {

    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public void handleSingleSelect(SelectedItem selectedItem, Intent intent) {
        sendMsg(selectedItem, intent.getExtras());
    }

    @Subscribe
    public void onEvent(FileErrorEvent errorEvent) {
        // Only errors for the file this handler sent raise the failure tip; the picker stays open.
        if (errorEvent.getFileStateInfo() != null && filePath != null && filePath.equals(errorEvent.getFileStateInfo().getFilePath())) {
            try {
                context().showTips(3,context().getString(R.string.send_fail));
            } catch (Exception e) {
                MLog.e(e);
            }

        }
    }
}
