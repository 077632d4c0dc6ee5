/*
 * Collects the thirteen required children of the update dialog layout into one holder. They
 * include several text views, two Buttons, an ImageButton and two children kept only as plain
 * View. Both inflate overloads inflate the layout unattached, optionally add it to parent and
 * return bind's result, and bind can also wrap a root inflated elsewhere. bind resolves the
 * children one by one and builds the holder only if none is missing; the first absent id aborts
 * the whole binding with an exception naming it.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewAppUpdateDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView appSize;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final TextView content;

  /**
   * Typed as plain View, so callers get only View methods here unless they cast.
   */
  @NonNull
  public final View include;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView version;

  @NonNull
  public final View view2;

  public ViewAppUpdateDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView appSize,
      @NonNull ImageView bg, @NonNull Button cancelBtn, @NonNull ImageButton closeBtn,
      @NonNull TextView content, @NonNull View include, @NonNull LinearLayout linearLayout2,
      @NonNull Button okBtn, @NonNull TextView textView4, @NonNull TextView tips,
      @NonNull TextView title, @NonNull TextView version, @NonNull View view2) {
    this.rootView = rootView;
    this.appSize = appSize;
    this.bg = bg;
    this.cancelBtn = cancelBtn;
    this.closeBtn = closeBtn;
    this.content = content;
    this.include = include;
    this.linearLayout2 = linearLayout2;
    this.okBtn = okBtn;
    this.textView4 = textView4;
    this.tips = tips;
    this.title = title;
    this.version = version;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the dialog root rather than parent, as bind requires. parent
    // must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.view_app_update_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppUpdateDialogBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing child view.
    int id;
    // The thirteen lookups run in the same order as the constructor parameters, from app_size to
    // view2. For example, if close_btn and view2 are both absent, the exit happens at close_btn,
    // the later ids are never searched, and only close_btn is reported.
    missingId: {
      id = R.id.app_size;
      TextView appSize = ViewBindings.findChildViewById(rootView, id);
      if (appSize == null) {
        break missingId;
      }

      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.include;
      // The id include is read as a plain View, so a view of any type placed there by the layout
      // passes this lookup.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reaching this line means all thirteen children were found. The cast then requires a
      // RelativeLayout root and throws ClassCastException otherwise.
      return new ViewAppUpdateDialogBinding((RelativeLayout) rootView, appSize, bg, cancelBtn,
          closeBtn, content, include, linearLayout2, okBtn, textView4, tips, title, version, view2);
    }
    // getResourceName converts the id captured before the failed lookup into its full resource
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
