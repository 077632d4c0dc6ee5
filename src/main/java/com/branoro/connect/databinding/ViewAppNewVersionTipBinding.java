/*
 * Resolves the eight required children of the new-version tip layout, among them two McButton
 * views and several text views, into final fields of one holder. inflate parses the layout
 * unattached, optionally adds it to parent, and then delegates to bind, which is also the entry
 * point for an already inflated root. bind returns a holder only when every lookup succeeds;
 * otherwise it throws with the resource name of the first missing view.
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

import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class ViewAppNewVersionTipBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final McButton cancelBtn;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView dialogTipsTop;

  @NonNull
  public final McButton okBtn;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView versionTv;

  public ViewAppNewVersionTipBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bg,
      @NonNull McButton cancelBtn, @NonNull TextView content, @NonNull TextView dialogTipsTop,
      @NonNull McButton okBtn, @NonNull TextView tips, @NonNull TextView title,
      @NonNull TextView versionTv) {
    this.rootView = rootView;
    this.bg = bg;
    this.cancelBtn = cancelBtn;
    this.content = content;
    this.dialogTipsTop = dialogTipsTop;
    this.okBtn = okBtn;
    this.tips = tips;
    this.title = title;
    this.versionTv = versionTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppNewVersionTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppNewVersionTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than parent. When attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.view_app_new_version_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppNewVersionTipBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing child view.
    int id;
    // The checks follow the field order bg, cancel_btn, content, dialog_tips_top, ok_btn, tips,
    // title, version_tv. For example, with ok_btn and title both absent, the block exits after the
    // ok_btn check and only ok_btn is reported.
    missingId: {
      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      McButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.dialog_tips_top;
      TextView dialogTipsTop = ViewBindings.findChildViewById(rootView, id);
      if (dialogTipsTop == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      McButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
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

      id = R.id.version_tv;
      TextView versionTv = ViewBindings.findChildViewById(rootView, id);
      if (versionTv == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null. The cast requires the layout root
      // to be a RelativeLayout and throws ClassCastException otherwise.
      return new ViewAppNewVersionTipBinding((RelativeLayout) rootView, bg, cancelBtn, content,
          dialogTipsTop, okBtn, tips, title, versionTv);
    }
    // id still holds the value assigned just before the failing lookup, and getResourceName turns
    // it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
