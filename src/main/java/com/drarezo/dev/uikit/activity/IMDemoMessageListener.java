/*
 * Adapts ExMessageListener callbacks to the demo activity: each result string is shown through
 * IMDemoActivity's result dialog, and remove() unregisters this instance through ListenerRemover.
 */
package com.drarezo.dev.uikit.activity;

import com.drarezo.im.api.listener.ExMessageListener;

import registry.ListenerRemover;

public final class IMDemoMessageListener implements ExMessageListener {
    public final IMDemoActivity activity;


    public IMDemoMessageListener(IMDemoActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onResult(String str) {
        IMDemoActivity.showResultDialog(activity, str);
    }

    @Override
    public void remove() {
        ListenerRemover.remove(this);
    }
}
