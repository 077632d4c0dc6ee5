/*
 * A round push-to-talk button that records on long press. A long press asks the
 * OnAudioRecognizeListener to start, each later finger move reports the upward distance from the
 * press point, and release or cancel lets the listener choose between cancel and finish. While
 * recording, the view is selected; in animated mode it redraws every FRAME_TIME ms with a growing
 * outer ring, and otherwise it paints one filled circle. An optional OnTimerListener gets a
 * once-per-second count from an Rx interval that starts with the recording and is disposed on
 * release or when the count reaches maxRecordTime. The flag field ties these paths together and is
 * set true only by performLongClick.
 */
package com.drarezo.session.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.branoro.connect.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 录音按钮（带动画）
 *
 */
public class VoiceRecognizeImage extends AppCompatImageView {

    /**
     * Callbacks for one recording gesture; when startRecognize returns false, flag stays false, so
     * later moves and the release are not reported.
     */
    public interface OnAudioRecognizeListener {
        /**
         * 录音开始
         *
         * @return 是否开始录音，如果失败，则不触发长按事件
         */
        boolean startRecognize();

        /**
         * 录音完成
         */
        void finishRecognize();

        /**
         * 录音取消
         */
        void cancelRecognize();

        /**
         * 是否取消录音
         *
         * @param offsetY
         * @return
         */
        boolean isCancel(float offsetY);

        /**
         * 手指移动
         *
         * @param offsetY
         */
        void onMove(float offsetY);
    }

    /**
     * Receives seconds from startTiming: onStart before the first tick, onTime for each value
     * below the maximum, onFinish when the maximum is reached, and onStop when the finger lifts
     * during a recording.
     */
    public interface OnTimerListener {
        /**
         * 开始计时
         * @param maxRecordTime
         */
        void onStart(long maxRecordTime);

        /**
         * 计时中
         * @param nowTime
         * @param maxRecordTime
         */
        void onTime(long nowTime, long maxRecordTime);

        /**
         * 计时完成
         */
        void onFinish();

        /**
         * 计时结束
         */
        void onStop();
    }

    /**
     * 取消位移距离
     */
    private int threshold = 100;
    /**
     * 外圈颜色
     */
    private int outCircleColor = Color.parseColor("#2600aeff");
    /**
     * 内圈颜色
     */
    private int inCircleColor = Color.parseColor("#ff00aeff");
    /**
     * Fill color while selected in non-animated mode; it is copied into tempColor, which
     * setPressedColor can change for the current press.
     */
    private int pressedColor = inCircleColor;
    /**
     * 是否有动画
     */
    private boolean isAnim = true;
    /**
     * -1 means no icon; both icon drawing paths check for it before loading anything.
     */
    private int iconResId = -1;

    /**
     * Color actually used for the selected fill; reset to pressedColor on release when not
     * animated.
     */
    private int tempColor = pressedColor;
    /**
     * Fill paint for the discs; drawInCycle uses whatever color it last held.
     */
    private Paint paint;
    /**
     * Stroke paint for the animated ring; drawOutCycle sets its width on each frame.
     */
    private Paint outPaint;
    /**
     * 两帧渲染时间间隔
     */
    private int FRAME_TIME = 10;
    /**
     * 是否处于录音状态
     */
    private boolean flag;
    /**
     * Last touch position, reused by finish() to place a synthetic cancel at the same point.
     */
    private float mX;
    private float mY;

    public VoiceRecognizeImage(Context context) {
        this(context, null);
    }

    public VoiceRecognizeImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Non-animated look: a circle as wide as the view, colored tempColor while selected and
     * inCircleColor otherwise, with the icon tinted white and centered. Both centre coordinates
     * come from the width, so the circle is centred only in a square view.
     */
    private void drawCycle(Canvas c) {
        int wh = getWidth() / 2;
        float r = getWidth() / 2.f;
        paint.setColor(isSelected() ? tempColor : inCircleColor);
        c.drawCircle(wh, wh, r, paint);
        if (-1 != iconResId) {
            Drawable icon = ContextCompat.getDrawable(getContext(), iconResId);
            // mutate gives this copy its own state, so the white tint does not change other users
            // of the same drawable.
            icon = DrawableCompat.wrap(icon).mutate();
            final int iconColor = Color.WHITE;
            DrawableCompat.setTint(icon, iconColor);
            int iconW = icon.getIntrinsicWidth();
            int iconH = icon.getIntrinsicHeight();
            icon.setBounds(0, 0, iconW, iconH);
            c.save();
            // Translates so the icon's intrinsic-size bounds sit on the circle centre; save and
            // restore keep the translation out of later drawing.
            c.translate(wh - iconW / 2.f, wh - iconH / 2.f);
            icon.draw(c);
            c.restore();
        }
    }

