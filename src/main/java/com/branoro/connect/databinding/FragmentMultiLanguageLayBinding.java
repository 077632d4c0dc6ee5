/*
 * Binds the fragment_multi_language_lay layout: a LinearLayout with a title, a plain View with id
 * line, a RecyclerView and a cancel text. bind looks up the four children in a fixed order and
 * constructs the binding only if all are found. Otherwise the id that failed is named in a
 * NullPointerException. inflate creates the tree and delegates to bind.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class FragmentMultiLanguageLayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as View, so any View subclass with id line satisfies the lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvCancel;

  public FragmentMultiLanguageLayBinding(@NonNull LinearLayout rootView, @NonNull View line,
      @NonNull RecyclerView recycler, @NonNull TextView title, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.line = line;
    this.recycler = recycler;
    this.title = title;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiLanguageLayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiLanguageLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root layout parameters that
    // match parent. The one-argument overload passes null as parent and so inflates without them.
    View root = inflater.inflate(R.layout.fragment_multi_language_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiLanguageLayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // The lookup order matters only for the error: the first child found missing is the one
    // reported, even if later ones are missing too. For example, with both title and tv_cancel
    // absent, the message names title.
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      return new FragmentMultiLanguageLayBinding((LinearLayout) rootView, line, recycler, title,
          tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
