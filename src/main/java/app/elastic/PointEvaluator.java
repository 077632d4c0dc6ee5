/*
 * Linear interpolator for PointF values, where each coordinate moves from start to end in
 * proportion to the fraction.
 */
package app.elastic;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class PointEvaluator implements TypeEvaluator<PointF> {
    /**
     * When set, every evaluate call overwrites and returns this same object.
     */
    public PointF reusePoint;
    public PointEvaluator(){

    }
    public PointEvaluator(PointF reusePoint){
        this.reusePoint = reusePoint;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // Example: start (0,10), end (100,20) and fraction 0.25 give (25,12.5).
        float x = startValue.x + (endValue.x - startValue.x) * fraction;
        float y = startValue.y + (endValue.y - startValue.y) * fraction;
        if(reusePoint != null){
            reusePoint.set(x,y);
            return reusePoint;
        }
        PointF startPoint = new PointF(x,y);
        return startPoint;
    }
}