    /**
     * Animated-mode icon: the same white, centred icon as drawCycle, drawn without the background
     * circle.
     */
    private void drawImage(Canvas c) {
        if (-1 != iconResId) {
            int wh = getWidth() / 2;
            Drawable icon = ContextCompat.getDrawable(getContext(), iconResId);
            icon = DrawableCompat.wrap(icon).mutate();
            final int iconColor = Color.WHITE;
            DrawableCompat.setTint(icon, iconColor);
            int iconW = icon.getIntrinsicWidth();
            int iconH = icon.getIntrinsicHeight();
            icon.setBounds(0, 0, iconW, iconH);
            c.save();
            c.translate(wh - iconW / 2.f, wh - iconH / 2.f);
            icon.draw(c);
            c.restore();
        }
    }

    /**
     * Inner disc at 85% of the width, which leaves a margin of 7.5% of the width on each side for
     * the outer ring.
     */
    private void drawInCycle(Canvas c) {
        int wh = getWidth() / 2;
        float r = getWidth() * .85f / 2f;
        c.drawCircle(wh, wh, r, paint);
    }

    /**
     * Frame counter of the ring animation, reset to 0 when a recording starts or ends and whenever
     * the ring reaches full width.
     */
    public int outProgress = 0;

    /**
     * Grows the ring in 60 steps. With width 200, inRadius is 85 and the gap is 15, so each frame
     * adds 0.25 px; at frame 60 outSpace reaches 15, the counter resets, and that frame draws the
     * full 15 px ring. Centering the stroke at inRadius + width/2 keeps its inner edge on the
     * inner disc. The delayed invalidate keeps the loop going until onDraw stops calling this
     * because flag is false.
     */
    private void drawOutCycle(Canvas c) {
        int wh = getWidth() / 2;
        float inRadius = getWidth() * .85f / 2f;
        float outRadius = getWidth() / 2f - inRadius;
        float outSpace = ++outProgress * (outRadius / 60f);
        if (outSpace >= outRadius) {
            outProgress = 0;
        } else {
            outRadius = outSpace;
        }
        outPaint.setStrokeWidth(outRadius);
        c.drawCircle(wh, wh, inRadius + outRadius / 2f, outPaint);
        postInvalidateDelayed(FRAME_TIME);
    }

