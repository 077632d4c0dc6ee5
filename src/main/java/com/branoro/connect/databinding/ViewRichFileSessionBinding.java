/*
 * Binds the rich file session layout, a RelativeLayout root holding an image and three text views.
 * inflate creates the views and passes the root to bind, which looks each child up by id in a
 * fixed order and builds the binding only when all are found. The first missing child ends the
 * search, and its id is turned into a resource name for the exception message.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewRichFileSessionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView fileImage;

  @NonNull
  public final RelativeLayout fileRichSession;

  @NonNull
  public final TextView fileSessionName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final TextView fileState;

  public ViewRichFileSessionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fileImage, @NonNull RelativeLayout fileRichSession,
      @NonNull TextView fileSessionName, @NonNull TextView fileSize, @NonNull TextView fileState) {
    this.rootView = rootView;
    this.fileImage = fileImage;
    this.fileRichSession = fileRichSession;
    this.fileSessionName = fileSessionName;
    this.fileSize = fileSize;
    this.fileState = fileState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRichFileSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRichFileSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to resolve layout parameters here; attaching is left to the next step,
    // so a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.view_rich_file_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRichFileSessionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Each break leaves this block with id still naming the view that was not found, skipping the
    // return and reaching the throw below; a missing file_size child, for example, reports that
    // id's name.
    missingId: {
      id = R.id.file_image;
      ImageView fileImage = ViewBindings.findChildViewById(rootView, id);
      if (fileImage == null) {
        break missingId;
      }

      // fileRichSession is the root itself, not a child, so it needs no lookup and cannot cause
      // the missing-view path; a root that is not a RelativeLayout fails here with
      // ClassCastException.
      RelativeLayout fileRichSession = (RelativeLayout) rootView;

      id = R.id.file_name;
      TextView fileSessionName = ViewBindings.findChildViewById(rootView, id);
      if (fileSessionName == null) {
        break missingId;
      }

      id = R.id.file_size;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.file_state;
      TextView fileState = ViewBindings.findChildViewById(rootView, id);
      if (fileState == null) {
        break missingId;
      }

      return new ViewRichFileSessionBinding((RelativeLayout) rootView, fileImage, fileRichSession,
          fileSessionName, fileSize, fileState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
