/*
 * Forwards chat messages, or a shared business card wrapped as one message, to the contacts,
 * groups or sessions picked in the chooser. The multi-select result and a single tap both go to
 * forwardMessages. It reads the messages from the bundle and shows a confirmation dialog with the
 * recipients, a preview of what will be sent and an optional note field. Pressing OK calls
 * forward. forward walks the targets on the AppUtil.appPool() scheduler and sends each one the
 * same message objects, plus a text message built for that target when a note was typed. It then
 * shows a success tip, sets RESULT_OK and closes the screen after half a second.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.contacts.adapter.SelectedAdapter;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.api.model.ElementMergeMsg;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.log.MLog;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.sticker.emojicon.Emojix;
import com.drarezo.util.ResUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.ConnectApplication;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.McUri;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.model.ShareInfo;
import com.branoro.utils.AppUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * 转发消息，分享名片
 */
public class ForwardSelectHandler extends SelectHandler {
    /**
     * Bundle key for a Parcelable ShareInfo, which is turned into a single share message when
     * MESSAGES_EXTRA is absent.
     */
    public static final String SHARE_EXTRA = "share";
    /**
     * Bundle key for a Serializable collection of IMMessage; it is checked first, so it wins when
     * both keys are present.
     */
    public static final String MESSAGES_EXTRA = "messages";
    public static final String REQUEST_CODE = "forward";

    public ForwardSelectHandler(ChooseEnv env) {
        super(env);
    }

    @Override
    public int requestCode() {
        return 0;
    }

    /**
     * 获取Intent参数中的{@link IMMessage}，同时兼容分享名片
     */
    @Nullable
    public Collection<IMMessage> getShareMsg(@Nullable Bundle bundle) {
        // A null bundle, a bundle with neither key, or a null ShareInfo all give null, which
        // forwardMessages treats the same as an empty collection.
        if (bundle == null) {
            return null;
        }

        if (bundle.containsKey(MESSAGES_EXTRA)) {
            //default share messages
            return (Collection<IMMessage>) bundle.getSerializable(MESSAGES_EXTRA);
        } else if (bundle.containsKey(SHARE_EXTRA)) {
            // share business card
            ShareInfo shareInfo = bundle.getParcelable(SHARE_EXTRA);
            if (shareInfo != null) {
                // The card is sent as a chat-share message whose type and subtype both come from
                // MESSAGE_CHAT_SHARE and whose body is the ShareInfo as Gson JSON.
                IMMessage msg = new IMMessage();
                msg.setType(MessageType.SubType.MESSAGE_CHAT_SHARE.getMainType());
                msg.setSubType(MessageType.SubType.MESSAGE_CHAT_SHARE.getValue());
                msg.setBody(new Gson().toJson(shareInfo));
                // The singleton list is immutable, but forward only changes the message objects
                // and never adds to this collection, because the note goes into a copy.
                return Collections.singletonList(msg);
            }
        }
        return null;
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
        // Single-tap path: only the tapped item is a target, and the messages come from the same
        // intent's extras.
        forwardMessages(Collections.singleton(item), intent.getExtras());
    }

