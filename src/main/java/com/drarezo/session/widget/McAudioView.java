/*
 * A horizontal voice-message widget: it inflates a state icon, seek bar, duration text,
 * description text and an optional transcript line, and reads its styling from XML attributes.
 * Playback goes through one shared AudioManager instance, and the view registers itself as that
 * manager's play listener only while `filePath` matches the manager's playing file. The listener
 * callbacks then update the icon state and the seek bar. The manager reports positions in
 * milliseconds while the seek bar counts whole seconds, so values are divided or multiplied by
 * 1000 at each crossing. A paused position is stored in preferences per message id and restored
 * when a message is bound, and between attach and detach a proximity sensor drives a screen-off
 * wake lock and the speaker/receiver route.
 */
package com.drarezo.session.widget;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestOptions;
import com.goertek.im.R;
import com.drarezo.im.api.manager.AudioManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.FileState;
import com.drarezo.log.MLog;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.McPreferences;
import com.drarezo.util.SizeUtils;
import com.branoro.glide.GlideApp;
import com.branoro.glide.McUri;
import com.branoro.glide.listener.ImUriRequestListener;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.glide.target.FileTarget;
import com.branoro.transfer.Transfer;
import com.branoro.transfer.TransferStateInfo;

import java.io.File;

import app.im.core.AudioManagerImpl;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

/**
 * Implements SensorEventListener for the proximity sensor and OnAudioPlayListener so the shared
 * audio manager can push play, pause, progress and finish events to the view that owns the playing
 * file.
 */
public class McAudioView extends LinearLayout implements SensorEventListener, AudioManager.OnAudioPlayListener {
    /**
     * setDuration compares against TYPE_SECOND only, so any other configured value, TYPE_MINUTE
     * included, gets the elapsed-time format.
     */
    private static final int TYPE_SECOND = 1, TYPE_MINUTE = 2;
    /**
     * These state sets are passed to setImageState so a state-list drawable on the icon can show
     * its error or playing look; passing null returns it to the default look.
     */
    private static final int[] STATE_ERROR = {R.attr.mc_file_state_error};
    private static final int[] STATE_PLAYING = {R.attr.audio_state_playing};

    /**
     * Length in whole seconds, truncated from milliseconds in setDuration; it also becomes the
     * seek bar maximum, so bar progress is in seconds too.
     */
    private int mDuration;
    /**
     * Floor for the computed bar width in pixels; when the attribute is absent the fallback
     * Integer.MIN_VALUE makes Math.max in setDuration always pick the computed width.
     */
    private int mProcessMinWidth;
    private int mDurationTextColor;
    private int mDescriptionTextColor;

    private int mProcessTintColor;
    private int mIconTintColor;
    private int mThumbColor;
    /**
     * Set by play(IMMessage) and cleared on the first file delivery, so only one delivery per
     * click starts playback.
     */
    private boolean onClick = false;
    /**
     * When false, unBind and onBind state 0 leave the bar where it is instead of zeroing it;
     * onBind state 0 sets it back to true afterwards.
     */
    private boolean needResetProgress = true;

    private int mDurationType;
    private boolean mAlwaysShowProcess = false;
    private boolean mProcessDraggable = true;
    /**
     * Together with mProcessDraggable this decides whether the seek bar accepts touches; it is
     * false until playback starts or a saved position is restored.
     */
    private boolean mProcessActive = false;
    /**
     * When true, detaching from the window closes the shared player, not just this view's
     * listener.
     */
    private boolean mStopOnDetached = false;
    /**
     * Gates setMode, switchPlayMode and showSwitchModeIcon; when false, the mode icon is never
     * touched.
     */
    private boolean mShowModeChanged;
    /**
     * Chooses GONE rather than INVISIBLE for a hidden bar; INVISIBLE still reserves the bar's
     * width in the row.
     */
    private boolean mGoneProgress;
    private float mDurationTextSize;

    private View mProcessLayout;
    private final ImageView mProgressStateIcon;
    private final SeekBar mAudioProgress;
    private final TextView mDurationTv;
    private final TextView mDescriptionTv;
    private TextView mAudioTxt;

