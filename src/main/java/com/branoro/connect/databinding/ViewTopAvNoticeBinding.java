/*
 * Wraps the view_top_av_notice layout so callers reach its ten named children through final fields
 * instead of repeated lookups. A caller either inflates the layout with one of the two inflate
 * methods or passes an existing root to bind, and both paths end in bind. bind resolves each child
 * by id and hands the results to the constructor. The root must be a RelativeLayout and every
 * child must be present, or bind throws before any binding exists, so a returned binding holds all
 * eleven views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewTopAvNoticeBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to RelativeLayout; getRoot returns it unchanged.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imgAvTopReceive;

  @NonNull
  public final ImageView imgAvTopRefuse;

  @NonNull
  public final ImageView imgTopNoticeHead;

  @NonNull
  public final LinearLayout layTopAvMember;

  @NonNull
  public final LinearLayout layTopAvNotice;

  @NonNull
  public final FrameLayout layoutImgTopNoticeHead;

  @NonNull
  public final TextView tvAnswerTips;

  @NonNull
  public final TextView tvAvNoticeName;

  @NonNull
  public final TextView tvTopAvMember;

  @NonNull
  public final TextView tvTopNoticeHead;

  /**
   * Stores the views as given without checking them; only the bind path guarantees that none of
   * them is null.
   */
  public ViewTopAvNoticeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgAvTopReceive, @NonNull ImageView imgAvTopRefuse,
      @NonNull ImageView imgTopNoticeHead, @NonNull LinearLayout layTopAvMember,
      @NonNull LinearLayout layTopAvNotice, @NonNull FrameLayout layoutImgTopNoticeHead,
      @NonNull TextView tvAnswerTips, @NonNull TextView tvAvNoticeName,
      @NonNull TextView tvTopAvMember, @NonNull TextView tvTopNoticeHead) {
    this.rootView = rootView;
    this.imgAvTopReceive = imgAvTopReceive;
    this.imgAvTopRefuse = imgAvTopRefuse;
    this.imgTopNoticeHead = imgTopNoticeHead;
    this.layTopAvMember = layTopAvMember;
    this.layTopAvNotice = layTopAvNotice;
    this.layoutImgTopNoticeHead = layoutImgTopNoticeHead;
    this.tvAnswerTips = tvAnswerTips;
    this.tvAvNoticeName = tvAvNoticeName;
    this.tvTopAvMember = tvTopAvMember;
    this.tvTopNoticeHead = tvTopNoticeHead;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTopAvNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout params from, and the new root
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTopAvNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater size the root for that parent
    // without adding it; attaching is done explicitly below. When attachToParent is true, parent
    // must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.view_top_av_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTopAvNoticeBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id for the error message.
    int id;
    // Each failed lookup breaks out of this block, which skips the return. Lookups run in field
    // order, so if both img_av_top_receive and tv_answer_tips are missing, the first one is the
    // view reported.
    missingId: {
      id = R.id.img_av_top_receive;
      ImageView imgAvTopReceive = ViewBindings.findChildViewById(rootView, id);
      if (imgAvTopReceive == null) {
        break missingId;
      }

      id = R.id.img_av_top_refuse;
      ImageView imgAvTopRefuse = ViewBindings.findChildViewById(rootView, id);
      if (imgAvTopRefuse == null) {
        break missingId;
      }

      id = R.id.img_top_notice_head;
      ImageView imgTopNoticeHead = ViewBindings.findChildViewById(rootView, id);
      if (imgTopNoticeHead == null) {
        break missingId;
      }

      id = R.id.lay_top_av_member;
      LinearLayout layTopAvMember = ViewBindings.findChildViewById(rootView, id);
      if (layTopAvMember == null) {
        break missingId;
      }

      id = R.id.lay_top_av_notice;
      LinearLayout layTopAvNotice = ViewBindings.findChildViewById(rootView, id);
      if (layTopAvNotice == null) {
        break missingId;
      }

      id = R.id.layout_img_top_notice_head;
      FrameLayout layoutImgTopNoticeHead = ViewBindings.findChildViewById(rootView, id);
      if (layoutImgTopNoticeHead == null) {
        break missingId;
      }

      id = R.id.tv_answer_tips;
      TextView tvAnswerTips = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerTips == null) {
        break missingId;
      }

      id = R.id.tv_av_notice_name;
      TextView tvAvNoticeName = ViewBindings.findChildViewById(rootView, id);
      if (tvAvNoticeName == null) {
        break missingId;
      }

      id = R.id.tv_top_av_member;
      TextView tvTopAvMember = ViewBindings.findChildViewById(rootView, id);
      if (tvTopAvMember == null) {
        break missingId;
      }

      id = R.id.tv_top_notice_head;
      TextView tvTopNoticeHead = ViewBindings.findChildViewById(rootView, id);
      if (tvTopNoticeHead == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even when every
      // child was found.
      return new ViewTopAvNoticeBinding((RelativeLayout) rootView, imgAvTopReceive, imgAvTopRefuse,
          imgTopNoticeHead, layTopAvMember, layTopAvNotice, layoutImgTopNoticeHead, tvAnswerTips,
          tvAvNoticeName, tvTopAvMember, tvTopNoticeHead);
    }
    // id still holds the id whose lookup failed; getResourceName turns it into its full
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
