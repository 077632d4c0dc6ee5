/*
 * Binds the views of an ExchangeMailListActivity layout to the activity's fields and clears them
 * again, in the Butter Knife binder style. The constructors look up each required view by id under
 * a root view and assign it to the matching field. Unbind nulls the same fields and can succeed
 * only once per binding. Each field set in the constructor is reset in unbind, so both lists must
 * be kept in step when a view is added or removed.
 */
package com.drarezo.mail.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.mail.R;

import butterknife.internal.Utils;

public class ExchangeMailListActivity_ViewBinding implements Unbinder {
  public ExchangeMailListActivity target;

  @UiThread
  public ExchangeMailListActivity_ViewBinding(ExchangeMailListActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExchangeMailListActivity_ViewBinding(ExchangeMailListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // text names the field in that error.
    target.mLlTitleLay = Utils.findRequiredViewAsType(source, R.id.ll_title_lay, "field 'mLlTitleLay'", LinearLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mTvSubTitle'", TextView.class);
    target.mTvOption = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'mTvOption'", TextView.class);
    target.mLlCancel = Utils.findRequiredViewAsType(source, R.id.ll_cancel, "field 'mLlCancel'", LinearLayout.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    target.mIvCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
    target.mIvArrowImg = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'mIvArrowImg'", ImageView.class);
    target.mLlBottomLay = Utils.findRequiredViewAsType(source, R.id.ll_bottom_lay, "field 'mLlBottomLay'", LinearLayout.class);
    target.mMailCatalogueLay = Utils.findRequiredViewAsType(source, R.id.mail_catalogue_fragment, "field 'mMailCatalogueLay'", FrameLayout.class);
    target.mCheckAll = Utils.findRequiredViewAsType(source, R.id.check_all, "field 'mCheckAll'", CheckBox.class);
    target.mTvReadOption = Utils.findRequiredViewAsType(source, R.id.tv_read_option, "field 'mTvReadOption'", TextView.class);
    target.mTvFlagOption = Utils.findRequiredViewAsType(source, R.id.tv_flag_option, "field 'mTvFlagOption'", TextView.class);
    target.mTvDelOption = Utils.findRequiredViewAsType(source, R.id.tv_del_option, "field 'mTvDelOption'", TextView.class);
    target.mIvTopImg = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'mIvTopImg'", ImageView.class);
    target.mIvWriteImg = Utils.findRequiredViewAsType(source, R.id.iv_write, "field 'mIvWriteImg'", ImageView.class);
  }

  /**
   * Subclasses that override this must call super so these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    ExchangeMailListActivity target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be released while the activity object lives on.
    target.mLlTitleLay = null;
    target.mTvTitle = null;
    target.mTvSubTitle = null;
    target.mTvOption = null;
    target.mLlCancel = null;
    target.mTvCancel = null;
    target.mIvCancel = null;
    target.mIvArrowImg = null;
    target.mLlBottomLay = null;
    target.mMailCatalogueLay = null;
    target.mCheckAll = null;
    target.mTvReadOption = null;
    target.mTvFlagOption = null;
    target.mTvDelOption = null;
    target.mIvTopImg = null;
    target.mIvWriteImg = null;
  }
}
