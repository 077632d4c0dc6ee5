/*
 * Clips everything the layout draws, its background, children and foreground, to a rounded
 * rectangle rebuilt from the current size on every draw. setRadius and setDisableShape change the
 * shape and ask for a redraw.
 */
package com.drarezo.session.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.drarezo.util.SizeUtils;

/**
 * A message's bubble: what it holds is clipped to its rounded corners (8 dp unless set), unless the
 * shape is disabled, as for a sticker or a picture that shows without a frame.
 */
public class ChatBubbleLayout extends RelativeLayout {

    /**
     * Eight values in the order addRoundRect takes them: an x and a y radius for each corner, top
     * left, top right, bottom right, bottom left.
     */
    private final float[] mRadii = new float[8];
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private boolean mDisableShape;

    public ChatBubbleLayout(Context context) {
        this(context, null);
    }

    public ChatBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float radius = SizeUtils.dp2px(context, 8f);
        setRadius(radius, radius, radius, radius);
    }

    /**
     * Corner radii in pixels, clockwise from the top left.
     */
    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            // Each corner gets the same x and y radius, so corners are circular: setRadius(8, 8,
            // 0, 0) fills {8,8,8,8,0,0,0,0}.
            mRadii[2 * i] = corners[i];
            mRadii[2 * i + 1] = corners[i];
        }
        invalidate();
    }

    public void setDisableShape(boolean disableShape) {
        mDisableShape = disableShape;
        invalidate();
    }

    public void setForegroundResource(@DrawableRes int resId) {
        setForeground(ContextCompat.getDrawable(getContext(), resId));
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDisableShape) {
            super.draw(canvas);
            return;
        }
        // Rebuilt on every draw because the size can change between draws.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        // Clipping in draw rather than dispatchDraw also clips the background and the foreground.
        // restoreToCount lifts the clip afterwards, so it does not carry into the parent's
        // drawing.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
