package com.drarezo.mop.internal;

/**
 * The action-report (mop) server's REST client, as app.analytics.ActionWorker creates it with
 * RetrofitRegistry against the reporter's base URL. The worker calls none of its requests yet.
 */
public interface MopClient {
}
