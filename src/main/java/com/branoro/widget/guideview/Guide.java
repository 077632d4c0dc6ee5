/*
 * show() finds the target rectangle in window coordinates and builds a MaskView. It measures each
 * component and places it as a child of the mask, then adds the mask over the decor view.
 * dismiss() takes the mask down. The mask field marks a guide that is already showing: a second
 * show() does nothing, while show() after dismiss() builds a new mask. The mask paints the dark
 * colour, then erases the highlight shape with a CLEAR paint.
 */
package com.branoro.widget.guideview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide over an activity: the window darkened but for its highlighted target, and the
 * components beside the target. It stays until dismissed, or until a tap on the mask when the
 * mask is touchable.
 */
public class Guide {

    private final GuideBuilder builder;
    private MaskView mask;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        // Showing a guide that is already up is ignored.
        if (mask != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Rect target = new Rect();
        // A target rectangle takes precedence over a target view. With neither, the target stays
        // empty and no hole is cut.
        if (builder.targetRect != null) {
            target.set(builder.targetRect);
        } else if (builder.targetView != null) {
            int[] location = new int[2];
            // Window coordinates match the coordinates of the decor view that the mask fills.
            builder.targetView.getLocationInWindow(location);
            target.set(location[0], location[1], location[0] + builder.targetView.getWidth(),
                    location[1] + builder.targetView.getHeight());
        }
        // Only the top and bottom edges are padded. A target from 100 to 200 with paddings of 10
        // and 20 becomes 90 to 220.
        target.top -= builder.paddingTop;
        target.bottom += builder.paddingBottom;
        mask = new MaskView(activity, target);
        LayoutInflater inflater = activity.getLayoutInflater();
        int shift = 0;
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            // Each component is measured against the decor's size, so its width and height are
            // known before it is placed. The decor has to be laid out already, or both limits are
            // 0.
            view.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
            FrameLayout.LayoutParams params = place(component, target, view.getMeasuredWidth(), view.getMeasuredHeight(), shift);
            mask.addView(view, params);
            // With orientation 1, shift grows by each component's width (left or right anchor) or
            // height (top or bottom anchor), pushing the next one further out. Two bottom
            // components 40 high go at target.bottom and at target.bottom + 40. The shift adds up
            // across all components, whatever their anchors.
            if (builder.componentOrientation == 1) {
                shift += component.getAnchor() == Component.ANCHOR_LEFT || component.getAnchor() == Component.ANCHOR_RIGHT
                        ? view.getMeasuredWidth() : view.getMeasuredHeight();
            }
        }
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fades the mask in from fully transparent.
        if (builder.animationEnabled) {
            ObjectAnimator.ofFloat(mask, View.ALPHA, 0f, 1f).start();
        }
    }

    public void dismiss() {
        // Checking the parent makes dismissing before show, or twice, harmless.
        if (mask != null && mask.getParent() != null) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
        mask = null;
    }

    /** Where a component goes: beside the target on its anchor side, lined up as it fits. */
    private static FrameLayout.LayoutParams place(Component c, Rect target, int width, int height, int shift) {
        // The size wraps the content. The position comes only from the left and top margins inside
        // the mask.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        boolean vertical = c.getAnchor() == Component.ANCHOR_TOP || c.getAnchor() == Component.ANCHOR_BOTTOM;
        int along;
        if (vertical) {
            // FIT_START lines up the left edges, FIT_END the right edges, and any other value
            // centres the component. For a target from 100 to 300 and a width of 80, the centred
            // left edge is 200 - 40 = 160.
            along = c.getFitPosition() == Component.FIT_START ? target.left
                    : c.getFitPosition() == Component.FIT_END ? target.right - width : target.centerX() - width / 2;
        } else {
            along = c.getFitPosition() == Component.FIT_START ? target.top
                    : c.getFitPosition() == Component.FIT_END ? target.bottom - height : target.centerY() - height / 2;
        }
        // Any anchor other than left, right or top places the component below the target.
        switch (c.getAnchor()) {
            case Component.ANCHOR_LEFT:
                // The component's right edge sits at the target's left edge, moved further left by
                // shift.
                params.leftMargin = target.left - width - shift;
                params.topMargin = along;
                break;
            case Component.ANCHOR_RIGHT:
                params.leftMargin = target.right + shift;
                params.topMargin = along;
                break;
            case Component.ANCHOR_TOP:
                params.leftMargin = along;
                params.topMargin = target.top - height - shift;
                break;
            default:
                params.leftMargin = along;
                params.topMargin = target.bottom + shift;
                break;
        }
        // The offsets are added, then each margin is clamped at 0, so a component never starts
        // above or left of the mask. The right and bottom edges are not clamped.
        params.leftMargin = Math.max(0, params.leftMargin + c.getXOffset());
        params.topMargin = Math.max(0, params.topMargin + c.getYOffset());
        return params;
    }

    private class MaskView extends FrameLayout {
        private final Paint paint = new Paint();
        private final RectF highlight;

        MaskView(Context context, Rect target) {
            super(context);
            highlight = new RectF(target);
            // A FrameLayout skips onDraw by default; this turns it back on, so the mask gets
            // painted.
            setWillNotDraw(false);
            // A software layer gives the mask its own pixels, so CLEAR erases only the mask's dark
            // colour and the activity shows through the hole.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            paint.setAntiAlias(builder.antiAlias);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // builder.alpha, from 0 to 255, sets how dark the mask is.
            canvas.drawColor(Color.argb(builder.alpha, 0, 0, 0));
            if (highlight.isEmpty()) {
                return;
            }
            if (builder.graphStyle == GuideBuilder.STYLE_CIRCLE) {
                // The radius is half the longer side. A 100 × 40 target gives a radius of 50,
                // which spans its full width.
                canvas.drawCircle(highlight.centerX(), highlight.centerY(),
                        Math.max(highlight.width(), highlight.height()) / 2, paint);
            } else {
                canvas.drawRoundRect(highlight, builder.corner, builder.corner, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Closes on finger lift when the mask is touchable. Every event is consumed either
            // way, so touches that the components leave unhandled never reach the activity
            // beneath.
            if (builder.outsideTouchable && event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