    private final AudioManager imAudioManager;
    /**
     * Identity of this view's audio; it is compared with the manager's playing file to decide
     * ownership, and it is set by setFilePath or replaced by the downloaded file's path in
     * play(IMMessage).
     */
    private String filePath;
    /**
     * The platform audio service, used here only to log stream volumes.
     */
    private android.media.AudioManager audioManager;
    private ImageView mModeIcon;
    /**
     * Message whose saved pause position is read and written; while null, saving is skipped and
     * reading yields 0.
     */
    private IMMessage mCurMessage;

    private SensorManager mSensorManager;
    private PowerManager mPowerManager;
    /**
     * Created anew on every attach in registerSensor and nulled on detach, so it is only usable
     * while the view is attached.
     */
    private PowerManager.WakeLock mWakeLock;

    public McAudioView(Context context) {
        this(context, null);
    }

    public McAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public McAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Each value is read by its index within the McAudioView styleable, and the second
        // argument is the fallback when the attribute is absent; recycle must come after the last
        // read.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.branoro.connect.R.styleable.McAudioView);
        mDuration = ta.getInt(5, 0);
        mProcessMinWidth = ta.getDimensionPixelSize(14, Integer.MIN_VALUE);
        mDurationTextColor = ta.getColor(6, 0xFF000000);
        mDescriptionTextColor = ta.getColor(4, 0xFF000000);

