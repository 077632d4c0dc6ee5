package com.drarezo.mail.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.MenuRes;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.gridlayout.widget.GridLayout;

import com.drarezo.mail.R;

/**
 * A grid of options inflated from a menu resource. Only one option can be selected at a time, and
 * the grid can be shown as a drop-down popup.
 */
public class MailDropDownView extends GridLayout {
    /**
     * item's that was selected
     */
    private View mSelectItem;
    private OnItemClickListener2 mOnItemClickListener;

    private PopupWindow mPopupWindow; // 弹出选项框
    private Menu mMenu; // a menu model

    public MailDropDownView(Context context) {
        this(context, null);
    }

    public MailDropDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MailDropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If menu_res is 0, no options are built. Columns default to 4 and orientation defaults to
        // vertical.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MailDropDownView, defStyleAttr, 0);
        @MenuRes int menuRes = typedArray.getResourceId(R.styleable.MailDropDownView_menu_res, 0);
        int columnCount = typedArray.getInt(R.styleable.MailDropDownView_column_count, 4);
        int orientation = typedArray.getInt(R.styleable.MailDropDownView_android_orientation, 1);
        typedArray.recycle();
        // init view's
        setColumnCount(columnCount);
        setOrientation(orientation);
        setUseDefaultMargins(true);
        if (menuRes != 0) {
            setup(menuRes);
        }
    }

    /**
     * add a view to a grid layout
     */
    private void addItemView(MenuItem item, int row, int column) {
        // The menu item id becomes the view id, so click listeners can tell options apart with
        // getId().
        OptionLayout optionLayout= new OptionLayout(getContext(), null, R.attr.mailDropDownItemViewStyle);
        optionLayout.setId(item.getItemId());
        optionLayout.setTextOn(item.getTitle());
        optionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // only one item can select
                if (mSelectItem != null) {
                    mSelectItem.setSelected(false);
                }
                // selected current item
                v.setSelected(true);
                mSelectItem = v;
                // need to notify listener's
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v);
                }
                // Dismissing runs the dismiss listener, which restores the window alpha.
                if (mPopupWindow != null) {
                    // dismiss it after click item
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
        // obtain add's option's based on column
        Spec rowSpec = GridLayout.spec(row, 1F);
        Spec columnSpec = GridLayout.spec(column, 1F);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
        // add item view
        addView(optionLayout, params);
    }

    /**
     * create menu model
     */
    private void inflateMenu(Context context, @MenuRes int menuRes) {
        // try to create menu model with menu res
        SupportMenuInflater menuInflater = new SupportMenuInflater(context);
        mMenu = new MenuBuilder(context);
        menuInflater.inflate(menuRes, mMenu);
    }

    /**
     * set background alpha for activity
     */
    private void setBackgroundAlpha(float alpha) {
        // Dimming only works when the context is an Activity. In any other context the popup
        // appears without dimming.
        if (getContext() instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) getContext()).getWindow().setAttributes(lp);
        }
    }

    /**
     * set click listener for item's
     *
     * @param listener listener for item's
     */
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        mOnItemClickListener = listener;
    }

    /**
     * set select item
     */
    public void setSelect(int select) {
        // The index counts child views, not menu items. Indices at or past the child count are
        // ignored and keep the current selection.
        if (select < getChildCount()) {
            if (mSelectItem != null) {
                mSelectItem.setSelected(false);
            }
            mSelectItem = getChildAt(select);
            mSelectItem.setSelected(true);
        }
    }

    /**
     * set up menu res
     */
    public void setup(@MenuRes int menuRes) {
        // reset all view's
        removeAllViews();


        inflateMenu(getContext(), menuRes);
        int columnCount = getColumnCount();
        // add menu to this view
        int length = mMenu.size();
        for (int index = 0; index < length; index++) {
            MenuItem item = mMenu.getItem(index);
            if (!item.isVisible()) {
                // if item is not visible, skip it
                continue;
            }
            // The cell comes from the menu index. With 4 columns, index 5 goes to row 1, column 1.
            addItemView(item, index / columnCount, index % columnCount);
        }
    }

    /**
     * show on anchor view
     */
    public void show(View anchor) {
        // A new popup is created on every show, with this view as its content.
        mPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable, outside-touchable popup with a background closes on a tap outside or on
        // Back.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // set alpha for background
        setBackgroundAlpha(0.5F);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // set alpha for background
                setBackgroundAlpha(1F);
                mPopupWindow = null;
            }
        });
        mPopupWindow.showAsDropDown(anchor);
    }

    public interface OnItemClickListener2 {
        /**
         * be called when a item be clicked.
         *
         * @param view item's view
         */
        void onItemClick(View view);
    }
}
