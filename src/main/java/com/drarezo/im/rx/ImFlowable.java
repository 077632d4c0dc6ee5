/*
 * Turns MIMClient listener callbacks into RxJava Flowables tied to a Lifecycle: one stream carries
 * batches of received messages, the other carries arrays of read message ids. Each subscription
 * registers its own anonymous MessageListener whose callbacks push into the emitter. When
 * downstream has no outstanding request, items wait in a Vector and are put in front of the next
 * emission. A cancelled subscriber is noticed only on the next callback, which then drops the
 * buffer and unregisters. BackpressureStrategy.MISSING leaves all buffering to the listener.
 */
package com.drarezo.im.rx;

import androidx.lifecycle.Lifecycle;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public final class ImFlowable {

    public static Flowable<List<IMMessage>> messageFlowable(Lifecycle lifecycle) {
        // The lambda runs once per subscriber, so each subscription registers a separate listener;
        // an exception from registration is signalled downstream as onError.
        return Flowable.create((FlowableEmitter<List<IMMessage>> emitter) -> registerMessageListener(lifecycle, emitter), BackpressureStrategy.MISSING);
    }

    public static void registerMessageListener(Lifecycle lifecycle, FlowableEmitter<List<IMMessage>> emitter) throws Exception {
        MIMClient.registerListener(lifecycle, new MessageListener() {

            // 下游未请求时暂存的消息
            private List<IMMessage> pendingMessages = new Vector<>();

            @Override
            public void received(List<IMMessage> imMessages) {
                if (emitter.isCancelled()) {
                    pendingMessages.clear();
                    // Calls the interface's default remove, not the override below, so a cancelled
                    // emitter is not sent onComplete.
                    MessageListener.super.remove();
                    return;
                }
                // With no outstanding request, messages are held. They go out when a later
                // callback arrives or the listener is removed, not when downstream requests.
                if (emitter.requested() == 0) {
                    pendingMessages.addAll(imMessages);
                } else {
                    if (!pendingMessages.isEmpty()) {
                        // Buffered messages go first, in the list handed in by the caller; pending
                        // [a, b] and incoming [c] emit [a, b, c].
                        imMessages.addAll(0, pendingMessages);
                        pendingMessages.clear();

                    }
                    emitter.onNext(imMessages);
                }

            }

            @Override
            public void remove() {
                // Buffered messages are emitted only if downstream has demand; otherwise they are
                // not delivered before completion.
                if (!pendingMessages.isEmpty() && emitter.requested() > 0) {
                    emitter.onNext(new Vector<>(pendingMessages));
                    pendingMessages.clear();
                }
                emitter.onComplete();
                // Runs after onComplete so the stream ends before the listener is unregistered.
                MessageListener.super.remove();
            }
        });
    }

    public static Flowable<String[]> readReceiptFlowable(Lifecycle lifecycle) {
        return Flowable.create((FlowableEmitter<String[]> emitter) -> registerReadListener(lifecycle, emitter), BackpressureStrategy.MISSING);
    }

    public static void registerReadListener(Lifecycle lifecycle, FlowableEmitter<String[]> emitter) throws Exception {
        MIMClient.registerListener(lifecycle, new MessageListener() {

            // 下游未请求时暂存的已读消息id
            private List<String> pendingReadIds = new Vector<>();

            @Override
            public void hasRead(String... messageIds) {
                if (emitter.isCancelled()) {
                    pendingReadIds.clear();
                    MessageListener.super.remove();
                    return;
                }
                if (emitter.requested() == 0) {
                    // Arrays.asList wraps the varargs array so its ids can be appended to the
                    // buffer.
                    pendingReadIds.addAll(Arrays.asList(messageIds));
                } else {
                    if (!pendingReadIds.isEmpty()) {
                        pendingReadIds.toArray();
                        pendingReadIds.addAll(Arrays.asList(messageIds));
                        // Emits buffered ids followed by the new ones, e.g. pending [x] and
                        // incoming [y, z] give [x, y, z], then empties the buffer.
                        emitter.onNext(pendingReadIds.toArray(new String[]{}));
                        pendingReadIds.clear();

                    } else {
                        // With nothing buffered, the caller's own array is passed straight on.
                        emitter.onNext(messageIds);
                    }

                }
            }

            @Override
            public void remove() {
                if (!pendingReadIds.isEmpty() && emitter.requested() > 0) {
                    emitter.onNext(pendingReadIds.toArray(new String[]{}));
                    pendingReadIds.clear();
                }
                emitter.onComplete();
                MessageListener.super.remove();
            }
        });
    }
}
