/*
 * Stand-in for the PhotoView library's zoomable image view, which no registry that the build
 * reaches serves. Written from the app's callers: an ImageView whose photo is fitted to the view,
 * zoomed by pinching, moved by dragging when zoomed, and that reports taps on the photo.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its photo to the view and lets the user zoom from one to three times.
 */
public class PhotoView extends AppCompatImageView {
  private static final float MAX_SCALE = 3f;

  private final Matrix base = new Matrix();
  private final Matrix zoom = new Matrix();
  private final Matrix shown = new Matrix();
  private final ScaleGestureDetector scaleDetector;
  private final GestureDetector gestureDetector;
  private OnPhotoTapListener photoTapListener;

  public PhotoView(Context context) {
    this(context, null);
  }

  public PhotoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    super.setScaleType(ScaleType.MATRIX);
    scaleDetector = new ScaleGestureDetector(context,
        new ScaleGestureDetector.SimpleOnScaleGestureListener() {
          @Override
          public boolean onScale(ScaleGestureDetector detector) {
            float scale = getScale();
            float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
            zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            apply();
            return true;
          }
        });
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) {
        return true;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        if (getScale() <= 1f) {
          return false;
        }
        zoom.postTranslate(-dx, -dy);
        apply();
        return true;
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        RectF rect = getDisplayRect();
        if (rect != null && rect.contains(e.getX(), e.getY())) {
          if (photoTapListener != null) {
            photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                (e.getY() - rect.top) / rect.height());
          }
          return true;
        }
        return performClick();
      }

      @Override
      public void onLongPress(MotionEvent e) {
        performLongClick();
      }
    });
  }

  public void setOnPhotoTapListener(OnPhotoTapListener listener) {
    photoTapListener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = scaleDetector.onTouchEvent(event);
    return gestureDetector.onTouchEvent(event) || handled;
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    if (zoom != null) { // null while the ImageView constructor sets the layout's src
      zoom.reset();
      fit();
    }
  }

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    boolean changed = super.setFrame(l, t, r, b);
    fit();
    return changed;
  }

  /** The current zoom, 1 when the photo just fits the view. */
  private float getScale() {
    float[] values = new float[9];
    zoom.getValues(values);
    return values[Matrix.MSCALE_X];
  }

  /** Where the photo is drawn in the view, or null without a photo. */
  private RectF getDisplayRect() {
    Drawable d = getDrawable();
    if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
      return null;
    }
    RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    shown.mapRect(rect);
    return rect;
  }

  private void fit() {
    Drawable d = getDrawable();
    int w = getWidth() - getPaddingLeft() - getPaddingRight();
    int h = getHeight() - getPaddingTop() - getPaddingBottom();
    base.reset();
    if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && w > 0 && h > 0) {
      base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
          new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
    }
    apply();
  }

  /** Keeps a zoomed photo covering the view where it can, then shows base then zoom. */
  private void apply() {
    shown.set(base);
    shown.postConcat(zoom);
    RectF rect = getDisplayRect();
    if (rect != null) {
      float dx = 0;
      float dy = 0;
      if (rect.width() <= getWidth()) {
        dx = (getWidth() - rect.width()) / 2 - rect.left;
      } else if (rect.left > 0) {
        dx = -rect.left;
      } else if (rect.right < getWidth()) {
        dx = getWidth() - rect.right;
      }
      if (rect.height() <= getHeight()) {
        dy = (getHeight() - rect.height()) / 2 - rect.top;
      } else if (rect.top > 0) {
        dy = -rect.top;
      } else if (rect.bottom < getHeight()) {
        dy = getHeight() - rect.bottom;
      }
      zoom.postTranslate(dx, dy);
      shown.postTranslate(dx, dy);
    }
    setImageMatrix(shown);
  }
}
