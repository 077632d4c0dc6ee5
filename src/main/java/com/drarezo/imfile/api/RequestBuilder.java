package com.drarezo.imfile.api;

import io.reactivex.Observable;

/**
 * Builds a transfer request: start() queues it, get() queues it on subscription and emits its
 * events.
 */
public interface RequestBuilder {
    Observable<IMFileEvent> get();

    void start();
}
