/*
 * Binds activity_im_demo: a ScrollView root and four Buttons found by id. inflate builds the tree
 * and passes its root to bind. bind checks the four ids in order and throws a NullPointerException
 * naming the first absent one; otherwise it returns a binding holding all four.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityImDemoBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button atMeButton;

  @NonNull
  public final Button heartLogButton;

  @NonNull
  public final Button logEnableButton;

  @NonNull
  public final Button logFailedButton;

  /**
   * Stores the views unchecked; bind supplies non-null views found under the root.
   */
  public ActivityImDemoBinding(@NonNull ScrollView rootView, @NonNull Button atMeButton,
      @NonNull Button heartLogButton, @NonNull Button logEnableButton,
      @NonNull Button logFailedButton) {
    this.rootView = rootView;
    this.atMeButton = atMeButton;
    this.heartLogButton = heartLogButton;
    this.logEnableButton = logEnableButton;
    this.logFailedButton = logFailedButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // Behaves like the three-argument form with no parent and no attaching, so the caller places
    // getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root instead of the parent; the later
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_im_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImDemoBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.at_me_btn;
      Button atMeButton = ViewBindings.findChildViewById(rootView, id);
      if (atMeButton == null) {
        break missingId;
      }

      id = R.id.heart_log_btn;
      Button heartLogButton = ViewBindings.findChildViewById(rootView, id);
      if (heartLogButton == null) {
        break missingId;
      }

      id = R.id.log_enable_btn;
      Button logEnableButton = ViewBindings.findChildViewById(rootView, id);
      if (logEnableButton == null) {
        break missingId;
      }

      // This is the last lookup. If the first three buttons exist but log_failed_btn does not, id
      // is R.id.log_failed_btn at the break and the message names it.
      id = R.id.log_failed_btn;
      Button logFailedButton = ViewBindings.findChildViewById(rootView, id);
      if (logFailedButton == null) {
        break missingId;
      }

      // The ScrollView cast throws ClassCastException for any other root type.
      return new ActivityImDemoBinding((ScrollView) rootView, atMeButton, heartLogButton,
          logEnableButton, logFailedButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
