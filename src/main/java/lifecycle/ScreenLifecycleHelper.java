package lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens when mirroring may start by itself (the app comes back to front while the
 * receiver waits for the screen).
 */
public class ScreenLifecycleHelper {
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onAutoStartScreenProjection();
    }

    public static void remove(Listener listener) {
        listeners.remove(listener);
    }
}
