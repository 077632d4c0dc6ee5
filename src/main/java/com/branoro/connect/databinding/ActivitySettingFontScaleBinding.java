/*
 * Binds the activity_setting_font_scale layout to nineteen typed child views under a LinearLayout
 * root. The children include three CardView/ImageView/TextView groups and three CardViews named
 * layout_iv. There is also a nested ScrollView, a SetFontScaleView, a layout_bottom LinearLayout
 * and four further TextViews. Both inflate methods end in bind. bind checks the IDs in the order
 * it declares them and constructs the binding only after all nineteen have resolved. The first
 * missing ID ends the process with a NullPointerException naming that resource, so a layout with
 * several missing views reports only the earliest one in this sequence.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.branoro.widget.SetFontScaleView;

public final class ActivitySettingFontScaleBinding implements ViewBinding {
  /**
   * The layout root is a LinearLayout; the scrolling part is the separate scrollView child below,
   * not the root.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView card1;

  @NonNull
  public final CardView card2;

  @NonNull
  public final CardView card3;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView iv3;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final CardView layoutIv1;

  @NonNull
  public final CardView layoutIv2;

  @NonNull
  public final CardView layoutIv3;

  /**
   * Found as a child of the root, not as the root itself, so the layout must give this ScrollView
   * the ID scroll_view.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SetFontScaleView setFontScaleView;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tvBig;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvNormal;

  @NonNull
  public final TextView tvSuper;

  /**
   * Nineteen views plus the root, all in bind's lookup order. Swapping two arguments of the same
   * type, such as tv1 and tv2, would still compile but would wire the wrong views, so the order
   * here and in bind's final call must match.
   */
  public ActivitySettingFontScaleBinding(@NonNull LinearLayout rootView,
      @NonNull CardView card1, @NonNull CardView card2, @NonNull CardView card3,
      @NonNull ImageView iv1, @NonNull ImageView iv2, @NonNull ImageView iv3,
      @NonNull LinearLayout layoutBottom, @NonNull CardView layoutIv1,
      @NonNull CardView layoutIv2, @NonNull CardView layoutIv3, @NonNull ScrollView scrollView,
      @NonNull SetFontScaleView setFontScaleView, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tv3, @NonNull TextView tvBig, @NonNull TextView tvMore,
      @NonNull TextView tvNormal, @NonNull TextView tvSuper) {
    this.rootView = rootView;
    this.card1 = card1;
    this.card2 = card2;
    this.card3 = card3;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.iv3 = iv3;
    this.layoutBottom = layoutBottom;
    this.layoutIv1 = layoutIv1;
    this.layoutIv2 = layoutIv2;
    this.layoutIv3 = layoutIv3;
    this.scrollView = scrollView;
    this.setFontScaleView = setFontScaleView;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tvBig = tvBig;
    this.tvMore = tvMore;
    this.tvNormal = tvNormal;
    this.tvSuper = tvSuper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingFontScaleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingFontScaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false always returns this layout's root, which bind needs for its cast
    // to LinearLayout. If attachToParent is true, the root is added to the parent afterwards, and
    // the parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_setting_font_scale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingFontScaleBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being checked, so the error path after the block can name whichever
    // lookup failed.
    int id;
    missingId: {
      // The lookup searches the views under the root for this ID, and a null result counts as
      // missing. With a matching layout, all nineteen checks pass and the constructor call at the
      // end of the block runs. If card1 alone were absent, the first break would fire immediately
      // and the exception would name card1, without checking the other eighteen.
      id = R.id.card1;
      CardView card1 = ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }

      id = R.id.card2;
      CardView card2 = ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }

      id = R.id.card3;
      CardView card3 = ViewBindings.findChildViewById(rootView, id);
      if (card3 == null) {
        break missingId;
      }

      id = R.id.iv1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv2;
      ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv3;
      ImageView iv3 = ViewBindings.findChildViewById(rootView, id);
      if (iv3 == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_iv1;
      CardView layoutIv1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutIv1 == null) {
        break missingId;
      }

      id = R.id.layout_iv2;
      CardView layoutIv2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutIv2 == null) {
        break missingId;
      }

      id = R.id.layout_iv3;
      CardView layoutIv3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutIv3 == null) {
        break missingId;
      }

      // A view of a different class under this ID passes the null check and fails only at the
      // assignment, with a ClassCastException.
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The layout must use SetFontScaleView itself or a subclass under this ID; any other class
      // fails the assignment even though the lookup finds the view.
      id = R.id.set_font_scale_view;
      SetFontScaleView setFontScaleView = ViewBindings.findChildViewById(rootView, id);
      if (setFontScaleView == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv_big;
      TextView tvBig = ViewBindings.findChildViewById(rootView, id);
      if (tvBig == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_normal;
      TextView tvNormal = ViewBindings.findChildViewById(rootView, id);
      if (tvNormal == null) {
        break missingId;
      }

      id = R.id.tv_super;
      TextView tvSuper = ViewBindings.findChildViewById(rootView, id);
      if (tvSuper == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded. The cast to LinearLayout is the single check on the
      // root's type.
      return new ActivitySettingFontScaleBinding((LinearLayout) rootView, card1, card2, card3,
          iv1, iv2, iv3, layoutBottom, layoutIv1, layoutIv2, layoutIv3, scrollView,
          setFontScaleView, tv1, tv2, tv3, tvBig, tvMore, tvNormal, tvSuper);
    }
    // Resolves the ID to a readable resource name so the failure points at the view the layout
    // lacks, not at a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
