package com.branoro.commonui.widget.floatwindow;

/**
 * The answer to a request to draw over other apps.
 */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
