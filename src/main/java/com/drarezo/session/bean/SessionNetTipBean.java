/*
 * Shows and hides a network-error tip view by sliding it in or out through its top margin. Three
 * sources drive it: platform network callbacks, EventBus connection events and an initial
 * connectivity check. requestNetwork wires everything up: on Lollipop and later it registers a
 * ConnectivityManager callback tied to the view's window attachment, and otherwise it keeps the
 * view for onEvent. These paths end in showNettips on the main thread, where true shows the tip
 * and false hides it.
 */
package com.drarezo.session.bean;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import com.goertek.im.R;
import com.drarezo.log.MLog;
import com.drarezo.util.NetworkUtils;
import com.branoro.events.ConnectionChangeEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionNetTipBean {
    private View netView;
    /**
     * Animation length in milliseconds, used for both the slide in and the slide out.
     */
    private static final int DURATION = 150;

    /**
     * Animates the top margin between minus the tip height and zero. With a height of 40 px,
     * showing runs from -40 to 0 so the view slides down into place, and hiding runs from 0 to
     * -40. The view's layout params are cast to LinearLayout.LayoutParams, so its parent must be a
     * LinearLayout.
     */
    private void showNettips(View netView, boolean showErrorView) {
        int height = netView.getContext().getResources().getDimensionPixelSize(R.dimen.p_session_net_tips);
        ValueAnimator animator;
        if (showErrorView) {
            animator = ValueAnimator.ofFloat(-height, 0);
        } else {
            animator = ValueAnimator.ofFloat(0, -height);
        }
        animator.setTarget(netView);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            int current = ((Float) animation.getAnimatedValue()).intValue();
            // 获取布局参数
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) netView.getLayoutParams();
            layoutParams.setMargins(0, current, 0, 0);
            netView.setLayoutParams(layoutParams);
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // When showing, the view becomes visible before the first frame; when hiding, it
                // is gone only after the last frame. This keeps the slide on screen for its whole
                // run.
                if (showErrorView) {
                    netView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!showErrorView) {
                    netView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 监听网络状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @UiThread
    public void onEvent(ConnectionChangeEvent event) {
        // An event type of -1 shows the tip; any other type hides it.
        showNettips(netView,event.getType() == -1);
    }

    public void requestNetwork(Context context, View netView) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            // Network callbacks may arrive off the main thread, so each result is
                            // moved to the main thread through a one-item Observable before it
                            // touches the view.
                            Observable.just(false)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aBoolean -> {
                                        showNettips(netView, aBoolean);
                                    });
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            Observable.just(true)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aBoolean -> {
                                        showNettips(netView, aBoolean);
                                    });
                        }
                    };
                    // Registers right away when the view is already attached, and again on each
                    // later attach. Detaching unregisters the callback.
                    if (netView.isAttachedToWindow()) {
                        manager.requestNetwork(new NetworkRequest.Builder().build(), callback);
                    }
                    netView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            manager.requestNetwork(new NetworkRequest.Builder().build(), callback);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            manager.unregisterNetworkCallback(callback);
                        }
                    });
                }
            } else {
                this.netView = netView;
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // Runs even when registration throws, so the tip starts out matching the current
            // connection state: being disconnected passes true and shows it.
            Observable.just(!NetworkUtils.isConnected(context))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> showNettips(netView, aBoolean));
        }
    }
}
