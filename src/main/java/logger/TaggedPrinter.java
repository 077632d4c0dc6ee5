/*
 * Each level method passes the fixed tag to TcpClient's tagged overload, so the tag replaces the
 * caller's class name; this class is in TcpClient's skip list, so debug lines still end with the
 * real caller's file and line.
 */
package logger;

/**
 * Prints through a TcpClient under a fixed tag.
 */
public final class TaggedPrinter {

    private final TcpClient client;
    private final String tag;

    TaggedPrinter(TcpClient client, String tag) {
        this.client = client;
        this.tag = tag;
    }

    public void v(String message, Object... args) {
        client.v(tag, message, args);
    }

    public void d(String message, Object... args) {
        client.d(tag, message, args);
    }

    public void i(String message, Object... args) {
        client.i(tag, message, args);
    }

    public void w(String message, Object... args) {
        client.w(tag, message, args);
    }

    public void e(String message, Object... args) {
        client.e(tag, message, args);
    }
}
