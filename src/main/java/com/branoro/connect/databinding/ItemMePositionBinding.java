/*
 * Binds the item_me_position layout: the inflate overloads build the view tree and hand its root
 * to bind. bind looks up the single AlignTextView by id and wraps it, together with the
 * LinearLayout root, in an immutable holder. If that view is absent, bind throws
 * NullPointerException naming the resource.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import me.codeboy.android.aligntextview.AlignTextView;

/**
 * Binding for the item_me_position layout.
 */
public final class ItemMePositionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AlignTextView myInfoPosition;

  public ItemMePositionBinding(@NonNull LinearLayout rootView,
      @NonNull AlignTextView myInfoPosition) {
    this.rootView = rootView;
    this.myInfoPosition = myInfoPosition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMePositionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's XML layout_ attributes are not applied and the view is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMePositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout params; the addView
    // below attaches the view only when the caller asks for it.
    View root = inflater.inflate(R.layout.item_me_position, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMePositionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so that the error path below can name the view that was not
      // found.
      id = R.id.my_info_position;
      AlignTextView myInfoPosition = ViewBindings.findChildViewById(rootView, id);
      if (myInfoPosition == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemMePositionBinding((LinearLayout) rootView, myInfoPosition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
