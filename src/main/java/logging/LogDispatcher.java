/*
 * A process-wide static list passes each dispatched tag and message to every registered listener,
 * in the order they registered.
 */
package logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands log lines from the screen modules to the listeners registered for them.
 */
public class LogDispatcher {
    /**
     * Copy-on-write lets dispatch iterate over a snapshot while listeners register or unregister,
     * even from inside onLog.
     */
    private static final List<LogListener> listeners = new CopyOnWriteArrayList<>();

    public interface LogListener {
        void onLog(String tag, String msg);
    }

    public static void register(LogListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(LogListener listener) {
        listeners.remove(listener);
    }

    public static void dispatch(String tag, String msg) {
        for (LogListener listener : listeners) {
            listener.onLog(tag, msg);
        }
    }
}
