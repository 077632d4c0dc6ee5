/*
 * Manages overlay windows drawn over other apps through the system WindowManager. Each added view
 * is kept mapped to its layout params, so later moves, updates and removals reuse the same object.
 * Views are added as plain overlays, at fixed offsets, as a wide top banner or as a draggable
 * bubble; touch listeners on the last two move the window by changing those params and calling
 * updateViewLayout. The bubble snaps to the nearer side edge after a drag, while the banner can be
 * pushed up to dismiss, pulled down to hand off, or released to spring back, reporting through the
 * status and click listeners. The isWindowChanging flag is shared between the banner touch
 * handling and its animations, and canDrawOverlays should pass before any view is added.
 */
package com.drarezo.meeting.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.goertek.im.R;
import com.drarezo.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonFloatHelper {

    /**
     * Set to null by destroy; every add, remove and update method checks it first and returns
     * without effect when it is null.
     */
    private WindowManager mWindowManager;
    /**
     * Read once at construction, in pixels; used as the right bound for the bubble's start
     * position and for edge snapping.
     */
    private final int mScreenWidth;

    /**
     * Created lazily by the first add call. It maps each shown view to the exact params object
     * passed to the window manager, so changing an entry and calling updateViewLayout moves that
     * window. It is also the duplicate guard: a view already present is not added twice.
     */
    private Map<View, WindowManager.LayoutParams> mChildViewMap;

    private OnFloatStatusChangeListener mListener;

    /**
     * True while a banner animation runs; CancelTouchListener then forwards touches straight to
     * the view without moving the window, and the animation end handlers clear it.
     */
    private boolean isWindowChanging = false;

    /**
     * Every registered listener is notified on a click; duplicates are kept since it is a plain
     * list.
     */
    private List<OnViewClickListener> mClickListenerList = new ArrayList<>();

    public interface OnFloatStatusChangeListener {
        /**
         * 头部控件被向下滑动
         */
        void onSlideDown();

        /**
         * 头部控件被向上滑动
         */
        void onSlideDismiss();
    }

    /**
     * Returns true below Android M, where overlay permission is granted at install. On M and later
     * it returns the current grant. When the grant is missing and openSettingActivity is true it
     * also opens the system overlay permission screen for this package, still returning false
     * because the user has not answered yet.
     */
    public static boolean canDrawOverlays(Context context, boolean openSettingActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                return true;
            }
            if (openSettingActivity) {
                //若没有权限，提示获取.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));

                // Starting an activity from a non-activity context such as a Service requires
                // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                if (context instanceof Service) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the default params shared by most add methods: an overlay window type suited to the
     * API level, wrapping its content and positioned from the top-left, so x and y are pixel
     * offsets from that corner.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        // Android O and later only allow TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            param.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            param.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        param.format = PixelFormat.RGBA_8888;
        param.gravity = Gravity.START | Gravity.TOP;
        // Not focusable, so keys and the keyboard stay with the app underneath; not touch modal,
        // so touches outside the view reach windows behind it; no layout limits, so the window may
        // extend past the screen edges.
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        param.width = WindowManager.LayoutParams.WRAP_CONTENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return param;
    }

    public CommonFloatHelper(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adds the view at offset 0,0 with default params; ignored when the view is already tracked.
     */
    public void addFloatView(View childView) {
        if (mWindowManager == null) return;
        if (mChildViewMap == null)
            mChildViewMap = new HashMap<>();

        if (!mChildViewMap.containsKey(childView)) {
            WindowManager.LayoutParams param = createLayoutParams();
            mChildViewMap.put(childView, param);
            mWindowManager.addView(childView, param);
        }
    }

    /**
     * Like addFloatView, but places the window at the given pixel offsets from the top-left
     * corner.
     */
    public void addView(View childView, int X, int Y) {
        if (mWindowManager == null) return;
        if (mChildViewMap == null)
            mChildViewMap = new HashMap<>();

        if (!mChildViewMap.containsKey(childView)) {
            WindowManager.LayoutParams param = createLayoutParams();
            param.x = X;
            param.y = Y;
            mChildViewMap.put(childView, param);
            mWindowManager.addView(childView, param);
        }
    }

    /**
     * When openTouchEvent is true the view becomes draggable with edge snapping, replacing any
     * touch listener it had.
     */
    public void addView(View childView, int X, int Y, boolean openTouchEvent) {
        if (mWindowManager == null) return;
        if (mChildViewMap == null)
            mChildViewMap = new HashMap<>();

        if (!mChildViewMap.containsKey(childView)) {
            WindowManager.LayoutParams param = createLayoutParams();
            param.x = X;
            param.y = Y;
            mChildViewMap.put(childView, param);
            mWindowManager.addView(childView, param);
            if (openTouchEvent) {
                childView.setOnTouchListener(new FloatingOnTouchListener());
            }
        }
    }

    /**
     * Same as the four-argument overload with the position left at 0,0.
     */
    public void addView(View childView, boolean openTouchEvent) {
        if (mWindowManager == null) return;
        if (mChildViewMap == null)
            mChildViewMap = new HashMap<>();

        if (!mChildViewMap.containsKey(childView)) {
            WindowManager.LayoutParams param = createLayoutParams();
            mChildViewMap.put(childView, param);
            mWindowManager.addView(childView, param);
            if (openTouchEvent) {
                childView.setOnTouchListener(new FloatingOnTouchListener());
            }
        }
    }

    /**
     * Keeps the caller's params object itself in the map, so getLayoutParams later returns that
     * same object.
     */
    public void addView(View childView, WindowManager.LayoutParams param) {
        if (mWindowManager == null) return;
        if (mChildViewMap == null)
            mChildViewMap = new HashMap<>();

        if (!mChildViewMap.containsKey(childView)) {
            mChildViewMap.put(childView, param);
            mWindowManager.addView(childView, param);
        }

    }

    /**
     * Adds the notice banner centred at the top with the swipe handling of CancelTouchListener.
     * Its width is 94% of the screen width in pixels; for example 1080 * 0.94 = 1015.2, truncated
     * to 1015.
     */
    public void addTopView(View childView) {
        if (mWindowManager == null) return;
        if (mChildViewMap == null)
            mChildViewMap = new HashMap<>();

        if (!mChildViewMap.containsKey(childView)) {
            WindowManager.LayoutParams param = createLayoutParams();
            param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            param.width = (int) (childView.getContext().getResources().getDisplayMetrics().widthPixels * 0.94f);

            mChildViewMap.put(childView, param);
            mWindowManager.addView(childView, param);
            childView.setOnTouchListener(new CancelTouchListener());
        }
    }

    /**
     * Adds the draggable bubble 100 pixels left of the right edge and 50 pixels down, for example
     * at x 980 on a 1080-wide screen.
     */
    public void addMovableView(View childView) {
        if (mWindowManager == null) return;
        if (mChildViewMap == null)
            mChildViewMap = new HashMap<>();

        if (!mChildViewMap.containsKey(childView)) {

            WindowManager.LayoutParams param = createLayoutParams();
            param.x = mScreenWidth - 100;
            param.y = 50;
            // The flags are set without FLAG_LAYOUT_NO_LIMITS, so the system keeps this window
            // inside the screen while it is dragged.
            param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            mChildViewMap.put(childView, param);
            mWindowManager.addView(childView, param);
            childView.setOnTouchListener(new FloatingOnTouchListener());
        }
    }


    /**
     * Shifts a tracked window by a delta and clamps only the left and top offsets to 0; the right
     * and bottom are left to the window manager.
     */
    private void moveView(View childView, int byX, int byY) {
        WindowManager.LayoutParams param = mChildViewMap.get(childView);
        // The chained assignment writes the new offset into the stored params and keeps a copy for
        // the clamp check.
        int x = param.x += byX;
        int y = param.y += byY;

        if (x < 0) {
            param.x = 0;
        }

        if (y < 0) {
            param.y = 0;
        }

        mWindowManager.updateViewLayout(childView, param);
    }

    //平滑移动到边界
    private void moveViewToEdge(View childView, int startValue, int endValue) {
        // Splits the distance into steps of one fortieth, rounded up, each applied at once by
        // updateViewLayout on this thread; for example 0 to 1000 gives a step of 25 and 40 moves.
        // Equal start and end values give a step of 0, and neither loop runs.
        int step = (int) Math.ceil((Math.abs(startValue - endValue)) / 40.0f);

        if (endValue > startValue) {
            while (startValue < endValue) {
                startValue += step;
                moveView(childView, step, 0);
            }
        } else {
            while (startValue > endValue) {
                startValue -= step;
                moveView(childView, -step, 0);
            }
        }
    }

    //垂直移动
    private void moveViewVertical(View childView, int byY) {
        // Unlike moveView this does not clamp, because the banner must be able to go above the top
        // edge while it is pushed up.
        WindowManager.LayoutParams param = mChildViewMap.get(childView);
        param.y += byY;
        mWindowManager.updateViewLayout(childView, param);
    }

    /**
     * Untracks the view and removes it from the window manager; the removal is passed on even if
     * the view was never tracked.
     */
    public void removeView(View childView) {
        if (mWindowManager == null) return;
        if (mChildViewMap != null)
            mChildViewMap.remove(childView);
        mWindowManager.removeView(childView);
    }

    /**
     * Removes every tracked window and empties the map, which stays allocated for later adds.
     */
    public void removeAllView() {
        if (mWindowManager == null) return;
        if (mChildViewMap != null) {
            Set<View> keys = mChildViewMap.keySet();
            for (View pv : keys) {
                mWindowManager.removeView(pv);
            }
            mChildViewMap.clear();
        }
    }

    /**
     * Same as removeAllView, except that null keys are skipped.
     */
    public void clear() {
        if (mWindowManager == null) return;
        if (mChildViewMap == null) return;
        Set<View> keys = mChildViewMap.keySet();
        for (View v : keys) {
            if (v != null) {
                mWindowManager.removeView(v);
            }
        }
        mChildViewMap.clear();
    }

    /**
     * Removes every window, then drops the map and the window manager, after which the add, remove
     * and update calls return without effect.
     */
    public void destroy() {
        if (mWindowManager == null) return;
        if (mChildViewMap == null) return;
        Set<View> keys = mChildViewMap.keySet();
        for (View v : keys) {
            if (v != null) {
                mWindowManager.removeView(v);
            }
        }
        mChildViewMap.clear();
        mChildViewMap = null;
        mWindowManager = null;
    }

    public boolean contains(View view) {
        return mChildViewMap != null && mChildViewMap.containsKey(view);
    }


    /**
     * Replaces the stored params and applies them, but only for views already tracked; others are
     * ignored.
     */
    public void updateViewLayout(View child, WindowManager.LayoutParams param) {
        if (mWindowManager == null) return;
        if (mChildViewMap == null) return;
        if (mChildViewMap.containsKey(child)) {
            mChildViewMap.put(child, param);
            mWindowManager.updateViewLayout(child, param);
        }
    }

    /**
     * Returns the stored params object itself, or null for an untracked view.
     */
    public WindowManager.LayoutParams getLayoutParams(View child) {
        if (mChildViewMap.containsKey(child)) {
            WindowManager.LayoutParams params = mChildViewMap.get(child);
            return params;
        }
        return null;
    }

    public void setStatusChangeListener(OnFloatStatusChangeListener l) {
        mListener = l;
    }

    public void addViewClickListener(OnViewClickListener listener) {
        mClickListenerList.add(listener);
    }

    /**
     * Replaces all registered click listeners with this one.
     */
    public void setViewClickListener(OnViewClickListener listener) {
        mClickListenerList.clear();
        mClickListenerList.add(listener);
    }

    public void removeViewClickListener(OnViewClickListener listener) {
        mClickListenerList.remove(listener);
    }

    public interface OnViewClickListener {
        void onTopViewClick();

        void onMovableViewClick();
    }

    /**
     * Drag handler for the bubble. It moves the window with the finger and treats a release within
     * 5 pixels of the press point on both axes as a click; any other release slides the window to
     * the nearer side edge.
     */
    public class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * The last raw pointer position, updated on each move so that each move applies only the
         * delta since the previous event.
         */
        private int x;
        private int y;
        /**
         * Press position, kept for the click threshold.
         */
        private int startX;
        private int startY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Views that are no longer tracked, for example after removal, get no drag handling.
            if (!mChildViewMap.containsKey(view)) return false;

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();

                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    moveView(view, movedX, movedY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    if (Math.abs(startX - (int) event.getRawX()) < 5 &&
                            Math.abs(startY - (int) event.getRawY()) < 5) {
                        for (CommonFloatHelper.OnViewClickListener l : mClickListenerList) {
                            l.onMovableViewClick();
                        }
                    } else {
                        WindowManager.LayoutParams param = mChildViewMap.get(view);
                        MLog.d("x=" + param.x + "  width=" + view.getWidth());
                        // Snaps by the view's centre. On a 1080-wide screen, a 100-wide view at x
                        // 600 has its centre at 650, which is past 540, so it moves to x 980; at x
                        // 400 the centre is 450 and it moves to 0.
                        if (param.x + view.getWidth() / 2 > (mScreenWidth / 2)) {
                            moveViewToEdge(view, param.x, mScreenWidth - view.getWidth());
                        } else {
                            moveViewToEdge(view, param.x, 0);
                        }
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own onTouchEvent still
            // runs.
            return false;
        }
    }

    /**
     * Swipe handler for the top banner, which only lets it move upward. Pushing it above half its
     * height dismisses all windows with an animation, and pulling down more than 200 pixels from
     * the press removes it and reports onSlideDown. Releasing anywhere else returns it to the top.
     */
    public class CancelTouchListener implements View.OnTouchListener {
        private int y;
        private int startX;
        private int startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // During an animation the window is not moved, but the view still gets the event.
            if (isWindowChanging) {
                return v.onTouchEvent(event);
            }

            if (!mChildViewMap.containsKey(v)) {
                return v.onTouchEvent(event);
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    y = (int) event.getRawY();

                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    // A release within 5 pixels of the press on both axes counts as a click and
                    // returns without calling the view's onTouchEvent.
                    if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                            && Math.abs(startX - (int) event.getRawX()) < 5 &&
                            Math.abs(startY - (int) event.getRawY()) < 5) {
                        for (CommonFloatHelper.OnViewClickListener l : mClickListenerList) {
                            l.onTopViewClick();
                        }
                        return false;
                    }

                    int nowY = (int) event.getRawY();
                    int movedY = nowY - y;
                    y = nowY;
                    WindowManager.LayoutParams param = mChildViewMap.get(v);
                    MLog.d("view.getY()=" + param.y + "  view.getHeight()=" + v.getHeight());
                    // For a 200-pixel-tall banner, the dismiss threshold is a y offset below -100.
                    if (param.y < -(v.getHeight() / 2)) {
                        dismissTopWindow(v);
                    } else if (nowY - startY > 200) {
                        removeView(v);
                        if (mListener != null) mListener.onSlideDown();
                    } else {
                        // A move that would put the banner at or below the top edge is ignored, so
                        // it never slides down past y 0.
                        if (param.y + movedY >= 0) {
                            break;
                        }

                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            moveViewVertical(v, movedY);
                        } else {
                            // On release or cancel the window is set back to y 0 before the
                            // recover animation starts on the inner layout.
                            moveViewVertical(v, -param.y);
                            recoverTopWindow(v, param.y);
                        }
                    }
                    break;
            }
            return v.onTouchEvent(event);
        }
    }

    /**
     * Animates the banner's inner layout vertically by -beginY over 300 ms and keeps the end
     * position; isWindowChanging blocks the swipe handler until the animation ends.
     */
    private void recoverTopWindow(View v, int beginY) {
        isWindowChanging = true;
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.lay_top_av_notice);
        MLog.d("beginY="+beginY);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -beginY);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                MLog.d("onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MLog.d("onAnimationEnd");
                isWindowChanging = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                MLog.d("onAnimationRepeat");
            }
        });
        layout.startAnimation(animation);
    }

    /**
     * Slides the banner's inner layout up by its full height over 300 ms. When the animation ends
     * it removes every tracked window, not only the banner, and reports onSlideDismiss.
     */
    private void dismissTopWindow(View v) {
        isWindowChanging = true;
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.lay_top_av_notice);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -v.getHeight());
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                MLog.d("onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MLog.d("onAnimationEnd");
                removeAllView();
                isWindowChanging = false;
                if (mListener != null) mListener.onSlideDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                MLog.d("onAnimationRepeat");
            }
        });
        layout.startAnimation(animation);
    }

}
