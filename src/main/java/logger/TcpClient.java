/*
 * Every public method reduces its input to one string, using format for a message with arguments,
 * stackTrace for a throwable or String.valueOf for another object, then calls print with a level
 * and an optional tag. print walks the current stack only when it has to, skips frames whose outer
 * class is in stackClasses, and uses the first frame left for the default tag and, in debug, for a
 * file:line suffix.
 */
package logger;

import com.tencent.mars.xlog.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The printer behind MLog: formats each message and hands it to the xlog Log facade. Without a
 * tag, a line is tagged with the simple name of the class that logged it, found on the stack past
 * the logging classes themselves and those added with addLogStackClass.
 */
public final class TcpClient {

    /**
     * Used when no tag is given and every frame on the stack belongs to a skipped class.
     */
    private static final String DEFAULT_TAG = "DrareZo";

    /**
     * Holds outer class names only, because caller strips nested suffixes before its lookup; the
     * copy-on-write set lets caller read it without locking while addLogStackClass adds from
     * another thread.
     */
    private final Set<String> stackClasses = new CopyOnWriteArraySet<>();

    public TcpClient() {
        stackClasses.add(TcpClient.class.getName());
        stackClasses.add(TaggedPrinter.class.getName());
        stackClasses.add("com.drarezo.log.MLog");
    }

    /** Lines logged through this class are tagged with its caller instead. */
    public void addLogStackClass(Class<?> clazz) {
        // Because caller compares outer names, nested and anonymous classes of clazz are skipped
        // too, while a nested class registered by itself never matches.
        stackClasses.add(clazz.getName());
    }

    public TaggedPrinter tag(String tag) {
        return new TaggedPrinter(this, tag);
    }

    public void v(String message, Object... args) {
        print(Level.V, null, format(message, args));
    }

    public void d(String message, Object... args) {
        print(Level.D, null, format(message, args));
    }

    public void i(String message, Object... args) {
        print(Level.I, null, format(message, args));
    }

    public void w(String message, Object... args) {
        print(Level.W, null, format(message, args));
    }

    public void e(String message, Object... args) {
        print(Level.E, null, format(message, args));
    }

    public void v(String tag, String message, Object... args) {
        print(Level.V, tag, format(message, args));
    }

    public void d(String tag, String message, Object... args) {
        print(Level.D, tag, format(message, args));
    }

    public void i(String tag, String message, Object... args) {
        print(Level.I, tag, format(message, args));
    }

    public void w(String tag, String message, Object... args) {
        print(Level.W, tag, format(message, args));
    }

    public void e(String tag, String message, Object... args) {
        print(Level.E, tag, format(message, args));
    }

    public void e(Throwable throwable) {
        print(Level.E, null, stackTrace(throwable));
    }

    public void logVerbose(Object object) {
        print(Level.V, null, String.valueOf(object));
    }

    public void logDebug(Object object) {
        print(Level.D, null, String.valueOf(object));
    }

    public void logInfo(Object object) {
        print(Level.I, null, String.valueOf(object));
    }

    public void logWarn(Object object) {
        print(Level.W, null, String.valueOf(object));
    }

    public void logError(Object object) {
        // A Throwable passed as an Object still gets its full stack trace instead of its toString.
        print(Level.E, null, object instanceof Throwable ? stackTrace((Throwable) object) : String.valueOf(object));
    }

    public void logErrorWithTag(String tag, Object object) {
        print(Level.E, tag, object instanceof Throwable ? stackTrace((Throwable) object) : String.valueOf(object));
    }

    public void logErrorThrowable(String tag, Throwable throwable) {
        print(Level.E, tag, stackTrace(throwable));
    }

    private enum Level { V, D, I, W, E }

    /** The message with its arguments; a message that isn't a valid format keeps them after it. */
    static String format(String message, Object... args) {
        if (message == null) message = "null";
        // Without arguments the message is returned untouched, so a literal % in it is never read
        // as a format.
        if (args == null || args.length == 0) return message;
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            // For example "id=%d" with the argument "x" throws inside String.format and yields
            // "id=%d x".
            StringBuilder builder = new StringBuilder(message);
            for (Object arg : args) builder.append(' ').append(arg);
            return builder.toString();
        }
    }

    static String stackTrace(Throwable throwable) {
        if (throwable == null) return "null";
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private StackTraceElement caller() {
        // The first frames belong to caller and print, both in TcpClient, so they are skipped like
        // any other logging frame.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            int inner = name.indexOf('$');
            // For example "app.ChatActivity$1" is looked up as "app.ChatActivity".
            String outer = inner == -1 ? name : name.substring(0, inner);
            if (!stackClasses.contains(outer)) return element;
        }
        return null;
    }

    private void print(Level level, String tag, String message) {
        // The stack is walked only when the tag must be derived or debug needs the file and line,
        // so a tagged line outside debug skips that cost.
        StackTraceElement caller = tag == null || LogConfig.getInstance().isDebug() ? caller() : null;
        if (tag == null) {
            if (caller == null) {
                tag = DEFAULT_TAG;
            } else {
                String name = caller.getClassName();
                int inner = name.indexOf('$');
                if (inner != -1) name = name.substring(0, inner);
                // "app.ui.ChatActivity$2" becomes the tag "ChatActivity"; a class with no package
                // gives lastIndexOf -1, so the whole name is kept.
                tag = name.substring(name.lastIndexOf('.') + 1);
            }
        }
        if (LogConfig.getInstance().isDebug() && caller != null) {
            // Adds, for example, " (ChatActivity.java:42)"; a frame without a file name shows null
            // there.
            message = message + " (" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
        }
        switch (level) {
            case V: Log.v(tag, message); break;
            case D: Log.d(tag, message); break;
            case I: Log.i(tag, message); break;
            case W: Log.w(tag, message); break;
            default: Log.e(tag, message); break;
        }
    }
}
