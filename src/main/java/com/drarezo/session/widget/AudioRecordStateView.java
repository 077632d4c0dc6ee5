/*
 * Centered overlay placed in the activity's content frame that shows voice recording feedback: a
 * running seconds counter, a countdown near the limit, a withdraw hint or a warning. Static show,
 * showCountDown and hide locate or create the instance through findView and then drive setState.
 * Entering RECORDING starts a once-per-second RxJava timer on the main thread that updates
 * duration, redraws while still recording and calls OnFinishListener when maxRecordTime is
 * reached; stopTiming disposes it and zeroes duration. INVALID states hide the overlay a second
 * later unless another state has replaced them.
 */
package com.drarezo.session.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.goertek.im.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 录音状态
 */

public class AudioRecordStateView extends FrameLayout {

    /**
     * Source retention limits these constants to compile-time checking of State parameters.
     */
    @IntDef({State.RECORDING, State.WITHDRAW, State.INVALID, State.COUNTDOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int RECORDING = 0;
        int WITHDRAW = 1;
        int INVALID = 2;
        int COUNTDOWN = 3;

    }

    public static final int MAX_RECORD_TIME = 60;

    /**
     * Elapsed whole seconds from the timer, reset to 0 by stopTiming.
     */
    private long duration;

    private int maxRecordTime = MAX_RECORD_TIME;

    //当前状态
    private int mState;

    private ImageView icon;

    private TextView countdownTv;

    private TextView timeTv;

    private TextView description;


    public AudioRecordStateView(@NonNull Context context) {
        this(context, null);
    }

    public AudioRecordStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.p_session_layout_audio_state_view, this);
        icon = findViewById(butterknife.R.id.icon);
        countdownTv = findViewById(R.id.countdown_tv);
        timeTv = findViewById(butterknife.R.id.time);
        description = findViewById(R.id.description);
    }

    public static void show(Activity activity, @State int state) {
        AudioRecordStateView view = findView(activity);
        view.setVisibility(VISIBLE);
        view.setState(state);
    }

    /**
     * Only INVALID uses the error text; other states ignore it.
     */
    public static void show(Activity activity, @State int state, String error) {
        AudioRecordStateView view = findView(activity);
        view.setVisibility(VISIBLE);
        if (state == State.INVALID) {
            view.setInvalidState(error);
        } else {
            view.setState(state);
        }
    }

    /**
     * setState first draws the countdown from the field, then updateCountDown replaces the text
     * with the caller's values.
     */
    public static void showCountDown(Activity activity, long countdown, long max) {
        AudioRecordStateView view = findView(activity);
        view.setVisibility(VISIBLE);
        view.setState(State.COUNTDOWN);
        view.updateCountDown(countdown, max);
    }


    /**
     * Zeroes duration through stopTiming, so getDuration must be read before hiding.
     */
    public static void hide(Activity activity) {
        AudioRecordStateView view = findView(activity);
        view.setVisibility(GONE);
        view.stopTiming();
    }

    public static AudioRecordStateView findView(Activity activity) {
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        AudioRecordStateView view;
        // A later lookup finds the id inside the existing overlay and takes its parent; the first
        // call creates one and adds it centered at wrap-content size.
        View viewById = content.findViewById(R.id.audio_state_view);
        if (viewById == null) {
            view = new AudioRecordStateView(activity);
            FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            content.addView(view, params);
        } else {
            view = (AudioRecordStateView) ((View) viewById).getParent();
        }
        return view;
    }

    private void refreshRecordUI() {
        // The last ten seconds switch to countdown: with the limit 60, duration 49 shows "49''"
        // and the animated icon, while 50 stops the animation and shows 10 remaining.
        if (duration < (maxRecordTime - 10)) {
            timeTv.setVisibility(VISIBLE);
            icon.setVisibility(VISIBLE);
            Drawable drawable = icon.getDrawable();
            setAnim(drawable, true);
            countdownTv.setVisibility(GONE);
            timeTv.setText(String.format(Locale.getDefault(), "%d''", duration));
            description.setText(R.string.p_session_audio_recording);
        } else {
            timeTv.setVisibility(GONE);
            icon.setVisibility(INVISIBLE);
            Drawable drawable = icon.getDrawable();
            setAnim(drawable, false);
            countdownTv.setVisibility(VISIBLE);
            timeTv.setText(String.format(Locale.getDefault(), "%d''", duration));
            countdownTv.setText(String.valueOf(maxRecordTime - duration));
            description.setText(getContext().getString(R.string.p_session_max_audio_record_format, maxRecordTime));
        }
    }

    /**
     * Only AnimationDrawable icons are started or stopped; other drawables are left alone.
     */
    private void setAnim(Drawable drawable, boolean start) {
        if (drawable instanceof AnimationDrawable) {
            if (start) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    private OnFinishListener mOnFinishListener;

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    public void setState(@State int state) {
        // Stored before the switch so the timer callback and the delayed hide see the current
        // state.
        this.mState = state;
        switch (state) {
            case State.RECORDING:
                icon.setImageResource(R.drawable.p_session_audio_recording);
                refreshRecordUI();
                // Does nothing if a timer is already live, so re-entering RECORDING keeps the
                // count rather than restarting it.
                startTiming();
                break;
            case State.WITHDRAW:
                icon.setImageResource(R.drawable.p_session_ic_audio_record_withdraw);
                icon.setVisibility(VISIBLE);
                countdownTv.setVisibility(GONE);
                timeTv.setVisibility(GONE);
                description.setText(R.string.p_session_audio_record_withdraw);
                break;
            case State.INVALID:
                icon.setImageResource(R.drawable.p_session_ic_audio_record_warning);
                icon.setVisibility(VISIBLE);
                timeTv.setVisibility(GONE);
                countdownTv.setVisibility(GONE);
                description.setText(R.string.p_session_audio_record_warning);
                stopTiming();
                // Hides only if no other state has been set during that second.
                postDelayed(() -> {
                    if (mState == State.INVALID) {
                        setVisibility(GONE);
                    }
                }, 1000);
                break;
            case State.COUNTDOWN:
                icon.setVisibility(INVISIBLE);
                timeTv.setVisibility(GONE);
                countdownTv.setVisibility(VISIBLE);
                countdownTv.setText(String.valueOf(maxRecordTime - duration));
                description.setText(getContext().getString(R.string.p_session_max_audio_record_format, maxRecordTime));
                break;
            default:
                break;
        }
    }

    private Disposable timingTask;

    public void startTiming() {
        if (timingTask == null || timingTask.isDisposed()) {
            // intervalRange emits 0 through maxRecordTime, the first at once and then one per
            // second, so with 60 the final tick 60 arrives after 60 seconds and triggers onFinish.
            timingTask = Observable.intervalRange(0, maxRecordTime + 1, 0L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                duration = aLong;
                if (mState == State.RECORDING) {
                    refreshRecordUI();
                }
                if (aLong >= maxRecordTime) {
                    if (null != mOnFinishListener) {
                        mOnFinishListener.onFinish();
                    }
                }
            });

        }
    }

    public void stopTiming() {
        if (timingTask != null) {
            timingTask.dispose();
            duration = 0;

        }
    }

    /**
     * The duration parameter shadows the field, so the text is the caller's limit minus countdown,
     * e.g. 60 and 52 give 8, and the field is untouched.
     */
    public void updateCountDown(long countdown, long duration) {
        icon.setVisibility(INVISIBLE);
        timeTv.setVisibility(GONE);
        countdownTv.setVisibility(VISIBLE);
        countdownTv.setText(String.valueOf(duration - countdown));
        description.setText(getContext().getString(R.string.p_session_max_audio_record_format, duration));
    }

    /**
     * 录制结束回调
     */
    public interface OnFinishListener {

        void onFinish();
    }


    /**
     * Converts whole seconds to milliseconds, e.g. 12 gives 12000.
     */
    public long getDuration() {
        return duration * 1000L;
    }

    /**
     * Same display as the INVALID state but with the caller's message in place of the stock
     * warning.
     */
    public void setInvalidState(String msg) {
        mState = State.INVALID;
        icon.setImageResource(R.drawable.p_session_ic_audio_record_warning);
        icon.setVisibility(VISIBLE);
        timeTv.setVisibility(GONE);
        countdownTv.setVisibility(GONE);
        description.setText(msg);
        stopTiming();
        postDelayed(() -> {
            if (mState == State.INVALID) {
                setVisibility(GONE);
            }
        }, 1000);
    }
}
