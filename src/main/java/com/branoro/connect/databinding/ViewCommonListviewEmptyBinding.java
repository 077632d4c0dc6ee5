/*
 * Binds the view_common_listview_empty layout: a RelativeLayout root holding a TextView with id
 * empty_tv. bind exposes the root twice, as rootView and as rootLayoutCopy, which are the same
 * object, plus the text view. A missing empty_tv raises an exception naming that id.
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

public final class ViewCommonListviewEmptyBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Same reference as rootView when created by bind.
   */
  @NonNull
  public final RelativeLayout rootLayoutCopy;

  @NonNull
  public final TextView emptyText;

  public ViewCommonListviewEmptyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootLayoutCopy, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.rootLayoutCopy = rootLayoutCopy;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommonListviewEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommonListviewEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only; the inflated RelativeLayout is returned and
    // attached below if asked.
    View root = inflater.inflate(R.layout.view_common_listview_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommonListviewEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The cast comes first here, so a root of another type fails with ClassCastException before
      // empty_tv is searched.
      RelativeLayout rootLayoutCopy = (RelativeLayout) rootView;

      id = R.id.empty_tv;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      return new ViewCommonListviewEmptyBinding((RelativeLayout) rootView, rootLayoutCopy, emptyText
          );
    }
    // The only id that can be reported is empty_tv, because the cast above never breaks out of the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
