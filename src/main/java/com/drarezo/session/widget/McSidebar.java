/*
 * Vertical letter index that draws one letter per row and reports the row under the finger.
 * setLetter fixes the view height to 20dp per letter through its existing layout params, so the
 * view must already have layout params when it is called. dispatchTouchEvent maps the touch y to a
 * row, notifies the listener and fills an optional popup TextView, hiding the popup again on
 * release. onDraw marks the chosen row with a blue circle and white text. setSelected moves that
 * mark from outside without notifying anyone.
 */
package com.drarezo.session.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.goertek.im.R;
import com.drarezo.util.SizeUtils;
import com.branoro.widget.Sidebar;

public class McSidebar   extends View {
   /**
    * Optional popup that shows the touched letter; it is only made visible or invisible here,
    * never created.
    */
   private   TextView mDialog;
    private Paint mPaint = new Paint();
    private String[] mLetter = new String[0];
    /**
     * Index of the highlighted row, or -1 for none; touch handling may also store an out-of-range
     * row here.
     */
    private int mChoose = -1;

    private Rect rect=new Rect();

    public interface OnTouchingChangedListener {
        void onTouchingChanged(final String touchingLetter);
    }

    /**
     * Total pixel height set by setLetter, so it is non-zero whenever mLetter is non-empty.
     */
    private int height;

    public McSidebar(Context context) {
        super(context);
    }

    public McSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McSidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /**
     * super is never called, so onTouchEvent and any click listeners on this view are never
     * reached.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(mLetter.length>0){
            final int action = event.getAction();
            final int oldChoose = mChoose;
            // Float division followed by truncation toward zero. With 5 letters, height=500 and
            // y=230, the row is (int)2.3=2. A y of -50 gives (int)-0.5=0, so a short drag above
            // the top still counts as the first row.
            final int c = (int) (event.getY() / height * mLetter.length);
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    invalidate();
                    if (null != mDialog) {
                        mDialog.setVisibility(INVISIBLE);
                    }
                    break;
                default:
                    // The listener and the popup text fire on a touch down and when the row changes. An
                    // out-of-range row (finger dragged above or below) is still stored, so moving
                    // back inside fires again.
                    if (c != oldChoose || action == MotionEvent.ACTION_DOWN) {
                        if (c >= 0 && c < mLetter.length) {
                            if (null != onTouchingChangedListener) {
                                onTouchingChangedListener.onTouchingChanged(mLetter[c]);
                            }
                            if (null != mDialog) {
                                mDialog.setText(mLetter[c]);
                                mDialog.setVisibility(VISIBLE);
                            }
                        }
                        mChoose = c;
                        invalidate();
                    }
            }
        }

        // Every event is consumed, even when no letters are set.
        return true;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight=height;
        if (mLetter.length > 0) {
            // Integer division, so rows can leave a few spare pixels at the bottom.
            itemHeight = height / mLetter.length;
        }

        final int selectedColor=getResources().getColor(R.color.blue);
        final float selectedSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());

        if (mLetter.length > 0) {
            for (int i = 0; i < mLetter.length; i++) {
                // The paint is set up again on every pass because reset at the end of the loop
                // clears the colour, size and fake bold.
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                mPaint.setAntiAlias(true);
                mPaint.setColor(0xff7b7b7b);
                mPaint.setTextSize(selectedSize);
                /**
                 * 获取text的Rect区域
                 */
                mPaint.getTextBounds(mLetter[i],0,1,rect);
                // This equals -rect.top, the distance from the glyph top to its baseline. Adding
                // it after subtracting half the glyph height centres the glyph within its row.
                int baseLine =rect.height() - rect.bottom;
                float xPos = (getWidth() - mPaint.measureText(mLetter[i])) / 2.0f;
                float yPos =itemHeight*i + itemHeight / 2 -rect.height()/2 + baseLine;
                if (mChoose != -1 && mChoose == i) {
                    //List的选中背景色
                    mPaint.setColor(selectedColor);
                    mPaint.setFakeBoldText(true);
                    // The circle's diameter equals the row height, centred in that row.
                    canvas.drawCircle(getWidth() / 2.0f, i * itemHeight + itemHeight / 2.0f, itemHeight / 2.0f, mPaint);
                    //List选中文字的颜色
                    mPaint.setColor(0xffffffff);
                }
                canvas.drawText(mLetter[i], xPos, yPos, mPaint);
                mPaint.reset();
            }
        }
    }


    /**
     * If several entries match, the last one wins; with no match, no row is highlighted. No
     * listener is called.
     */
    public void setSelected(@NonNull final String selected) {
        mChoose = -1;
        for (int i = 0; i < mLetter.length; i++) {
            if (TextUtils.equals(mLetter[i], selected)) {
                mChoose = i;
            }
        }
        invalidate();
    }

    /**
     * 设置悬浮Dialog
     */
    public void setDialog(final TextView mDialog) {
        this.mDialog = mDialog;
    }

    public void setLetter(@NonNull final String... letter) {
        mLetter = letter;
        // 20dp per letter; the touch mapping and the row height in onDraw both come from this
        // value.
        height = SizeUtils.dp2px(getContext(),20)*letter.length;
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
        invalidate();
    }

    /**
     * Receives the letter string of each newly touched row.
     */
    private Sidebar.OnTouchingChangedListener onTouchingChangedListener;

    public void setOnTouchingChangedListener(final Sidebar.OnTouchingChangedListener onTouchingChangedListener) {
        this.onTouchingChangedListener = onTouchingChangedListener;
    }
}
