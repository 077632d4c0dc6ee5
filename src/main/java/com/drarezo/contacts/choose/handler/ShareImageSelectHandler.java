/*
 * Shows a confirm dialog that shares one image file, named by the qrCodePath extra, with each
 * chosen contact, group or session, and closes the screen once every share has ended. handleResult
 * and handleSingleSelect both go through sendMsg, which resolves the target sid and uid, builds
 * the dialog with a preview and an optional text box, and starts the send when the user taps the
 * send button. The field pendingShares is shared by all dialogs opened in one pass. Each open
 * dialog and each running send counts once in it, and the activity finishes only when it is back
 * to zero.
 */
package com.drarezo.contacts.choose.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.im.core.SidTypeResolver;

import com.goertek.im.R;
import com.drarezo.contacts.adapter.SelectedAdapter;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

public class ShareImageSelectHandler extends SelectHandler {

    public static final String QR_CODE_PATH_EXTRA = "qrCodePath";

    // Open confirm dialogs plus sends still in flight.
    private int pendingShares;

    public ShareImageSelectHandler(@NonNull ChooseEnv env) {
        super(env);
    }


    @Override
    public void handleResult(Bundle data) {
        // Opens one dialog per selected item at the same time; each goes through the same counter.
        for (SelectedItem selectedItem : env().getSelectedItemSet()) {
            sendMsg(selectedItem, data);
        }
    }

    @Override
    public void handleSingleSelect(SelectedItem selectedItem, Intent data) {
        sendMsg(selectedItem, data.getExtras());
    }

    @Override
    public String title() {
        return context().getString(R.string.p_contacts_select_share_item);
    }

    @Override
    public int requestCode() {
        return 0;
    }

    /**
     * Groups, and sessions that are groups, use their unique key as both sid and uid. Users, and
     * sessions whose avatarKey is a String, get a one-to-one chat sid built from that key and the
     * current user's uid. Any other item returns here without opening a dialog or touching
     * pendingShares.
     */
    private void sendMsg(SelectedItem item, Bundle data) {
        String sid = null;
        String uid = null;
        String qrcodePath = data.getString(QR_CODE_PATH_EXTRA);
        if (item instanceof GroupSelectedItem) {
            sid = item.uniqueKey();
            uid = sid;
        } else if (item instanceof SessionSelectedItem && ((SessionSelectedItem) item).isGroup()) {
            sid = item.uniqueKey();
            uid = sid;
        } else if (item instanceof UserSelectedItem || (item instanceof SessionSelectedItem && item.avatarKey() instanceof String)) {
            SidManager sidManager = SidTypeResolver.getSidManager();
            // Combines the peer/self chat sid with this app's key and the target's key, so targets
            // with the same uid in different apps get different sids.
            sid = sidManager.createUniqueSid(sidManager.getChatSid(item.avatarKey().toString(), MucSdk.uid()), MIMClient.getAppKey(), item.appkey());
            uid = item.avatarKey().toString();
        } else {
            return;
        }

        String finalSid = sid;
        String finalUid = uid;
        View content = LayoutInflater.from(context()).inflate(R.layout.p_contacts_dialog_share_message_content, null);
        ((TextView) content.findViewById(com.drarezo.contacts.R.id.title)).setText(context().getString(R.string.p_contacts_send_msg_to));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context());
        RecyclerView list = content.findViewById(R.id.selected_list);
        list.setLayoutManager(layoutManager);
        // The list shows only the target of this dialog; tapping it closes the dialog and returns
        // to the selection view.
        SelectedAdapter adapter = new SelectedAdapter(Collections.singleton(item));
        adapter.showFileTransfer(env().supportFileTransfer());
        list.setAdapter(adapter);

        FrameLayout frameLayout = content.findViewById(com.drarezo.contacts.R.id.content);
        ImageView imageView = new ImageView(context());

        GlideApp.with(imageView)
                .load(qrcodePath)
                .placeholder(GlideUtil.getImagePlaceholderDrawable(context()))
                .error(GlideUtil.getImageErrorDrawable(context()))
                .centerCrop()
                .into(imageView);

        // Wrap-content sizing with centre gravity keeps the preview centred in the content frame
        // at its loaded size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        frameLayout.addView(imageView);

        final EditText input = content.findViewById(R.id.input);

        AlertDialog dialog = new AlertDialog.Builder(context())
                .setView(content)
                .setPositiveButton(context().getString(R.string.send), (d, w) -> {
                    // With no image path nothing is sent, but the button still closes the dialog.
                    // The dismiss listener then balances the earlier increment.
                    if (TextUtils.isEmpty(qrcodePath)) {
                        return;
                    }
                    // Counted before the dialog's own dismissal removes 1, so the total never
                    // drops to zero while this send is still running.
                    pendingShares++;

                    ChatBean.getInstance().chatImageObservable(context(), finalSid, finalUid, qrcodePath, item.appkey())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe(disposable -> context().showLoading())
                            .doOnNext(imageBean -> {
                                if (input.getText().length() > 0) {
                                    MessageBuilder.builder().sid(finalSid).uid(finalUid)
                                            .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                                            .body(input.getText().toString())
                                            .atIds(null).atAppkeys(null).toAppkey(item.appkey()).buildAndSend();
                                }
                            })
                            .compose(context().bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new McObserver<Boolean>(context()) {

                                @Override
                                public void onFailed(Throwable throwable) {
                                    MLog.e(throwable);
                                    context().showTips(3, context().getString(R.string.p_contacts_share_failed));
                                }

                                @Override
                                public void onFinal() {
                                    // Runs whether the send worked or failed, and balances the
                                    // increment made on the send tap.
                                    pendingShares--;
                                    if (!context().isFinishing())
                                        context().hideTipsDialog();
                                }

                                @Override
                                public void onSuccess(Boolean aBoolean) throws Exception {
                                    context().showTips(2, context().getString(R.string.p_contacts_share_success));
                                    // Runs on the main thread because of observeOn above. The 500
                                    // ms delay keeps the success tip visible before the activity
                                    // closes, once no other dialog or send is pending.
                                    new Handler().postDelayed(() -> {
                                        if (pendingShares == 0) {
                                            context().finish();
                                        }
                                    }, 500);
                                }

                                // Left empty, so failures are only logged and shown through
                                // onFailed.
                                @Override
                                public void report(Context context, Throwable e) {

                                }
                            });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // Dismissing here also runs the dismiss listener, so the dialog stops counting as pending.
        adapter.setOnItemClickListener((holder, clickedItem) -> {
            dialog.dismiss();
            env().showSelected();
        });
        // Fires on every way the dialog closes: send, cancel, item tap or back, so each shown
        // dialog is subtracted exactly once.
        dialog.setOnDismissListener(d -> pendingShares--);
        pendingShares++;
        dialog.show();
    }

    @Override
    public boolean showRecentGroup() {
        return true;
    }
}
