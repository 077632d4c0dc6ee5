/*
 * Bottom action bar for a mail list in multi-select mode. It is built entirely in code as four
 * equal-width columns: a select-all checkbox, then read, flag and delete buttons. The constructor
 * builds the views and ends with reset(), so every button starts disabled. Callers push selection
 * counts and flags through changeState, which sets the labels, the enabled states and the
 * checkbox. Clicks reach the registered listener only for enabled buttons or the checkbox.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.drarezo.mail.R;

public class SelectBottomBar extends LinearLayoutCompat implements View.OnClickListener {
    private CheckBox mCheckBox;
    private TextView mReadButton;
    private TextView mFlagButton;
    private TextView mDeleteButton;

    /**
     * Snapshot passed to changeState: the list size, how many items are selected, and the read and
     * flagged values that choose the button labels.
     */
    public static class ButtonState {
        public int total;
        public int selected;
        public boolean read;
        public boolean flagged;
    }

    /**
     * Callbacks invoked from onClick, and only when a listener has been set.
     */
    public interface OnButtonClickListener {
        void onClickSelect(boolean selectAll);

        void onClickRead();

        void onClickDelete();

        void onClickMark();
    }

    private OnButtonClickListener mOnButtonClickListener;

    public SelectBottomBar(Context context) {
        this(context, null);
    }

    public SelectBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All children are created here; attrs and defStyleAttr go only to the superclass.
     */
    public SelectBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        // Despite its name, textPadding is the text size in pixels for every label: 15dp, which is
        // 30px at density 2.0. The checkbox icon is 20dp, which is 40px.
        int textPadding = dip2px(context, 15);
        int icon = dip2px(context, 20);
        // selectableItemBackground gives the buttons the theme's press feedback.
        int[] attr = {android.R.attr.selectableItemBackground};
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attr);
        // The read, flag and delete buttons each get their own drawable from this themed lookup.
        Drawable background = typedArray.getDrawable(0);
        // The checkbox sits in a RelativeLayout so that it can be centred in its column; these
        // params are replaced by lp2 when the panel is added.
        RelativeLayout selectAllPanel = new RelativeLayout(context);
        selectAllPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCheckBox = new CheckBox(context);
        mCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPadding);
        // The default checkbox button is removed; the checkbox indicator is drawn instead as the
        // left compound drawable set below.
        mCheckBox.setButtonDrawable(null);
        mCheckBox.setGravity(Gravity.CENTER);
        mCheckBox.setScaleX(0.9f);
        mCheckBox.setScaleY(0.9f);
        mCheckBox.setCompoundDrawablePadding(dip2px(context, 5));
        mCheckBox.setTextColor(ContextCompat.getColor(context, R.color.blue_148EF5));
        mCheckBox.setText(R.string.mail_list_select_all);
        mCheckBox.setOnClickListener(this);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.mail_selector_checkbox);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the selector is sized to an
            // icon-by-icon square.
            drawable.setBounds(0, 0, icon, icon);
            mCheckBox.setCompoundDrawables(drawable, null, null, null);
        }
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        selectAllPanel.addView(mCheckBox, lp1);
        // Zero width with weight 1 gives each of the four columns a quarter of the bar.
        LinearLayoutCompat.LayoutParams lp2 = new LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        lp2.weight = 1;
        addView(selectAllPanel, lp2);
        mReadButton = new TextView(context);
        mReadButton.setText(R.string.mark_as_read_action);
        mReadButton.setGravity(Gravity.CENTER);
        mReadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPadding);
        mReadButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.mc_mail_color_blue));
        mReadButton.setOnClickListener(this);
        mReadButton.setBackground(background);
        LinearLayoutCompat.LayoutParams lp3 = new LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        lp3.weight = 1;
        addView(mReadButton, lp3);
        mFlagButton = new TextView(context);
        mFlagButton.setText(R.string.flag_action);
        mFlagButton.setGravity(Gravity.CENTER);
        mFlagButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPadding);
        mFlagButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.mc_mail_color_blue));
        mFlagButton.setOnClickListener(this);
        mFlagButton.setBackground(typedArray.getDrawable(0));
        LinearLayoutCompat.LayoutParams lp4 = new LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        lp4.weight = 1;
        addView(mFlagButton, lp4);
        mDeleteButton = new TextView(context);
        mDeleteButton.setText(R.string.delete_action);
        mDeleteButton.setGravity(Gravity.CENTER);
        mDeleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPadding);
        mDeleteButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.mc_mail_color_red));
        mDeleteButton.setOnClickListener(this);
        mDeleteButton.setBackground(typedArray.getDrawable(0));
        // Recycled only after the last getDrawable(0) call, since the array cannot be read
        // afterwards.
        typedArray.recycle();
        LinearLayoutCompat.LayoutParams lp5 = new LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp5.weight = 1;
        addView(mDeleteButton, lp5);
        reset();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    /**
     * The flag, read and delete buttons are enabled only when selected > 0. The checkbox shows
     * checked and "unselect all" when total equals selected: total 5 and selected 5 gives checked,
     * total 5 and selected 2 gives unchecked, and total 0 and selected 0 also gives checked.
     */
    public void changeState(ButtonState state) {
        mFlagButton.setText(state.flagged ? R.string.mail_list_action_flag : R.string.mail_list_action_unflag);
        mFlagButton.setEnabled(state.selected > 0);
        mReadButton.setText(state.read ? R.string.mail_list_action_mark_read : R.string.mail_list_action_mark_unread);
        mReadButton.setEnabled(state.selected > 0);
        if (state.total == state.selected) {
            mCheckBox.setText(R.string.mail_list_unselect_all);
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setText(R.string.mail_list_select_all);
            mCheckBox.setChecked(false);
        }
        mDeleteButton.setEnabled(state.selected > 0);
    }

    public TextView getDeleteButton() {
        return mDeleteButton;
    }

    public TextView getFlagButton() {
        return mFlagButton;
    }

    public TextView getReadButton() {
        return mReadButton;
    }

    /**
     * A CheckBox toggles itself before its click listener runs, so isChecked() gives the new
     * state. Flag, read and delete clicks are forwarded only while the view is enabled.
     */
    @Override
    public void onClick(View v) {
        if (mOnButtonClickListener != null) {
            if (v == mFlagButton && v.isEnabled()) {
                mOnButtonClickListener.onClickMark();
            } else if (v == mReadButton && v.isEnabled()) {
                mOnButtonClickListener.onClickRead();
            } else if (v == mDeleteButton && v.isEnabled()) {
                mOnButtonClickListener.onClickDelete();
            } else if (v == mCheckBox) {
                mOnButtonClickListener.onClickSelect(mCheckBox.isChecked());
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 15dp at density 1.5 is 22.5, plus 0.5 gives 23 after
     * truncation.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Restores the default labels, disables the three action buttons and unchecks select-all, as
     * when nothing is selected.
     */
    public void reset() {
        mFlagButton.setText(R.string.mail_list_action_flag);
        mFlagButton.setEnabled(false);
        mReadButton.setText(R.string.mail_list_action_mark_read);
        mReadButton.setEnabled(false);
        mCheckBox.setText(R.string.mail_list_select_all);
        mCheckBox.setChecked(false);
        mDeleteButton.setEnabled(false);
    }
}
