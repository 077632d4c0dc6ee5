/*
 * Binds a FrameLayout-rooted layout whose only required child is an index list; inflate routes new
 * trees through bind, which throws a NullPointerException naming index_list if that child is
 * absent.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PContactsFragmentChooseIndexBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView indexList;

  public PContactsFragmentChooseIndexBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView indexList) {
    this.rootView = rootView;
    this.indexList = indexList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsFragmentChooseIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsFragmentChooseIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root; the parent, if any, just
    // supplies layout params.
    View root = inflater.inflate(R.layout.p_contacts_fragment_choose_index, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsFragmentChooseIndexBinding bind(@NonNull View rootView) {
    // With a single lookup this always holds index_list when the error path runs.
    int id;
    missingId: {
      id = R.id.index_list;
      RecyclerView indexList = (RecyclerView) ViewBindings.findChildViewById(rootView,
          R.id.index_list);
      if (indexList == null) {
        break missingId;
      }

      // A root of any type other than FrameLayout fails this cast.
      return new PContactsFragmentChooseIndexBinding((FrameLayout) rootView, indexList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
