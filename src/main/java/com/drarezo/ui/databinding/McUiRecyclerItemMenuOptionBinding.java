/*
 * Binds the menu option layout's root LinearLayout and its icon and text views, so an adapter can
 * inflate a row once and then reach its views through final fields instead of repeated lookups.
 * inflate always inflates detached and hands the root to bind, which finds both views or throws.
 */
package com.drarezo.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drarezo.ui.R;

/** One option of the popup menu (McPopupMenu): its icon above its title. */
public final class McUiRecyclerItemMenuOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private McUiRecyclerItemMenuOptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static McUiRecyclerItemMenuOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without adding the view; it is added below
    // only when asked, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.mc_ui_recycler_item_menu_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static McUiRecyclerItemMenuOptionBinding bind(@NonNull View rootView) {
    ImageView icon = rootView.findViewById(R.id.icon);
    TextView text = rootView.findViewById(R.id.text);
    // Both views are looked up before either is checked, and the message names icon if it is
    // missing, else text.
    if (icon == null || text == null) {
      String missingId = rootView.getResources().getResourceName(icon == null ? R.id.icon : R.id.text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new McUiRecyclerItemMenuOptionBinding((LinearLayout) rootView, icon, text);
  }
}
