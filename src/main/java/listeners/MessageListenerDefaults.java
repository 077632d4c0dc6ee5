/*
 * Each static method mirrors one MessageListener callback, taking the listener first and then that
 * callback's own arguments; no method reads the listener or any argument, and none returns a
 * value.
 */
package listeners;

import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;

import java.util.List;

/**
 * The default bodies of {@link MessageListener} as static calls, for a listener that hands a
 * callback on to the default: like those bodies, each does nothing.
 */
public final class MessageListenerDefaults {

    /**
     * Private so the class is never instantiated; its methods are called statically.
     */
    private MessageListenerDefaults() {
    }

    /**
     * Forwarding a callback to any of these has no effect, the same as ignoring the event.
     */
    public static void notify(MessageListener listener, IMMessage message) {
    }

    public static void avNotice(MessageListener listener, IMMessage message) {
    }

    public static void received(MessageListener listener, List<IMMessage> messages) {
    }

    public static void beforeSend(MessageListener listener, IMMessage message, Throwable error) {
    }

    public static void sending(MessageListener listener, IMMessage message) {
    }

    public static void sendSuccess(MessageListener listener, IMMessage message) {
    }

    public static void sendFailed(MessageListener listener, IMMessage message, String errCode, String errMsg) {
    }

    public static void clear(MessageListener listener, String sessionId) {
    }

    public static void delete(MessageListener listener, IMMessage message) {
    }

    /**
     * Varargs, so a caller may pass single ids, an array or none at all.
     */
    public static void hasRead(MessageListener listener, String... messageIds) {
    }

    public static void mineRead(MessageListener listener, String[] messageIds, String[] sessionIds) {
    }

    public static void serviceNo(MessageListener listener, List<IMMessage> messages) {
    }

    public static void serviceNoRecall(MessageListener listener, List<IMMessage> messages) {
    }

    public static void readStatusChange(MessageListener listener, IMMessage message) {
    }

    public static void readStatusChange4Session(MessageListener listener, List<IMMessage> messages) {
    }

    public static void recall(MessageListener listener, List<IMMessage> messages) {
    }

    public static void unhandled(MessageListener listener, List<IMMessage> messages) {
    }

    public static void onReceiveReplyStickerNotice(MessageListener listener, IMMessage message) {
    }

    /**
     * The two sync-done calls carry no data beyond the listener.
     */
    public static void syncOffMsgDone(MessageListener listener) {
    }

    public static void roamingSyncDone(MessageListener listener) {
    }

    /**
     * Takes the notice message and a list of messages as parameters, both ignored like the rest.
     */
    public static void onReceiveTodoMsgNotice(MessageListener listener, IMMessage message, List<IMMessage> params) {
    }
}
