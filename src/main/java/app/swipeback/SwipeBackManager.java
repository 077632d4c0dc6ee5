/*
 * Static registry holding one SwipeBackHelper per activity in a stack in registration order, so
 * the entry below a helper is the page beneath it. attach creates or reuses and initializes a
 * helper, and detach unlinks it. The other entry points find the helper by activity identity and
 * throw RuntimeException when none is registered.
 */
package app.swipeback;

import android.app.Activity;

import java.util.Stack;

public class SwipeBackManager {
    /**
     * Push order is what getPreviousHelper relies on: index minus one is the earlier activity.
     */
    public static final Stack<SwipeBackHelper> activityStack = new Stack<>();

    public static SwipeBackHelper findHelper(Activity activity){
        // Linear scan using reference equality. It returns null instead of throwing.
        for(SwipeBackHelper helper : activityStack){
            if(helper.activity == activity)return helper;
        }
        return null;
    }

    public static void scrollToFinish(Activity activity){
        SwipeBackHelper helper = findHelper(activity);
        if(helper == null) throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        helper.scrollToFinishActivity();
    }

    public static SwipeBackHelper requireHelper(Activity activity){
        SwipeBackHelper helper = findHelper(activity);
        if(helper == null) throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        return helper;
    }

    public static SwipeBackHelper getPreviousHelper(SwipeBackHelper currentHelper){
        int index = activityStack.indexOf(currentHelper);
        // Index 0, the bottom of the stack, and -1, not found, both give null.
        if(index > 0)return activityStack.get(index-1);
        return null;
    }

    public static void attach(Activity activity){
        SwipeBackHelper helper = findHelper(activity);
        // An existing helper is reused, but initSwipeLayout runs again and replaces its layout and
        // scroller.
        if(helper == null)helper = activityStack.push(new SwipeBackHelper(activity));
        helper.initSwipeLayout();
    }

    public static void detach(Activity activity){
        SwipeBackHelper helper = findHelper(activity);
        if(helper == null) throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        activityStack.remove(helper);
        // Drops the helper's reference to the activity after it is removed from the stack.
        helper.activity = null;
    }

    public static void updateAttachment(Activity activity){
        SwipeBackHelper helper = findHelper(activity);
        if(helper == null) throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        helper.updateAttachment();
    }

    public static void resetPosition(Activity activity){
        SwipeBackHelper helper = findHelper(activity);
        if(helper == null) throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        helper.resetPosition();
    }

}
