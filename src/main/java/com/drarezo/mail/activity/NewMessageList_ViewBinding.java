/*
 * Sets the activity's view fields by id and clears them again when it is unbound. Each lookup goes
 * through findRequiredViewAsType, which fails when the view is missing or has the wrong type, and
 * the quoted field name is used in that error. The binding keeps the activity as its target until
 * unbind.
 */
package com.drarezo.mail.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import com.drarezo.mail.R;

import butterknife.internal.Utils;

public class NewMessageList_ViewBinding implements Unbinder {
    public NewMessageList target;

    @UiThread
    public NewMessageList_ViewBinding(NewMessageList target) {
        // Without an explicit source view, the lookups run against the activity window's decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewMessageList_ViewBinding(NewMessageList target, View source) {
        this.target = target;

        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mMailCatalogueLay =Utils.findRequiredViewAsType(source,R.id.mail_catalogue_fragment,"field 'mMailCatalogueLay'", FrameLayout.class);
        target.mLlTitleLay = Utils.findRequiredViewAsType(source,R.id.ll_title_lay,"field 'mLlTitleLay'", LinearLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source,R.id.tv_title,"field 'mTvTitle'", TextView.class);
        target.mTvSubTitle = Utils.findRequiredViewAsType(source,R.id.tv_sub_title,"field 'mTvSubTitle'", TextView.class);
        target.mIvArrowImg = Utils.findRequiredViewAsType(source,R.id.iv_arrow,"field 'mIvArrowImg'", ImageView.class);
    }

    /**
     * Can run only once: the target is cleared first, so a second call throws. Each view field is
     * then nulled so the activity no longer holds the views.
     */
    @Override
    @CallSuper
    public void unbind() {
        NewMessageList target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDrawerLayout = null;
        target.mProgressBar = null;
        target.mMailCatalogueLay = null;
        target.mLlTitleLay = null;
        target.mTvTitle =null;
        target.mTvSubTitle = null;
        target.mIvArrowImg = null;
    }
}
