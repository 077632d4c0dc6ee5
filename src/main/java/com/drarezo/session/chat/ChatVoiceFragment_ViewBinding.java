/*
 * Sets ChatVoiceFragment's viewPager and indicator fields to the views with matching ids in the
 * inflated layout, and clears them again. ButterKnife.bind runs the constructor, and
 * findRequiredViewAsType throws if a view is missing or has another type.
 */
package com.drarezo.session.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.session.widget.PagerSlidingTabStrip;

import butterknife.internal.Utils;

public class ChatVoiceFragment_ViewBinding implements Unbinder {
  private ChatVoiceFragment target;

  @UiThread
  public ChatVoiceFragment_ViewBinding(ChatVoiceFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPage, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatVoiceFragment target = this.target;
    // unbind may be called only once per binding. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
  }
}
