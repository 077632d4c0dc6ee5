package com.drarezo.widget.textview;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qmuiteam.qmui.widget.textview.QMUILinkTextView;

/**
 * The app's text view with links (web addresses, phone numbers, mail): QMUI's, with the link
 * colour also settable as one colour. A tap on a link goes out as the local broadcast that the
 * screen's LinkObserver takes, with the link as "linkData".
 */
public class McLinkTextView extends QMUILinkTextView {

    {
        setOnLinkClickListener(new OnLinkClickListener() {
            @Override
            public void onTelLinkClick(String phoneNumber) {
                sendLinkClick("actionTelLinkClick", phoneNumber);
            }

            @Override
            public void onMailLinkClick(String mailAddress) {
                sendLinkClick("actionMailLinkClick", mailAddress);
            }

            @Override
            public void onWebUrlLinkClick(String url) {
                sendLinkClick("actionWebUrlLinkClick", url);
            }
        });
    }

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

    private void sendLinkClick(String action, String linkData) {
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(action).putExtra("linkData", linkData));
    }
}
