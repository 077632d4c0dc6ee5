/*
 * Binds the fragment_main_contacts layout, a LinearLayout with five plain Buttons and one
 * ProgressButton from the common UI widget package. bind looks up the six children in a fixed
 * order and returns a binding only when every one is present. The first missing id ends the search
 * and becomes the exception message. inflate produces the tree and delegates to bind, so both
 * paths run the same checks, and the final fields are set once in the constructor.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.commonui.widget.ProgressButton;
import com.branoro.connect.R;

public final class FragmentMainContactsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Field names differ from the layout ids: lmButton maps to btn_lm, organizationButton to
   * btn_organization, and the three test buttons to btn_test1 through btn_test3.
   */
  @NonNull
  public final Button lmButton;

  @NonNull
  public final Button organizationButton;

  @NonNull
  public final Button test1Button;

  @NonNull
  public final Button test2Button;

  @NonNull
  public final Button test3Button;

  @NonNull
  public final ProgressButton progressButton;

  public FragmentMainContactsBinding(@NonNull LinearLayout rootView,
      @NonNull Button lmButton, @NonNull Button organizationButton, @NonNull Button test1Button,
      @NonNull Button test2Button, @NonNull Button test3Button,
      @NonNull ProgressButton progressButton) {
    this.rootView = rootView;
    this.lmButton = lmButton;
    this.organizationButton = organizationButton;
    this.test1Button = test1Button;
    this.test2Button = test2Button;
    this.test3Button = test3Button;
    this.progressButton = progressButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false whatever attachToParent is, so the inflater only borrows layout
    // parameters from parent; the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_main_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainContactsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_lm;
      Button lmButton = ViewBindings.findChildViewById(rootView, id);
      if (lmButton == null) {
        break missingId;
      }

      id = R.id.btn_organization;
      Button organizationButton = ViewBindings.findChildViewById(rootView, id);
      if (organizationButton == null) {
        break missingId;
      }

      id = R.id.btn_test1;
      Button test1Button = ViewBindings.findChildViewById(rootView, id);
      if (test1Button == null) {
        break missingId;
      }

      id = R.id.btn_test2;
      Button test2Button = ViewBindings.findChildViewById(rootView, id);
      if (test2Button == null) {
        break missingId;
      }

      id = R.id.btn_test3;
      Button test3Button = ViewBindings.findChildViewById(rootView, id);
      if (test3Button == null) {
        break missingId;
      }

      id = R.id.progress_button;
      // findChildViewById is generic, so its result is typed as ProgressButton by this assignment;
      // a view with this id of another type fails with ClassCastException.
      ProgressButton progressButton = ViewBindings.findChildViewById(rootView, id);
      if (progressButton == null) {
        break missingId;
      }

      return new FragmentMainContactsBinding((LinearLayout) rootView, lmButton, organizationButton,
          test1Button, test2Button, test3Button, progressButton);
    }
    // Unreachable when every lookup succeeds, because the labelled block ends in a return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