        mProcessTintColor = ta.getColor(13, 0);
        mIconTintColor = ta.getColor(10, 0);
        mThumbColor = ta.getColor(16, 0);
        mDurationType = ta.getInteger(8, TYPE_SECOND);
        mAlwaysShowProcess = ta.getBoolean(1, false);
        mProcessDraggable = ta.getBoolean(12, true);
        mDurationTextSize = ta.getDimension(7, SizeUtils.dp2px(context, 16.0F));
        mShowModeChanged = ta.getBoolean(15, true);
        mGoneProgress = ta.getBoolean(9, false);
        ta.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        final int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.mc_px_15);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // Inflated with attachToRoot true so the layout's children become children of this
        // LinearLayout, which the findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.p_session_audio_layout, this, true);
        mProcessLayout = findViewById(R.id.process_layout);
        mProgressStateIcon = findViewById(R.id.audio_state_icon);
        mAudioProgress = findViewById(R.id.audio_progress);
        mDurationTv = findViewById(R.id.audio_length);
        mDescriptionTv = findViewById(R.id.description);
        // The transcript view is looked up by a platform id and may be absent; setAudioText and
        // setDuration check it for null.
        mAudioTxt = findViewById(android.R.id.text1);
        imAudioManager = AudioManagerImpl.getInstance();

        mDurationTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDurationTextSize);

        mAudioProgress.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the bar ignores drags unless it is both
                // draggable and active.
                return !mProcessDraggable || !mProcessActive;
            }
        });

        // A tap on the icon refreshes the mode icon first, then toggles playback, allowing a
        // resume from the message's saved position.
        mProgressStateIcon.setOnClickListener(view -> {
            setMode(imAudioManager.getPlayMode());
            togglePlay(true);
        });

        // A colour of 0 counts as "not set", so a fully transparent tint from XML is never applied
        // here.
        if (mProcessTintColor != 0) {
            setProcessTint(mProcessTintColor);
        }
        if (mIconTintColor != 0) {
            setIconTint(mIconTintColor);
        }
        if (mThumbColor != 0) {
            setThumbTint(mThumbColor);
        }
        // Text colours are always applied; their attribute fallback is opaque black.
        setDurationTextColor(mDurationTextColor);
        setDescriptionTextColor(mDescriptionTextColor);

        setAudioProgressActive(false);
        mAudioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing only when this view owns the playing file keeps playback from moving the
                // bar while the user drags it.
                if (isAudioPlaying(filePath)) {//是该View播放的
                    imAudioManager.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in seconds, so a thumb released at 12 seeks to 12000 ms.
                int position = seekBar.getProgress();
                if (isAudioPlaying(filePath)) {//是该View播放的
                    imAudioManager.seekTo(position * 1000);
                } else {
                    //不是该View播放，但是具备跳转能力，跳转的时候直接播放
                    bindAudioListener(false);
                    imAudioManager.play(filePath, position * 1000);
                }
            }
        });
        // The view adds itself as an observer only when its context is a LifecycleOwner, such as
        // an activity from the AndroidX libraries.
        if (getContext() instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) getContext();
            lifecycleOwner.getLifecycle().addObserver(this);
        }
        MLog.i("McAudioView init.");
    }

    public void setTint(@ColorInt int color) {
        setTint(ColorStateList.valueOf(color));
    }

    /**
     * The int overloads store the colour in their field before delegating to the ColorStateList
     * overload of the same name.
     */
    public void setIconTint(@ColorInt int iconColor) {
        mIconTintColor = iconColor;
        setIconTint(ColorStateList.valueOf(iconColor));
    }

    public void setThumbTint(@ColorInt int thumbColor) {
        this.mThumbColor = thumbColor;
        setThumbTint(ColorStateList.valueOf(thumbColor));
    }

    public void setProcessTint(@ColorInt int progressColor) {
        this.mProcessTintColor = progressColor;
        setProcessTint(ColorStateList.valueOf(progressColor));
    }

    public void setDurationTextColor(@ColorInt int textColor) {
        mDurationTv.setTextColor(textColor);
    }

    public void setDescriptionTextColor(@ColorInt int textColor) {
        mDescriptionTv.setTextColor(textColor);
    }

    /**
     * Example: 45600 ms gives mDuration 45, shown as 45" for TYPE_SECOND or as 00:45 otherwise.
     */
    public void setDuration(long ms) {
        this.mDuration = (int) (ms / 1000);
        if (mDurationType == TYPE_SECOND) {
            mDurationTv.setText(mDuration + "\"");
        } else {
            mDurationTv.setText(DateUtils.formatElapsedTime(mDuration));
        }
        // With a seek bar the icon is enabled and tappable; without one it is never clickable, and
        // whether it stays enabled depends on the build flag.
        if (isWithSeekBar()) {
            mAudioProgress.setVisibility(VISIBLE);
            mProgressStateIcon.setEnabled(true);
            mProgressStateIcon.setClickable(true);
        } else {
            if (BuildConfigHelper.fAudioProgress()) {
                mProgressStateIcon.setEnabled(false);
            } else {
                mProgressStateIcon.setEnabled(true);
            }
            mAudioProgress.setVisibility(mGoneProgress ? GONE : INVISIBLE);
            mProgressStateIcon.setClickable(false);
        }
        // Width is only recomputed while the transcript line is absent or hidden. Worked case on a
        // 1080-px-wide screen with a 200-px floor: 10 s gives 162, raised to 200; 20 s gives 324;
        // anything over 30 s is capped at 486.
        if (null == mAudioTxt || mAudioTxt.getVisibility() != VISIBLE) {
            final ViewGroup.LayoutParams lp = mAudioProgress.getLayoutParams();
            //根据duration动态修改进度条
            final int screenMaxWidth = getResources().getDisplayMetrics().widthPixels;
            //根据30S能压满屏幕的45%来测算，同时限定了进度条的最小宽度
            lp.width = Math.max(mProcessMinWidth, (int) (1.0f * mDuration / 30 * screenMaxWidth * 0.45f));
            //限定一下最大宽度
            if (mDuration > 30) {
                lp.width = (int) (screenMaxWidth * 0.45f);
            }
            mAudioProgress.setLayoutParams(lp);
        }
        // Setting the max to seconds lets onProgress feed position / 1000 straight into the bar.
        mAudioProgress.setMax(mDuration);
    }

    private boolean isWithSeekBar() {
        // Example: with the build flag on, a 16-second clip gets a seek bar but a 15-second one
        // does not unless mAlwaysShowProcess is set; with the flag off, no clip gets one.
        return (mAlwaysShowProcess || mDuration > 15) && BuildConfigHelper.fAudioProgress();
    }

    private void setAudioProgressActive(boolean active) {
        mProcessActive = active;
    }

    /**
     * Applies one tint to the icon, thumb and progress drawables, and the tint's default colour to
     * both text views; the stored colour fields are left unchanged.
     */
    public void setTint(@NonNull ColorStateList tint) {
        ImageViewCompat.setImageTintList(mProgressStateIcon, tint);
        final Drawable thumb = mAudioProgress.getThumb();
        DrawableCompat.setTintList(thumb, tint);
        final Drawable processDrawable = mAudioProgress.getProgressDrawable();
        DrawableCompat.setTintList(processDrawable, tint);
        mDurationTv.setTextColor(tint.getDefaultColor());
        mDescriptionTv.setTextColor(tint.getDefaultColor());
    }

    public void setIconTint(@NonNull ColorStateList tint) {
        ImageViewCompat.setImageTintList(mProgressStateIcon, tint);
    }

    public void setThumbTint(@NonNull ColorStateList tint) {
        final Drawable thumb = mAudioProgress.getThumb();
        DrawableCompat.setTintList(thumb, tint);
    }

    public void setProcessTint(@NonNull ColorStateList tint) {
        final Drawable processDrawable = mAudioProgress.getProgressDrawable();
        DrawableCompat.setTintList(processDrawable, tint);
    }

    /** The voice message's text (its transcription) under the bar; hidden while empty. */
    public void setAudioText(String text) {
        if (mAudioTxt == null) return;
        mAudioTxt.setText(text);
        // An empty or null text hides the line, so it takes no space below the bar.
        mAudioTxt.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isAudioPlaying(String url) {
        // An empty path never counts as playing; otherwise this view owns playback only when its
        // path equals the manager's playing file exactly.
        return !TextUtils.isEmpty(url) && TextUtils.equals(imAudioManager.getPlayingFile(), url);
    }

    @Override
    public void unBind() {
        // Deactivates the bar and clears the icon and mode icon; progress is zeroed only when
        // needResetProgress has not been cleared.
        setAudioProgressActive(false);
        if (needResetProgress) {
            mAudioProgress.setProgress(0);
        }
        mProgressStateIcon.setImageState(null, true);
        showSwitchModeIcon(false);
    }

    @Override
    public void onBind(int state, int position) {
        // The position arrives in milliseconds and is truncated to seconds, so 7800 becomes 7.
        int p = position / 1000;
        setAudioProgressActive(true);
        switch (state) {
            // Branch 0 resets the icon and, unless suppressed, the bar, then sets
            // needResetProgress back to true for the next bind.
            case 0:{
                if (needResetProgress) {
                    mAudioProgress.setProgress(0);
                }
                needResetProgress = true;
                mProgressStateIcon.setImageState(null, true);
                break;
            }
            // Branch 1 moves the bar, shows the playing state and the mode icon; branch 2 moves
            // the bar but leaves the icon in its default state.
            case 1:{
                mAudioProgress.setProgress(p);
                mProgressStateIcon.setImageState(STATE_PLAYING, true);
                showSwitchModeIcon(true);
                break;
            }

            case 2:{
                mAudioProgress.setProgress(p);
                mProgressStateIcon.setImageState(null, true);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onProgress(int position) {
        // Called repeatedly during playback; each call converts milliseconds to seconds and keeps
        // the playing state set.
        mAudioProgress.setProgress(position / 1000);
        mProgressStateIcon.setImageState(STATE_PLAYING, true);
        MLog.i("McAudioView onStart progress: " + mAudioProgress.getProgress());
    }

    @Override
    public void onStartPlay() {
        // Storing 0 when playback starts clears any older pause position for the current message.
        savePlayedProgressToMessage(mCurMessage, 0);
    }

    @Override
    public void onPlay() {
        showSwitchModeIcon(true);
        mProgressStateIcon.setImageState(STATE_PLAYING, true);
        // getCurrent returns the drawable chosen for the current state, so an animated playing
        // state is started explicitly after the state change.
        final Drawable currentDrawable = mProgressStateIcon.getDrawable().getCurrent();
        if (currentDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) currentDrawable).start();
        }
        setAudioProgressActive(true);
        MLog.i("McAudioView onPlay");
    }

    @Override
    public void onStart() {
        mProgressStateIcon.setImageState(STATE_PLAYING, true);
        showSwitchModeIcon(true);
        setAudioProgressActive(true);
        MLog.i("McAudioView onStart 从暂停中恢复播放");
    }

    @Override
    public void onPause() {
        mProgressStateIcon.setImageState(null, true);
        MLog.i("McAudioView onPause");
    }

    @Override
    public void onFinish() {
        showSwitchModeIcon(false);
        mAudioProgress.setProgress(0);
        mProgressStateIcon.setImageState(null, true);
        // The view stops listening once playback finishes, so later events from the shared manager
        // go elsewhere until it is bound again.
        unBindAudioListener();
        MLog.i("McAudioView onFinish");
    }

    public void bindAudioListener() {
        imAudioManager.setOnAudioPlayListener(this);
    }

    public void unBindAudioListener() {
        imAudioManager.setOnAudioPlayListener(null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-binds a view that comes back on screen while its file is still playing, so progress
        // updates resume.
        if (isAudioPlaying(filePath)) {
            bindAudioListener();
        }
        // The sensor and wake lock exist only between attach and detach.
        registerSensor();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isAudioPlaying(filePath)) {
            unBindAudioListener();
        }
        // Closing here stops playback for every view, because the manager is shared.
        if (mStopOnDetached) {
            imAudioManager.close();
        }

        unregisterSensor();
    }

    public void setStopOnDetached(boolean stopOnDetached) {
        mStopOnDetached = stopOnDetached;
    }

    public void play(@NonNull String path) {
        // The path is used as a transfer id; with no state info for it nothing happens, and if
        // this view already owns the playing file it is not restarted.
        final TransferStateInfo transferStateInfo = Transfer.getStateInfoById(path);
        if (transferStateInfo != null) {
            if (imAudioManager.isPlaying()) {
                if (!isAudioPlaying(filePath)) {
                    imAudioManager.play(transferStateInfo.getFilePath());
                }
            } else {
                imAudioManager.play(transferStateInfo.getFilePath());
            }
        }
    }

    public void setErrorState(FileState state) {
        // ERROR, ERROR_BUCKET and ERROR_EXPIRE disable the view; every other state enables it.
        setEnabled(!(state == FileState.ERROR || state == FileState.ERROR_BUCKET || state == FileState.ERROR_EXPIRE));
        // Only the bucket and expired errors replace the bar with a description; plain ERROR keeps
        // the bar visible.
        if (state == FileState.ERROR_BUCKET || state == FileState.ERROR_EXPIRE) {
            mProgressStateIcon.setImageState(STATE_ERROR, true);
            mDescriptionTv.setVisibility(VISIBLE);
            mProcessLayout.setVisibility(GONE);
            if (state == FileState.ERROR_BUCKET) {
                mDescriptionTv.setText(R.string.p_session_file_state_audio_no_authority);
            } else if (state == FileState.ERROR_EXPIRE) {
                mDescriptionTv.setText(R.string.p_session_file_state_expired);
            }
            final ViewGroup.LayoutParams lp = mDescriptionTv.getLayoutParams();
            // The description's width is its measured text width plus one fixed dimension, so the
            // row fits the message.
            lp.width = (int) mDescriptionTv.getPaint().measureText(mDescriptionTv.getText().toString()) + getContext().getResources().getDimensionPixelSize(R.dimen.mc_px_15);
            mDescriptionTv.setLayoutParams(lp);
        } else {
            mProcessLayout.setVisibility(VISIBLE);
            mDescriptionTv.setVisibility(GONE);
        }
    }

    public void setExpire(boolean isExpire) {
        if (isExpire) {
            setErrorState(FileState.ERROR_EXPIRE);
        } else {
            setErrorState(FileState.NONE);
        }
    }

    @Override
    public void onChangeMode() {
        // setMode reads the current mode from the manager, so the icon follows that mode rather
        // than the value passed here.
        setMode(0);
    }

    @Override
    public void onActivityPause() {
        imAudioManager.pause();
    }

    @Override
    public void onDestroy() {
        imAudioManager.close();
    }

    //region 距离传感器
    private void registerSensor() {
        mPowerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // The wake lock is created before the null checks; the listener is registered only when
        // the power manager, wake lock and sensor manager are all present.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, this.getClass().getName());
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (mPowerManager != null && mWakeLock != null && mSensorManager != null) {
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unregisterSensor() {
        // Unregisters, releases a held wake lock and drops all three references; any exception is
        // logged rather than thrown out of detach.
        try {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
            }
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mPowerManager = null;
            mWakeLock = null;
            mSensorManager = null;
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private void printStreamVolume() {
        MLog.i("McAudioView voiceCallMax:" + audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_VOICE_CALL)
                + " voiceCallCurrent:" + audioManager.getStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL)
                + " systemMax:" + audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_SYSTEM)
                + " systemCurrent:" + audioManager.getStreamVolume(android.media.AudioManager.STREAM_SYSTEM));
    }

    // 靠近时熄灭屏幕，远离时点亮屏幕
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android M and later, nothing happens unless notification policy access has been
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isNotificationPolicyAccessGranted()) {
                return;
            }
            // A reading of exactly 0.0 counts as near and any other value as far. When near on
            // speaker, a wake lock with a 60000 ms timeout turns the screen off, and the route
            // switches to the receiver only when the build flag is off.
            if (0.0 == event.values[0]) {//靠近
                if (imAudioManager.isSpeakerOn()) {
                    if (!mWakeLock.isHeld()) {
                        mWakeLock.acquire(1000 * 60L);
                    }
                    if (!BuildConfigHelper.fAudioProgress()) {
                        imAudioManager.changeToReceiver();
                    }
                    MLog.i("McAudioView 靠近身体>>熄灭屏幕>>扬声器模式--切换到--听筒");
                    printStreamVolume();
                }
            } else {
                // When far, any held lock is released so the screen turns back on, and the speaker
                // route is restored under the same flag rule.
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
                if (!imAudioManager.isSpeakerOn()) {
                    if (!BuildConfigHelper.fAudioProgress()) {
                        imAudioManager.changeToSpeaker();
                    }
                    MLog.i("McAudioView 远离身体>>点亮屏幕>>听筒模式-切换--到扬声器");
                    printStreamVolume();
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    //endregion

    //region 语音暂停功能需求
    private void savePlayedProgressToMessage(IMMessage msg, int pos) {
        if (msg == null) {
            MLog.i("McAudioView [语音暂停]暂停播放,保存播放进度失败,msg 为 null!");
            return;
        }
        // The key is a fixed prefix plus the message id, so a message with id 42 is stored under
        // EXTRA_AUDIO_PLAYED_PROGRESS_42, with one position per message.
        McPreferences.Companion.getDefault().putInt("EXTRA_AUDIO_PLAYED_PROGRESS_" + msg.getId(), pos);
        MLog.i("McAudioView [语音暂停]暂停播放,保存播放进度:msg:" + msg.getId() + ",pos:" + pos);
    }

    private int getPlayProgress(IMMessage msg) {
        try {
            if (msg == null) {
                MLog.i("McAudioView [语音暂停]获取保存播放进度,msg 为 null!");
                return 0;
            }
            // A missing key or any read failure yields 0, which callers treat as no resume.
            int ret = McPreferences.Companion.getDefault().getInt("EXTRA_AUDIO_PLAYED_PROGRESS_" + msg.getId(), 0);
            MLog.i("McAudioView [语音暂停]获取保存播放进度:msg:" + msg.getId() + ",pos:" + ret);
            return ret;
        } catch (Exception e) {
            MLog.e(e);
            return 0;
        }
    }

    /**
     * Binding a message both sets the message whose position is saved later and restores any saved
     * position onto the bar.
     */
    public void bindByMessage(IMMessage msg) {
        mCurMessage = msg;
        setStartPos(msg);
    }

    public void setStartPos(IMMessage msg) {
        int startAt = getPlayProgress(msg);
        // Only a positive saved position is shown; the bar gets it in seconds and is made active
        // so it can be dragged before playback.
        if (startAt > 0) {
            mAudioProgress.setProgress(startAt / 1000);
            setAudioProgressActive(true);
            MLog.i("[语音暂停]音频UI渲染 msg:" + msg.getId() + " StartPos:" + startAt);
        }
    }

    // 播放模式 3 为听筒，0 为扬声器
    public void changeToReceiver() {
        // The receiver route and icon are changed only when the mode is not already 3; mModeIcon
        // must have been set first.
        if (imAudioManager.getPlayMode() != 3) {
            mModeIcon.setImageResource(R.drawable.p_session_audio_icon_speaker);
            imAudioManager.changeToReceiver();
        }
    }

    public void changeToHeadset() {
        imAudioManager.changeToHeadset();
    }

    public void changeToSpeaker() {
        if (imAudioManager.getPlayMode() != 0) {
            imAudioManager.changeToSpeaker();
        }
    }

    /**
     * 切换听筒模式和扬声器模式
     */
    public void switchPlayMode() {
        // Flips between mode 3 and the speaker route, then reads the mode back from the manager to
        // pick the icon, so the icon shows what the manager reports.
        if (!BuildConfigHelper.fAudioProgress()) {
            return;
        }
        if (!mShowModeChanged) {
            return;
        }
        if (imAudioManager.getPlayMode() == 3) {
            imAudioManager.changeToSpeaker();
        } else {
            imAudioManager.changeToReceiver();
        }
        if (imAudioManager.getPlayMode() == 3) {
            mModeIcon.setImageResource(R.drawable.p_session_audio_icon_speaker);
        } else {
            mModeIcon.setImageResource(R.drawable.p_session_audio_icon_receiver);
        }
    }

    public void bindAudioListener(boolean needResetProgress) {
        // Stores the reset choice before binding, so the manager's first bind callback can honour
        // it.
        this.needResetProgress = needResetProgress;
        bindAudioListener();
    }

    public void setMode(int mode) {
        if (!BuildConfigHelper.fAudioProgress()) {
            return;
        }
        if (!mShowModeChanged) {
            return;
        }
        if (null == mModeIcon) {
            return;
        }
        if (imAudioManager.getPlayMode() == 3) {
            mModeIcon.setImageResource(R.drawable.p_session_audio_icon_speaker);
        } else {
            mModeIcon.setImageResource(R.drawable.p_session_audio_icon_receiver);
        }
    }

    /**
     * Shows or hides the mode icon only when the build flag and mShowModeChanged allow it and an
     * icon has been supplied.
     */
    private void showSwitchModeIcon(boolean show) {
        if (!BuildConfigHelper.fAudioProgress()) {
            return;
        }
        if (!mShowModeChanged) {
            return;
        }
        if (null != mModeIcon) {
            mModeIcon.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public boolean isShowModeChanged() {
        return mShowModeChanged;
    }

    public void setModeIcon(ImageView iconView) {
        this.mModeIcon = iconView;
    }

    public boolean isPlaying() {
        return isAudioPlaying(filePath);
    }

    public void togglePlay(boolean showModelChangedIcon) {
        // If this view owns the file and it is playing, a clip with a seek bar is paused and its
        // position saved, while a clip without one is closed; an owned, paused clip is resumed.
        if (isAudioPlaying(filePath)) {
            if (imAudioManager.isPlaying()) {
                if (isWithSeekBar()) {
                    imAudioManager.pause();
                    savePlayedProgressToMessage(mCurMessage, imAudioManager.getCurrentPosition());
                } else {
                    imAudioManager.close();
                }
            } else {
                imAudioManager.play();
            }
        } else {
            // Otherwise any other clip is closed first. Playback starts from the saved position
            // only when showModelChangedIcon is true, and a positive start keeps the bar from
            // being zeroed on bind.
            if (imAudioManager.isPlaying()) {
                imAudioManager.close();
            }
            int startAt = showModelChangedIcon ? getPlayProgress(mCurMessage) : 0;
            if (startAt > 0) {
                needResetProgress = false;
            }
            bindAudioListener();
            imAudioManager.play(filePath, startAt);
        }
    }

    //endregion

    public void play(@NonNull IMMessage msg) {
        // The flag ensures only this click's file delivery starts playback, and binding first
        // makes the saved position available to togglePlay.
        onClick = true;
        bindByMessage(msg);
        // The message travels in the request options so the loader can resolve its file.
        GlideApp.with(this).asFile().load(McUri.toImUri(msg).build())
                .apply(new RequestOptions().set(IMUriLoader.MSG, msg))
                .listener(new ImUriRequestListener<File>() {
                    @Override
                    public boolean onBucketIdError(Object model, Target<File> target, boolean isFirstResource) {
                        // A bucket error is shown as the expired state; returning true marks the
                        // failure as handled by this listener.
                        setDescriptionTextColor(0xFF000000);
                        setErrorState(FileState.ERROR_EXPIRE);
                        return true;
                    }

                    @Override
                    public boolean onExpire(Object model, Target<File> target, boolean isFirstResource) {
                        setDescriptionTextColor(0xFF000000);
                        setErrorState(FileState.ERROR_EXPIRE);
                        return true;
                    }

                    @Override
                    public boolean onFileError(int errorCode, Object model, Target<File> target, boolean isFirstResource) {
                        // A general file error only disables the view and keeps the bar visible.
                        setErrorState(FileState.ERROR);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        setErrorState(FileState.DONE);
                        // Returning false lets the result continue on to the FileTarget below.
                        return false;
                    }
                }).into(new FileTarget<View>(this) {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // The downloaded file becomes this view's path before toggling, so togglePlay
                // checks ownership against the real local file.
                if (onClick) {
                    onClick = false;
                    filePath = resource.getAbsolutePath();
                    setMode(imAudioManager.getPlayMode());
                    togglePlay(true);
                }
            }
        });
    }
}
