/*
 * Binds the activity_login_select layout: a ScrollView root and seven required child views, one
 * ImageView and six TextViews. Both inflate methods hand the inflated root to bind, which looks up
 * the seven ids in order and throws naming the first one missing. rootScroll and scrollView both
 * hold the root itself, so getRoot and scrollView return the same object.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ActivityLoginSelectBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootScroll;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView faceLoginText;

  @NonNull
  public final TextView languageText;

  @NonNull
  public final TextView otherLoginText;

  @NonNull
  public final TextView pwdLoginText;

  @NonNull
  public final TextView usernameText;

  @NonNull
  public final TextView versionText;

  public ActivityLoginSelectBinding(@NonNull ScrollView rootScroll,
      @NonNull ImageView logoImage, @NonNull ScrollView scrollView, @NonNull TextView faceLoginText,
      @NonNull TextView languageText, @NonNull TextView otherLoginText,
      @NonNull TextView pwdLoginText, @NonNull TextView usernameText,
      @NonNull TextView versionText) {
    this.rootScroll = rootScroll;
    this.logoImage = logoImage;
    this.scrollView = scrollView;
    this.faceLoginText = faceLoginText;
    this.languageText = languageText;
    this.otherLoginText = otherLoginText;
    this.pwdLoginText = pwdLoginText;
    this.usernameText = usernameText;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootScroll;
  }

  @NonNull
  public static ActivityLoginSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the layout root, not parent, is what bind receives;
   * attaching, when asked for, is done afterwards by addView, which needs a non-null parent.
   */
  @NonNull
  public static ActivityLoginSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a ScrollView root and all seven ids; lookups run in the order iv_logo, tv_faceLogin,
   * tv_language, tv_other_login, tv_pwdLogin, tv_username, tv_version, so with tv_language and
   * tv_version both absent the error names tv_language.
   */
  @NonNull
  public static ActivityLoginSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.iv_logo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      // Taken from the root by cast, not by id, so it cannot be reported missing; a root of
      // another type throws ClassCastException here, after iv_logo has resolved.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.tv_faceLogin;
      TextView faceLoginText = ViewBindings.findChildViewById(rootView, id);
      if (faceLoginText == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      id = R.id.tv_other_login;
      TextView otherLoginText = ViewBindings.findChildViewById(rootView, id);
      if (otherLoginText == null) {
        break missingId;
      }

      id = R.id.tv_pwdLogin;
      TextView pwdLoginText = ViewBindings.findChildViewById(rootView, id);
      if (pwdLoginText == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      return new ActivityLoginSelectBinding((ScrollView) rootView, logoImage, scrollView,
          faceLoginText, languageText, otherLoginText, pwdLoginText, usernameText, versionText);
    }
    // id still holds the id tried last, the one that failed, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
