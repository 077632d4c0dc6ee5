/*
 * Fills eight view fields of a V5SessionsFragment by looking up ids in a source view, and sets
 * them all back to null on unbind. Each lookup goes through ButterKnife's Utils, so a missing id,
 * or a view of the wrong type, fails in the constructor. The error message names the field. The
 * binding keeps its target only until unbind, and a second unbind throws.
 */
package com.drarezo.session.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public final class V5SessionsFragment_ViewBinding implements Unbinder {
  /**
   * A null target marks bindings that are already cleared; unbind checks it before touching any
   * field.
   */
  private V5SessionsFragment target;

  @UiThread
  public V5SessionsFragment_ViewBinding(V5SessionsFragment target, View source) {
    this.target = target;

    target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_msg_only, "field 'titleTV'", TextView.class);
    // titleLayout, triangleBtn and sessionTitleLayout are bound as plain View, with no type check.
    target.titleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'addBtn'", ImageButton.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'searchBtn'", ImageButton.class);
    target.triangleBtn = Utils.findRequiredView(source, R.id.btn_triangle, "field 'triangleBtn'");
    target.sessionTitleLayout = Utils.findRequiredView(source, R.id.session_title_layout, "field 'sessionTitleLayout'");
    target.imStateTV = Utils.findRequiredViewAsType(source, R.id.im_state_tv, "field 'imStateTV'", TextView.class);
    target.rlQuick = Utils.findRequiredViewAsType(source, R.id.rl_quick, "field 'rlQuick'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    V5SessionsFragment target = this.target;
    // Calling unbind twice fails loudly instead of silently nulling fields on a released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.titleLayout = null;
    target.addBtn = null;
    target.searchBtn = null;
    target.triangleBtn = null;
    target.sessionTitleLayout = null;
    target.imStateTV = null;
    target.rlQuick = null;
  }
}
