/*
 * Binds one favorite list tile to its seven child views, giving a holder that exposes the delete,
 * download and update icons, the main icon, the name and number text and a RoundRectProgressView.
 * inflate loads the layout without attaching it first, attaches it only if asked, and then calls
 * bind. bind casts the root to SquareConstraintLayout, reuses it as container, and looks the other
 * children up in a fixed order, giving up at the first absent ID. All fields are final and set
 * only through the constructor, so a holder never changes once built.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.branoro.widget.RoundRectProgressView;
import com.branoro.widget.SquareConstraintLayout;

public final class ViewFavoriteListItemBinding implements ViewBinding {
  @NonNull
  public final SquareConstraintLayout rootView;

  /**
   * The same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final SquareConstraintLayout container;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView needDownloadIcon;

  @NonNull
  public final TextView numberText;

  @NonNull
  public final RoundRectProgressView progressBar;

  @NonNull
  public final ImageView updateIcon;

  public ViewFavoriteListItemBinding(@NonNull SquareConstraintLayout rootView,
      @NonNull SquareConstraintLayout container, @NonNull ImageView deleteIcon,
      @NonNull ImageView icon, @NonNull TextView nameText, @NonNull ImageView needDownloadIcon,
      @NonNull TextView numberText, @NonNull RoundRectProgressView progressBar,
      @NonNull ImageView updateIcon) {
    this.rootView = rootView;
    this.container = container;
    this.deleteIcon = deleteIcon;
    this.icon = icon;
    this.nameText = nameText;
    this.needDownloadIcon = needDownloadIcon;
    this.numberText = numberText;
    this.progressBar = progressBar;
    this.updateIcon = updateIcon;
  }

  @Override
  @NonNull
  public SquareConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFavoriteListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFavoriteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the return value while parent still supplies layout params;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_favorite_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFavoriteListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Casting first means a root of the wrong type fails with ClassCastException before any
      // child lookup.
      SquareConstraintLayout container = (SquareConstraintLayout) rootView;

      // The order of these lookups decides which ID is reported: with both del_iv and name_tv
      // missing, only del_iv appears in the message.
      id = R.id.del_iv;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.need_download;
      ImageView needDownloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (needDownloadIcon == null) {
        break missingId;
      }

      id = R.id.num_tv;
      TextView numberText = ViewBindings.findChildViewById(rootView, id);
      if (numberText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The found view is cast to RoundRectProgressView on assignment, so a view of another class
      // under progress_bar throws ClassCastException rather than being treated as missing.
      RoundRectProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.update_iv;
      ImageView updateIcon = ViewBindings.findChildViewById(rootView, id);
      if (updateIcon == null) {
        break missingId;
      }

      return new ViewFavoriteListItemBinding((SquareConstraintLayout) rootView, container,
          deleteIcon, icon, nameText, needDownloadIcon, numberText, progressBar, updateIcon);
    }
    // The resource name has the full "package:id/entry" form, for example ending in
    // ":id/update_iv" when only the update icon is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
