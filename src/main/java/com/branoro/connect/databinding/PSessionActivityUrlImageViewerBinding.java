/*
 * Holds typed references to the image viewer layout: the ConstraintLayout root plus a download
 * button, a WaterContainer, an ImageOptionButton, a page-number TextView and a McViewPager. Either
 * inflate overload loads the layout unattached and hands its root to bind. bind resolves the five
 * children in a fixed order and stops at the first one missing. Every field is final and set once
 * by the constructor, and the object keeps no other state.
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

import com.drarezo.session.widget.ImageOptionButton;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McViewPager;
import com.branoro.connect.R;
import com.branoro.widget.watermark.WaterContainer;

public final class PSessionActivityUrlImageViewerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind casts the root itself rather than looking up a child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final McButton downloadButton;

  @NonNull
  public final WaterContainer maskView;

  @NonNull
  public final ImageOptionButton moreButton;

  @NonNull
  public final TextView pagerNumber;

  @NonNull
  public final McViewPager viewPager;

  public PSessionActivityUrlImageViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull McButton downloadButton,
      @NonNull WaterContainer maskView, @NonNull ImageOptionButton moreButton,
      @NonNull TextView pagerNumber, @NonNull McViewPager viewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.downloadButton = downloadButton;
    this.maskView = maskView;
    this.moreButton = moreButton;
    this.pagerNumber = pagerNumber;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionActivityUrlImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionActivityUrlImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so addView below does the
    // attaching. A true attachToParent with a null parent throws at that call.
    View root = inflater.inflate(R.layout.p_session_activity_url_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionActivityUrlImageViewerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each id is assigned before its lookup, so after a break the variable names exactly the view
    // that was not found. For example, a missing more_btn leaves id at R.id.more_btn even though
    // download_btn and mask were found.
    missingId: {
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.download_btn;
      McButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.mask;
      WaterContainer maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageOptionButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.pager_number;
      TextView pagerNumber = ViewBindings.findChildViewById(rootView, id);
      if (pagerNumber == null) {
        break missingId;
      }

      id = R.id.viewpager;
      McViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new PSessionActivityUrlImageViewerBinding((ConstraintLayout) rootView, contentLayout,
          downloadButton, maskView, moreButton, pagerNumber, viewPager);
    }
    // getResourceName yields the package:type/entry form, so the message ends in id/viewpager when
    // that view is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
