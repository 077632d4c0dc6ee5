/*
 * Per-activity controller that builds a SwipeBackLayout, forwards settings to it and decides
 * whether it is attached. initSwipeLayout must run before any method that touches swipeLayout or
 * scrollHandler, because both are created there, and SwipeBackManager.attach calls it.
 * updateSwipeLayer keeps the layout attached while gestures or previous-layer sliding is on, and
 * removes it only when both are off.
 */
package app.swipeback;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.drarezo.base.swipebackhelper.SwipeBackLayout;

public class SwipeBackHelper {
  /**
   * Null until initSwipeLayout runs. Every delegating method dereferences it.
   */
  public SwipeBackLayout swipeLayout;
  /**
   * Set to null by SwipeBackManager.detach, and findHelper matches helpers on this reference.
   */
  public Activity activity;
  /**
   * Created in initSwipeLayout. setSlideBackEnabled and setScrollDistance dereference it.
   */
  public PreviousLayerScroller scrollHandler;

  /**
   * This flag and previousLayerOpen decide attachment in updateSwipeLayer. Gestures start enabled
   * and sliding of the page below starts disabled.
   */
  public boolean gestureEnabled = true;
  public boolean previousLayerOpen = false;

  public SwipeBackHelper(Activity activity) {this.activity = activity;}

  /**
   * Returns this for chaining, as the other setters here do.
   */
  public SwipeBackHelper addSwipeListener(SwipeListener listener) {
    swipeLayout.addSwipeListener(listener);
    return this;
  }

  public SwipeBackLayout getSwipeLayout(){return swipeLayout;}

  public final void updateSwipeLayer(){
    if(gestureEnabled || previousLayerOpen){
      swipeLayout.attachToActivity(activity);
    }else{
      swipeLayout.removeFromActivity(activity);
    }
  }

  public boolean isSliding() {return swipeLayout.isSliding();}
  public void initSwipeLayout() {
    // Clears the window and decor backgrounds so that nothing opaque is painted behind the
    // content.
    activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);//View 设置透明背景

    swipeLayout = new SwipeBackLayout(activity);
    swipeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // Creating the scroller does not register it. setSlideBackEnabled(true) does that.
    scrollHandler = new PreviousLayerScroller(this);
  }

  public void updateAttachment() {
    updateSwipeLayer();
  }

  public void resetPosition() {
    // Snaps back only when previous-layer sliding is on. Otherwise any offset is left in place.
    if(previousLayerOpen && swipeLayout.getX() != 0) {
      swipeLayout.setX(0);
    }
  }

  /**
   * 移除SwipeListener
   */
  public SwipeBackHelper removeSwipeListener(SwipeListener listener) {
    swipeLayout.removeSwipeListener(listener);
    return this;
  }

  /**
   * 重置SwipeLayout内容的位置
   */
  public void resetContentPosition(){
    swipeLayout.resetContentViewPosition();
  }

  /**
   * SwipeLayout滑动到关闭界面的位置并关闭activity
   */
  public void scrollToFinishActivity() {
    swipeLayout.scrollToFinishActivity();
  }

  /**手指滑动关闭界面的阈值*/
  public SwipeBackHelper setScrollThreshold(float scrollThreshold) {
    swipeLayout.setScrollThreshold(scrollThreshold);
    return this;
  }

  /**
   * 子View是否禁止父View拦截TouchEvent
   */
  public SwipeBackHelper setDisallowInterceptTouchEvent(boolean mChildRvIntercept){
    swipeLayout.setDisallowInterceptTouchEvent(mChildRvIntercept);
    return this;
  }

  /**
   * 页面是否半透明
   */
  public SwipeBackHelper setPageTranslucent(boolean isTranslucent) {
    swipeLayout.setPageTranslucent(isTranslucent);
    return this;
  }

  /**
   * 页面的半透明阴影层颜色
   */
  public SwipeBackHelper setScrimColor(int color) {
    swipeLayout.setScrimColor(color);
    return this;
  }

  /**
   * 是否启用滑动手势,并据此绑定或移除SwipeLayout
   */
  public SwipeBackHelper setEnableGesture(boolean enableGesture){
    // The flag is stored before updateSwipeLayer so the attach decision sees it. Turning gestures
    // off still keeps the layout if previous-layer sliding is on.
    gestureEnabled = enableGesture;
    swipeLayout.setEnableGesture(enableGesture);
    updateSwipeLayer();
    return this;
  }

  /**
   * 边缘宽度 which SwipeLayout is listening for
   */
  public SwipeBackHelper setEdgeSize(int px){
    swipeLayout.setEdgeSize(px);
    return this;
  }

  /**
   * 边缘宽度 按照屏幕宽度百分比计算
   */
  public SwipeBackHelper setEdgeSizePercent(float edgePercent){
    swipeLayout.setEdgeSizePercent(edgePercent);
    return this;
  }

  /**
   * 是否开启上个页面联动效果
   */
  @TargetApi(11)
  public SwipeBackHelper setSlideBackEnabled(boolean enabled){
    // Only registers or unregisters the scroller. Unlike setEnableGesture it does not call
    // updateSwipeLayer, so attachment follows on the next updateAttachment.
    previousLayerOpen = enabled;
    scrollHandler.setListenerAttached(enabled);
    return this;
  }

  /**设置上一层平移的长度*/
  public SwipeBackHelper setScrollDistance(int mScrollDistance){
    // Takes effect on the next scroll callback, since the scroller reads the distance each time.
    scrollHandler.setScrollDistance(mScrollDistance);
    return this;
  }

  /**手指滑动关闭界面的灵敏度*/
  public SwipeBackHelper setSensitivity(float sensitivity){
    swipeLayout.setSensitivity(activity, sensitivity);
    return this;
  }


}
