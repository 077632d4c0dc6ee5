/*
 * Gives typed access to the video viewer layout, whose root is a DismissFrameLayout. Inside it are
 * a player area (ConstraintLayout, ExoPlayer PlayerView, play button), a toolbar group, a Space,
 * an ImageOptionButton and a tips TextView. The inflate overloads load the layout without
 * attaching it and pass the root to bind. bind resolves eight children one by one and either
 * returns a holder with all of them or throws a NullPointerException naming the first id not
 * found. So bind never returns a holder with a null view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.drarezo.session.widget.DismissFrameLayout;
import com.drarezo.session.widget.ImageOptionButton;
import com.branoro.connect.R;

public final class PSessionActivityVideoViewerBinding implements ViewBinding {
  @NonNull
  public final DismissFrameLayout rootView;

  /**
   * Refers to the same view as rootView, because bind fills it by casting the root, not by a
   * lookup.
   */
  @NonNull
  public final DismissFrameLayout contentLayout;

  @NonNull
  public final ImageOptionButton moreButton;

  @NonNull
  public final Space placeholder;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ConstraintLayout playerContainer;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final TextView tipsText;

  public PSessionActivityVideoViewerBinding(@NonNull DismissFrameLayout rootView,
      @NonNull DismissFrameLayout contentLayout, @NonNull ImageOptionButton moreButton,
      @NonNull Space placeholder, @NonNull ImageView playButton,
      @NonNull ConstraintLayout playerContainer, @NonNull PlayerView playerView,
      @NonNull Toolbar toolbar, @NonNull LinearLayout toolbarLayout, @NonNull TextView tipsText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.moreButton = moreButton;
    this.placeholder = placeholder;
    this.playButton = playButton;
    this.playerContainer = playerContainer;
    this.playerView = playerView;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.tipsText = tipsText;
  }

  @Override
  @NonNull
  public DismissFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionActivityVideoViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's layout attributes from the XML are
    // not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionActivityVideoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent build layout params for the root without
    // adding it. addView below attaches only when asked, and parent must be non-null then.
    View root = inflater.inflate(R.layout.p_session_activity_video_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionActivityVideoViewerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookups run in the listed order and the first null breaks out. id is set just before each
    // lookup, so it always holds the id of the failed one.
    missingId: {
      DismissFrameLayout contentLayout = (DismissFrameLayout) rootView;

      id = R.id.more_btn;
      ImageOptionButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.placeholder;
      Space placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.play_btn;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.player_container;
      ConstraintLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Last required child; once all eight are found, the block returns and the throw below is
      // not reached.
      id = R.id.tv_mixin_tips;
      TextView tipsText = ViewBindings.findChildViewById(rootView, id);
      if (tipsText == null) {
        break missingId;
      }

      // A root of any class other than DismissFrameLayout has already failed with
      // ClassCastException at the first cast inside the block.
      return new PSessionActivityVideoViewerBinding((DismissFrameLayout) rootView, contentLayout,
          moreButton, placeholder, playButton, playerContainer, playerView, toolbar, toolbarLayout,
          tipsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
