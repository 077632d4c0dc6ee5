/*
 * Manages a set of views shown as system overlay windows through WindowManager, keeping each
 * view's LayoutParams in a shared map that every add, move and remove method reads and mutates.
 * The add methods skip a view already in the map. Some of them attach a drag listener that moves
 * the window by finger and snaps it to the nearer side edge on release. Others attach a swipe
 * listener for a top banner, which can be flicked up to slide away and remove all windows, or
 * pulled down to remove just that banner. Taps on either kind go to the registered click
 * listeners, and slide outcomes go to the single status listener. destroy nulls the WindowManager,
 * after which every method guarded by that null check does nothing.
 */
package com.drarezo.meeting.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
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
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FloatingWindowHelper {


    /**
     * Set from the system service in the constructor; destroy sets it to null, and each add,
     * update and remove method checks for null first.
     */
    private WindowManager mWindowManager;

    /**
     * Display width in pixels, read once at construction; it sets the movable view's start x and
     * picks and reaches the snap edge.
     */
    private final int mScreenWidth;

    /**
     * Only one status listener is kept; setStatusChangeListener replaces it.
     */
    private OnFloatStatusChangeListener mListener;


    /**
     * Maps each managed view to the live LayoutParams object it was added with; the move methods
     * mutate these objects in place and pass them back to updateViewLayout. Created lazily by
     * getChildViewMap, so the touch listeners rely on a view having been added first.
     */
    private ConcurrentHashMap<View, WindowManager.LayoutParams> mChildViewMap;

    /**
     * True from the start of a banner slide animation until its end callback; while true,
     * CancelTouchListener passes events to the view without moving or dismissing.
     */
    private boolean isWindowChanging = false;

    /**
     * Each listener here gets every tap reported by both touch listeners.
     */
    private List<OnViewClickListener> mClickListenerList = new ArrayList<>();


    public FloatingWindowHelper(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
    }


    /**
     * Builds the base params used by most add methods: an overlay window type chosen by API level
     * (application overlay from Android O, phone type before), an RGBA format, origin at top-left
     * so x and y are pixel offsets from there, and wrap-content size.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        // this is to enable the notification to recieve touch events
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        // Allows the window to extend outside the screen
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return layoutParams;
    }

    /**
     * 在设定的window上方，动画效果关闭window
     */
    private void dismissTopWindow(final View view) {
        // Slides the lay_top_av_notice child up by the full height of the view over 300 ms and
        // keeps it there; only the child is animated, and the window itself stays until the end
        // callback removes it. If the view or that child is missing, nothing happens and the flag
        // stays down.
        if (view != null) {
            LinearLayout linearLayout = view.findViewById(R.id.lay_top_av_notice);
            if (linearLayout != null) {
                // Raised before the animation starts so swipes arriving during the slide are not
                // acted on.
                isWindowChanging = true;
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                        0, -view.getHeight());
                translateAnimation.setDuration(300);
                //让控件停留在动画结束的位置
                translateAnimation.setFillAfter(true);
                translateAnimation.setFillEnabled(true);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                        MLog.d("onAnimationStart");

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        MLog.d("onAnimationEnd");

                        // Removes every managed window, not only this banner, and empties the map
                        // before the flag is lowered and onSlideDismiss is reported.
                        removeAllView();
                        isWindowChanging = false;

                        if (mListener != null) {
                            mListener.onSlideDismiss();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        MLog.d("onAnimationRepeat");
                    }
                });
                linearLayout.startAnimation(translateAnimation);

            }
        }
    }


    /**
     * 恢复在原本位置
     */
    private void recoverTopWindow(final View view, int height) {
        // Animates the same child up by the given height over 300 ms, keeping the end position;
        // with height 0 it ends where it started. Its end callback only lowers isWindowChanging,
        // removing and reporting nothing.
        if (view != null) {
            LinearLayout linearLayout = view.findViewById(R.id.lay_top_av_notice);
            if (linearLayout != null) {

                isWindowChanging = true;
                MLog.d("beginY=" + height);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                        0, -height);
                translateAnimation.setDuration(300);
                //让控件停留在动画结束的位置
                translateAnimation.setFillAfter(true);
                translateAnimation.setFillEnabled(true);


                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                linearLayout.startAnimation(translateAnimation);
            }
        }
    }


    /**
     * Drag handler for movable windows: x and y hold the last raw touch point so each move applies
     * only the delta since the previous event, while startX and startY keep the down point to tell
     * a tap from a drag.
     */
    public class FloatingOnTouchListener implements View.OnTouchListener {

        private int x;
        private int y;


        private int startX;
        private int startY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {


            // Events for views no longer in the map are ignored, though onTouch still returns
            // false.
            if (mChildViewMap.containsKey(view)) {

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
                        // Example: last point (500, 300) and now (520, 290) give a move of +20,
                        // -10; moveView clamps the result so the window never goes left of or
                        // above zero.
                        int movedX = nowX - x;
                        int movedY = nowY - y;

                        x = nowX;
                        y = nowY;
                        moveView(view, movedX, movedY);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        // A release within 4 px of the down point on both axes counts as a tap and
                        // goes to every click listener; the window is then not snapped.
                        if (Math.abs(startX - (int) event.getRawX()) < 5
                                && (Math.abs(startY - (int) event.getRawY()) < 5)) {

                            for (OnViewClickListener onClickListener : mClickListenerList) {
                                onClickListener.onMovableViewClick();
                            }
                        } else {
                            WindowManager.LayoutParams layoutParams = mChildViewMap.get(view);
                            MLog.d("x=" + layoutParams.x + "  width=" + view.getWidth());
                            // Snaps by the window's centre: with a 1080 px screen, x 600 and width
                            // 100, the centre 650 is past 540, so it moves to 980; at x 300 the
                            // centre 350 sends it to 0.
                            if (layoutParams.x + view.getWidth() / 2 > mScreenWidth / 2) {

                                moveViewToEdge(view, layoutParams.x, mScreenWidth
                                        - view.getWidth());
                            } else {
                                moveViewToEdge(view, layoutParams.x, 0);
                            }
                        }
                        break;


                }
            }


            // Returning false lets the view's own onTouchEvent handle the same event as well.
            return false;
        }
    }


    /**
     * Swipe handler for the top banner: it tracks only vertical movement, with y as the previous
     * raw y and startX and startY as the down point.
     */
    public class CancelTouchListener implements View.OnTouchListener {

        private int y;


        private int startX;
        private int startY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // While a slide animation runs, events go straight to the view with no moving,
            // removing or tap reporting.
            if (isWindowChanging) {
                return view.onTouchEvent(event);
            }


            if (mChildViewMap.containsKey(view)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y = (int) event.getRawY();


                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        // A release within 4 px of the down point on both axes is a tap:
                        // onTopViewClick goes to every listener, and returning false still lets
                        // the view's own onTouchEvent run.
                        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                                && Math.abs(startX - (int) event.getRawX()) < 5
                                && (Math.abs(startY - (int) event.getRawY()) < 5)) {
                            for (OnViewClickListener onClickListener : mClickListenerList) {
                                onClickListener.onTopViewClick();
                            }
                            return false;
                        }
                        int nowY = (int) event.getRawY();
                        int movedY = nowY - y;
                        y = nowY;

                        WindowManager.LayoutParams layoutParams = mChildViewMap.get(view);
                        MLog.d("view.getY()=" + layoutParams.y + "  view.getHeight()=" + view.getHeight());
                        // Checked in order: if the window is pushed up more than half its height
                        // (y -60 with height 100), the banner slides away and all windows go; else
                        // a drag over 200 px below the down point removes only this view and
                        // reports onSlideDown; else, if the move would leave y negative, a move
                        // shifts the window up by the delta, while a release sets y back to 0 and
                        // then runs recoverTopWindow with that updated y. Downward moves that keep
                        // y at 0 or above change nothing.
                        if (layoutParams.y < -view.getHeight() / 2) {
                            dismissTopWindow(view);
                        } else if (nowY - startY > 200) {
                            removeView(view);
                            if (mListener != null) {
                                mListener.onSlideDown();
                            }
                        } else if (layoutParams.y + movedY < 0) {
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                moveViewVertical(view, movedY);
                            } else {
                                moveViewVertical(view, -layoutParams.y);
                                recoverTopWindow(view, layoutParams.y);
                            }
                        }


                        break;
                }
            }

            // The event always reaches the view's own handler too, and its result is what this
            // listener returns.
            return view.onTouchEvent(event);
        }
    }


    /**
     * Creates the map on first use; the add methods, contains and getLayoutParams all reach it
     * through here.
     */
    private ConcurrentHashMap<View, WindowManager.LayoutParams> getChildViewMap() {
        if (mChildViewMap == null) {
            mChildViewMap = new ConcurrentHashMap<>();
        }
        return mChildViewMap;
    }


    /**
     * Adds the two arguments to the stored x and y as offsets, clamps each at 0 so the window
     * never passes the top or left edge, and pushes the same params object to the window manager.
     * The view must already be in the map.
     */
    private void moveView(View view, int startX, int startY) {
        if (view != null) {
            WindowManager.LayoutParams layoutParams = mChildViewMap.get(view);
            layoutParams.x += startX;
            layoutParams.y += startY;

            if (layoutParams.x < 0) {
                layoutParams.x = 0;
            }
            if (layoutParams.y < 0) {
                layoutParams.y = 0;
            }

            mWindowManager.updateViewLayout(view, layoutParams);
        }


    }

    /**
     * 将MovableView分段移动到屏幕左右边缘
     */
    private void moveViewToEdge(final View view, int beginx, int endX) {

        // Splits the distance into about 40 steps, rounded up: from 700 to 980 the step is 7 px
        // and 40 calls land on 980; from 300 to 0 the step is 8 px, the 38th call reaches -4 and
        // moveView clamps it to 0. Equal ends give a step of 0 and no move, and all steps run
        // inside this call with no delay between them.
        int segment = (int) Math.ceil(Math.abs(beginx - endX) / 40f);
        int movableX = beginx;
        if (endX > beginx) {
            while (movableX < endX) {
                moveView(view, segment, 0);
                movableX += segment;
            }
        } else {
            while (movableX > endX) {
                moveView(view, -segment, 0);
                movableX -= segment;
            }
        }
    }

    /**
     * Unlike moveView, adds the offset without clamping, which is how the top banner gets a
     * negative y and is pushed partly off the top.
     */
    private void moveViewVertical(final View view, int movedY) {
        WindowManager.LayoutParams layoutParams = mChildViewMap.get(view);
        layoutParams.y += movedY;

        mWindowManager.updateViewLayout(view, layoutParams);
    }


    public void addFloatView(View view) {
        if (mWindowManager == null) {
            return;
        }

        // This view is put in the map like the others. contains, removeAllView, destroy and
        // clear see it, and the guard stops a second add.
        if (!getChildViewMap().containsKey(view)) {
            WindowManager.LayoutParams layoutParams = createLayoutParams();
            getChildViewMap().put(view, layoutParams);
            mWindowManager.addView(view, layoutParams);
        }

    }


    public void addMovableView(View view) {
        if (mWindowManager == null) {
            return;
        }

        if (!getChildViewMap().containsKey(view)) {
            WindowManager.LayoutParams layoutParams = createLayoutParams();
            // Starts 100 px in from the right edge and 50 px down. The flags below drop the
            // no-limits flag used by the other windows, and the drag listener is attached only on
            // the first add.
            layoutParams.x = mScreenWidth - 100;
            layoutParams.y = 50;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    // this is to enable the notification to recieve touch events
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;


            getChildViewMap().put(view, layoutParams);

            mWindowManager.addView(view, layoutParams);

            view.setOnTouchListener(new FloatingOnTouchListener());
        }
    }


    /**
     * Places the window at the given offset from the top-left, with no touch handling attached.
     */
    public void addView(View view, int x, int y) {
        if (mWindowManager == null) {
            return;
        }

        if (!getChildViewMap().containsKey(view)) {
            WindowManager.LayoutParams layoutParams = createLayoutParams();

            layoutParams.x = x;
            layoutParams.y = y;

            getChildViewMap().put(view, layoutParams);

            mWindowManager.addView(view, layoutParams);
        }

    }


    /**
     * Same as the positional add, with the drag listener attached when isTouchEnable is true.
     */
    public void addView(View view, int x, int y, boolean isTouchEnable) {
        if (mWindowManager == null) {
            return;
        }

        if (!getChildViewMap().containsKey(view)) {
            WindowManager.LayoutParams layoutParams = createLayoutParams();

            layoutParams.x = x;
            layoutParams.y = y;

            getChildViewMap().put(view, layoutParams);

            mWindowManager.addView(view, layoutParams);

            if (isTouchEnable) {
                view.setOnTouchListener(new FloatingOnTouchListener());
            }
        }

    }


    /**
     * Uses the base params at offset 0, 0, with the drag listener when isTouchEnable is true.
     */
    public void addView(View view, boolean isTouchEnable) {
        if (mWindowManager == null) {
            return;
        }

        if (!getChildViewMap().containsKey(view)) {
            WindowManager.LayoutParams layoutParams = createLayoutParams();

            getChildViewMap().put(view, layoutParams);

            mWindowManager.addView(view, layoutParams);

            if (isTouchEnable) {
                view.setOnTouchListener(new FloatingOnTouchListener());
            }
        }

    }


    /**
     * Stores the caller's params object itself, so later drags and updates change the same object
     * the caller holds.
     */
    public void addView(View view, WindowManager.LayoutParams layoutParams, boolean isTouchEnable) {
        if (mWindowManager == null) {
            return;
        }

        if (!getChildViewMap().containsKey(view)) {

            getChildViewMap().put(view, layoutParams);

            mWindowManager.addView(view, layoutParams);

            if (isTouchEnable) {
                view.setOnTouchListener(new FloatingOnTouchListener());
            }
        }

    }


    /**
     * Centres a banner at the top at 94 percent of the display width, e.g. 1015 px on a 1080 px
     * display, and attaches the swipe listener; its height stays wrap-content.
     */
    public void addTopView(View view) {
        if (mWindowManager == null) {
            return;
        }

        if (!getChildViewMap().containsKey(view)) {

            WindowManager.LayoutParams layoutParams = createLayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
            layoutParams.width = (int) (view.getContext().getResources().getDisplayMetrics()
                    .widthPixels * 0.94f);
            getChildViewMap().put(view, layoutParams);

            mWindowManager.addView(view, layoutParams);

            view.setOnTouchListener(new CancelTouchListener());
        }
    }


    /**
     * Only acts on views already tracked; the new params replace the stored ones, so later drags
     * start from them.
     */
    public void updateViewLayout(View view, WindowManager.LayoutParams layoutParams) {
        if (mWindowManager == null) {
            return;
        }

        if (getChildViewMap().containsKey(view)) {

            getChildViewMap().put(view, layoutParams);

            mWindowManager.updateViewLayout(view, layoutParams);
        }
    }


    public void addViewClickListener(OnViewClickListener clickListener) {
        mClickListenerList.add(clickListener);
    }


    public void removeViewClickListener(OnViewClickListener clickListener) {
        mClickListenerList.remove(clickListener);
    }


    /**
     * Drops every listener added before and keeps only this one.
     */
    public void setViewClickListener(OnViewClickListener clickListener) {

        mClickListenerList.clear();
        mClickListenerList.add(clickListener);
    }


    public void setStatusChangeListener(OnFloatStatusChangeListener onDismissListener) {
        mListener = onDismissListener;
    }


    /**
     * Returns the live stored object, or null for a view that is not tracked.
     */
    public WindowManager.LayoutParams getLayoutParams(View view) {

        if (getChildViewMap().containsKey(view)) {
            return getChildViewMap().get(view);
        }
        return null;
    }


    public void removeAllView() {
        if (mWindowManager == null) {
            return;
        }
        // For each window, a Runnable stored as the view's tag is removed from the view's pending
        // callbacks before the window goes; a failure there is logged and the window is still
        // removed.
        for (View key : getChildViewMap().keySet()) {
            try {
                if (key.getTag() != null && key.getTag() instanceof Runnable) {
                    Runnable runnable = (Runnable) key.getTag();
                    MLog.w("IncomingCallReceiver remove runnable:"+runnable);
                    key.removeCallbacks(runnable);
                }
            } catch (Exception e) {
                MLog.e(e);
            }
            mWindowManager.removeView(key);
        }

        // Cleared after the loop, so contains is false for all of them afterwards.
        getChildViewMap().clear();
    }


    public void removeView(View v) {
        if (mWindowManager == null) {
            return;
        }
        getChildViewMap().remove(v);
        mWindowManager.removeView(v);
    }


    /**
     * Removes every window and empties the map as clear does, then nulls the WindowManager so each
     * later add, update and remove returns at once.
     */
    public void destroy() {
        if (mWindowManager == null) {
            return;
        }
        for (View key : getChildViewMap().keySet()) {
            if (key != null) {
                mWindowManager.removeView(key);
            }
        }
        getChildViewMap().clear();
        mWindowManager = null;
    }

    /**
     * Removes every window without touching tagged runnables and keeps the helper usable for new
     * adds.
     */
    public void clear() {
        if (mWindowManager == null) {
            return;
        }
        for (View key : getChildViewMap().keySet()) {
            if (key != null) {
                mWindowManager.removeView(key);
            }
        }
        getChildViewMap().clear();
    }

    /**
     * Outcomes of the top banner swipe: onSlideDown after a drag more than 200 px down,
     * onSlideDismiss after the slide-up animation has removed all windows.
     */
    public interface OnFloatStatusChangeListener {
        void onSlideDown();

        void onSlideDismiss();
    }


    /**
     * onMovableViewClick comes from taps on views with the drag listener, onTopViewClick from taps
     * on the top banner.
     */
    public interface OnViewClickListener {

        void onMovableViewClick();

        void onTopViewClick();
    }

    /**
     * True only while the view is in the map; removeView, removeAllView, clear and destroy each
     * take it out.
     */
    public boolean contains(View view) {
        if (getChildViewMap() != null) {
            return getChildViewMap().containsKey(view);
        }
        return false;
    }
}
