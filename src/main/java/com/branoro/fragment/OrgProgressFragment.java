/*
 * Shows a non-cancelable progress dialog that reports organization sync progress with a radial
 * progress widget, a tip line and a rotating text switcher. The fragment registers with the
 * default EventBus in onCreate and unregisters in onDestroy; main-thread handlers animate progress
 * and tip text from SyncOrganizationEvent and dismiss the dialog on HideSyncLoadingEvent. Showing
 * it through show starts a lifecycle-bound ticker that advances the switcher every three seconds.
 * The views exist only after onCreateDialog, so every update path checks them for null.
 */
package com.branoro.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.drarezo.base.LifecycleDialogFragment;
import com.drarezo.contacts.R;
import com.drarezo.log.MLog;
import com.branoro.commonui.widget.RadialProgressWidget;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.SyncOrganizationEvent;
import com.branoro.widget.AdvTextSwitcher;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description :组织架构同步dialog
 */
public class OrgProgressFragment extends LifecycleDialogFragment {

    /**
     * Assigned in onCreateDialog and null before it, which is why updateProgress,
     * updateDescription and the marquee tick guard against null.
     */
    private RadialProgressWidget progressView;
    private TextView tips;
    private AdvTextSwitcher marquee;

    /**
     * Kept so each new progress update can cancel the running animation before starting another
     * one from the widget's current value.
     */
    private ValueAnimator mAnimator;

    /**
     * Used by the single-argument show, so the fragment is added under this tag.
     */
    private static final String TAG = OrgProgressFragment.class.getSimpleName();

    public static OrgProgressFragment newInstance() {
        return new OrgProgressFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events posted before onCreate or after
        // onDestroy are not delivered.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_progress_dialog, null);
        progressView = view.findViewById(R.id.progress);
        tips = view.findViewById(R.id.tips);
        marquee = view.findViewById(R.id.marquee);
        // The texts come from a resource array; each marquee tick calls next() on them.
        marquee.setTexts(getResources().getStringArray(R.array.marquee));
        progressView.setCurrentValue(0);
        // Starts at zero with touch disabled, so the shown value changes only through
        // updateProgress.
        progressView.setTouchEnabled(false);
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.org_sync_dialog)
                .setView(view)
                .create();
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 从事件中获取组织架构同步进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncOrganizationEvent event) {
        // A progress of zero or less is ignored along with its description, so such an event
        // leaves both widget and text unchanged.
        if (event.getProgress() > 0) {
            updateProgress(event.getProgress());
            updateDescription(event.getDescription());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideSyncLoadingEvent event) {
        // The dialog is dismissed before the user cache is cleared, also after the host's state
        // was saved.
        dismissAllowingStateLoss();
        OrganizationUserDao.getInstance().clearCache();
    }

    public final void show(FragmentManager fragmentManager) {
        // Delegates to the overridden two-argument show, so the fallback and the marquee start
        // apply here too.
        this.show(fragmentManager, TAG);
    }

    /**
     * 启动文字走马灯
     */
    public void startMarquee() {
        // Interval ticks are moved to the main thread before touching the view. bindToLifecycle
        // ends the subscription with the fragment's lifecycle, and errors are only logged. Each
        // call starts one more ticker.
        Flowable.interval(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (marquee != null) {
                    marquee.next();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        });
    }

    /**
     * 更新组织架构同步进度描述文字
     */
    public void updateDescription(String msg) {
        if (tips != null) {
            tips.setText(msg);
        }
    }

    /**
     * 动画更新组织架构同步进度
     */
    public void updateProgress(int progress) {
        if (progressView != null) {
            if (mAnimator != null)
                mAnimator.cancel();
            // Animating from the widget's current value keeps an interrupted animation smooth. For
            // example, at 40, an update to 60 runs 40→60 in 3000 ms, while an update to 80 runs in
            // 15000 ms.
            mAnimator = ValueAnimator.ofInt(progressView.getCurrentValue(), progress);
            mAnimator.setDuration(progress > 75 ? 15000 : 3000);
            mAnimator.setInterpolator(new FastOutLinearInInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (Integer) animation.getAnimatedValue();
                    progressView.setCurrentValue(progress);
                    // Redraws the widget for each animated frame.
                    progressView.invalidate();
                }
            });
            mAnimator.start();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The marquee starts only if super.show returns normally.
            super.show(manager, tag);
            startMarquee();
        } catch (Exception ex) {
            ex.printStackTrace();
            // If super.show throws, for example after the host's state is saved, the fragment is
            // added through a transaction committed allowing state loss, and the marquee is not
            // started on this path.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
}
