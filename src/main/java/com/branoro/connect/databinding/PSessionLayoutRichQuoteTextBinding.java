/*
 * Binds the <merge> layout p_session_layout_rich_quote_text, whose views sit directly inside a
 * parent ViewGroup. The caller must already have inflated the layout into parent. b then checks
 * parent for null and calls bind, so the binding's root is that parent. bind looks up the ids
 * quote_icon, quote_line and quote_text, in that order.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

import java.util.Objects;

/**
 * Binding for the <merge> p_session_layout_rich_quote_text layout.
 */
public final class PSessionLayoutRichQuoteTextBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView b;

  @NonNull
  public final View c;

  @NonNull
  public final TextView d;

  public PSessionLayoutRichQuoteTextBinding(@NonNull View rootView, @NonNull ImageView b,
      @NonNull View c, @NonNull TextView d) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds the views of the {@code <merge>} layout that its caller has already inflated into
   * {@code parent}; inflating it again would add a second set of the same ids.
   */
  @NonNull
  public static PSessionLayoutRichQuoteTextBinding b(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without this check, a null parent would only fail later inside bind, with a less specific
    // message.
    Objects.requireNonNull(parent, "parent");
    return bind(parent);
  }

  @NonNull
  public static PSessionLayoutRichQuoteTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.quote_icon;
      ImageView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.quote_line;
      // Held as a plain View, since only its presence under R.id.quote_line is checked and no
      // subclass is required.
      View c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.quote_text;
      TextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      // There is no cast: with a merge layout, the root is the caller's parent, whatever ViewGroup
      // type that is.
      return new PSessionLayoutRichQuoteTextBinding(rootView, b, c, d);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
