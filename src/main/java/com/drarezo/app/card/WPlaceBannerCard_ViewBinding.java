/*
 * Binds the three views of a WPlaceBannerCard from a source view and clears them again. The
 * constructor looks up each view by resource id and assigns it to the target's fields. unbind
 * works only once: it nulls the stored target, so a second call finds null and throws.
 */
package com.drarezo.app.card;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.branoro.widget.banner.BannerViewOne;

import butterknife.internal.Utils;

public class WPlaceBannerCard_ViewBinding implements Unbinder {
    /**
     * Held until unbind so the fields can be nulled; null afterwards marks the binding as cleared.
     */
    private WPlaceBannerCard target;

    @UiThread
    public WPlaceBannerCard_ViewBinding(WPlaceBannerCard target, View source) {
        this.target = target;

        // Each lookup is required, so a source layout missing any of these ids fails construction
        // with an error naming the quoted field.
        target.bvMain = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bvMain'", BannerViewOne.class);
        target.bannerLayout = Utils.findRequiredView(source, R.id.banner_layout, "field 'bannerLayout'");
        target.llBvGuide = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'llBvGuide'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WPlaceBannerCard target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bvMain = null;
        target.bannerLayout = null;
        target.llBvGuide = null;
    }
}
