/*
 * Adds a chat popup menu action that saves a sticker message or an image message to the user's
 * custom sticker collection. When the context is a LifecycleOwner, the constructor observes the
 * repository's custom stickers and caches them in stickerList. suit reads that cache to hide the
 * action for stickers already saved, and offers it for images sent over two transfer protocols.
 * action builds one add request for the message's subtype and shows a loading dialog on subscribe.
 * It runs the request on the io scheduler, ties it to the activity lifecycle and reports the
 * result on the main thread.
 */
package com.drarezo.im.biz;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import app.bundle.BundleHandler;
import com.goertek.im.R;
import com.drarezo.base.BaseActivity;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.log.MLog;
import com.drarezo.session.chat.ChatEnv;
import com.drarezo.session.chat.V5ChatCellHolder;
import com.drarezo.session.utils.ChatPopupMenuHelper;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.database.StickerRepository;
import com.drarezo.sticker.model.Sticker;
import com.branoro.transfer.TransferExtensions;
import com.branoro.transfer.TransferProtocol;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AddStickerAction extends ChatPopupMenuHelper.BaseAction {


    public AddStickerAction(Context context) {
        super(context);
        if (context instanceof LifecycleOwner) {
            // The observer keeps stickerList in step with the repository while the owner is alive.
            // If the context is not a LifecycleOwner, stickerList stays null and every sticker
            // message is offered the action.
            StickerRepository.obtain(context).getCustomStickers().observe((LifecycleOwner) context, stickers -> setStickers(stickers));
        }
    }

    @Override
    public Drawable getDrawable() {
        return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_sticker);
    }

    @Override
    public int id() {
        return R.string.sticker_add_sticker;
    }

    /**
     * Null until the repository's first emission. suit treats null as an empty collection.
     */
    public List<Sticker> stickerList = null;

    private void setStickers(List<Sticker> stickers) {
        this.stickerList = stickers;
    }

    @Override
    public boolean suit(ChatEnv env, IMMessage message, int position) {
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_STICKER) {
            // The body is parsed again on each call, and the membership test depends on how
            // Sticker defines equals.
            if (stickerList != null && stickerList.contains(Sticker.parseFromJson(message.getBody()))) {
                return false;
            } else {
                return true;
            }
        } else if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE) {
            TransferProtocol p = TransferExtensions.getTransferProtocol(message);
            // Image messages sent over any other transfer protocol, or over none, do not get this
            // action.
            return p == TransferProtocol.IMFileV5 || p == TransferProtocol.MideaOSS;
        }
        return false;
    }

    @Override
    public void action(@NonNull BaseActivity<?> baseActivity, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage message, int position) {
        Observable<Result<Sticker>> stickerResultObservable = null;
        BundleHandler.handleBundle("message_click_messageOptions_addSticker", null);

        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_STICKER) {
            // The parsed sticker is cached in the message tag, so later clicks on the same message
            // skip JSON parsing.
            Sticker sticker = (Sticker) message.getTag(R.id.sticker_image);
            if (sticker == null) {
                sticker = Sticker.parseFromJson(message.getBody());
                message.setTag(R.id.sticker_image, sticker);
            }
            stickerResultObservable = StickerCore.getInstance().addCustomEmoticon(sticker.getId());
        } else if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE) {
            IMElementFile file = ImMessageFileHelper.elementFile(message);
            TransferProtocol p = TransferExtensions.getTransferProtocol(message);
            // An image is added by protocol name, file key and pixel size rather than by a sticker
            // id.
            stickerResultObservable = StickerCore.getInstance().addCustomEmoticon(p.getProtocolName(), file.fileKey, file.getWidth(), file.getHeight());
        }

        // The observable stays null for any other subtype; then only the bundle event above is
        // sent.
        if (stickerResultObservable != null) {
            // The loading dialog appears when the request is subscribed. bindToLifecycle drops the
            // result if the activity's lifecycle ends first.
            stickerResultObservable.doOnSubscribe(disposable -> showLoadingDialog(baseActivity, disposable))
                    .subscribeOn(Schedulers.io())
                    .compose(baseActivity.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new McObserver<Result<Sticker>>(baseActivity) {
                        @Override
                        public void onFailed(Throwable e) {
                            // Non-HTTP failures are logged and shown as a failure tip. For HTTP
                            // failures the dialog is only hidden, because showToast below returns
                            // true for them.
                            if (!(e instanceof McHttpException)) {
                                MLog.e("addCustomEmoticon error:" + e.getMessage());
                                baseActivity.showTips(3, baseActivity.getString(R.string.sticker_add_failed));
                            } else {
                                baseActivity.hideTipsDialog();
                            }
                        }

                        @Override
                        public boolean showToast(Throwable e) {
                            // Only McHttpException failures get McObserver's toast, which avoids a
                            // second message for errors already shown as a tip.
                            return e instanceof McHttpException;
                        }

                        @Override
                        public void onSuccess(Result<Sticker> stickerResult) throws Exception {
                            // The returned sticker is not used. The list refresh, if any, reaches
                            // stickerList through the repository observer.
                            baseActivity.showTips(2, baseActivity.getString(R.string.sticker_add_success));
                        }

                        @Override
                        public void report(Context context, Throwable e) {
                        }
                    });
        }
    }

    /**
     * The disposable parameter is unused. The signature fits the Disposable consumer that
     * doOnSubscribe expects.
     */
    public static void showLoadingDialog(BaseActivity baseActivity, Disposable disposable) throws Exception {
        baseActivity.showLoading();
    }
}
