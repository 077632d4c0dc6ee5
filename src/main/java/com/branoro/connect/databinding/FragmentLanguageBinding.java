/*
 * Binds the fragment_language layout, a LinearLayout with four text views: a cancel entry and
 * three language entries. inflate builds the view tree and hands it to bind, which resolves the
 * four ids in a fixed order and stores them in final fields. A binding therefore exists only when
 * all four children were found. The instance holds references only and does no listener or text
 * setup.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class FragmentLanguageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView cnText;

  @NonNull
  public final TextView enText;

  @NonNull
  public final TextView jpText;

  public FragmentLanguageBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelText,
      @NonNull TextView cnText, @NonNull TextView enText, @NonNull TextView jpText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.cnText = cnText;
    this.enText = enText;
    this.jpText = jpText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLanguageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // The label lets any failed lookup jump straight past the return while id still holds the id
    // that failed, so the error names exactly that child. For example, if language_en is absent,
    // cancel and cn succeed, id becomes R.id.language_en, language_jp is never looked up, and the
    // exception names language_en.
    missingId: {
      id = R.id.language_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.language_cn;
      TextView cnText = ViewBindings.findChildViewById(rootView, id);
      if (cnText == null) {
        break missingId;
      }

      id = R.id.language_en;
      TextView enText = ViewBindings.findChildViewById(rootView, id);
      if (enText == null) {
        break missingId;
      }

      id = R.id.language_jp;
      TextView jpText = ViewBindings.findChildViewById(rootView, id);
      if (jpText == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout; any other root type fails here with
      // ClassCastException even though all children were found.
      return new FragmentLanguageBinding((LinearLayout) rootView, cancelText, cnText, enText,
          jpText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