    private void forwardMessages(@NonNull Set<SelectedItem> selectedItems, @Nullable Bundle bundle) {
        // Final so the OK-button lambda can capture it; empty or null stops here with a toast and
        // no dialog.
        final Collection<IMMessage> shareMsg = getShareMsg(bundle);
        if (shareMsg == null || shareMsg.isEmpty()) {
            //nothing message to share
            ToastUtils.showShort(context(), R.string.p_contacts_forward_message_empty);
            return;
        }

        View contentView = LayoutInflater.from(context()).inflate(R.layout.p_contacts_dialog_share_message_content, null);

        final int count = selectedItems.size();

        TextView title = contentView.findViewById(com.drarezo.contacts.R.id.title);
        // With several recipients the title format receives the count, so three targets pass 3;
        // one target uses the plain title.
        if (count > 1) {
            title.setText(context().getString(R.string.p_contacts_send_msg_to_format, count));
        } else {
            title.setText(context().getString(R.string.p_contacts_send_msg_to));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context());
        // Several recipients scroll in one horizontal row; a single recipient is laid out
        // vertically.
        layoutManager.setOrientation(count > 1 ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        RecyclerView recyclerView = contentView.findViewById(R.id.selected_list);
        recyclerView.setLayoutManager(layoutManager);
        SelectedAdapter adapter = new SelectedAdapter(selectedItems, 5);
        adapter.showFileTransfer(env().supportFileTransfer());
        recyclerView.setAdapter(adapter);
        if (count > 1) {
            // The 8dp side padding is only added for the horizontal row.
            int padding = SizeUtils.dp2px(context(), 8);
            recyclerView.setPadding(padding, 0, padding, 0);
        }

        FrameLayout contentContainer = contentView.findViewById(com.drarezo.contacts.R.id.content);
        View shouldShareView = null;
        // The preview depends on the count: several messages show only a total-count line, and a
        // single message gets a preview chosen by its subtype.
        if (shareMsg.size() > 1) {
            TextView tv = new TextView(context());
            Emojix.wrapView(tv);
            tv.setText(context().getString(R.string.p_contacts_total_msg, shareMsg.size()));
            tv.setTextColor(ResUtils.getAttrColor(context(), com.drarezo.contacts.R.attr.subtitleColor));
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            shouldShareView = tv;
        } else {
            // At least one element exists here because the empty case returned earlier.
            IMMessage single = shareMsg.iterator().next();
            // Images show a centred 68dp square thumbnail. Glide loads it from the message's IM
            // uri with thum=1, and the message itself is passed as the IMUriLoader.MSG option.
            if (single.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE) { //IMAGE
                final int size = SizeUtils.dp2px(context(), 68);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                params.gravity = Gravity.CENTER;
                ImageView imageView = new ImageView(context());
                Uri.Builder uriBuilder = McUri.toImUri(single).appendQueryParameter("thum", "1");
                GlideApp.with(imageView)
                        .load(uriBuilder.build())
                        .apply(new RequestOptions().set(IMUriLoader.MSG, single))
                        .placeholder(GlideUtil.getImagePlaceholderDrawable(context()))
                        .error(GlideUtil.getImageErrorDrawable(context()))
                        .centerCrop()
                        .into(imageView);
                imageView.setLayoutParams(params);
                shouldShareView = imageView;
            } else if (single.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_MERGE) { //MERGE
                // serial() is called before getBodyElement() is read. The element is cast to
                // ElementMergeMsg, and if it is null the container stays empty.
                single.serial();
                LinearLayout container = new LinearLayout(context());
                container.setOrientation(LinearLayout.VERTICAL);
                ElementMergeMsg mergeMsg = (ElementMergeMsg) single.getBodyElement();
                if (mergeMsg != null) {
                    final int maxCount = 4;
                    // At most four inner messages are listed, one line each; a merge of 10
                    // messages shows the first 4.
                    int count2 = Math.min(maxCount, mergeMsg.size());
                    for (int i = 0; i < count2; i++) {
                        TextView item = new TextView(context());
                        Emojix.wrapView(item);
                        item.setTextColor(ResUtils.getAttrColor(context(), com.drarezo.contacts.R.attr.subtitleColor));
                        item.setText(ChatMessageHelper.getCommonText(context(), mergeMsg.get(i)));
                        item.setSingleLine();
                        container.addView(item);
                    }
                }
                shouldShareView = container;
            } else {
                // Any other subtype shows its common text, cut to two lines with an end ellipsis.
                TextView tv2 = new TextView(context());
                Emojix.wrapView(tv2);
                tv2.setTextColor(ResUtils.getAttrColor(context(), com.drarezo.contacts.R.attr.subtitleColor));
                tv2.setText(ChatMessageHelper.getCommonText(context(), single));
                tv2.setMaxLines(2);
                tv2.setEllipsize(TextUtils.TruncateAt.END);
                StringUtils.setTextViewSpannableEllipsizeEnd(tv2);
                shouldShareView = tv2;
            }
        }
        // Exactly one preview view reaches the container on every branch.
        contentContainer.addView(shouldShareView);


        // The note is read only when OK is pressed, so whatever was typed at that moment is sent.
        EditText input = contentView.findViewById(R.id.input);
        AlertDialog dialog = new AlertDialog.Builder(context())
                .setView(contentView)
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                    forward(shareMsg, selectedItems, input.getText().toString());
                })
                .setNegativeButton(android.R.string.cancel, (dialog12, which) -> {
                    // In single-select mode, cancelling drops the selection so the tapped item
                    // does not stay selected; multi-select keeps it for further editing.
                    if (!env().isMultiple()) {
                        env().clearSelected();
                    }
                }).create();
        // Tapping a recipient in the dialog closes it without sending and opens the selected-items
        // view instead.
        adapter.setOnItemClickListener((holder, item) -> {
            dialog.dismiss();
            env().showSelected();
        });
        dialog.show();
    }

    /**
     * @param messages 转发消息或分享业务名片
     * @param targets  分享对象
     */
    public void forward(Collection<IMMessage> messages, Collection<SelectedItem> targets, String content) {
        // Targets are emitted one by one and the doOnNext work runs for each one. The first
        // exception stops the remaining targets and goes to doOnError.
        Observable.fromIterable(targets)
                .subscribeOn(AppUtil.appPool())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> context().showLoading())
                .doOnNext(targetItem -> {
                    String sourceId;
                    String targetId, targetName;
                    // A target counts as a group when it is a GroupSelectedItem or a session
                    // flagged as a group; this drives both the ids and the push text.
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
                    // The sender name is read once per target and is the same for every message.
                    String sourceName = ConnectApplication.getInstance().getLastName();
                    for (IMMessage message : messages) {
                        // Clears only the 0x10 bit of the flags and keeps the rest. The messages
                        // are changed in place for every target, and setPush runs again each time,
                        // so afterwards they hold the last target's push fields.
                        message.setFlags(message.getFlags() & ~0x10);
                        //处理转发过的转发消息
                        ChatMessageHelper.transferMergeMsg(message);
                        message.setPush(targetName, ChatMessageHelper.getCommonText(context(), message), sourceName, isGroup);
                    }
                    Collection<IMMessage> shareMsg = messages;
                    //额外的消息
                    if (!TextUtils.isEmpty(content)) {
                        // Copying keeps the note out of messages, which may be an immutable
                        // singleton list and is reused for later targets; each target gets only
                        // its own note.
                        shareMsg = new ArrayList<>(messages); //不要改变messages
                        // The note is addressed to this target: sid is targetId and uid is
                        // sourceId, the same id.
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
                    // Runs once, after every target has been sent; the 500 ms delay lets the tip
                    // show before the screen finishes with RESULT_OK.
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
