/*
 * FragmentActivity base that forces font scale 1, applies the app locale to its base context, and
 * offers RxLifecycle bindings plus a tips/loading dialog. Font scale is reset both on the incoming
 * base context's resources and on every getResources call. The dialog delegate is stored in
 * onCreate, and each show/hide method runs it on the UI thread, so those methods rely on onCreate
 * having run.
 */
package com.drarezo.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.drarezo.util.LocaleHelper;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;

/**
 * <p>
 * 常用FragmentActivity
 */
public class LifecycleFragmentActivity extends FragmentActivity implements LifecycleComponent, ITipsDialog {
    private final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);
    private TipsDialogDelegate delegate;

    @Override
    public void attachBaseContext(Context base) {
        // The incoming context's resources are reset to scale 1 before LocaleHelper wraps that
        // context.
        Resources resources = base.getResources();
        if (resources.getConfiguration().fontScale != 1.0f) { // 非默认值
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f; // 设置默认
            //noinspection deprecation
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        // The wrapped context returned by LocaleHelper becomes the activity's base.
        base = LocaleHelper.onAttach(base);
        super.attachBaseContext(base);
    }

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return provider.bindToLifecycle();
    }

    /**
     * Returns the delegate stored in onCreate, or null before onCreate.
     */
    public TipsDialogDelegate getDialogDelegate() {
        return delegate;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any non-default scale is set back to 1 and written back through updateConfiguration on
        // each call, so later system changes are undone too.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) { // 非默认值
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f; // 设置默认
            //noinspection deprecation
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public TipsDialogDelegate getTipsDialogDelegate() {
        // Builds a new delegate on each call; onCreate keeps one in delegate, and the show/hide
        // methods use that stored one.
        return new TipsDialogDelegate(this);
    }

    @Override
    public void hideTipsDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.hideTipsDialog();
            }
        });
    }

    @Override
    public boolean isShowing() {
        // Reads the stored delegate directly on the calling thread, without posting to the UI
        // thread.
        return delegate.isShowing();
    }

    @Override
    @NonNull
    public Observable<Lifecycle.Event> lifecycle() {
        return provider.lifecycle();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is stored after super.onCreate, so it exists before any show/hide call made
        // from onCreate onward.
        delegate = getTipsDialogDelegate();
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showLoading(true);
            }
        });
    }

    @Override
    public void showTips(final int iconRes, final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showTips(iconRes, tips);
            }
        });
    }

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        return provider.bindUntilEvent(event);
    }

    @Override
    public void showLoading(final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The boolean is passed through to the delegate's showLoading unchanged.
                delegate.showLoading(cancelable);
            }
        });
    }

    @Override
    public void showTips(final int iconRes, final String tips, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showTips(iconRes, tips, cancelable);
            }
        });
    }

    @Override
    public void showLoading(final String messageId, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showLoading(messageId, cancelable);
            }
        });
    }

    @Override
    public void showTips(final int iconRes, final String tips, final long duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showTips(iconRes, tips, duration);
            }
        });
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context.
        return this;
    }

    @NonNull
    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The activity is its own lifecycle owner, unlike the fragments, which report their view's
        // owner.
        return this;
    }

}
