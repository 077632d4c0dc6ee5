/*
 * Binds the view_vcard_share layout, whose root is a LinearLayout, to ten child views held in
 * final fields. Both inflate methods create the root from the layout resource and pass it to bind.
 * bind looks up every child by id and builds the object through the constructor. A binding is only
 * produced when all ten children exist with the declared types; a missing one stops bind with a
 * NullPointerException naming its id.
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

public final class ViewVcardShareBinding implements ViewBinding {
  /**
   * The root that bind received, cast to LinearLayout; getRoot returns this same object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView addNewContact;

  @NonNull
  public final TextView addToExistContact;

  @NonNull
  public final ImageView mcIcShareIntoMeixin;

  @NonNull
  public final LinearLayout shareConnectLayout;

  @NonNull
  public final LinearLayout shareQqLayout;

  @NonNull
  public final LinearLayout shareWechatLayout;

  @NonNull
  public final LinearLayout storeTelephoneLayout;

  @NonNull
  public final LinearLayout viewAddContact;

  @NonNull
  public final RelativeLayout viewCancel;

  @NonNull
  public final LinearLayout viewShareContent;

  /**
   * Assigns fields without any null or type checks; those guarantees come only from bind.
   */
  public ViewVcardShareBinding(@NonNull LinearLayout rootView, @NonNull TextView addNewContact,
      @NonNull TextView addToExistContact, @NonNull ImageView mcIcShareIntoMeixin,
      @NonNull LinearLayout shareConnectLayout, @NonNull LinearLayout shareQqLayout,
      @NonNull LinearLayout shareWechatLayout, @NonNull LinearLayout storeTelephoneLayout,
      @NonNull LinearLayout viewAddContact, @NonNull RelativeLayout viewCancel,
      @NonNull LinearLayout viewShareContent) {
    this.rootView = rootView;
    this.addNewContact = addNewContact;
    this.addToExistContact = addToExistContact;
    this.mcIcShareIntoMeixin = mcIcShareIntoMeixin;
    this.shareConnectLayout = shareConnectLayout;
    this.shareQqLayout = shareQqLayout;
    this.shareWechatLayout = shareWechatLayout;
    this.storeTelephoneLayout = storeTelephoneLayout;
    this.viewAddContact = viewAddContact;
    this.viewCancel = viewCancel;
    this.viewShareContent = viewShareContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVcardShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root without a parent and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVcardShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but never attaching through the inflater keeps a single attach step
    // below. That step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_vcard_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVcardShareBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // Every lookup below assigns id first, so a break leaves the failing id behind. If
    // view_add_contact and view_cancel are both missing, only view_add_contact is reported,
    // because it is checked earlier.
    missingId: {
      id = R.id.add_new_contact;
      TextView addNewContact = ViewBindings.findChildViewById(rootView, id);
      if (addNewContact == null) {
        break missingId;
      }

      id = R.id.add_to_exist_contact;
      TextView addToExistContact = ViewBindings.findChildViewById(rootView, id);
      if (addToExistContact == null) {
        break missingId;
      }

      id = R.id.mc_ic_share_into_meixin;
      ImageView mcIcShareIntoMeixin = ViewBindings.findChildViewById(rootView, id);
      if (mcIcShareIntoMeixin == null) {
        break missingId;
      }

      id = R.id.share_connect_layout;
      LinearLayout shareConnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareConnectLayout == null) {
        break missingId;
      }

      id = R.id.share_qq_layout;
      LinearLayout shareQqLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareQqLayout == null) {
        break missingId;
      }

      id = R.id.share_wechat_layout;
      LinearLayout shareWechatLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareWechatLayout == null) {
        break missingId;
      }

      id = R.id.store_telephone_layout;
      LinearLayout storeTelephoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (storeTelephoneLayout == null) {
        break missingId;
      }

      id = R.id.view_add_contact;
      LinearLayout viewAddContact = ViewBindings.findChildViewById(rootView, id);
      if (viewAddContact == null) {
        break missingId;
      }

      id = R.id.view_cancel;
      // view_cancel is the one child expected to be a RelativeLayout. The lookup's result is cast
      // to the variable's type, so a different view class here raises ClassCastException instead
      // of the missing-view error.
      RelativeLayout viewCancel = ViewBindings.findChildViewById(rootView, id);
      if (viewCancel == null) {
        break missingId;
      }

      id = R.id.view_share_content;
      LinearLayout viewShareContent = ViewBindings.findChildViewById(rootView, id);
      if (viewShareContent == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views; the root cast still fails if the layout
      // root is not a LinearLayout.
      return new ViewVcardShareBinding((LinearLayout) rootView, addNewContact, addToExistContact,
          mcIcShareIntoMeixin, shareConnectLayout, shareQqLayout, shareWechatLayout,
          storeTelephoneLayout, viewAddContact, viewCancel, viewShareContent);
    }
    // Converts the remembered id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
