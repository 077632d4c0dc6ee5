/*
 * Stand-in for the pattern lock library's view, which no registry that the build reaches serves.
 * Written from the app's callers: a square grid of dots that the user joins with a finger; the
 * dots touched, in order, are the pattern, reported to listeners and shown in the colour of the
 * view mode (correct or wrong).
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of dotCount x dotCount dots on which the user draws a pattern.
 */
public class PatternLockView extends View {
  /** One dot of the grid, by row and column from 0. */
  public static final class Dot {
    private final int row;
    private final int column;

    Dot(int row, int column) {
      this.row = row;
      this.column = column;
    }

    public int getRow() {
      return row;
    }

    public int getColumn() {
      return column;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
    }

    @Override
    public int hashCode() {
      return row * 31 + column;
    }
  }

  /** How the view's size follows its bounds when the aspect ratio is enabled. */
  public enum AspectRatio {
    /** A square as large as the smaller side. */
    ASPECT_RATIO_SQUARE,
    /** As wide as the width allows, and as high as wide. */
    ASPECT_RATIO_WIDTH_BIAS,
    /** As high as the height allows, and as wide as high. */
    ASPECT_RATIO_HEIGHT_BIAS
  }

  /** The colour in which the drawn pattern is shown. */
  public enum PatternViewMode {
    CORRECT,
    WRONG
  }

  private static final int NORMAL_COLOR = Color.rgb(0x9e, 0x9e, 0x9e);
  private static final int CORRECT_COLOR = Color.rgb(0x2e, 0x7d, 0x32);
  private static final int WRONG_COLOR = Color.rgb(0xc6, 0x28, 0x28);

  private final List<Dot> pattern = new ArrayList<>();
  private final List<PatternLockViewListener> listeners = new ArrayList<>();
  private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int dotCount = 3;
  private int dotSize;
  private int dotSelectedSize;
  private boolean aspectRatioEnabled;
  private AspectRatio aspectRatio = AspectRatio.ASPECT_RATIO_SQUARE;
  private PatternViewMode viewMode = PatternViewMode.CORRECT;
  private int dotAnimationDuration;
  private int pathEndAnimationDuration;
  private boolean inStealthMode;
  private boolean tactileFeedbackEnabled = true;
  private boolean inputEnabled = true;
  private boolean drawing;
  private float fingerX;
  private float fingerY;

  public PatternLockView(Context context) {
    this(context, null);
  }

  public PatternLockView(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = context.getResources().getDisplayMetrics().density;
    dotSize = Math.round(10 * density);
    dotSelectedSize = Math.round(24 * density);
    pathPaint.setStyle(Paint.Style.STROKE);
    pathPaint.setStrokeCap(Paint.Cap.ROUND);
    pathPaint.setStrokeWidth(3 * density);
  }

  public void setDotCount(int dotCount) {
    this.dotCount = dotCount;
    clearPattern();
  }

  public int getDotCount() {
    return dotCount;
  }

  public void setDotSelectedSize(int dotSelectedSize) {
    this.dotSelectedSize = dotSelectedSize;
    invalidate();
  }

  public void setPathWidth(int pathWidth) {
    pathPaint.setStrokeWidth(pathWidth);
    invalidate();
  }

