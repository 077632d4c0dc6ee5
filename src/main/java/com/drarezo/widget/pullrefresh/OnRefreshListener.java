package com.drarezo.widget.pullrefresh;

/**
 * The app's name for the refresh layout's pull-to-refresh listener.
 */
public interface OnRefreshListener extends com.scwang.smart.refresh.layout.listener.OnRefreshListener {
}
