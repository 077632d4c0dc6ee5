/*
 * Binds a LinearLayout layout holding three TextViews, cancelText, unSubText and unSubTipsText,
 * found by the ids cancel, un_sub and un_sub_tips. Callers get an instance from inflate or bind.
 * bind throws a NullPointerException naming the first of those ids not found under the root.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.serviceno.R;

public final class FragmentUnSubBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView unSubText;

  @NonNull
  public final TextView unSubTipsText;

  public FragmentUnSubBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelText,
      @NonNull TextView unSubText, @NonNull TextView unSubTipsText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.unSubText = unSubText;
    this.unSubTipsText = unSubTipsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnSubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params at this point, and attaching happens below if
    // requested; a null parent with attachToParent true throws from addView.
    View root = inflater.inflate(R.layout.fragment_un_sub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnSubBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.un_sub;
      TextView unSubText = ViewBindings.findChildViewById(rootView, id);
      if (unSubText == null) {
        break missingId;
      }

      id = R.id.un_sub_tips;
      TextView unSubTipsText = ViewBindings.findChildViewById(rootView, id);
      if (unSubTipsText == null) {
        break missingId;
      }

      // Reached only after all three lookups return non-null; the root must be a LinearLayout or
      // the cast throws.
      return new FragmentUnSubBinding((LinearLayout) rootView, cancelText, unSubText,
          unSubTipsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
