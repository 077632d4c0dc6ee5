package com.drarezo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The app's check box. With enableToggleOnClick(false) a click no longer ticks it: the click
 * listener decides, through setChecked.
 */
public class McCheckBox extends AppCompatCheckBox {

    /** Hears the box ticked or cleared. */
    public interface OnCheckChangeListener {
        void onCheckChange(McCheckBox checkBox, boolean checked);
    }

    private boolean toggleOnClick = true;
    private boolean countable;

    public McCheckBox(Context context) {
        super(context);
    }

    public McCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableToggleOnClick(boolean enable) {
        toggleOnClick = enable;
    }

    /** A countable box shows the pick order as its text instead of a tick. */
    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    /** Ticks the box for a pick order above 0 (clears it for 0), showing the number when countable. */
    public void setCheckedNum(int num) {
        setChecked(num > 0);
        if (countable) setText(num > 0 ? String.valueOf(num) : "");
    }

    /** null removes the listener. */
    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        setOnCheckedChangeListener(listener == null ? null : (button, checked) -> listener.onCheckChange(this, checked));
    }

    @Override
    public void toggle() {
        if (toggleOnClick) super.toggle();
    }

    /** The box's image: the drawable that shows its states; 0 clears it, as for an image view. */
    public void setImageResource(int resId) {
        if (resId == 0) {
            setButtonDrawable(null);
        } else {
            setButtonDrawable(resId);
        }
    }

    /** Without animate the box shows the new state at once. */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) jumpDrawablesToCurrentState();
    }
}
