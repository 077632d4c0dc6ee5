/*
 * Image view that paints a translucent black cover and a whole-number percentage over its image
 * while the progress value is at least 0 and below 1. The default of 1 means no cover is drawn.
 * setPercent stores the value and only invalidates when it differs from the value last painted;
 * draw records each painted value in lastDrawPercent. A listener can be told when an image is set,
 * from a non-null drawable or from resource id 0.
 */
package com.drarezo.session.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.drarezo.util.SizeUtils;

public class LoadingImageView extends AppCompatImageView {
    private static final int LOADING_BACKGROUND_COLOR = 0x70000000;
    private static final int LOADING_TEXT_SIZE = 16;
    private static final int LOADING_TEXT_COLOR = 0xFFFFFFFF;
    //动态设置的百分比
    private float percent = 1;
    //百分比是否显示
    private boolean showText = true;
    private Paint textPaint;
    private Paint bgPaint;
    private Rect viewRect;
    private RectF viewRectF;
    /**
     * Static and shared by every instance; while it is 0 the cover fills the whole drawing rect.
     */
    private static int PADDING = 0;
    /**
     * 提示文字的大小
     */
    private int tipTextSize = LOADING_TEXT_SIZE;
    /**
     * Derived in init as (ceil(leading - ascent) - 6) / 2, for example ascent -30 and leading 0
     * give 12. Adding it to the centre y roughly centres the text vertically on its baseline.
     */
    private int offsetY;
    /**
     * Starts at -1, outside the valid range, so the first setPercent always invalidates.
     */
    public float lastDrawPercent=-1.0f;


    public interface OnLoadImageListener {
        void onLoad();
    }

    private OnLoadImageListener onLoadImageListener;


    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingImageView(Context context) {
        super(context);
        init();
    }


    private void updateRect() {
        getDrawingRect(viewRect);
        viewRectF.set(viewRect);
        if (PADDING != 0) {
            viewRectF.offsetTo(PADDING, PADDING);
            viewRectF.bottom -= PADDING * 2;
            viewRectF.right -= PADDING * 2;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The progress is read once, so the check, the label and the recorded lastDrawPercent all
        // use the same value.
        float per = percent;
        super.draw(canvas);
        if (per < 1 && per >= 0) {
            // A zero width means onSizeChanged hasn't filled the rects yet.
            if (viewRect.width() == 0) {
                updateRect();
            }
            Log.i("IMAGE_PROCESS", "IMAGE_PROCESS:" + viewRect.width() + "," + viewRect.height());
            canvas.drawRoundRect(viewRectF,0,0,bgPaint);
            if (per >= 0&&showText) {
                // The cast truncates, so 0.456 is shown as "45%".
                String text = (int) (per * 100) + "%";
                float tw = textPaint.measureText(String.valueOf(text));
                canvas.drawText(text, viewRect.centerX() - tw / 2, viewRect.centerY() + offsetY, textPaint);
            }
        }
        // This is recorded even when no cover was painted, such as at 1, so setPercent can skip
        // redundant redraws.
        lastDrawPercent = per;
    }


    /**
     * Every constructor calls this, and draw depends on the rects and paints it creates.
     */
    public void init() {
        viewRect = new Rect();
        viewRectF = new RectF();
        bgPaint = new Paint();
        bgPaint.setColor(LOADING_BACKGROUND_COLOR);
        bgPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(LOADING_TEXT_COLOR);
        textPaint.setAntiAlias(true);
        int textSize = SizeUtils.dp2px(getContext(), tipTextSize);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        offsetY = (int) (Math.ceil(fontMetrics.leading - fontMetrics.ascent) - 6) / 2;

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRect();
    }


    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // The listener fires before the drawable is applied.
        if (onLoadImageListener != null && drawable != null) {
            onLoadImageListener.onLoad();
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // A nonzero id reaches setImageDrawable with a non-null drawable, which fires there.
        if (onLoadImageListener != null && resId == 0) {
            onLoadImageListener.onLoad();
        }
        super.setImageResource(resId);
    }

    public void setOnLoadImageListener(OnLoadImageListener onLoadImageListener) {
        this.onLoadImageListener=onLoadImageListener;
    }

    /**
     * Leaving the range [0,1), for example with 1, removes the cover on the next draw.
     */
    public void setPercent(@FloatRange(from = 0f, to = 1f) float percent) {
        this.percent = percent;
        if(this.percent!=lastDrawPercent){
            Log.i("LoadingImageView",lastDrawPercent+","+this.percent);
            invalidate();
        }
    }
}
