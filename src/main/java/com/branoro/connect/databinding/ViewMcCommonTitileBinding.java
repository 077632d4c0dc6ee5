/*
 * Binds the title bar R.layout.view_mc_common_titile: a RelativeLayout root that holds a title, a
 * divider, two text views and two image buttons. bind looks up the six children in field order and
 * throws on the first one that is missing, naming its ID. container is the root itself and is cast
 * only after every lookup has succeeded. The field names drop the mc_common_ prefix that their IDs
 * carry.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewMcCommonTitileBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  /**
   * Typed as plain View, so a view of any class with this ID satisfies the lookup.
   */
  @NonNull
  public final View titleDivider;

  @NonNull
  public final TextView titleLeft;

  @NonNull
  public final TextView titleRight;

  @NonNull
  public final ImageButton titleRightExtIbtn;

  @NonNull
  public final ImageButton titleRightIbtn;

  /**
   * Same object as rootView; it comes from a cast, not from an ID lookup.
   */
  @NonNull
  public final RelativeLayout container;

  /**
   * container comes last in the argument list, after the six views that are looked up.
   */
  public ViewMcCommonTitileBinding(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull View titleDivider, @NonNull TextView titleLeft, @NonNull TextView titleRight,
      @NonNull ImageButton titleRightExtIbtn, @NonNull ImageButton titleRightIbtn,
      @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.title = title;
    this.titleDivider = titleDivider;
    this.titleLeft = titleLeft;
    this.titleRight = titleRight;
    this.titleRightExtIbtn = titleRightExtIbtn;
    this.titleRightIbtn = titleRightIbtn;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMcCommonTitileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMcCommonTitileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the title bar root.
    View root = inflater.inflate(R.layout.view_mc_common_titile, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMcCommonTitileBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so the exception names the first view that is absent.
    int id;
    missingId: {
      id = R.id.mc_common_title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.mc_common_title);
      if (title == null) {
        break missingId;
      }

      id = R.id.mc_common_title_divider;
      // A lookup typed as View cannot fail on the view's type, only on its absence.
      View titleDivider = ViewBindings.findChildViewById(rootView, R.id.mc_common_title_divider);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.mc_common_title_left;
      TextView titleLeft = ViewBindings.findChildViewById(rootView, R.id.mc_common_title_left);
      if (titleLeft == null) {
        break missingId;
      }

      id = R.id.mc_common_title_right;
      TextView titleRight = ViewBindings.findChildViewById(rootView, R.id.mc_common_title_right);
      if (titleRight == null) {
        break missingId;
      }

      id = R.id.mc_common_title_right_ext_ibtn;
      ImageButton titleRightExtIbtn = ViewBindings.findChildViewById(rootView,
          R.id.mc_common_title_right_ext_ibtn);
      if (titleRightExtIbtn == null) {
        break missingId;
      }

      id = R.id.mc_common_title_right_ibtn;
      ImageButton titleRightIbtn = ViewBindings.findChildViewById(rootView,
          R.id.mc_common_title_right_ibtn);
      if (titleRightIbtn == null) {
        break missingId;
      }

      // Cast after all lookups, so a root of the wrong type passes every check above and fails
      // with ClassCastException only here, unlike the search bindings, which cast first.
      RelativeLayout container = (RelativeLayout) rootView;

      return new ViewMcCommonTitileBinding((RelativeLayout) rootView, title, titleDivider,
          titleLeft, titleRight, titleRightExtIbtn, titleRightIbtn, container);
    }
    // Reached only through a break; resolves the ID that failed to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
