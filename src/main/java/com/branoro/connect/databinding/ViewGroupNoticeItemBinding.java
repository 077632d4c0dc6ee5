/*
 * Gives typed access to the views of one notice list item. inflate builds the view tree from
 * R.layout.view_group_notice_item and hands its root to bind, which looks up eleven child views by
 * ID and stores them, with the root, in final fields. bind checks the IDs one at a time in a fixed
 * order and stops at the first one not found, throwing with that ID's resource name, so a binding
 * it returns holds no null view. Callers may also call bind on a root they inflated themselves, as
 * long as that root is a RelativeLayout.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class ViewGroupNoticeItemBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout; getRoot returns this object.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView imgNoticeHead;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final McButton tvNoticeAccept;

  @NonNull
  public final TextView tvNoticeAction;

  @NonNull
  public final TextView tvNoticeName;

  @NonNull
  public final TextView tvNoticePosition;

  @NonNull
  public final McButton tvNoticeReject;

  @NonNull
  public final TextView tvNoticeTime;

  @NonNull
  public final ConstraintLayout userItemLayout;

  /**
   * A ConstraintLayout Group; setting its visibility applies to every view it references, so
   * toggling this one field shows or hides those views together.
   */
  @NonNull
  public final Group viewOperation;

  /**
   * Stores the views as given without checking them; only bind guarantees that none is null.
   */
  public ViewGroupNoticeItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull ImageView imgNoticeHead, @NonNull TextView tvAction,
      @NonNull McButton tvNoticeAccept, @NonNull TextView tvNoticeAction,
      @NonNull TextView tvNoticeName, @NonNull TextView tvNoticePosition,
      @NonNull McButton tvNoticeReject, @NonNull TextView tvNoticeTime,
      @NonNull ConstraintLayout userItemLayout, @NonNull Group viewOperation) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.imgNoticeHead = imgNoticeHead;
    this.tvAction = tvAction;
    this.tvNoticeAccept = tvNoticeAccept;
    this.tvNoticeAction = tvNoticeAction;
    this.tvNoticeName = tvNoticeName;
    this.tvNoticePosition = tvNoticePosition;
    this.tvNoticeReject = tvNoticeReject;
    this.tvNoticeTime = tvNoticeTime;
    this.userItemLayout = userItemLayout;
    this.viewOperation = viewOperation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupNoticeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit
    // parent without adding the view, and the return value stays the item root rather than parent;
    // the add is done by hand below.
    View root = inflater.inflate(R.layout.view_group_notice_item, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupNoticeItemBinding bind(@NonNull View rootView) {
    // Holds the ID of the view being looked up, so after a break it names the first one that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below; reaching the return
    // inside it means all eleven views were found.
    missingId: {
      id = R.id.arrow;
      // findChildViewById searches the views beneath rootView and returns null when the ID is
      // absent.
      ImageView arrow = ViewBindings.findChildViewById(rootView, R.id.arrow);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.img_notice_head;
      ImageView imgNoticeHead = ViewBindings.findChildViewById(rootView, R.id.img_notice_head);
      if (imgNoticeHead == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, R.id.tv_action);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_notice_accept;
      McButton tvNoticeAccept = ViewBindings.findChildViewById(rootView, R.id.tv_notice_accept);
      if (tvNoticeAccept == null) {
        break missingId;
      }

      id = R.id.tv_notice_action;
      TextView tvNoticeAction = ViewBindings.findChildViewById(rootView, R.id.tv_notice_action);
      if (tvNoticeAction == null) {
        break missingId;
      }

      id = R.id.tv_notice_name;
      TextView tvNoticeName = ViewBindings.findChildViewById(rootView, R.id.tv_notice_name);
      if (tvNoticeName == null) {
        break missingId;
      }

      id = R.id.tv_notice_position;
      TextView tvNoticePosition = ViewBindings.findChildViewById(rootView,
          R.id.tv_notice_position);
      if (tvNoticePosition == null) {
        break missingId;
      }

      id = R.id.tv_notice_reject;
      McButton tvNoticeReject = ViewBindings.findChildViewById(rootView, R.id.tv_notice_reject);
      if (tvNoticeReject == null) {
        break missingId;
      }

      id = R.id.tv_notice_time;
      TextView tvNoticeTime = ViewBindings.findChildViewById(rootView, R.id.tv_notice_time);
      if (tvNoticeTime == null) {
        break missingId;
      }

      id = R.id.user_item_layout;
      ConstraintLayout userItemLayout = ViewBindings.findChildViewById(rootView,
          R.id.user_item_layout);
      if (userItemLayout == null) {
        break missingId;
      }

      id = R.id.view_operation;
      Group viewOperation = ViewBindings.findChildViewById(rootView, R.id.view_operation);
      if (viewOperation == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new ViewGroupNoticeItemBinding((RelativeLayout) rootView, arrow, imgNoticeHead,
          tvAction, tvNoticeAccept, tvNoticeAction, tvNoticeName, tvNoticePosition, tvNoticeReject,
          tvNoticeTime, userItemLayout, viewOperation);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so an absent
    // tv_notice_time is reported by that name rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, makes the failure happen at binding time instead
    // of at the first use of a view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
