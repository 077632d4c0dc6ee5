/*
 * Moves the page below the current one, which is the previous helper in SwipeBackManager's stack,
 * sideways in step with the swipe. It acts only once registered through setListenerAttached, and
 * it puts that page back at x 0 on close.
 */
package app.swipeback;

import android.os.Build;

import com.drarezo.base.swipebackhelper.SwipeBackLayout;

public class PreviousLayerScroller implements SwipeListener {
    /**
     * Pixel amount added to the offset before it is clamped to at most 0.
     */
    public static final int TRANSLATE_OFFSET = 40;

    public SwipeBackHelper helper;
    public int scrollDistance = 500;

    public PreviousLayerScroller(SwipeBackHelper helper){this.helper = helper;}

    public void setListenerAttached(boolean attached){
        if(attached){
            helper.addSwipeListener(this);
        }else{
            helper.removeSwipeListener(this);
        }
    }

    public void setScrollDistance(int scrollDistance){
        this.scrollDistance = scrollDistance;
    }

    @Override public void onEdgeTouch() {

    }

    @Override
    public void onScrollToClose() {
        SwipeBackHelper previousHelper = SwipeBackManager.getPreviousHelper(helper);//previous page
        if(Build.VERSION.SDK_INT > 11 && previousHelper != null) {
            SwipeBackLayout prePageLayout = previousHelper.getSwipeLayout();
            prePageLayout.setX(0);
        }
    }

    @Override
    public void onSwipeLayoutScroll(float v/*0~1*/, int i) {
        if(Build.VERSION.SDK_INT > 11) {
            SwipeBackHelper previousHelper = SwipeBackManager.getPreviousHelper(helper);//previous page
            if(previousHelper != null) {
                SwipeBackLayout prePageLayout = previousHelper.getSwipeLayout();
                // Example: distance 500 and v 0.2 give -400, and adding 40 gives -360. At v 0.95
                // the result is -25+40=15, which is clamped to 0.
                float xDistance = -scrollDistance*((float) Math.max(1-v, 0));
                prePageLayout.setX(Math.min(TRANSLATE_OFFSET+xDistance, 0));
                // At v 0 the formula gives -460, so the page is reset to 0 explicitly.
                if(v == 0f) {
                    prePageLayout.setX(0);
                }
            }
        }
    }
}
