/*
 * Defers a fragment's data load until its view exists and it is visible, calling fetchData once
 * unless forceLoad is set. Visibility comes from setUserVisibleHint or onHiddenChanged, and
 * readiness from onCreateView. onViewCreated and onVisible both re-check the condition through
 * lazyLoad. Because onCreateView and onViewCreated are final, subclasses supply their view through
 * createView and set-up work through doOnViewCreated.
 */
package com.drarezo.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>
 * 懒加载基类
 */
public abstract class LazyFragment extends BaseFragment {
    //界面是否已创建完成
    private boolean isPrepared;
    //是否已被加载过一次,第二次就不再去请求数据了
    private boolean isFirstLoad = true;
    /**
     * Updated only by onVisible and onInvisible.
     */
    private boolean isFragmentVisible;
    /**
     * 当数据需要特异性的刷新时，如服务器数据实时变化，以及用户登录或登出等事件，需要重新刷新当前数据时，
     * 设置此标志位为true，在Fragment下次可见时强制进行加载数据的请求动作。
     */
    private boolean forceLoad = false;

    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public long getDelay() {
        return 0;
    }

    /**
     * 视图已初始化且可见时，首次或强制加载数据
     */
    public void lazyLoad() {
        // Example: a pager page gets setUserVisibleHint(true) before its view exists, so
        // onVisible's lazyLoad finds isPrepared false and does nothing; onViewCreated then calls
        // lazyLoad again, and with both flags true fetchData runs.
        if (isPrepared() && isFragmentVisible() && (forceLoad || isFirstLoad())) {
            // Both flags are cleared before fetching, so another lazyLoad call arriving before
            // fetchData finishes does not fetch again.
            forceLoad = false;
            isFirstLoad = false;
            // getDelay returns 0 by default, so the fetch runs at once; a subclass returning a
            // positive delay gets a Handler post on the current thread's looper.
            if (getDelay() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchData();
                    }
                }, getDelay());
            } else {
                fetchData();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each onCreate so a recreated instance loads again.
        isFirstLoad = true;
    }

    @SuppressWarnings("WeakerAccess")
    @Nullable
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before createView runs and never cleared in this class, so a later view recreation
        // still counts as prepared.
        isPrepared = true;
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public abstract void fetchData();

    public void onInvisible() {
        isFragmentVisible = false;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doOnViewCreated(view, savedInstanceState);
        // Runs after doOnViewCreated so the subclass's views exist before fetchData.
        lazyLoad();
    }

    @SuppressWarnings("WeakerAccess")
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    public void onVisible() {
        isFragmentVisible = true;
        lazyLoad();
    }

    /**
     * 需要实时刷新时，则调用此方法，
     * 强制加载数据
     */
    @SuppressWarnings("unused")
    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }
}
