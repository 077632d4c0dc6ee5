/*
 * Shares one cloud-drive file as a chat message with the contacts, groups or sessions picked in
 * the chooser. Both result paths pass the bundle to forwardMessages. It builds a cloud-disk
 * message whose body is the bundle's "skyDriveStr" string and shows a confirmation dialog with the
 * recipients, a text preview and an optional note. Pressing OK calls forward. forward sends the
 * message to every target on the AppUtil.appPool() scheduler, adding a text message for that
 * target when a note was typed. It then shows a tip and closes the screen with RESULT_OK after
 * half a second.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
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
import com.drarezo.contacts.adapter.SelectedAdapter;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.log.MLog;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.sticker.emojicon.Emojix;
import com.drarezo.util.ResUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.StringUtils;
import com.branoro.ConnectApplication;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.utils.AppUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * 分享网盘云文件
 */
public class NetDiskShareHandler extends SelectHandler {

    public NetDiskShareHandler(@NonNull ChooseEnv env) {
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

    @Override
    public void handleResult(Bundle bundle) {
        // Multi-select path: every item currently selected in the environment is a target.
        forwardMessages(env().getSelectedItemSet(), bundle);
    }

    @Override
    public void handleSingleSelect(SelectedItem item, Intent intent) {
        // Single-tap path: only the tapped item is a target.
        forwardMessages(Collections.singleton(item), intent.getExtras());
    }

    private void forwardMessages(@NonNull Set<SelectedItem> selectedItems, @Nullable Bundle bundle) {
        // A null bundle returns silently, with no toast and no dialog.
        if(bundle == null) {
            return;
        }
        // One message is built and shared by all targets. Only its subtype and body are set here,
        // and a missing "skyDriveStr" key gives a null body.
        IMMessage message = MessageBuilder.builder()
                .subType(MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK)
                .body(bundle.getString("skyDriveStr")).build();

        View contentView = LayoutInflater.from(context()).inflate(R.layout.p_contacts_dialog_share_message_content, null);

        final int count = selectedItems.size();

        TextView title = contentView.findViewById(com.drarezo.contacts.R.id.title);
        if (count > 1) {
            // With several recipients the title format receives the count, for example 3; one
            // recipient uses the plain title.
            title.setText(context().getString(R.string.p_contacts_send_msg_to_format, count));
        } else {
            title.setText(context().getString(R.string.p_contacts_send_msg_to));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context());
        // Several recipients scroll in one horizontal row with 8dp side padding; a single
        // recipient is laid out vertically.
        layoutManager.setOrientation(count > 1 ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        RecyclerView recyclerView = contentView.findViewById(R.id.selected_list);
        recyclerView.setLayoutManager(layoutManager);
        SelectedAdapter adapter = new SelectedAdapter(selectedItems, 5);
        adapter.showFileTransfer(env().supportFileTransfer());
        recyclerView.setAdapter(adapter);
        if (count > 1) {
            int padding = SizeUtils.dp2px(context(), 8);
            recyclerView.setPadding(padding, 0, padding, 0);
        }

        FrameLayout contentContainer = contentView.findViewById(com.drarezo.contacts.R.id.content);
        // The preview is always the message's common text, cut to two lines with an end ellipsis.
        TextView tv2 = new TextView(context());
        Emojix.wrapView(tv2);
        tv2.setTextColor(ResUtils.getAttrColor(context(), com.drarezo.contacts.R.attr.subtitleColor));
        tv2.setText(ChatMessageHelper.getCommonText(context(), message));
        tv2.setMaxLines(2);
        tv2.setEllipsize(TextUtils.TruncateAt.END);
        StringUtils.setTextViewSpannableEllipsizeEnd(tv2);
        contentContainer.addView(tv2);


        // The note is read only when OK is pressed.
        EditText input = contentView.findViewById(R.id.input);
        AlertDialog dialog = new AlertDialog.Builder(context())
                .setView(contentView)
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                    forward(message, selectedItems, input.getText().toString());
                })
                .setNegativeButton(android.R.string.cancel, (dialog12, which) -> {
                    // In single-select mode, cancelling drops the selection; multi-select keeps
                    // it.
                    if (!env().isMultiple()) {
                        env().clearSelected();
                    }
                }).create();
        // Tapping a recipient closes the dialog without sending and opens the selected-items view.
        adapter.setOnItemClickListener((holder, item) -> {
            dialog.dismiss();
            env().showSelected();
        });
        dialog.show();
    }

