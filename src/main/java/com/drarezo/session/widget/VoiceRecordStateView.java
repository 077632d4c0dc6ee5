/*
 * A floating recording status panel. It inflates its layout, counts whole seconds from 0 to
 * maxRecordTime with an Rx interval, and shows the count with either the recording look or the
 * withdraw look. startRecording switches to the recording look and starts the sound animation and
 * the timer; stop halts both and resets the count. When the count reaches the maximum, the
 * OnFinishListener is called, and in the last ten seconds the description shows the maximum-length
 * text in either state.
 */
package com.drarezo.session.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
 *
 */
public class VoiceRecordStateView extends FrameLayout {
    /**
     * maxRecordTime starts from this value, and nothing here changes it.
     */
    public static final int MAX_RECORD_TIME = 60;

    /**
     * int constants for mState and getState; SOURCE retention keeps the annotation out of class
     * files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        /**
         * 录制中
         */
        int RECORDING = 0;
        /**
         * 录制中，撤回
         */
        int WITHDRAW = 1;
    }

    private int maxRecordTime = MAX_RECORD_TIME;
    private View root;
    private ImageView icon;
    private ImageView ivSound;
    private TextView timeTv;
    private TextView description;
    @State
    private int mState = State.RECORDING;

    public interface OnFinishListener {
        void onFinish();
    }

    private OnFinishListener mOnFinishListener;

    public VoiceRecordStateView(Context context) {
        this(context, null);
    }

    public VoiceRecordStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.p_session_layout_video_state_view, this);
        root = findViewById(R.id.video_state_view);
        icon = (ImageView) findViewById(butterknife.R.id.icon);
        ivSound = (ImageView) findViewById(R.id.iv_sound);
        timeTv = (TextView) findViewById(butterknife.R.id.time);
        description = (TextView) findViewById(R.id.description);
    }

    private void refreshRecordUI() {
        // Shows seconds followed by two apostrophes, as in 7''. From maxRecordTime - 10 (50 with
        // the default), the description switches to the maximum-length text; below that it keeps
        // whatever setRecording or setCancel wrote.
        timeTv.setText(String.format(Locale.getDefault(), "%d''", duration));
        if (duration >= maxRecordTime - 10) {
            description.setText(getContext().getString(R.string.p_session_max_audio_record_format, maxRecordTime));
        }
    }

    /**
     * Starts or stops only frame animations and leaves any other drawable as it is.
     */
    private void setAnim(Drawable drawable, boolean isStart) {
        if (drawable instanceof AnimationDrawable) {
            if (isStart) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    public long getDuration() {
        // duration counts seconds, so 12 becomes 12000 ms.
        return duration * 1000L;
    }

    private Disposable timingTask;

    private void startTiming() {
        if (null == timingTask || timingTask.isDisposed()) {
            // Emits 0 through maxRecordTime, that is maxRecordTime + 1 values one second apart,
            // starting at once, on the main thread; the last value calls the listener and the
            // sequence then completes by itself. A live task blocks a second start.
            timingTask = Observable.intervalRange(0, maxRecordTime + 1L, 0, 1, TimeUnit.SECONDS).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(aLong -> {
                        duration = aLong;
                        refreshRecordUI();
                        if (aLong >= maxRecordTime) {
                            if (mOnFinishListener != null) {
                                mOnFinishListener.onFinish();
                            }
                        }
                    });
        }
    }

    private void stopTiming() {
        if (null != timingTask) {
            timingTask.dispose();
            // duration resets only if a task was ever created.
            duration = 0;
        }
    }

    /**
     * Whole seconds since startRecording, written by the timer on the main thread.
     */
    private long duration;

    public int getState() {
        return mState;
    }

    /**
     * Withdraw look: the cancel background and the delete icon, with the
     * p_session_voice_release_up_cancel text unless the last-ten-seconds message applies.
     */
    public void setCancel() {
        mState = State.WITHDRAW;
        root.setBackgroundResource(R.drawable.p_session_ic_audio_state_background_cancel);
        icon.setImageResource(R.drawable.p_session_audio_status_view_icon_delete);
        timeTv.setText(String.format(Locale.getDefault(), "%d''", duration));
        if (duration >= maxRecordTime - 10) {
            description.setText(getContext().getString(R.string.p_session_max_audio_record_format, maxRecordTime));
        } else {
            description.setText(getContext().getString(R.string.p_session_voice_release_up_cancel));
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    /**
     * Recording look: the normal background and icon, with the p_session_voice_touch_up_cancel
     * text unless the last-ten-seconds message applies.
     */
    public void setRecording() {
        mState = State.RECORDING;
        root.setBackgroundResource(R.drawable.p_session_ic_audio_state_background_normal);
        icon.setImageResource(R.drawable.p_session_audio_status_view_icon_normal);
        timeTv.setText(String.format(Locale.getDefault(), "%d''", duration));
        if (duration >= maxRecordTime - 10) {
            description.setText(getContext().getString(R.string.p_session_max_audio_record_format, maxRecordTime));
        } else {
            description.setText(getContext().getString(R.string.p_session_voice_touch_up_cancel));
        }
    }

    public void startRecording() {
        // The recording look is set first, so a panel left in withdraw starts again in recording;
        // the sound image is set before getDrawable, so the animation started is that image's.
        setRecording();
        ivSound.setImageResource(R.drawable.p_session_voice_recording);
        setAnim(ivSound.getDrawable(), true);
        startTiming();
    }

    public void stop() {
        // Stops the sound animation and disposes the timer, which also resets the shown count's
        // source to 0.
        setAnim(ivSound.getDrawable(), false);
        stopTiming();
    }
}
