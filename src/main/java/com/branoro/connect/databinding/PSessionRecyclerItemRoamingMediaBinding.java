/*
 * Gives typed access to a roaming media item: a ConstraintLayout holding a check box, an image and
 * a video view. Both inflate methods end in bind. bind looks up the three children in that order,
 * stops at the first missing one and throws with its resource name. The root is stored only in
 * root and is cast when the binding is built.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.VideoView;
import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class PSessionRecyclerItemRoamingMediaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final ImageView image;

  @NonNull
  public final VideoView video;

  public PSessionRecyclerItemRoamingMediaBinding(@NonNull ConstraintLayout root,
      @NonNull McCheckBox checkbox, @NonNull ImageView image, @NonNull VideoView video) {
    this.root = root;
    this.checkbox = checkbox;
    this.image = image;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PSessionRecyclerItemRoamingMediaBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionRecyclerItemRoamingMediaBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching is done by hand below, so a true flag needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.p_session_recycler_item_roaming_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionRecyclerItemRoamingMediaBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a break leaves it naming the missing child.
    int id;
    missingId: {
      id = R.id.checkbox;
      McCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // The root cast comes after every child is found, so a missing child is reported before a
      // wrong root type would raise ClassCastException.
      return new PSessionRecyclerItemRoamingMediaBinding((ConstraintLayout) rootView, checkbox,
          image, video);
    }
    // Reached only when a lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
