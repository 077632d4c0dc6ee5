/*
 * Binds the gallery preview layout, whose RelativeLayout root holds a pager, two ConstraintLayout
 * bars, two checkboxes and several text views and buttons, to eleven typed child fields. inflate
 * loads R.layout.p_session_activity_gallery_preview and passes its root to bind. bind checks the
 * eleven IDs in alphabetical order, and the first absent one ends the lookup with a
 * NullPointerException naming it. Every field is final and set once by the constructor.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.McViewPager;
import com.branoro.connect.R;

public final class PSessionActivityGalleryPreviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final TextView cancelBtn;

  /**
   * checkbox and sourceCheck share the McCheckBox type and are told apart only by their IDs,
   * checkbox and source_check.
   */
  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final TextView editBtn;

  @NonNull
  public final TextView pageCount;

  @NonNull
  public final McButton sendBtn;

  @NonNull
  public final McCheckBox sourceCheck;

  @NonNull
  public final TextView sourceCheckTv;

  /**
   * Declared as ConstraintLayout, so Toolbar methods are not reachable through this field.
   */
  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final ImageView videoPlayButton;

  @NonNull
  public final McViewPager viewPager;

  public PSessionActivityGalleryPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull TextView cancelBtn,
      @NonNull McCheckBox checkbox, @NonNull TextView editBtn, @NonNull TextView pageCount,
      @NonNull McButton sendBtn, @NonNull McCheckBox sourceCheck, @NonNull TextView sourceCheckTv,
      @NonNull ConstraintLayout toolbar, @NonNull ImageView videoPlayButton,
      @NonNull McViewPager viewPager) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.cancelBtn = cancelBtn;
    this.checkbox = checkbox;
    this.editBtn = editBtn;
    this.pageCount = pageCount;
    this.sendBtn = sendBtn;
    this.sourceCheck = sourceCheck;
    this.sourceCheckTv = sourceCheckTv;
    this.toolbar = toolbar;
    this.videoPlayButton = videoPlayButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionActivityGalleryPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionActivityGalleryPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind casts to
    // RelativeLayout; with true, the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.p_session_activity_gallery_preview, parent, false);
    if (attachToParent) {
      // This branch dereferences parent, so passing attachToParent as true needs a non-null
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionActivityGalleryPreviewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one breaks out to the exception.
    int id;
    // For example, with bottom_bar and cancel_btn present but checkbox absent, id holds checkbox
    // at the break, the message names it, and edit_btn onward is never looked up.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.checkbox;
      McCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      TextView editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.page_count;
      TextView pageCount = ViewBindings.findChildViewById(rootView, id);
      if (pageCount == null) {
        break missingId;
      }

      id = R.id.send_btn;
      McButton sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.source_check;
      McCheckBox sourceCheck = ViewBindings.findChildViewById(rootView, id);
      if (sourceCheck == null) {
        break missingId;
      }

      id = R.id.source_check_tv;
      TextView sourceCheckTv = ViewBindings.findChildViewById(rootView, id);
      if (sourceCheckTv == null) {
        break missingId;
      }

      // This uses the same R.id.toolbar as the other bindings; only the expected view class
      // differs.
      id = R.id.toolbar;
      // findChildViewById returns a generic type, so if the view under R.id.toolbar is not a
      // ConstraintLayout, this assignment throws ClassCastException rather than reaching the
      // missing-view exception.
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.video_play_button;
      ImageView videoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayButton == null) {
        break missingId;
      }

      id = R.id.viewpager;
      // Looked up under R.id.viewpager, written all in lower case.
      McViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Runs only when all eleven lookups succeed; a root that is not a RelativeLayout fails this
      // cast.
      return new PSessionActivityGalleryPreviewBinding((RelativeLayout) rootView, bottomBar,
          cancelBtn, checkbox, editBtn, pageCount, sendBtn, sourceCheck, sourceCheckTv, toolbar,
          videoPlayButton, viewPager);
    }
    // getResourceName gives the name in package:id/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
