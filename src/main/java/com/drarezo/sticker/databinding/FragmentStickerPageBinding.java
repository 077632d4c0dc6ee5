/*
 * Binds fragment_sticker_page: a FrameLayout root with a backspace image and its frame, an
 * McEmptyLayout, a progress bar and a RecyclerView. The inflate overloads funnel into bind, which
 * looks up the five children in declared order and builds the binding only once every one is
 * found. getRoot returns the same FrameLayout that bind received.
 */
package com.drarezo.sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.R;
import com.drarezo.widget.McEmptyLayout;

public final class FragmentStickerPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView backspace;

  @NonNull
  public final FrameLayout backspaceLayout;

  @NonNull
  public final McEmptyLayout emptyLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Assigns the views directly. A caller who uses this instead of bind gets no check that the
   * views exist or share a root.
   */
  public FragmentStickerPageBinding(@NonNull FrameLayout rootView, @NonNull ImageView backspace,
      @NonNull FrameLayout backspaceLayout, @NonNull McEmptyLayout emptyLayout,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerView) {
    this.root = rootView;
    this.backspace = backspace;
    this.backspaceLayout = backspaceLayout;
    this.emptyLayout = emptyLayout;
    this.progress = progress;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentStickerPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, and the manual addView keeps the returned root equal to the
    // inflated layout. A non-null parent still shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_sticker_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerPageBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first one missing, reports its resource name.
    int id;
    missingId: {
      id = R.id.backspace;
      ImageView backspace = ViewBindings.findChildViewById(rootView, id);
      if (backspace == null) {
        break missingId;
      }

      // backspace_layout is a separate ID from backspace, so the layout must declare both views.
      // If either one is missing, the lookup stops.
      id = R.id.backspace_layout;
      FrameLayout backspaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (backspaceLayout == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      McEmptyLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // Unlike the progress bar in fragment_sticker, this one uses the app's own R.id.progress,
      // not the platform table.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentStickerPageBinding((FrameLayout) rootView, backspace, backspaceLayout,
          emptyLayout, progress, recyclerView);
    }
    // Reached only through a break. For example, with backspace and backspace_layout present but
    // empty_layout missing, id is R.id.empty_layout and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
