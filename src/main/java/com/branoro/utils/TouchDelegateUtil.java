/*
 * Grows or clears a view's extra touch area through its parent's TouchDelegate. Both methods post
 * their work to the parent's message queue, so the hit rect is read after a pending layout pass
 * rather than before it. The parent must be a View, because both methods cast getParent() before
 * posting.
 */
package com.branoro.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class TouchDelegateUtil {

    /**
     * Each amount is in pixels and pushes that edge outward: top and left are subtracted, bottom
     * and right are added.
     */
    public static void expandViewTouchDelegate(final View view, final int top,
                                               final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {

            @Override
            public void run() {
                Rect bounds = new Rect();
                // The view is enabled as well, so it can respond to the touches that are passed on
                // to it.
                view.setEnabled(true);
                // getHitRect gives the view's rect in the parent's coordinates, which is what the
                // parent's TouchDelegate checks touches against.
                view.getHitRect(bounds);

                // Example: hit rect (10,10,50,50) with 20 on every side becomes (-10,-10,70,70).
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                // A parent holds only one TouchDelegate, so this replaces any delegate set earlier
                // for another child.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * 恢复,不能响应事件
     *
     * @param view 操作视图
     */
    public static void restoreViewTouchDelegate(final View view) {
        ((View) view.getParent()).post(new Runnable() {

            @Override
            public void run() {
                // An empty rect contains no point, so the new delegate passes on no touches and
                // removes the extra area set by expandViewTouchDelegate.
                Rect bounds = new Rect();
                bounds.setEmpty();
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });

    }
}
