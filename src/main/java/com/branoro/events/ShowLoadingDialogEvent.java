package com.branoro.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows or hides the loading dialog of the page that listens for it.
 */
public class ShowLoadingDialogEvent {
    public ShowLoadingDialogEvent(boolean show) {
        this.show = show;
    }
    public boolean show;

    public static void hideLoading() {
        EventBus.getDefault().post(new ShowLoadingDialogEvent(false));
    }
}
