/*
 * ViewAnimator that, only in the layout editor's preview, can start on a chosen child by dropping
 * the first N children it is given. At run time it behaves like ViewAnimator except for two
 * things: selecting the already shown child does nothing, and an overload can switch children
 * without running the in and out animations.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;

import com.drarezo.mail.R;

/**
 * Like {@link android.widget.ViewAnimator} but with a tool attribute to use in previews in Android
 * Studio.
 */
public class ToolableViewAnimator extends ViewAnimator {
    /**
     * Number of leading children to drop in preview; -1 drops none and the value is read only in
     * edit mode.
     */
    private int mInitChild = -1;

    public ToolableViewAnimator(Context context) {
        super(context);
    }

    public ToolableViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToolableViewAnimator);
            mInitChild = typedArray.getInt(R.styleable.ToolableViewAnimator_previewInitialChild, -1);
            typedArray.recycle();
        }
    }

    /**
     * defStyle is used only for the styled attribute lookup.
     */
    public ToolableViewAnimator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        if (isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToolableViewAnimator, defStyle, 0);
            mInitChild = typedArray.getInt(R.styleable.ToolableViewAnimator_previewInitialChild, -1);
            typedArray.recycle();
        }
    }

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        if (isInEditMode()) {
            // Post-decrement: with a value of 2, the first two children are dropped (2 > 0, then 1
            // > 0) and the third becomes child 0, which ViewAnimator shows first.
            if (mInitChild-- > 0) {
                return;
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Configures which child is to be displayed.
     *
     *
     * @param animate
     *            true to run the animation.
     *
     * @see #setDisplayedChild(int)
     */
    public void setDisplayedChild(int whichChild, boolean animate) {
        if (animate) {
            setDisplayedChild(whichChild);
        } else {
            // The current animations are saved and cleared so that the switch is instant, then
            // restored for later switches.
            Animation inMem = getInAnimation();
            Animation outMem = getOutAnimation();
            setInAnimation(null);
            setOutAnimation(null);
            setDisplayedChild(whichChild);
            setInAnimation(inMem);
            setOutAnimation(outMem);
        }
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // Selecting the child already shown returns early, so no animation restarts.
        if (whichChild == getDisplayedChild()) {
            return;
        }

        super.setDisplayedChild(whichChild);
    }
}
