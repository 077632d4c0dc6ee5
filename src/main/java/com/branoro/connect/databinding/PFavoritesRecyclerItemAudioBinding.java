/*
 * Binds the p_favorites_recycler_item_audio layout by inflating it straight into a given parent,
 * so the binding's root is that parent and not a view created from the layout.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.McAudioView;
import com.branoro.connect.R;

/**
 * A view binding class for the layout/p_favorites_recycler_item_audio view hierarchy.
 */
public final class PFavoritesRecyclerItemAudioBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was given to bind; this class never
   * creates it.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final McAudioView audioView;

  public PFavoritesRecyclerItemAudioBinding(@NonNull View rootView,
      @NonNull McAudioView audioView) {
    this.rootView = rootView;
    this.audioView = audioView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PFavoritesRecyclerItemAudioBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Only this overload exists, because the layout's views must be added to an existing
    // container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind then
    // searches parent for audio_view.
    inflater.inflate(R.layout.p_favorites_recycler_item_audio, parent);
    return bind(parent);
  }

  @NonNull
  public static PFavoritesRecyclerItemAudioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audio_view;
      // If no descendant with this ID exists, the exception below names audio_view.
      McAudioView audioView = ViewBindings.findChildViewById(rootView, id);
      if (audioView == null) {
        break missingId;
      }

      return new PFavoritesRecyclerItemAudioBinding(rootView, audioView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
