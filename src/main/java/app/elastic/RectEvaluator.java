/*
 * Linear interpolator for RectF values, where each of the four edges moves on its own from its
 * start value toward its end value.
 */
package app.elastic;

import android.animation.TypeEvaluator;
import android.graphics.RectF;

public class RectEvaluator implements TypeEvaluator<RectF> {

    /**复用的RectF,为空时每次新建*/
    public RectF reuseRect;

    public RectEvaluator() {
    }
    public RectEvaluator(RectF reuseRect) {
        this.reuseRect = reuseRect;
    }

    @Override
    public RectF evaluate(float fraction, RectF startValue, RectF endValue) {

        // Example: left 0→100 and right 50→250 at fraction 0.5 give left 50 and right 150.
        float left = startValue.left + (endValue.left - startValue.left) * fraction;
        float top = startValue.top + (endValue.top - startValue.top) * fraction;
        float right = startValue.right + (endValue.right - startValue.right) * fraction;
        float bottom = startValue.bottom + (endValue.bottom - startValue.bottom) * fraction;

        // With no reuse rect, a new RectF is made per call. Otherwise the same object is returned,
        // so an earlier result changes on the next call.
        if (reuseRect == null) {
            return new RectF(left, top, right, bottom);
        } else {
            reuseRect.set(left, top, right, bottom);
            return reuseRect;
        }
    }
}
