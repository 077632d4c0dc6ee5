/*
 * Holds the call header layout's root and four of its children, so callers can reach them without
 * looking them up again. Both inflate methods build the view tree and pass it to bind, which can
 * also be called on a tree inflated elsewhere. bind finds each child by id and calls the
 * constructor only once all four are found; otherwise it throws and names the first id it could
 * not find.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewCallHeaderBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout addressBookLayout;

  @NonNull
  public final LinearLayout callKeypadLayout;

  @NonNull
  public final LinearLayout layoutNav;

  @NonNull
  public final TextView organizationTv;

  public ViewCallHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addressBookLayout, @NonNull LinearLayout callKeypadLayout,
      @NonNull LinearLayout layoutNav, @NonNull TextView organizationTv) {
    this.rootView = rootView;
    this.addressBookLayout = addressBookLayout;
    this.callKeypadLayout = callKeypadLayout;
    this.layoutNav = layoutNav;
    this.organizationTv = organizationTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCallHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCallHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout parameters, and the add
    // happens by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_call_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCallHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the view that was not
    // found; the checks run in field order and stop at the first miss.
    missingId: {
      id = R.id.address_book_layout;
      LinearLayout addressBookLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressBookLayout == null) {
        break missingId;
      }

      id = R.id.call_keypad_layout;
      LinearLayout callKeypadLayout = ViewBindings.findChildViewById(rootView, id);
      if (callKeypadLayout == null) {
        break missingId;
      }

      id = R.id.layout_nav;
      LinearLayout layoutNav = ViewBindings.findChildViewById(rootView, id);
      if (layoutNav == null) {
        break missingId;
      }

      id = R.id.organization_tv;
      TextView organizationTv = ViewBindings.findChildViewById(rootView, id);
      if (organizationTv == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new ViewCallHeaderBinding((LinearLayout) rootView, addressBookLayout,
          callKeypadLayout, layoutNav, organizationTv);
    }
    // getResourceName turns the numeric id back into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
