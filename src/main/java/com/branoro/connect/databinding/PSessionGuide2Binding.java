/*
 * Binds the p_session_guide2 layout to an object holding its ConstraintLayout root, the
 * AppCompatImageView ivIcon, and the TextViews tvFinish and tvNext. The inflate methods build the
 * tree and hand it to bind. bind searches for iv_icon, tv_finish and tv_next in turn and throws at
 * the first one it cannot find, so a returned binding always has all three fields set.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSessionGuide2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final TextView tvFinish;

  @NonNull
  public final TextView tvNext;

  public PSessionGuide2Binding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView ivIcon,
      @NonNull TextView tvFinish, @NonNull TextView tvNext) {
    this.root = root;
    this.ivIcon = ivIcon;
    this.tvFinish = tvFinish;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PSessionGuide2Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is returned detached and its layout parameters are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionGuide2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; addView below does that. A true attachToParent with a
    // null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.p_session_guide2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionGuide2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.iv_icon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_finish;
      TextView tvFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvFinish == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the layout's root is not a ConstraintLayout.
      return new PSessionGuide2Binding((ConstraintLayout) rootView, ivIcon, tvFinish, tvNext);
    }
    // Because each lookup sets id first, a missing tv_finish leaves id as R.id.tv_finish, and
    // tv_next is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
