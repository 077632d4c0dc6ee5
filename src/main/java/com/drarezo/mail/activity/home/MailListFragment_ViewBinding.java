/*
 * Connects the six view fields of MailListFragment to views in its inflated layout and clears them
 * again. The constructor looks up each id, casting to the field's type where needed. unbind nulls
 * every field and may run only once per binding.
 */
package com.drarezo.mail.activity.home;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarezo.mail.R;
import com.drarezo.mail.view.SelectBottomBar;
import com.drarezo.widget.McViewPager;

import butterknife.internal.Utils;

public class MailListFragment_ViewBinding implements Unbinder {
    public MailListFragment target;

    @UiThread
    public MailListFragment_ViewBinding(MailListFragment target, View source) {
        this.target = target;

        // Utils.findRequiredView throws IllegalStateException with the field description if the
        // layout lacks the id.
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", McViewPager.class);
        target.mailFolderLayout = Utils.findRequiredView(source, R.id.mail_folders_layout, "field 'mailFolderLayout'");
        target.mailNewLayout = Utils.findRequiredView(source, R.id.mail_new_layout, "field 'mailNewLayout'");
        target.mailListNav = Utils.findRequiredView(source, R.id.mail_list_nav, "field 'mailListNav'");
        target.selectBar = Utils.findRequiredViewAsType(source, R.id.select_bar, "field 'selectBar'", SelectBottomBar.class);
        target.mRlSelectBarLay = Utils.findRequiredViewAsType(source, R.id.rl_select_bar, "field 'mRlSelectBarLay'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target null and throws, because the first call cleared it.
        MailListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.viewpager = null;
        target.mailFolderLayout = null;
        target.mailNewLayout = null;
        target.mailListNav = null;
        target.selectBar = null;
        target.mRlSelectBarLay = null;
    }
}
