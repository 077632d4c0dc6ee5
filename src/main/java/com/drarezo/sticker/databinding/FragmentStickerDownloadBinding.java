/*
 * Binds the fragment_sticker_download layout: a ConstraintLayout root holding a guideline, an
 * icon, a StickerProgressButton and a text view. bind checks the four children in field order and
 * constructs the binding only when all are found, so the inflate paths never return a partly
 * filled object.
 */
package com.drarezo.sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.R;
import com.drarezo.sticker.ui.StickerProgressButton;

public final class FragmentStickerDownloadBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final StickerProgressButton progress;

  @NonNull
  public final TextView text;

  /**
   * Takes the views as given and checks nothing; only bind guarantees they come from one inflated
   * layout.
   */
  public FragmentStickerDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ImageView icon,
      @NonNull StickerProgressButton progress, @NonNull TextView text) {
    this.root = rootView;
    this.guideline = guideline;
    this.icon = icon;
    this.progress = progress;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentStickerDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach, so the root has no layout params taken
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps bind's argument equal to the layout
    // root itself. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_sticker_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerDownloadBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first one missing, reports its resource name.
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress;
      StickerProgressButton progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The text field is looked up under text1 from the app's R. A layout that names the view
      // differently fails here, and the message reports text1.
      id = R.id.text1;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new FragmentStickerDownloadBinding((ConstraintLayout) rootView, guideline, icon,
          progress, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
