/*
 * Butter Knife binding for AccountManageActivity: it finds the activity's six views in the given
 * root, assigns them to its fields, and clears them on unbind. The one-argument constructor uses
 * the window's decor view, so setContentView must have run first. A missing view or one of the
 * wrong type makes findRequiredViewAsType throw.
 */
package com.drarezo.mail.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drarezo.mail.R;

import butterknife.internal.Utils;

public class AccountManageActivity_ViewBinding implements Unbinder {

    public AccountManageActivity target;

    @UiThread
    public AccountManageActivity_ViewBinding(AccountManageActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public AccountManageActivity_ViewBinding(AccountManageActivity target, View source) {
        this.target = target;
        target.account_list = Utils.findRequiredViewAsType(source, R.id.account_list, "field 'account_list'", RecyclerView.class);
        target.ll_add_account_lay = Utils.findRequiredViewAsType(source, R.id.ll_add_account_lay, "field 'll_add_account_lay'", LinearLayout.class);
        // The view id add_new_account_lay is stored in the field add_new_account.
        target.add_new_account = Utils.findRequiredViewAsType(source, R.id.add_new_account_lay, "field 'add_new_account'", LinearLayout.class);
        target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        target.tvDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'tvDone'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountManageActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.account_list = null;
        target.ll_add_account_lay = null;
        target.add_new_account = null;
        target.tvEdit = null;
        target.tvDone = null;
        target.tvCancel = null;
    }
}