    /**
     * @param message 转发消息
     * @param targets 分享对象
     */
    public void forward(IMMessage message, Collection<SelectedItem> targets, String content) {
        // Wraps the single message in a mutable list so the per-target loop and the note copy
        // below work on a collection.
        Collection<IMMessage> messages = new ArrayList<>();
        messages.add(message) ;
        // Targets are emitted one by one; the first exception stops the remaining targets and goes
        // to doOnError.
        Observable.fromIterable(targets)
                .subscribeOn(AppUtil.appPool())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> context().showLoading())
                .doOnNext(targetItem -> {
                    String sourceId;
                    String targetId, targetName;
                    // A target is a group when it is a GroupSelectedItem or a session flagged as a
                    // group.
                    boolean isGroup = targetItem instanceof GroupSelectedItem
                            || targetItem instanceof SessionSelectedItem && ((SessionSelectedItem) targetItem).isGroup();
                    if (targetItem instanceof UserSelectedItem) {
                        // sourceId and targetId always get the same value, on every branch.
                        sourceId = targetId = targetItem.avatarKey().toString();
                        targetName = targetItem.name();
                    } else if (targetItem instanceof GroupSelectedItem) {
                        sourceId = targetId = targetItem.uniqueKey();
                        targetName = ((GroupSelectedItem) targetItem).getTeamInfo().getName();
                    } else if (targetItem instanceof SessionSelectedItem) {
                        // Group sessions use the session's sid and name; one-to-one sessions use
                        // the avatarKey string and the item's name.
                        sourceId = targetId = isGroup ? ((SessionSelectedItem) targetItem).getSession().getSid() : targetItem.avatarKey().toString();
                        targetName = isGroup ? ((SessionSelectedItem) targetItem).getSession().getName() : targetItem.name();
                    } else {
                        sourceId = targetId = targetItem.uniqueKey();
                        targetName = targetItem.name();
                    }
                    String sourceName = ConnectApplication.getInstance().getLastName();
                    for (IMMessage msg : messages) {
                        //处理转发过的转发消息
                        ChatMessageHelper.transferMergeMsg(msg);
                        // The push text is set again for each target on the shared message, so
                        // afterwards it holds the last target's values.
                        msg.setPush(targetName, ChatMessageHelper.getCommonText(context(), msg), sourceName, isGroup);
                    }
                    Collection<IMMessage> shareMsg = messages;
                    //额外的消息
                    if (!TextUtils.isEmpty(content)) {
                        // The copy keeps messages holding only the file message, so each target's
                        // note goes to that target alone.
                        shareMsg = new ArrayList<>(messages); //不要改变messages
                        IMMessage atext = MessageBuilder.builder()
                                .sid(targetId)
                                .uid(sourceId)
                                .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                                .body(content).build();
                        atext.setPush(targetName, content, sourceName, isGroup);
                        shareMsg.add(atext);
                    }
                    ChatBean.getInstance().forwardMsg(shareMsg, isGroup, targetId, targetItem.appkey());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // Runs after every target has been sent; the 500 ms delay lets the tip show
                    // before the screen finishes with RESULT_OK.
                    context().showTips(2, context().getString(R.string.p_contacts_forward_success));
                    new Handler().postDelayed(() -> {
                        context().setResult(Activity.RESULT_OK);
                        context().finish();
                    }, 500);
                })
                .doOnError(e -> {
                    // Any failure shows the failure tip and logs it; the empty error consumer in
                    // subscribe keeps the error from reaching RxJava's global handler.
                    context().showTips(3, context().getString(R.string.p_contacts_forward_failed));
                    MLog.e(e);
                })
                .compose(context().bindToLifecycle())
                .subscribe(targetItem -> {
                }, e -> {
                });
    }
}
