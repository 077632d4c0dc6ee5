/*
 * Wraps the <merge> layout p_session_layout_quote_text, which has no root element of its own, so
 * its views become direct children of a parent the caller supplies. Method b inflates into that
 * parent and then binds on it. The binding's root is therefore the parent itself, and the two
 * stored views are those found under R.id.quote_close and R.id.quote_text.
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
 * Binding for the <merge> p_session_layout_quote_text layout.
 */
public final class PSessionLayoutQuoteTextBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView b;

  @NonNull
  public final TextView c;

  public PSessionLayoutQuoteTextBinding(@NonNull View rootView, @NonNull ImageView b,
      @NonNull TextView c) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionLayoutQuoteTextBinding b(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // LayoutInflater rejects a <merge> layout that has no root to attach to. This check fails
    // earlier, with a message that names the argument.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, which a merge layout requires. Calling b twice
    // on the same parent adds a second set of children.
    inflater.inflate(R.layout.p_session_layout_quote_text, parent);
    return bind(parent);
  }

  @NonNull
  public static PSessionLayoutQuoteTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.quote_close;
      ImageView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.quote_text;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      // rootView is not cast, because with a merge layout it is whatever ViewGroup the views were
      // merged into.
      return new PSessionLayoutQuoteTextBinding(rootView, b, c);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
