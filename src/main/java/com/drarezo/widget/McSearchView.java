package com.drarezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.SizeUtils;
import com.goertek.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A search box: an icon, the text field and a cancel button. While input is off (the default; a
 * layout's inputEnable or the code turns it on), a touch on the box goes to its click listener (to
 * open a search screen) instead of the field.
 */
public class McSearchView extends LinearLayout {

    /** The cancel button was clicked. */
    public interface OnCancelListener {
        void onCancel(@NonNull View view);
    }

    private final ImageView icon;
    private final EditText editText;
    private final TextView cancel;
    private boolean inputEnable;
    private OnCancelListener onCancelListener;

    public McSearchView(Context context) {
        this(context, null);
    }

    public McSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = SizeUtils.dp2px(context, 8);
        setPadding(padding, 0, padding, 0);

        icon = new ImageView(context);
        icon.setId(R.id.search_view_icon);
        icon.setImageResource(R.drawable.mc_ic_search);
        icon.setTransitionName("search_icon");
        addView(icon, new LayoutParams(SizeUtils.dp2px(context, 20), SizeUtils.dp2px(context, 20)));

        editText = new EditText(context);
        editText.setId(R.id.search_view_edit);
        editText.setSingleLine(true);
        editText.setBackground(null);
        editText.setHint(R.string.mc_search_hint);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setTransitionName("search_edit");
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        cancel = new TextView(context);
        cancel.setId(R.id.search_view_cancel);
        cancel.setText(R.string.mc_cancel);
        cancel.setPadding(padding, padding, 0, padding);
        cancel.setVisibility(GONE);
        cancel.setOnClickListener(v -> {
            if (onCancelListener != null) onCancelListener.onCancel(v);
        });
        addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.McSearchView);
        setInputEnable(array.getBoolean(R.styleable.McSearchView_inputEnable, false));
        array.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    /** Off: the field takes no focus or text, and a touch on the box clicks the box. */
    public void setInputEnable(boolean enable) {
        inputEnable = enable;
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setCursorVisible(enable);
        if (!enable) KeyboardUtils.hideSoftInput(editText);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !inputEnable || super.onInterceptTouchEvent(ev);
    }

    public void showCancelButton(boolean show) {
        cancel.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    /** Acts as a tap on the box's label: clicks the box while input is off, else focuses the field. */
    public void performLabelClick() {
        if (!inputEnable) {
            performClick();
        } else {
            editText.requestFocus();
            if (!TextUtils.isEmpty(editText.getText())) editText.setSelection(editText.length());
        }
    }

    /** The views shared with a search screen that opens from this one, with their names. */
    public List<Pair<View, String>> getPairs() {
        List<Pair<View, String>> pairs = new ArrayList<>();
        pairs.add(Pair.create(icon, icon.getTransitionName()));
        pairs.add(Pair.create(editText, editText.getTransitionName()));
        return pairs;
    }
}