  public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
    this.aspectRatioEnabled = aspectRatioEnabled;
    requestLayout();
  }

  public void setAspectRatio(AspectRatio aspectRatio) {
    this.aspectRatio = aspectRatio;
    requestLayout();
  }

  public void setViewMode(PatternViewMode viewMode) {
    this.viewMode = viewMode;
    invalidate();
  }

  /** How long a dot takes to grow when it joins the pattern; this stand-in draws it at once. */
  public void setDotAnimationDuration(int dotAnimationDuration) {
    this.dotAnimationDuration = dotAnimationDuration;
  }

  /** How long the line to the finger takes to vanish; this stand-in removes it at once. */
  public void setPathEndAnimationDuration(int pathEndAnimationDuration) {
    this.pathEndAnimationDuration = pathEndAnimationDuration;
  }

  /** In stealth mode the drawn pattern is not shown. */
  public void setInStealthMode(boolean inStealthMode) {
    this.inStealthMode = inStealthMode;
    invalidate();
  }

  public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
    this.tactileFeedbackEnabled = tactileFeedbackEnabled;
  }

  public void setInputEnabled(boolean inputEnabled) {
    this.inputEnabled = inputEnabled;
  }

  public void addPatternLockListener(PatternLockViewListener listener) {
    listeners.add(listener);
  }

  public void removePatternLockListener(PatternLockViewListener listener) {
    listeners.remove(listener);
  }

  /** Shows the given pattern in the given mode, as if it had been drawn. */
  public void setPattern(PatternViewMode mode, List<Dot> dots) {
    pattern.clear();
    pattern.addAll(dots);
    viewMode = mode;
    invalidate();
  }

  /** The dots of the current pattern, in order. */
  public List<Dot> getPattern() {
    return new ArrayList<>(pattern);
  }

  public void clearPattern() {
    pattern.clear();
    drawing = false;
    viewMode = PatternViewMode.CORRECT;
    invalidate();
    for (PatternLockViewListener l : new ArrayList<>(listeners)) {
      l.onCleared();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (!aspectRatioEnabled) {
      return;
    }
    int w = getMeasuredWidth();
    int h = getMeasuredHeight();
    switch (aspectRatio) {
      case ASPECT_RATIO_WIDTH_BIAS:
        setMeasuredDimension(w, w);
        break;
      case ASPECT_RATIO_HEIGHT_BIAS:
        setMeasuredDimension(h, h);
        break;
      default:
        int side = Math.min(w, h);
        setMeasuredDimension(side, side);
        break;
    }
  }

  private float cellWidth() {
    return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
  }

  private float cellHeight() {
    return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
  }

  private float centerX(int column) {
    return getPaddingLeft() + cellWidth() * (column + 0.5f);
  }

  private float centerY(int row) {
    return getPaddingTop() + cellHeight() * (row + 0.5f);
  }

  /** The dot under (x, y), or null when the point is outside every dot's touch circle. */
  private Dot dotAt(float x, float y) {
    float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
    for (int row = 0; row < dotCount; row++) {
      for (int column = 0; column < dotCount; column++) {
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        if (dx * dx + dy * dy <= radius * radius) {
          return new Dot(row, column);
        }
      }
    }
    return null;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!inputEnabled || !isEnabled()) {
      return false;
    }
    fingerX = event.getX();
    fingerY = event.getY();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        pattern.clear();
        viewMode = PatternViewMode.CORRECT;
        drawing = true;
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
          l.onStarted();
        }
        addDotAt(fingerX, fingerY);
        break;
      case MotionEvent.ACTION_MOVE:
        if (drawing) {
          for (int i = 0; i < event.getHistorySize(); i++) {
            addDotAt(event.getHistoricalX(i), event.getHistoricalY(i));
          }
          addDotAt(fingerX, fingerY);
        }
        break;
      case MotionEvent.ACTION_UP:
        if (drawing) {
          drawing = false;
          List<Dot> drawn = getPattern();
          for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onComplete(drawn);
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        drawing = false;
        clearPattern();
        break;
      default:
        break;
    }
    invalidate();
    return true;
  }

  private void addDotAt(float x, float y) {
    Dot dot = dotAt(x, y);
    if (dot == null || pattern.contains(dot)) {
      return;
    }
    pattern.add(dot);
    if (tactileFeedbackEnabled) {
      performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
    List<Dot> sofar = getPattern();
    for (PatternLockViewListener l : new ArrayList<>(listeners)) {
      l.onProgress(sofar);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int color = viewMode == PatternViewMode.WRONG ? WRONG_COLOR : CORRECT_COLOR;
    boolean show = !inStealthMode;
    if (show && !pattern.isEmpty()) {
      pathPaint.setColor(color);
      for (int i = 1; i < pattern.size(); i++) {
        Dot a = pattern.get(i - 1);
        Dot b = pattern.get(i);
        canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row),
            pathPaint);
      }
      if (drawing) {
        Dot last = pattern.get(pattern.size() - 1);
        canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, pathPaint);
      }
    }
    for (int row = 0; row < dotCount; row++) {
      for (int column = 0; column < dotCount; column++) {
        boolean selected = show && pattern.contains(new Dot(row, column));
        dotPaint.setColor(selected ? color : NORMAL_COLOR);
        canvas.drawCircle(centerX(column), centerY(row),
            (selected ? dotSelectedSize : dotSize) / 2f, dotPaint);
      }
    }
  }
}
