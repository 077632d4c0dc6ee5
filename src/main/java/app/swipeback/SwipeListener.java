package app.swipeback;

/**
 * Callbacks from the swipe layout, registered through SwipeBackHelper.addSwipeListener.
 */
public interface SwipeListener {
  void onEdgeTouch();//边缘触摸时的回调

  void onSwipeLayoutScroll(float v, int i);//当SwipeLayout滑动位置发生变化时的回调 v,i 分别是 百分比,实际的pixel数
  void onScrollToClose() ;//当SwipeLayout滑动到关闭时的回调
}
