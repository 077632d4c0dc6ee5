/*
 * Wraps the inflated p_contacts_person_assistant_unused layout in an object that holds direct
 * references to its RelativeLayout root and to the TextView with ID dialog_confirm. Both inflate
 * overloads build the view tree and hand it to bind. bind looks up the child and throws, naming
 * the ID, when it is absent, so callers get either a complete binding or an exception.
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

public final class PContactsPersonAssistantUnusedBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView dialogConfirm;

  public PContactsPersonAssistantUnusedBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogConfirm) {
    this.rootView = rootView;
    this.dialogConfirm = dialogConfirm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsPersonAssistantUnusedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsPersonAssistantUnusedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from it, while attaching
    // by hand keeps the returned view as the inflated root rather than the parent; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.p_contacts_person_assistant_unused, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsPersonAssistantUnusedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_confirm;
      TextView dialogConfirm = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirm == null) {
        break missingId;
      }

      return new PContactsPersonAssistantUnusedBinding((RelativeLayout) rootView, dialogConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
