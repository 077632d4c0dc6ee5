/*
 * Binds the views of the activity_mock layout. inflate builds the view tree and passes it to bind,
 * which finds the command input by ID and packs it, together with the root LinearLayout, into one
 * holder whose fields never change. If the input is absent, bind throws rather than returning a
 * partial binding.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityMockBinding implements ViewBinding {
  /**
   * The root view
   */
  @NonNull
  public final LinearLayout root;

  /**
   * Command to send to mock
   */
  @NonNull
  public final EditText commandInput;

  public ActivityMockBinding(@NonNull LinearLayout root, @NonNull EditText commandInput) {
    this.root = root;
    this.commandInput = commandInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityMockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout parameters from it, while attachToRoot stays false
    // so that attaching is decided below; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_mock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMockBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block past the return, and id still holds the
    // ID that was not found.
    missingId: {
      id = R.id.cmd;
      EditText commandInput = ViewBindings.findChildViewById(rootView, id);
      if (commandInput == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new ActivityMockBinding((LinearLayout) rootView, commandInput);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
