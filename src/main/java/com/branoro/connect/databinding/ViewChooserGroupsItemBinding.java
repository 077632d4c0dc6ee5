/*
 * Holds the views of the view_chooser_groups_item layout: a RelativeLayout root with a del image,
 * a name text and a FrameLayout under view_depart. inflate creates the tree and passes it to bind,
 * which finds the three children by id and builds the holder; if one is absent, bind throws a
 * NullPointerException naming the first missing id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewChooserGroupsItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView del;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final FrameLayout viewDepart;

  public ViewChooserGroupsItemBinding(@NonNull RelativeLayout root, @NonNull ImageView del,
      @NonNull TextView nameTv, @NonNull FrameLayout viewDepart) {
    this.root = root;
    this.del = del;
    this.nameTv = nameTv;
    this.viewDepart = viewDepart;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewChooserGroupsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChooserGroupsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent; attaching after inflation keeps the
    // returned view the layout root.
    View root = inflater.inflate(R.layout.view_chooser_groups_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChooserGroupsItemBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // The order is del, name_tv, view_depart; the root cast happens only at construction, so a
    // wrong root type surfaces as ClassCastException only after all three are found.
    missingId: {
      id = R.id.del;
      ImageView del = ViewBindings.findChildViewById(rootView, id);
      if (del == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.view_depart;
      FrameLayout viewDepart = ViewBindings.findChildViewById(rootView, id);
      if (viewDepart == null) {
        break missingId;
      }

      return new ViewChooserGroupsItemBinding((RelativeLayout) rootView, del, nameTv, viewDepart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
