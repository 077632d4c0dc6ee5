/*
 * One process-wide event stream. post pushes any object to every current subscriber of
 * toObservable.
 */
package com.drarezo.mail.controller;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * A stream of the mail module's events for Rx subscribers.
 */
public class MailEventBus {
    private static final MailEventBus INSTANCE = new MailEventBus();
    /**
     * toSerialized lets post be called from several threads. Being a PublishSubject, it gives
     * subscribers only the events posted after they subscribe.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static MailEventBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public Observable<Object> toObservable() {
        return subject;
    }
}
