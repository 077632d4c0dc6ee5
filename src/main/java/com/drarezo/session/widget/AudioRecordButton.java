/*
 * Long-press voice-record button: a long press asks the listener to start recording and, if it
 * agrees, keeps the touch stream, changes the text and selects the button. Later moves report
 * whether the finger has left the zone, and release or cancel choose between cancelRecord and
 * finishRecord from the final position. The flag field ties these phases together and is cleared
 * on each down and each end, so moves and ends only report after a successful start.
 */
package com.drarezo.session.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.goertek.im.R;

/**
 * 启动录音，以及改变button样式
 */
public class AudioRecordButton extends AppCompatTextView {

	private static final String TAG = AudioRecordButton.class.getSimpleName();

	/**
	 * 触摸位置，用于判断手指是否移出按钮区域
	 */
	private float mX, mY;

	/**
	 * 手指上移距离
	 */
	private int threshold = 200;

	public AudioRecordButton(Context context) {
		this(context, null);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AudioRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setBackgroundResource(R.drawable.p_session_chatting_voice_bg_selector);
		setHapticFeedbackEnabled(true);
	}

	/**
	 * Outside means more than threshold pixels above the top edge or past any other edge, so y
	 * -150 stays inside while y -250 is outside.
	 */
	private boolean isOutside(float x, float y) {
		float y2 = 0;
		float y3 = getHeight();
		float x2 = 0;
		float x3 = getWidth();
		return y2 - y > threshold || y > y3 || x < x2 || x > x3;
	}

	/**
	 * 取消录音
	 */
	public void cancel() {
		// The x of -1 lies left of the view, so an active recording ends through cancelRecord.
		MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, -1, -1, 0);
		dispatchTouchEvent(motionEvent);
	}

	public void finish() {
		MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
		dispatchTouchEvent(motionEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				flag = false;
				//为了超出区域的时候再去取值
				mX = event.getX();
				mY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (flag && mOnAudioRecordListener != null) {
					int actionIndex = event.getActionIndex();
					//上一次移动的位置
					mX = event.getX(actionIndex);
					mY = event.getY(actionIndex);
					mOnAudioRecordListener.onMove(isOutside(mX, mY));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setSelected(false);
				if (flag && mOnAudioRecordListener != null) {
					flag = false;
					int actionIndex = event.getActionIndex();
					float x = event.getX(actionIndex);
					float y = event.getY(actionIndex);
					setText(R.string.p_session_audio_record_normal);
					// When y equals the raw screen y, the last move position is checked instead.
					if (isOutside(x, y == event.getRawY() ? mY : y)) {
						mOnAudioRecordListener.cancelRecord();
					} else {
						mOnAudioRecordListener.finishRecord();
					}
				}
				break;
			// Other actions, such as extra pointers, are consumed here without reaching the text
			// view.
			default:
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performLongClick() {
		if (mOnAudioRecordListener != null && mOnAudioRecordListener.startRecord()) {
			flag = true;
		} else {
			flag = false;
		}
		if (flag) {
			// Stops the parent intercepting the following moves so the whole gesture stays with
			// this button.
			getParent().requestDisallowInterceptTouchEvent(true);
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
			setText(R.string.p_session_audio_record_pressed);
			setSelected(true);
		}
		try {
			return super.performLongClick();
		} catch (Exception e) {
			return false;
		}
	}

	private OnAudioRecordListener mOnAudioRecordListener;

	public void setOnAudioRecordListener(OnAudioRecordListener onAudioRecordListener) {
		// Long click must be enabled for performLongClick to run at all.
		setLongClickable(true);
		mOnAudioRecordListener = onAudioRecordListener;
	}

	private boolean flag;

	public interface OnAudioRecordListener {

		boolean startRecord();

		void onMove(boolean out);

		void cancelRecord();

		void finishRecord();
	}
}
