package com.drarezo.widget.dialog;

import android.content.Context;

import com.drarezo.base.TipsDialogDelegate;

/**
 * Shows the app's tips through McTipsDialog; getDialog gives the dialog shown last, whose text
 * view is R.id.dialog_tip.
 */
public class McTipsDialogDelegate extends TipsDialogDelegate {

    public McTipsDialogDelegate(Context context) {
        super(context);
    }
}
