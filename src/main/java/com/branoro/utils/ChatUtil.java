package com.branoro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.drarezo.log.MLog;
import com.drarezo.util.KeyboardUtils;
import com.branoro.utils.constants.PrefConstant;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Chat screens' helpers: a text file read for showing, and the soft keyboard's height, kept under
 * PrefConstant.SYS_KEYBOARD_HEIGHT once it has been seen.
 */
public class ChatUtil {

    public interface TxtCallback {
        void onError();

        void onResult(String text);
    }

    private Activity activity;

    /**
     * Reads the file off the main thread, as UTF-8 or else as GBK, and hands the text to the
     * callback on the main thread.
     *
     * @param trim whether blank lines and spaces around the text are cut
     */
    public static void displayText(String path, TxtCallback callback, boolean trim) {
        Observable.fromCallable(() -> {
            String text = decode(Files.readAllBytes(new File(path).toPath()));
            return trim ? text.trim() : text;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onResult, e -> {
                    MLog.e(e);
                    callback.onError();
                });
    }

    private static String decode(byte[] bytes) {
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.forName("GBK"));
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Keeps the keyboard's height each time the window is laid out with the keyboard shown. */
    public void calcKeyboardHeight() {
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getRootView().getHeight() - visible.bottom;
            if (height > root.getRootView().getHeight() / 4) {
                activity.getSharedPreferences(PrefConstant.PRE_DEFAULT_NAME, Context.MODE_PRIVATE).edit()
                        .putInt(PrefConstant.SYS_KEYBOARD_HEIGHT, height).apply();
            }
        });
    }

    public void hideKeyboard(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }
}
