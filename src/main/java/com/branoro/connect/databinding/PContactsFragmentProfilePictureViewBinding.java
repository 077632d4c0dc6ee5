/*
 * Wraps the inflated profile-picture layout, whose root is a ConstraintLayout, and keeps a direct
 * reference to its PhotoView child. Both inflate overloads end in bind, and bind can also wrap a
 * view inflated elsewhere. bind looks up the child by ID, casts the root and builds the instance,
 * so after construction both fields are set once.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.branoro.connect.R;

public final class PContactsFragmentProfilePictureViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PhotoView ivProfilePicture;

  public PContactsFragmentProfilePictureViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull PhotoView ivProfilePicture) {
    this.rootView = rootView;
    this.ivProfilePicture = ivProfilePicture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsFragmentProfilePictureViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsFragmentProfilePictureViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned root equal to the layout root instead of the parent. When
    // attachToParent is true the view is added by hand below, and a null parent then throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.p_contacts_fragment_profile_picture_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsFragmentProfilePictureViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception that names its ID.
    int id;
    missingId: {
      id = R.id.iv_profile_picture;
      PhotoView ivProfilePicture = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePicture == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given view is not a ConstraintLayout.
      return new PContactsFragmentProfilePictureViewBinding((ConstraintLayout) rootView,
          ivProfilePicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
