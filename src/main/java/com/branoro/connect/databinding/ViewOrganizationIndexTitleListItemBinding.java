/*
 * Binds view_organization_index_title_list_item, a RelativeLayout row holding a plain View under
 * id left and a title TextView. Each inflate overload inflates without attaching first and then
 * calls bind. bind resolves left before title and throws a NullPointerException with the resource
 * name of whichever is missing first.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewOrganizationIndexTitleListItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  /**
   * Typed only as View, so callers need a cast for any subclass methods. Its resource id is left,
   * not leftView.
   */
  @NonNull
  public final View leftView;

  @NonNull
  public final TextView title;

  public ViewOrganizationIndexTitleListItemBinding(@NonNull RelativeLayout root,
      @NonNull View leftView, @NonNull TextView title) {
    this.root = root;
    this.leftView = leftView;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewOrganizationIndexTitleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrganizationIndexTitleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params without attaching, so the inflater returns the RelativeLayout
    // root that bind expects to cast.
    View root = inflater.inflate(R.layout.view_organization_index_title_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrganizationIndexTitleListItemBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, for the error message if it is missing
    int id;
    missingId: {
      // A null result for left ends the lookups at once, so title is never checked and the message
      // names left.
      id = R.id.left;
      View leftView = ViewBindings.findChildViewById(rootView, R.id.left);
      if (leftView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      return new ViewOrganizationIndexTitleListItemBinding((RelativeLayout) rootView, leftView,
          title);
    }
    // If title alone is missing, the message reads "Missing required view with ID: " followed by
    // the package:id/title name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
