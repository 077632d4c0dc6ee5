package com.drarezo.mail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One option of a MailDropDownView: its title, centred; the option's selected state shows on the
 * title too.
 */
public class OptionLayout extends FrameLayout {
    private final TextView mText;

    public OptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setDuplicateParentStateEnabled(true);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTextOn(CharSequence text) {
        mText.setText(text);
    }
}
