/*
 * Connects the views of a GroupManageActivity to its fields and routes clicks on four of them to
 * its click methods, then undoes all of it in unbind. The constructor looks up each view by id
 * under the given root, failing fast when a required view is missing or has the wrong type. It
 * also keeps its own reference to every clickable view, so unbind can still detach the listeners
 * after the activity's fields are nulled. Build it only after the layout is set; unbind may run
 * once, and a second call throws.
 */
package com.drarezo.session.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupManageActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the bindings as released.
   */
  private GroupManageActivity target;

  /**
   * These view fields are kept apart from the activity's fields so unbind can remove their
   * listeners after those fields are nulled.
   */
  private View viewTransferTv;

  private View viewManagerLayout;

  private View viewJoinModeLayout;

  private View viewInviteLayout;

  @UiThread
  public GroupManageActivity_ViewBinding(GroupManageActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window and
    // the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupManageActivity_ViewBinding(final GroupManageActivity target, View source) {
    this.target = target;

    View view;
    // The description string only shows up in the error raised when the id is missing or the view
    // has the wrong type.
    target.memberNumTV = Utils.findRequiredViewAsType(source, R.id.group_setting_member_num, "field 'memberNumTV'", AppCompatTextView.class);
    target.modeTV = Utils.findRequiredViewAsType(source, R.id.group_manager_mode, "field 'modeTV'", AppCompatTextView.class);
    target.inviteTV = Utils.findRequiredViewAsType(source, R.id.group_manager_invite, "field 'inviteTV'", AppCompatTextView.class);
    // One lookup serves both the field and the click method, so the description names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.transfer_tv, "field 'transferTV' and method 'clickTransfer'");
    target.transferTV = Utils.castView(view, R.id.transfer_tv, "field 'transferTV'", AppCompatTextView.class);
    viewTransferTv = view;
    // The debouncing listener ignores clicks that come in quick succession, so one tap does not
    // run clickTransfer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTransfer(v);
      }
    });
    // manageLayout is bound as a plain View, so no cast step is needed here.
    view = Utils.findRequiredView(source, R.id.manager_layout, "field 'manageLayout' and method 'clickGroupMember'");
    target.manageLayout = view;
    viewManagerLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGroupMember(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.join_mode_layout, "field 'joinModeLayout' and method 'clickJoinMode'");
    target.joinModeLayout = view;
    viewJoinModeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickJoinMode(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_layout, "field 'inviteLayout' and method 'clickInvite'");
    target.inviteLayout = view;
    viewInviteLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInvite(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupManageActivity target = this.target;
    // A second unbind is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding no longer keeps the activity reachable.
    this.target = null;

    target.memberNumTV = null;
    target.modeTV = null;
    target.inviteTV = null;
    target.transferTV = null;
    target.manageLayout = null;
    target.joinModeLayout = null;
    target.inviteLayout = null;

    // Listeners are removed through the saved views, because the activity's fields were already
    // nulled above.
    viewTransferTv.setOnClickListener(null);
    viewTransferTv = null;
    viewManagerLayout.setOnClickListener(null);
    viewManagerLayout = null;
    viewJoinModeLayout.setOnClickListener(null);
    viewJoinModeLayout = null;
    viewInviteLayout.setOnClickListener(null);
    viewInviteLayout = null;
  }
}
