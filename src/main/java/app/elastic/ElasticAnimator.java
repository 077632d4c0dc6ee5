/*
 * ValueAnimator that moves a PointF from a given point to the pivot of its ElasticDimens. Each
 * coordinate is interpolated linearly by PointEvaluator under accelerate-decelerate easing.
 */
package app.elastic;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ElasticAnimator extends ValueAnimator {
    public ElasticDimens elastic;

    public ElasticAnimator(){
        setEvaluator(new PointEvaluator());
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public ElasticAnimator(ElasticDimens elastic){
        this();
        setElastic(elastic);
    }

    public void setElastic(ElasticDimens elastic) {
        this.elastic = elastic;
        if(elastic == null){
            throw new IllegalArgumentException("IMGElastic cannot be null.");
        }
    }

    public void animatePivot(float x, float y){
        // The pivot object itself is passed as the end value, not a copy. If no ElasticDimens was
        // set, this throws NullPointerException.
        setObjectValues(new PointF(x,y), elastic.getPivot());
        start();
    }


}
