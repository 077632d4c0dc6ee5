/*
 * Binds the image viewer layout to seven typed fields under a ConstraintLayout root, and one of
 * those fields, contentLayout, is the root itself. inflate loads
 * R.layout.p_session_activity_image_viewer and forwards the root to bind. bind takes the root as
 * contentLayout without any lookup, then resolves six child IDs in order. The first absent ID is
 * reported by name in a NullPointerException.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.drarezo.session.widget.ImageOptionButton;
import com.drarezo.widget.McButton;
import com.branoro.connect.R;
import com.branoro.widget.watermark.WaterContainer;

public final class PSessionActivityImageViewerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Always the same object as rootView, because bind assigns the cast root to both fields.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final McButton downloadBtn;

  /**
   * Found under R.id.mask, not under an ID named after the field.
   */
  @NonNull
  public final WaterContainer watermarkContainer;

  @NonNull
  public final ImageOptionButton moreBtn;

  @NonNull
  public final TextView nonTrackTips;

  @NonNull
  public final TextView pagerNumber;

  /**
   * A ViewPager2 found under R.id.viewpager. The gallery preview binding uses the same ID with a
   * different pager class, so the ID alone does not fix the type.
   */
  @NonNull
  public final ViewPager2 viewPager;

  public PSessionActivityImageViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull McButton downloadBtn,
      @NonNull WaterContainer watermarkContainer, @NonNull ImageOptionButton moreBtn,
      @NonNull TextView nonTrackTips, @NonNull TextView pagerNumber,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.downloadBtn = downloadBtn;
    this.watermarkContainer = watermarkContainer;
    this.moreBtn = moreBtn;
    this.nonTrackTips = nonTrackTips;
    this.pagerNumber = pagerNumber;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root itself, which bind casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.p_session_activity_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionActivityImageViewerBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one breaks out to the exception.
    int id;
    missingId: {
      // The root is reused instead of looked up, so contentLayout needs no check and can never be
      // the reported missing view. If rootView is not a ConstraintLayout, this cast throws
      // ClassCastException before any child lookup.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.download_btn;
      McButton downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      // A break here reports mask, not watermarkContainer, because the message is built from the
      // resource name held in id.
      id = R.id.mask;
      WaterContainer watermarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (watermarkContainer == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageOptionButton moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.non_track_tips;
      TextView nonTrackTips = ViewBindings.findChildViewById(rootView, id);
      if (nonTrackTips == null) {
        break missingId;
      }

      id = R.id.pager_number;
      TextView pagerNumber = ViewBindings.findChildViewById(rootView, id);
      if (pagerNumber == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // This second cast yields the same object already stored in contentLayout, so both fields
      // refer to one view.
      return new PSessionActivityImageViewerBinding((ConstraintLayout) rootView, contentLayout,
          downloadBtn, watermarkContainer, moreBtn, nonTrackTips, pagerNumber, viewPager);
    }
    // Only a break reaches here. id then holds the first of download_btn, mask, more_btn,
    // non_track_tips, pager_number and viewpager that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
