/*
 * Provides one process-wide event bus: post pushes events into a serialized PublishSubject, and
 * subscribers filter by type through toObservable. Sticky events are also stored, one per exact
 * runtime class, so toObservableSticky can replay the latest one to a late subscriber.
 */
package com.drarezo.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class RxBus private constructor() : Serializable {

    /**
     * toSerialized makes concurrent onNext calls reach observers one at a time; PublishSubject
     * drops events posted while nobody is subscribed.
     */
    private val mBus: Subject<Any> = PublishSubject.create<Any>().toSerialized()
    private val mStickyEventMap: MutableMap<Class<*>, Any> = ConcurrentHashMap()


    object Inner{
        val rxBus = RxBus()
    }

    companion object {
        @JvmStatic
        val default: RxBus
            get() = Inner.rxBus
    }

     fun hasObservers(): Boolean {
        return mBus.hasObservers()
    }

     fun post(event: Any) {
        mBus.onNext(event)
    }

     fun postSticky(event: Any) {
        // Keyed by event.javaClass, so a newer event of the same class replaces the older one.
        synchronized(mStickyEventMap) { mStickyEventMap.put(event.javaClass, event) }
        post(event)
    }

     fun removeAllStickyEvents() {
        synchronized(mStickyEventMap) { mStickyEventMap.clear() }
    }


     fun <T>  removeStickyEvent(eventType: Class<T>): T {
        synchronized(mStickyEventMap) {
            return eventType.cast(mStickyEventMap.remove(eventType))!!
        }
    }


     fun <T> toObservable(eventType: Class<T>): Observable<T> {
        return mBus.ofType(eventType)
    }

     fun <T>  getStickyEvent(eventType: Class<T>): T {
        synchronized(mStickyEventMap) {
            return eventType.cast(mStickyEventMap[eventType])
        }
    }


     /**
      * The stored event is read when this method runs, not at subscription time. ofType also
      * matches subclasses, but the sticky lookup needs the exact class.
      */
     fun <T> toObservableSticky(eventType: Class<T>): Observable<T> {
        synchronized(mStickyEventMap) {
            val observable = mBus.ofType(eventType)
            val event = mStickyEventMap[eventType]
            return if (event != null) {
                observable.mergeWith(Observable.just(eventType.cast(event)))
            } else {
                observable
            }
        }
    }

}
