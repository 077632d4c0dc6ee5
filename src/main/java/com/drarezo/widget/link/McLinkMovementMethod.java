package com.drarezo.widget.link;

import android.text.method.MovementMethod;

import com.qmuiteam.qmui.link.QMUILinkTouchMovementMethod;

/**
 * The app's movement method for text with links: QMUI's, which shows a link as pressed while it is
 * touched.
 */
public class McLinkMovementMethod extends QMUILinkTouchMovementMethod {

    private static McLinkMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) instance = new McLinkMovementMethod();
        return instance;
    }
}
