package rxbus;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.reactivex.subjects.UnicastSubject;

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
        return getEventObservable().ofType(eventType);
    }

    /**
     * The file requests start their transfer as they are subscribed (doOnSubscribe), and the
     * subject adds a subscriber only after that: each subscriber listens through a queue of its
     * own that is on the bus before, so an answer that comes at once still reaches it.
     */
    public Observable<Object> getEventObservable() {
        return Observable.defer(() -> {
            CompositeDisposable listening = new CompositeDisposable();
            UnicastSubject<Object> events = UnicastSubject.create(16, listening::dispose);
            listening.add(bus.subscribe(events::onNext));
            return events;
        });
    }
}
