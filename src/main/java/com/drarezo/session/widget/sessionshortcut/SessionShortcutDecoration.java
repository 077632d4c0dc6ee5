/*
 * Draws a one-pixel horizontal divider under every visible row of a RecyclerView. getItemOffsets
 * reserves one pixel below each item, and onDraw paints the shared drawable into that strip for
 * each attached child. The drawable starts transparent, so the dividers take up space but stay
 * invisible until setColor swaps in a coloured drawable.
 */
package com.drarezo.session.widget.sessionshortcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SessionShortcutDecoration extends RecyclerView.ItemDecoration {

    /**
     * Shared by every row; replaced rather than mutated, so the new colour is used from the next
     * onDraw pass.
     */
    private Drawable mDivider=new ColorDrawable(Color.TRANSPARENT);

    public SessionShortcutDecoration(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The one-pixel bottom gap is the space the divider is drawn into; without it the line
        // would overlap the next row.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Padding is subtracted on both sides so the line spans only the content area.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Adding translationY keeps the line attached to a row while it is animating; for a
            // row whose bottom is 200, with a 4 px bottom margin and translation -10.4, top is 200
            // + 4 - 10 = 194.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(child.getTranslationY());
            final int bottom = top + 1;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * 设置分割线颜色
     */
    public void setColor(@ColorInt int colorInt) {
        mDivider = new ColorDrawable(colorInt);
    }
}
