/*
 * Builds a small tips dialog whose content wrap holds an optional loader or status icon above an
 * optional line of text. The Builder collects an icon type and a text. create inflates the layout,
 * makes it the dialog's content, sets cancelability and then calls reset to fill the wrap. reset
 * can be called again with the same or another builder on a dialog that is already showing,
 * because it empties the wrap before adding views.
 */
package com.drarezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drarezo.util.SizeUtils;
import com.goertek.im.R;
import com.qmuiteam.qmui.widget.QMUILoadingView;

/**
 * A small dark dialog with a loader or a status icon above a line of text.
 */
public class McTipsDialog extends Dialog {

    /**
     * reset reads these. Any other value adds no icon.
     */
    public static final int ICON_TYPE_NOTHING = 0;
    public static final int ICON_TYPE_LOADING = 1;
    public static final int ICON_TYPE_SUCCESS = 2;
    public static final int ICON_TYPE_FAIL = 3;
    public static final int ICON_TYPE_INFO = 4;

    public McTipsDialog(@NonNull Context context) {
        super(context, R.style.McTipsDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs when the dialog is first built, so a touch outside never dismisses it, even
        // after create(true). Only the back key follows the cancelable flag.
        setCanceledOnTouchOutside(false);
    }

    /** Builds the dialog; reset fills a dialog already shown with this builder's content. */
    public static class Builder {
        private final Context context;
        private int iconType = ICON_TYPE_NOTHING;
        private CharSequence tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public McTipsDialog create() {
            // By default the dialog cannot be cancelled at all.
            return create(false);
        }

        public McTipsDialog create(boolean cancelable) {
            McTipsDialog dialog = new McTipsDialog(context);
            View content = LayoutInflater.from(context).inflate(R.layout.mc_ui_tips_dialog_layout, null);
            // The content must be set before reset, because reset finds contentWrap through
            // dialog.findViewById.
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            reset(dialog);
            return dialog;
        }

        /** Replaces the icon and text of the dialog with this builder's. */
        public void reset(McTipsDialog dialog) {
            ViewGroup contentWrap = dialog.findViewById(R.id.contentWrap);
            // Emptying the wrap first lets a repeated reset replace the icon and text instead of
            // stacking them.
            contentWrap.removeAllViews();
            Context c = contentWrap.getContext();
            if (iconType == ICON_TYPE_LOADING) {
                QMUILoadingView loading = new QMUILoadingView(c);
                // Fixed ids let callers find the loader, icon or text view in the dialog later.
                loading.setId(android.R.id.progress);
                loading.setColor(Color.WHITE);
                loading.setSize(SizeUtils.dp2px(c, 32));
                contentWrap.addView(loading, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (iconType == ICON_TYPE_SUCCESS || iconType == ICON_TYPE_FAIL || iconType == ICON_TYPE_INFO) {
                ImageView icon = new ImageView(c);
                icon.setId(android.R.id.icon);
                // SUCCESS maps to the done drawable, FAIL to error, and INFO to info.
                icon.setImageResource(iconType == ICON_TYPE_SUCCESS ? R.drawable.mc_ui_tips_done
                        : iconType == ICON_TYPE_FAIL ? R.drawable.mc_ui_tips_error : R.drawable.mc_ui_tips_info);
                contentWrap.addView(icon, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A null or empty text adds no TextView, so the dialog may show only an icon, or
            // nothing.
            if (!TextUtils.isEmpty(tipWord)) {
                TextView tip = new TextView(c);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 12 margin separates the text from an icon. With ICON_TYPE_NOTHING the text
                // sits at the top.
                if (iconType != ICON_TYPE_NOTHING) params.topMargin = SizeUtils.dp2px(c, 12);
                tip.setId(R.id.dialog_tip);
                tip.setEllipsize(TextUtils.TruncateAt.END);
                tip.setGravity(Gravity.CENTER);
                // Longer text is cut to two lines and ends with an ellipsis.
                tip.setMaxLines(2);
                tip.setTextColor(Color.WHITE);
                tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tip.setText(tipWord);
                contentWrap.addView(tip, params);
            }
        }
    }
}
