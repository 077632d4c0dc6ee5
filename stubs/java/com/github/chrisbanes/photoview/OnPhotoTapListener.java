/*
 * Stand-in for the PhotoView library's tap callback, which no registry that the build reaches
 * serves. Written from the app's callers.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Told of a tap that lands on the shown photo.
 */
public interface OnPhotoTapListener {
  /**
   * @param view the view that was tapped
   * @param x where the tap fell across the photo, from 0 at its left edge to 1 at its right
   * @param y where the tap fell down the photo, from 0 at its top edge to 1 at its bottom
   */
  void onPhotoTap(ImageView view, float x, float y);
}
