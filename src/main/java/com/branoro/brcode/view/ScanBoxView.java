/*
 * Draws a green outlined rectangle centred in the view and sized from the view's shorter side.
 * setIsBarcode halves its height and redraws it.
 */
package com.branoro.brcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame that shows where to hold the code: a square for QR codes, a wide band for barcodes.
 */
public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean barcode;

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        // The stroke is 4 dp converted to pixels, so it keeps the same physical thickness across
        // screen densities.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setIsBarcode(boolean barcode) {
        this.barcode = barcode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For a 1080x1920 view, side = 810 and left = 135. A QR box has top = (1920-810)/2 = 555.
        // A barcode box is 405 high, with top = 1515/2 = 757 in integer division.
        int side = Math.min(width, height) * 3 / 4;
        int boxHeight = barcode ? side / 2 : side;
        int left = (width - side) / 2;
        int top = (height - boxHeight) / 2;
        canvas.drawRect(left, top, left + side, top + boxHeight, paint);
    }
}
