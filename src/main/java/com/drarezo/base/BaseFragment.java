/*
 * Base fragment combining RxLifecycle bindings, a tips/loading dialog delegate, action-mode
 * forwarding to the host, nested back-press handling and EventBus registration. onAttach resolves
 * the dialog delegate, reusing the hosting BaseActivity's delegate when there is one. Every
 * show/hide call goes through runOnUiThread, which wraps the work in a LifecycleRunnableDelegate
 * tied to this fragment and its handler. EventBus registration happens in onStart and is removed
 * in onDestroyView, so events arrive from the first start until the view is torn down.
 */
package com.drarezo.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.drarezo.log.MLog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements ITipsDialog, LifecycleComponent,ActionModeHost, BaseActivity.BackPressListener
{

    /**
     * Emits this fragment's lifecycle events; bindToLifecycle, bindUntilEvent and lifecycle all
     * read from it.
     */
    private final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);
    private TipsDialogDelegate delegate;
    /**
     * Main-looper handler used as the fallback when there is no view or activity to post through.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * be deprecated , use getContext() to instead of this.
     */
    @Deprecated
    @Nullable
    public Context mContext;
    /**
     * Captured in onAttach along with mContext.
     */
    @Nullable public FragmentActivity mActivity;

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return provider.bindToLifecycle();
    }

    @CallSuper
    @Override
    public void exitActionMode() {
        if (getActivity() != null && getActivity() instanceof ActionModeHost) {
            ((ActionModeHost) getActivity()).exitActionMode();
        }
    }

    @Nullable
    public <T extends BaseApplication> T getAppContext() {
        if (getContext() == null) {
            return null;
        }
        //noinspection unchecked
        return (T) getContext().getApplicationContext();
    }

    @NonNull
    @Override
    public LifecycleOwner getLifecycleOwner() {
        // androidx provides the view lifecycle owner only between onCreateView and onDestroyView,
        // and throws if asked outside that span.
        return getViewLifecycleOwner();
    }

    @Override
    public TipsDialogDelegate getTipsDialogDelegate() {
        // Cached after the first call: inside a BaseActivity the activity's delegate is shared, so
        // fragment and activity drive the same dialog; otherwise a new delegate is built from the
        // activity.
        if (delegate == null) {
            if (getActivity() instanceof BaseActivity) {
                delegate = ((BaseActivity) getActivity()).getTipsDialogDelegate();
            } else {
                delegate = new TipsDialogDelegate(getActivity());
            }
        }
        return delegate;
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
        return delegate.isShowing();
    }

    @Override
    @NonNull
    public Observable<Lifecycle.Event> lifecycle() {
        return provider.lifecycle();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //noinspection deprecation
        mContext = getContext();
        mActivity = getActivity();
        // Resolving the delegate here means the show/hide runnables find it set once the fragment
        // is attached.
        delegate = getTipsDialogDelegate();
    }

    @Override
    public boolean onBackPressed() {
        // Child fragments are asked in getFragments order; the first one that returns true stops
        // the loop, and false means no child handled it.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseActivity.BackPressListener) {
                boolean isHandle = ((BaseActivity.BackPressListener) fragment).onBackPressed();
                if (isHandle) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register in onStart, so a recreated view registers
        // again when it next starts.
        super.onDestroyView();
        //解除注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 占位订阅方法，保证注册EventBus时至少存在一个@Subscribe方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(int stateCode) {

    }

    @Override
    public void onStart() {
        super.onStart();
        //检测是否注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public final void postDelayed(Runnable runnable, long delayedTime) {
        // While attached with a view, the runnable goes through the view's queue. Failing that, it
        // uses the handler if a context remains; with neither, it is dropped.
        LifecycleRunnableDelegate eRun = new LifecycleRunnableDelegate(this, handler, runnable);
        if (isAdded() && getActivity() != null && getView() != null) {
            getView().postDelayed(eRun, delayedTime);
        } else if (getContext() != null) {
            handler.postDelayed(eRun, delayedTime);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        LifecycleRunnableDelegate eRunnable = new LifecycleRunnableDelegate(this, handler, runnable);
        // Activity.runOnUiThread runs the work at once on the UI thread and posts it otherwise;
        // the handler fallback always posts.
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(eRunnable);
        } else if (getContext() != null) {
            handler.post(eRunnable);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs each visibility change with the concrete subclass name.
        MLog.i("className:" + this.getClass().getSimpleName() + " isVisibleToUser:" + isVisibleToUser);
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The no-argument form shows the loading dialog by passing true.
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

    @CallSuper
    @Nullable
    @Override
    public View startActionMode(int menuResId) {
        // Forwards to the host activity; returns null when the host does not implement
        // ActionModeHost.
        if (getActivity() != null && getActivity() instanceof ActionModeHost) {
            return ((ActionModeHost) getActivity()).startActionMode(menuResId);
        }
        return null;
    }

    @Override
    public boolean onActionModeItemClick(@NonNull View itemView) {
        // The default handles no item and returns false.
        return false;
    }

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        return provider.bindUntilEvent(event);
    }

    @Override
    public void showLoading(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showLoading(show);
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
    public void showLoading(final String messageId, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.showLoading(messageId, cancelable);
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
}
