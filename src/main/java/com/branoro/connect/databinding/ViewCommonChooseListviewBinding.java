/*
 * Gives typed access to the ListView inside the view_common_choose_listview layout, whose root is
 * a FrameLayout. inflate builds the tree and hands it to bind, which finds the list by its id and
 * constructs the holder.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewCommonChooseListviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ListView listView;

  public ViewCommonChooseListviewBinding(@NonNull FrameLayout root, @NonNull ListView listView) {
    this.root = root;
    this.listView = listView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewCommonChooseListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommonChooseListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens next and requires a non-null
    // parent when requested.
    View root = inflater.inflate(R.layout.view_common_choose_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommonChooseListviewBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the error below can name it; with a single lookup it is
    // always listView.
    int id;
    missingId: {
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new ViewCommonChooseListviewBinding((FrameLayout) rootView, listView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
