package rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An in-process event bus on RxJava: post hands an event to every current subscriber of its
 * type.
 */
public final class RxEventBus {

    private static final RxEventBus INSTANCE = new RxEventBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxEventBus() {
    }

    public static RxEventBus getDefault() {
        return INSTANCE;
    }

    public static RxEventBus getInstance() {
        return INSTANCE;
    }

    public static RxEventBus get() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public Observable<Object> getEventObservable() {
        return bus;
    }
}