    public VoiceRecognizeImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        setHapticFeedbackEnabled(true);
    }

    /**
     * Attributes are read by index from the VoiceRecognizeButton styleable. Each falls back to its
     * field default, except the animation flag, which falls back to true. tempColor is copied only
     * after pressedColor is read, so it starts from the styled value.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceRecognizeButton);
        outCircleColor = typedArray.getColor(3, outCircleColor);
        inCircleColor = typedArray.getColor(2, inCircleColor);
        iconResId = typedArray.getResourceId(1, iconResId);
        isAnim = typedArray.getBoolean(0, true);
        pressedColor = typedArray.getColor(4, pressedColor);
        typedArray.recycle();
        tempColor = pressedColor;
        paint = new Paint();
        paint.setColor(inCircleColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        outPaint = new Paint();
        outPaint.setColor(outCircleColor);
        outPaint.setStyle(Paint.Style.STROKE);
        outPaint.setAntiAlias(true);
    }

    private boolean isOutside(float x, float y) {
        return x < 0 || y < (0 - threshold) || x > getWidth() || y > getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = super.dispatchTouchEvent(ev);
        return b;
    }

    /**
     * Ends a gesture from code by dispatching an ACTION_CANCEL at the last known position;
     * onTouchEvent then stops the timer and lets the listener cancel or finish, as on a real
     * release.
     */
    public void finish() {
        MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, mX, mY, 0);
        dispatchTouchEvent(up);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Animated mode draws the inner disc and icon on every frame and the ring only while
        // recording.
        if (isAnim) {
            drawInCycle(canvas);
            drawImage(canvas);
            if (flag) {
                drawOutCycle(canvas);
            }
        } else {
            drawCycle(canvas);
        }
    }

    private OnAudioRecognizeListener onAudioRecognizeListener;

    /**
     * Pointer down, pointer up and any other action return true without reaching the superclass;
     * down, move, up and cancel fall through to super, which detects the long press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press is not recording until performLongClick succeeds; touchY keeps the
                // press height for all later offsets.
                flag = false;
                mX = event.getX();
                mY = touchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN://多点触碰
                return true;
            case MotionEvent.ACTION_MOVE://移动
                if (flag && null != onAudioRecognizeListener) {
                    int pointerIndex = event.getActionIndex();
                    mX = event.getX(pointerIndex);
                    mY = event.getY(pointerIndex);
                    // The offset is positive when the finger is above the press point; for
                    // example, pressed at y=300 and now at y=180 gives 120.
                    onAudioRecognizeListener.onMove(touchY - mY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://多点松开
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP://完全松开
                // The timer is stopped only if a recording was running, and this check comes
                // before flag is cleared below.
                if (null != onTimerListener && flag) {
                    onTimerListener.onStop();
                    stopTiming();
                }
                setSelected(false);
                if (flag && null != onAudioRecognizeListener) {
                    flag = false;
                    outProgress = 0;
                    int pointerIndex = event.getActionIndex();
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    float rawY = event.getRawY();
                    // Uses the last move position rather than this event's, so the release judges
                    // the same offset the listener last saw in onMove.
                    float offsetY = touchY - mY;
                    if (!VoiceRecognizeImage.this.isAnim) {
                        tempColor = pressedColor;
                    }
                    // The listener decides from the offset whether lifting means cancel or finish.
                    if (onAudioRecognizeListener.isCancel(offsetY)) {
                        onAudioRecognizeListener.cancelRecognize();
                    } else {
                        onAudioRecognizeListener.finishRecognize();
                    }
                }
                break;
            default:
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 初始y坐标
     */
    public float touchY;

    /**
     * Called by the superclass after a held press; recording starts only when a listener exists
     * and startRecognize returns true. Disallowing intercept keeps the parent from taking the
     * following moves. Exceptions from the superclass's long-click handling are caught and
     * reported as not handled.
     */
    @Override
    public boolean performLongClick() {
        flag = null != onAudioRecognizeListener && onAudioRecognizeListener.startRecognize();
        if (flag) {
            outProgress = 0;
            getParent().requestDisallowInterceptTouchEvent(true);
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING); // 长按振动提示
            setSelected(true);
            postInvalidate();
            if (null != onTimerListener) {
                onTimerListener.onStart(maxRecordTime);
                startTiming();
            }
        }
        try {
            return super.performLongClick();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Long click is enabled here because recording starts from performLongClick.
     */
    public void setOnAudioRecognizeListener(OnAudioRecognizeListener onAudioRecognizeListener) {
        setLongClickable(true);
        this.onAudioRecognizeListener = onAudioRecognizeListener;
    }

    /**
     * Affects only the selected fill of the non-animated mode; the next release restores
     * pressedColor.
     */
    public void setPressedColor(int pressedColor) {
        this.tempColor = pressedColor;
        postInvalidate();
    }

    /**
     * 计时任务
     */
    private Disposable timingTask;
    /**
     * 倒计时
     */
    private OnTimerListener onTimerListener;
    /**
     * 最大录制时长
     */
    private long maxRecordTime = 60L;
    /**
     * 开始计时时间
     */
    private long startRecordTime = 0L;

    /**
     * Emits start, start+1, and so on up to maxRecordTime, one value per second from now, on the
     * main thread. For example, start 20 and max 60 give 41 values: onTime for 20 to 59 and
     * onFinish at 60. Does nothing while a live task exists. startRecordTime must not exceed
     * maxRecordTime + 1, because a negative count makes intervalRange throw.
     */
    public void startTiming() {
        if (null == timingTask || timingTask.isDisposed()) {
            timingTask = Observable.intervalRange(startRecordTime, maxRecordTime - startRecordTime + 1L, 0, 1, TimeUnit.SECONDS).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(aLong -> {
                        if (aLong < maxRecordTime) {
                            if (null != onTimerListener) {
                                onTimerListener.onTime(aLong, maxRecordTime);
                            }
                        } else {
                            if (null != onTimerListener) {
                                onTimerListener.onFinish();
                                stopTiming();
                            }
                        }
                    });
        }
    }

    public void stopTiming() {
        if (null != timingTask) {
            timingTask.dispose();
        }
    }

    /**
     * Sets the timer limit and listener, and resets the start second to 0.
     */
    public void setOnTimerFinishListener(long maxRecordTime, OnTimerListener onTimerListener) {
        this.startRecordTime = 0L;
        this.maxRecordTime = maxRecordTime;
        this.onTimerListener = onTimerListener;
    }

    /**
     * 更新计时器开始时间
     *
     * @param startRecordTime
     * @param maxRecordTime
     */
    public void updateTimer(long startRecordTime, long maxRecordTime) {
        // A running task keeps the range it was built with, but each tick compares against the new
        // maxRecordTime.
        this.startRecordTime = startRecordTime;
        this.maxRecordTime = maxRecordTime;
    }
}
