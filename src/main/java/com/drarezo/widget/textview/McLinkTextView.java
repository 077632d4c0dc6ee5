package com.drarezo.widget.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.qmuiteam.qmui.widget.textview.QMUILinkTextView;

/**
 * The app's text view with links (web addresses, phone numbers, mail): QMUI's, with the link
 * colour also settable as one colour.
 */
public class McLinkTextView extends QMUILinkTextView {

    public McLinkTextView(Context context) {
        super(context);
    }

    public McLinkTextView(Context context, ColorStateList linkTextColor, ColorStateList linkBgColor) {
        super(context, linkTextColor, linkBgColor);
    }

    public McLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinkColor(int color) {
        setLinkColor(ColorStateList.valueOf(color));
    }
}
