/*
 * Draws a count bubble over a target view and lets the user drag it away. bindTarget places this
 * view over the target, either as a sibling in the target's FrameLayout or in a new frame that
 * takes the target's slot. The setters change paints or sizes and then ask for layout or a redraw.
 * onMeasure and onDraw share bubbleHeight and bubbleWidth. onDraw saves the drawn rectangle in
 * bubble, and onTouchEvent uses it to decide whether a press starts a drag.
 */
package com.drarezo.widget.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Draws a Badge over its target: bound to a target, it wraps the target in a frame of the same
 * layout parameters and draws the bubble at the chosen corner. Dragging the bubble far enough away
 * and letting go ends in STATE_SUCCEED and hides it.
 */
public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is the bubble's rectangle from the last draw. A press is tested against it, so before
     * the first draw no press can start a drag.
     */
    private final RectF bubble = new RectF();
    /**
     * When this is set, it is drawn in place of the rounded rectangle from backgroundPaint.
     */
    private Drawable background;
    private View target;
    private int number;
    /**
     * It is only stored here, for isHomeBadge; drawing does not read it.
     */
    private boolean homeBadge;
    private float padding;
    /**
     * Only the horizontal bits and the BOTTOM bit are read when drawing; any vertical value other
     * than BOTTOM puts the bubble at the top.
     */
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private OnDragStateChangedListener dragListener;
    private boolean draggable = true;
    /**
     * dragX and dragY hold the finger's current point and startX and startY hold the press point,
     * both in this view's coordinates; dragging is true from an accepted press until up or cancel.
     */
    private float dragX;
    private float dragY;
    private boolean dragging;
    private float startX;
    private float startY;

    public QBadgeView(Context context) {
        super(context);
        // This is the default bubble colour until setBadgeBackgroundColor changes it.
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The default sizes are given in dp and turned into pixels here, so they scale with screen
        // density.
        textPaint.setTextSize(dp(11));
        padding = dp(5);
        offsetX = dp(1);
        offsetY = dp(1);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The text the bubble shows; "" for a dot, null when hidden. */
    String getBadgeText() {
        // For example, 5 gives "5", 120 gives "99+", and -3 gives the empty string, which draws a
        // dot.
        if (number == 0) return null;
        if (number < 0) return "";
        return number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        // GONE makes a zero badge take no room in its frame, and the setter then asks for layout
        // so the bubble size is measured again.
        setVisibility(number == 0 ? GONE : VISIBLE);
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return number;
    }

    @Override
    public Badge bindTarget(View targetView) {
        // Any old parent gives the badge up first, so a second bindTarget moves it and never adds
        // it twice.
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        target = targetView;
        ViewParent parent = targetView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // The target's margins and gravity are copied, so the wrapped badge covers the same
            // area as the target. The cast expects the target's parameters to be FrameLayout ones.
            if (group instanceof FrameLayout) {
                FrameLayout.LayoutParams targetParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
                FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                        (ViewGroup.MarginLayoutParams) targetParams);
                badgeParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                badgeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                badgeParams.gravity = targetParams.gravity;
                group.addView(this, badgeParams);
            } else {
                // The new frame goes in at the target's index with the target's layout parameters,
                // so the parent lays it out where the target was.
                int index = group.indexOfChild(targetView);
                ViewGroup.LayoutParams params = targetView.getLayoutParams();
                group.removeView(targetView);
                FrameLayout frame = new FrameLayout(getContext());
                // Only a RelativeLayout places siblings by the target's id, so only there does the
                // frame take it over; elsewhere the target keeps its id for findViewById.
                if (group instanceof RelativeLayout) {
                    frame.setId(targetView.getId());
                    targetView.setId(View.NO_ID);
                }
                frame.addView(targetView);
                frame.addView(this);
                group.addView(frame, index, params);
            }
        }
        return this;
    }

    @Override
    public View getTargetView() {
        return target;
    }

    @Override
    public Badge setBadgeBackground(Drawable drawable) {
        background = drawable;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        // Dropping the drawable lets the colour take effect; otherwise onDraw would keep painting
        // the drawable.
        background = null;
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        // The shadow is drawn only with backgroundPaint, so it shows for the rounded rectangle and
        // not for a background drawable.
        if (showShadow) backgroundPaint.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
        else backgroundPaint.clearShadowLayer();
        invalidate();
        return this;
    }

    @Override
    public Badge setHomeBadge(boolean homeBadge) {
        this.homeBadge = homeBadge;
        return this;
    }

    public boolean isHomeBadge() {
        return homeBadge;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        // Gravity moves the bubble without changing its size, so a redraw is enough here.
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        dragListener = listener;
        return this;
    }

    @Override
    public Badge setDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // animate is not read: hiding always sets the number to 0, which makes the view GONE at
        // once.
        setBadgeNumber(0);
    }

    /**
     * The bubble's own size with its offset, so that a frame that holds the badge beside other
     * views takes no more room than the bubble; over its target, shown in the same frame (measured
     * first), it covers the target to draw at its corner. A frame of a fixed size stretches it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String text = getBadgeText();
        float height = text == null ? 0 : bubbleHeight(text);
        // For "7" with a 12px text height and 5px padding, the height is 17px and the width is
        // max(17, glyph width + 10). The absolute x offset is added to the width and the y offset
        // to the height.
        int width = (int) Math.ceil(text == null ? 0 : bubbleWidth(text, height) + Math.abs(offsetX));
        int tall = (int) Math.ceil(height + Math.abs(offsetY));
        // The target is only measured first when it shares this view's frame, so its size is read
        // only then and ignored when it is GONE.
        if (target != null && target.getParent() == getParent() && target.getVisibility() != GONE) {
            width = Math.max(width, target.getMeasuredWidth());
            tall = Math.max(tall, target.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(tall, heightMeasureSpec));
    }

    private float bubbleHeight(String text) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // A dot is 8dp tall and, from bubbleWidth, as wide as it is tall, so it is a circle.
        // Padding is added once to the height but twice to the width, and the width is never less
        // than the height, so one digit stays round.
        return text.isEmpty() ? dp(8) : fm.descent - fm.ascent + padding;
    }

    private float bubbleWidth(String text, float height) {
        return text.isEmpty() ? height : Math.max(height, textPaint.measureText(text) + padding * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getBadgeText();
        if (text == null) return;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float height = bubbleHeight(text);
        float width = bubbleWidth(text, height);
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // The mask keeps only the low bits, so START becomes LEFT and END becomes RIGHT. LEFT sits
        // offsetX from the left edge, a centred bubble ignores offsetX, and anything else sits
        // offsetX from the right edge.
        float left = horizontal == Gravity.START || horizontal == Gravity.LEFT ? offsetX
                : horizontal == Gravity.CENTER_HORIZONTAL ? (getWidth() - width) / 2 : getWidth() - width - offsetX;
        float top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? getHeight() - height - offsetY : offsetY;
        // While dragging, the bubble is centred on the finger and the gravity position is ignored.
        if (dragging) {
            left = dragX - width / 2;
            top = dragY - height / 2;
        }
        bubble.set(left, top, left + width, top + height);
        if (background != null) {
            background.setBounds((int) bubble.left, (int) bubble.top, (int) bubble.right, (int) bubble.bottom);
            background.draw(canvas);
        } else {
            // A corner radius of half the height gives a pill shape, or a circle for a dot.
            canvas.drawRoundRect(bubble, height / 2, height / 2, backgroundPaint);
        }
        if (!text.isEmpty()) {
            // Taking half of ascent plus descent from the centre puts the text's vertical middle
            // on the bubble's centre line.
            canvas.drawText(text, bubble.centerX(), bubble.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the badge is not draggable, has no listener or is hidden, it handles touch like a
        // plain view and starts no drag.
        if (!draggable || dragListener == null || getBadgeText() == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press outside the drawn bubble lets the touch go on to the
                // views beneath.
                if (!bubble.contains(event.getX(), event.getY())) return false;
                dragging = true;
                startX = dragX = event.getX();
                startY = dragY = event.getY();
                // This stops a scrolling parent from taking over the gesture while the bubble is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_START, this, target);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragX = event.getX();
                dragY = event.getY();
                dragListener.onDragStateChanged(isOutOfRange() ? OnDragStateChangedListener.STATE_DRAGGING_OUT_OF_RANGE
                        : OnDragStateChangedListener.STATE_DRAGGING, this, target);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release counts as success; a cancel always ends in STATE_CANCELED,
                // however far the bubble was dragged.
                boolean out = isOutOfRange() && event.getActionMasked() == MotionEvent.ACTION_UP;
                dragging = false;
                // The badge is hidden before the listener is told, so the listener already sees a
                // number of 0 with STATE_SUCCEED.
                if (out) hide(false);
                invalidate();
                dragListener.onDragStateChanged(out ? OnDragStateChangedListener.STATE_SUCCEED
                        : OnDragStateChangedListener.STATE_CANCELED, this, target);
                return true;
            default:
                return true;
        }
    }

    private boolean isOutOfRange() {
        float dx = dragX - startX;
        float dy = dragY - startY;
        // Moving 40px across and 50px down gives a distance of about 64px, which is out of range
        // at a density of 1, where 60dp is 60px. After dragging ends this is always false.
        return dragging && Math.hypot(dx, dy) > dp(60);
    }
}
