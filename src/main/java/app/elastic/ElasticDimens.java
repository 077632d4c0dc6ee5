/*
 * Mutable holder for a width, a height and a pivot point, which can be set one at a time or
 * together.
 */
package app.elastic;

import android.graphics.PointF;

/**
 * ELASTIC 弹性动画
 */
public class ElasticDimens {
    public float width;
    public float height;
    /**
     * Created once and changed in place by every pivot setter. getPivot hands out this same
     * instance, so a caller that edits it edits the holder.
     */
    public PointF pivot = new PointF();

    /**
     * Leaves width, height and pivot all at zero.
     */
    public ElasticDimens(){

    }

    public ElasticDimens(float pivotX, float pivotY){
        pivot.set(pivotX, pivotY);
    }

    public ElasticDimens(float pivotX, float pivotY, float width, float height){
        pivot.set(pivotX, pivotY);
        this.width = width;
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setSize(float width, float height){
        this.width = width;
        this.height = height;
    }

    public PointF getPivot() {
        return pivot;
    }

    public float getPivotX() {
        return pivot.x;
    }

    public float getPivotY() {
        return pivot.y;
    }

    /**
     * Same effect as setPivot followed by setSize.
     */
    public void set2(float pivotX, float pivotY, float w, float h){
        pivot.set(pivotX, pivotY);
        width = w;
        height = h;
    }

    public void setPivotY(float pivotY) {
        this.pivot.y = pivotY;
    }

    public void setPivotX(float pivotX) {
        this.pivot.x = pivotX;
    }

    public void setPivot(float pivotX, float pivotY) {
        this.pivot.set(pivotX, pivotY);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // The text is labelled IMGElastic rather than the class name, and the pivot is printed
        // through PointF's own toString.
        return "IMGElastic{" +
                "width=" + width +
                ", height=" + height +
                ", pivot=" + pivot +
                '}';
    }
}
