/*
 * Wraps the layout_dialog_edit layout, whose root is a TextInputLayout holding an EditText with ID
 * content. The inflate overloads create the tree and hand it to bind. bind looks up content and
 * either returns a binding with both views set or throws, naming the missing resource.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.branoro.connect.R;

public final class LayoutDialogEditBinding implements ViewBinding {
  @NonNull
  public final TextInputLayout root;

  @NonNull
  public final EditText content;

  public LayoutDialogEditBinding(@NonNull TextInputLayout root, @NonNull EditText content) {
    this.root = root;
    this.content = content;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutDialogEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params from it, while the
    // addView below decides attachment.
    View root = inflater.inflate(R.layout.layout_dialog_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      EditText content = ViewBindings.findChildViewById(rootView, R.id.content);
      if (content == null) {
        id = R.id.content;
        break missingId;
      }

      // The cast assumes the layout's root is a TextInputLayout; any other root type fails here
      // with a ClassCastException.
      return new LayoutDialogEditBinding((TextInputLayout) rootView, content);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
