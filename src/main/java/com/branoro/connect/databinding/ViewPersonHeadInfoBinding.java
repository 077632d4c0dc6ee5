/*
 * Binds the view_person_head_info layout, a LinearLayout root with fourteen named children: image
 * views, text views, nested layouts and an EmojiconTextView at nav_signature. Both inflate
 * overloads build the tree and pass its root to bind. bind resolves all fourteen ids in
 * alphabetical order, from action_more to view_personal_info, and stops at the first one missing,
 * throwing a NullPointerException with that id's resource name. Only after every lookup succeeds
 * does it cast the root and call the constructor. The constructor stores each view in a final
 * field, so a binding never changes which views it points to.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.connect.R;

public final class ViewPersonHeadInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * actionMore and navQrCode are AppCompatImageView, while the other images are plain ImageView.
   * The lookup returns whatever type its variable asks for, so an element of the wrong class
   * throws ClassCastException at that lookup instead of returning null.
   */
  @NonNull
  public final AppCompatImageView actionMore;

  @NonNull
  public final TextView authTv;

  @NonNull
  public final FrameLayout flQrShare;

  @NonNull
  public final ImageView imgModifyMyHead;

  @NonNull
  public final ImageView imgRightArrow;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final ImageView navHeadImg;

  @NonNull
  public final TextView navName;

  @NonNull
  public final AppCompatImageView navQrCode;

  @NonNull
  public final ImageView navSex;

  /**
   * Declared as EmojiconTextView, so the element at nav_signature must be that class or a subclass
   * for bind to succeed.
   */
  @NonNull
  public final EmojiconTextView navSignature;

  @NonNull
  public final RelativeLayout shareRl;

  @NonNull
  public final RelativeLayout viewBack;

  @NonNull
  public final LinearLayout viewPersonalInfo;

  public ViewPersonHeadInfoBinding(@NonNull LinearLayout root,
      @NonNull AppCompatImageView actionMore, @NonNull TextView authTv,
      @NonNull FrameLayout flQrShare, @NonNull ImageView imgModifyMyHead,
      @NonNull ImageView imgRightArrow, @NonNull LinearLayout llName, @NonNull ImageView navHeadImg,
      @NonNull TextView navName, @NonNull AppCompatImageView navQrCode, @NonNull ImageView navSex,
      @NonNull EmojiconTextView navSignature, @NonNull RelativeLayout shareRl,
      @NonNull RelativeLayout viewBack, @NonNull LinearLayout viewPersonalInfo) {
    this.root = root;
    this.actionMore = actionMore;
    this.authTv = authTv;
    this.flQrShare = flQrShare;
    this.imgModifyMyHead = imgModifyMyHead;
    this.imgRightArrow = imgRightArrow;
    this.llName = llName;
    this.navHeadImg = navHeadImg;
    this.navName = navName;
    this.navQrCode = navQrCode;
    this.navSex = navSex;
    this.navSignature = navSignature;
    this.shareRl = shareRl;
    this.viewBack = viewBack;
    this.viewPersonalInfo = viewPersonalInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewPersonHeadInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPersonHeadInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the inflated LinearLayout rather than the
    // parent, which bind needs to cast as the root.
    View root = inflater.inflate(R.layout.view_person_head_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPersonHeadInfoBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, for the error message if it is missing
    int id;
    // The block exits at the first null lookup. A layout lacking both nav_sex and view_back
    // reports only nav_sex; once nav_sex is present, the next run reports view_back.
    missingId: {
      id = R.id.action_more;
      AppCompatImageView actionMore = ViewBindings.findChildViewById(rootView, R.id.action_more);
      if (actionMore == null) {
        break missingId;
      }

      id = R.id.auth_tv;
      TextView authTv = ViewBindings.findChildViewById(rootView, R.id.auth_tv);
      if (authTv == null) {
        break missingId;
      }

      id = R.id.fl_qr_share;
      FrameLayout flQrShare = ViewBindings.findChildViewById(rootView, R.id.fl_qr_share);
      if (flQrShare == null) {
        break missingId;
      }

      id = R.id.img_modify_my_head;
      ImageView imgModifyMyHead = ViewBindings.findChildViewById(rootView, R.id.img_modify_my_head);
      if (imgModifyMyHead == null) {
        break missingId;
      }

      id = R.id.img_right_arrow;
      ImageView imgRightArrow = ViewBindings.findChildViewById(rootView, R.id.img_right_arrow);
      if (imgRightArrow == null) {
        break missingId;
      }

      // Like every id here, ll_name is found at any depth, because findChildViewById calls
      // findViewById on each direct child, which searches that child's whole subtree.
      id = R.id.ll_name;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, R.id.ll_name);
      if (llName == null) {
        break missingId;
      }

      id = R.id.nav_head_img;
      ImageView navHeadImg = ViewBindings.findChildViewById(rootView, R.id.nav_head_img);
      if (navHeadImg == null) {
        break missingId;
      }

      id = R.id.nav_name;
      TextView navName = ViewBindings.findChildViewById(rootView, R.id.nav_name);
      if (navName == null) {
        break missingId;
      }

      id = R.id.nav_qr_code;
      AppCompatImageView navQrCode = ViewBindings.findChildViewById(rootView, R.id.nav_qr_code);
      if (navQrCode == null) {
        break missingId;
      }

      id = R.id.nav_sex;
      ImageView navSex = ViewBindings.findChildViewById(rootView, R.id.nav_sex);
      if (navSex == null) {
        break missingId;
      }

      id = R.id.nav_signature;
      EmojiconTextView navSignature = ViewBindings.findChildViewById(rootView, R.id.nav_signature);
      if (navSignature == null) {
        break missingId;
      }

      id = R.id.share_rl;
      RelativeLayout shareRl = ViewBindings.findChildViewById(rootView, R.id.share_rl);
      if (shareRl == null) {
        break missingId;
      }

      id = R.id.view_back;
      RelativeLayout viewBack = ViewBindings.findChildViewById(rootView, R.id.view_back);
      if (viewBack == null) {
        break missingId;
      }

      id = R.id.view_personal_info;
      LinearLayout viewPersonalInfo = ViewBindings.findChildViewById(rootView, R.id.view_personal_info);
      if (viewPersonalInfo == null) {
        break missingId;
      }

      // Reached only when all fourteen views were found. The cast to LinearLayout is the final
      // check and throws ClassCastException for any other root type.
      return new ViewPersonHeadInfoBinding((LinearLayout) rootView, actionMore, authTv, flQrShare,
          imgModifyMyHead, imgRightArrow, llName, navHeadImg, navName, navQrCode, navSex,
          navSignature, shareRl, viewBack, viewPersonalInfo);
    }
    // For example, a missing signature view yields a message ending in :id/nav_signature.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
