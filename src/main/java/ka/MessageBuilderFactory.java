/*
 * Hands out a new ReplyMessageBuilder on each create call.
 */
package ka;

public final class MessageBuilderFactory {
    private MessageBuilderFactory() {
    }

    public static ReplyMessageBuilder create() {
        return new ReplyMessageBuilder();
    }
}
