/*
 * Loads images for Weex image components with Glide. Each request is posted to the UI thread and
 * dropped there for a missing or unsized view, a missing context or a finishing activity.
 * Otherwise Glide loads the URL, using the strategy's placeholder as a thumbnail when one is set.
 * A request listener then sets the drawable on the view and reports success or failure to the
 * strategy's image listener.
 */
package com.drarezo.weex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drarezo.log.MLog;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideRequest;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(final String url, final ImageView view,
                         WXImageQuality quality, final WXImageStrategy strategy) {
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Layout params are required because the size check below reads them.
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }
                // A null or empty URL clears whatever image the view was showing.
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }

                String temp = url;
                if (url.startsWith("//")) {
                    temp = "http:" + url;
                }
                // Only views with explicit positive pixel sizes are loaded. MATCH_PARENT (-1) and
                // WRAP_CONTENT (-2) are negative, so views that use them are skipped.
                if (view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0) {
                    return;
                }
                try {
                    Context context = view.getContext();
                    if (context == null) {
                        return;
                    }
                    // A finishing or destroyed activity is skipped because Glide rejects loads
                    // tied to a destroyed activity.
                    if (context instanceof Activity) {
                        Activity act = (Activity) context;
                        if (act.isFinishing() || act.isDestroyed()) {
                            return;
                        }
                    }
                    GlideRequest<Drawable> request = GlideApp
                            .with(context)
                            .load(temp);
                            // When the strategy names a placeholder, it is loaded as a thumbnail
                            // request and shown until the full image is ready.
                            if (strategy != null) {
                                if (!TextUtils.isEmpty(strategy.placeHolder)) {
                                request.thumbnail(GlideApp.with(view).load(strategy.placeHolder));
                            }
                            }
                            request.addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    onImageFinish(false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    view.setImageDrawable(drawable);
                                    onImageFinish(true);
                                    return true;
                                }

                                private void onImageFinish(boolean success) {
                                    if (strategy != null && strategy.getImageListener() != null) {
                                        strategy.getImageListener().onImageFinish(url, view, success, null);
                                    }
                                }
                            })
                            .into(view);
                } catch (Exception e) {
                    MLog.e(e);
                }

            }
        }, 0);
    }
}
