/*
 * Binds the activity_photo_view layout for a paged photo screen: a McViewPager, a page-number
 * label, a check-origin label and an action area, all inside a root FrameLayout. inflate builds
 * the tree and passes its root to bind. bind looks up four children below the root. It takes the
 * container field from the root itself, so container and rootView are the same object. A missing
 * child ends the bind with a NullPointerException naming its id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McViewPager;
import com.branoro.connect.R;

public final class ActivityPhotoViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView checkOrigin;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView pagerNumber;

  @NonNull
  public final RelativeLayout photoViewActionMore;

  @NonNull
  public final McViewPager photoViewPager;

  public ActivityPhotoViewBinding(@NonNull FrameLayout rootView, @NonNull TextView checkOrigin,
      @NonNull FrameLayout container, @NonNull TextView pagerNumber,
      @NonNull RelativeLayout photoViewActionMore, @NonNull McViewPager photoViewPager) {
    this.rootView = rootView;
    this.checkOrigin = checkOrigin;
    this.container = container;
    this.pagerNumber = pagerNumber;
    this.photoViewActionMore = photoViewActionMore;
    this.photoViewPager = photoViewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflation only borrows the parent's layout params; a true
    // attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.check_origin;
      TextView checkOrigin = ViewBindings.findChildViewById(rootView, id);
      if (checkOrigin == null) {
        break missingId;
      }

      // container is the root itself, found by cast rather than by lookup, so this step never
      // reports a missing id; a non-FrameLayout root throws ClassCastException.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.pager_number;
      TextView pagerNumber = ViewBindings.findChildViewById(rootView, id);
      if (pagerNumber == null) {
        break missingId;
      }

      id = R.id.photo_view_action_more;
      RelativeLayout photoViewActionMore = ViewBindings.findChildViewById(rootView, id);
      if (photoViewActionMore == null) {
        break missingId;
      }

      id = R.id.photo_view_pager;
      // The pager must be a McViewPager or a subclass of it; a plain ViewPager under this id
      // throws ClassCastException at this assignment.
      McViewPager photoViewPager = ViewBindings.findChildViewById(rootView, id);
      if (photoViewPager == null) {
        break missingId;
      }

      // container and the cast root are the same object, so both constructor arguments point at
      // one FrameLayout.
      return new ActivityPhotoViewBinding((FrameLayout) rootView, checkOrigin, container,
          pagerNumber, photoViewActionMore, photoViewPager);
    }
    // If the pager is the missing view, its id is the one named, since every earlier check passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
