/*
 * Binds the contact screen header layout to typed fields. It holds a LinearLayout root and 26
 * children: nine RelativeLayouts, ten image views, four text views, two plain views and one nested
 * LinearLayout. inflate builds the tree and hands its root to bind. bind can also wrap a tree
 * created elsewhere. bind resolves the 26 ids one by one in the order the fields are declared and
 * stops at the first absent one, throwing with its resource name. It constructs the binding only
 * when all are found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewContactHeaderBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot. Every other field is a view that bind found by id under
   * it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView addressBookImage;

  @NonNull
  public final RelativeLayout addressBookLayout;

  @NonNull
  public final ImageView contentGroupImage;

  @NonNull
  public final TextView contentGroupText;

  @NonNull
  public final ImageView contentSpecialFocusImage;

  @NonNull
  public final RelativeLayout groupLayout;

  /**
   * Separate from ivRightArrow: the two fields come from the distinct ids img_right_arrow and
   * iv_right_arrow, and bind requires both.
   */
  @NonNull
  public final ImageView imgRightArrow;

  @NonNull
  public final ImageView ivRightArrow;

  /**
   * A nested LinearLayout found by id under the root, held separately from rootView.
   */
  @NonNull
  public final LinearLayout layoutNav;

  @NonNull
  public final ImageView organizationIv;

  @NonNull
  public final RelativeLayout organizationLayout;

  /**
   * Typed only as View, so any view class declared with this id satisfies the lookup.
   * Widget-specific methods are not available without a cast.
   */
  @NonNull
  public final View organizationLayoutDiv;

  @NonNull
  public final TextView organizationTv;

  @NonNull
  public final ImageView pcImage;

  @NonNull
  public final RelativeLayout pcLayout;

  /**
   * Like organizationLayoutDiv, a plain View field that accepts any view type under its id.
   */
  @NonNull
  public final View pcLayoutLine;

  @NonNull
  public final RelativeLayout pcLayoutOuter;

  @NonNull
  public final ImageView serviceIv;

  @NonNull
  public final RelativeLayout serviceLayout;

  @NonNull
  public final TextView serviceTv;

  @NonNull
  public final ImageView snsFocusImage;

  @NonNull
  public final RelativeLayout snsFocusLayout;

  @NonNull
  public final RelativeLayout specialFocusLayout;

  @NonNull
  public final ImageView supplierImage;

  @NonNull
  public final RelativeLayout supplierLayout;

  @NonNull
  public final TextView textRoster;

  /**
   * Takes the 26 children in declaration order after the root. The call in bind must keep that
   * same order. Many arguments share a type, so a swap would still compile but would wire views to
   * the wrong fields.
   */
  public ViewContactHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addressBookImage, @NonNull RelativeLayout addressBookLayout,
      @NonNull ImageView contentGroupImage, @NonNull TextView contentGroupText,
      @NonNull ImageView contentSpecialFocusImage, @NonNull RelativeLayout groupLayout,
      @NonNull ImageView imgRightArrow, @NonNull ImageView ivRightArrow,
      @NonNull LinearLayout layoutNav, @NonNull ImageView organizationIv,
      @NonNull RelativeLayout organizationLayout, @NonNull View organizationLayoutDiv,
      @NonNull TextView organizationTv, @NonNull ImageView pcImage,
      @NonNull RelativeLayout pcLayout, @NonNull View pcLayoutLine,
      @NonNull RelativeLayout pcLayoutOuter, @NonNull ImageView serviceIv,
      @NonNull RelativeLayout serviceLayout, @NonNull TextView serviceTv,
      @NonNull ImageView snsFocusImage, @NonNull RelativeLayout snsFocusLayout,
      @NonNull RelativeLayout specialFocusLayout, @NonNull ImageView supplierImage,
      @NonNull RelativeLayout supplierLayout, @NonNull TextView textRoster) {
    // Stores references only. No lookups or null checks happen here, so a direct caller must
    // supply all 27 non-null views itself.
    this.rootView = rootView;
    this.addressBookImage = addressBookImage;
    this.addressBookLayout = addressBookLayout;
    this.contentGroupImage = contentGroupImage;
    this.contentGroupText = contentGroupText;
    this.contentSpecialFocusImage = contentSpecialFocusImage;
    this.groupLayout = groupLayout;
    this.imgRightArrow = imgRightArrow;
    this.ivRightArrow = ivRightArrow;
    this.layoutNav = layoutNav;
    this.organizationIv = organizationIv;
    this.organizationLayout = organizationLayout;
    this.organizationLayoutDiv = organizationLayoutDiv;
    this.organizationTv = organizationTv;
    this.pcImage = pcImage;
    this.pcLayout = pcLayout;
    this.pcLayoutLine = pcLayoutLine;
    this.pcLayoutOuter = pcLayoutOuter;
    this.serviceIv = serviceIv;
    this.serviceLayout = serviceLayout;
    this.serviceTv = serviceTv;
    this.snsFocusImage = snsFocusImage;
    this.snsFocusLayout = snsFocusLayout;
    this.specialFocusLayout = specialFocusLayout;
    this.supplierImage = supplierImage;
    this.supplierLayout = supplierLayout;
    this.textRoster = textRoster;
  }

  /**
   * Returns the same LinearLayout passed to the constructor, narrowing the ViewBinding return type
   * so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContactHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the header root comes back detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContactHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the header root rather than parent, and bind
    // relies on getting that root.
    View root = inflater.inflate(R.layout.view_contact_header, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, since addView is called on it without
      // a check.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only reads the existing tree under rootView and creates no views. It either returns a fully
   * populated binding or throws.
   */
  @NonNull
  public static ViewContactHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // Lookups run in field order. Each one overwrites id before searching, so a break leaves the
      // failing id in place.
      id = R.id.address_book_image;
      ImageView addressBookImage = ViewBindings.findChildViewById(rootView, id);
      if (addressBookImage == null) {
        break missingId;
      }

      id = R.id.address_book_layout;
      // Each check stops only at null. A found view of the wrong class surfaces instead as a
      // ClassCastException at the assignment, because the lookup returns a generic type.
      RelativeLayout addressBookLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressBookLayout == null) {
        break missingId;
      }

      id = R.id.content_group_image;
      ImageView contentGroupImage = ViewBindings.findChildViewById(rootView, id);
      if (contentGroupImage == null) {
        break missingId;
      }

      id = R.id.content_group_text;
      TextView contentGroupText = ViewBindings.findChildViewById(rootView, id);
      if (contentGroupText == null) {
        break missingId;
      }

      id = R.id.content_special_focus_image;
      ImageView contentSpecialFocusImage = ViewBindings.findChildViewById(rootView, id);
      if (contentSpecialFocusImage == null) {
        break missingId;
      }

      id = R.id.group_layout;
      RelativeLayout groupLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }

      id = R.id.img_right_arrow;
      ImageView imgRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgRightArrow == null) {
        break missingId;
      }

      id = R.id.iv_right_arrow;
      ImageView ivRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRightArrow == null) {
        break missingId;
      }

      id = R.id.layout_nav;
      LinearLayout layoutNav = ViewBindings.findChildViewById(rootView, id);
      if (layoutNav == null) {
        break missingId;
      }

      id = R.id.organization_iv;
      ImageView organizationIv = ViewBindings.findChildViewById(rootView, id);
      if (organizationIv == null) {
        break missingId;
      }

      id = R.id.organization_layout;
      RelativeLayout organizationLayout = ViewBindings.findChildViewById(rootView, id);
      if (organizationLayout == null) {
        break missingId;
      }

      id = R.id.organization_layout_div;
      View organizationLayoutDiv = ViewBindings.findChildViewById(rootView, id);
      if (organizationLayoutDiv == null) {
        break missingId;
      }

      id = R.id.organization_tv;
      TextView organizationTv = ViewBindings.findChildViewById(rootView, id);
      if (organizationTv == null) {
        break missingId;
      }

      id = R.id.pc_image;
      ImageView pcImage = ViewBindings.findChildViewById(rootView, id);
      if (pcImage == null) {
        break missingId;
      }

      id = R.id.pc_layout;
      RelativeLayout pcLayout = ViewBindings.findChildViewById(rootView, id);
      if (pcLayout == null) {
        break missingId;
      }

      id = R.id.pc_layout_line;
      View pcLayoutLine = ViewBindings.findChildViewById(rootView, id);
      if (pcLayoutLine == null) {
        break missingId;
      }

      // pc_layout_outer is checked after pc_layout and pc_layout_line. If all three are missing,
      // the exception names pc_layout, the first in order.
      id = R.id.pc_layout_outer;
      RelativeLayout pcLayoutOuter = ViewBindings.findChildViewById(rootView, id);
      if (pcLayoutOuter == null) {
        break missingId;
      }

      id = R.id.service_iv;
      ImageView serviceIv = ViewBindings.findChildViewById(rootView, id);
      if (serviceIv == null) {
        break missingId;
      }

      id = R.id.service_layout;
      RelativeLayout serviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceLayout == null) {
        break missingId;
      }

      id = R.id.service_tv;
      TextView serviceTv = ViewBindings.findChildViewById(rootView, id);
      if (serviceTv == null) {
        break missingId;
      }

      id = R.id.sns_focus_image;
      ImageView snsFocusImage = ViewBindings.findChildViewById(rootView, id);
      if (snsFocusImage == null) {
        break missingId;
      }

      id = R.id.sns_focus_layout;
      RelativeLayout snsFocusLayout = ViewBindings.findChildViewById(rootView, id);
      if (snsFocusLayout == null) {
        break missingId;
      }

      id = R.id.special_focus_layout;
      RelativeLayout specialFocusLayout = ViewBindings.findChildViewById(rootView, id);
      if (specialFocusLayout == null) {
        break missingId;
      }

      id = R.id.supplier_image;
      ImageView supplierImage = ViewBindings.findChildViewById(rootView, id);
      if (supplierImage == null) {
        break missingId;
      }

      id = R.id.supplier_layout;
      RelativeLayout supplierLayout = ViewBindings.findChildViewById(rootView, id);
      if (supplierLayout == null) {
        break missingId;
      }

      // text_roster is the last check. Passing it means all 26 children were found.
      id = R.id.text_roster;
      TextView textRoster = ViewBindings.findChildViewById(rootView, id);
      if (textRoster == null) {
        break missingId;
      }

      // Argument order matches the constructor's parameter order exactly. The root cast requires a
      // LinearLayout root.
      return new ViewContactHeaderBinding((LinearLayout) rootView, addressBookImage,
          addressBookLayout, contentGroupImage, contentGroupText, contentSpecialFocusImage,
          groupLayout, imgRightArrow, ivRightArrow, layoutNav, organizationIv, organizationLayout,
          organizationLayoutDiv, organizationTv, pcImage, pcLayout, pcLayoutLine, pcLayoutOuter,
          serviceIv, serviceLayout, serviceTv, snsFocusImage, snsFocusLayout, specialFocusLayout,
          supplierImage, supplierLayout, textRoster);
    }
    // Example: if every view up to service_layout is found but service_tv is absent, id holds
    // R.id.service_tv and the exception names it. Later ids such as sns_focus_image are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
