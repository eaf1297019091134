/*
 * Only the callback type and a removal hook exist; remove has an empty body, so calling it with
 * any listener, null included, has no effect.
 */
package lifecycle;

/**
 * Tells the screens when mirroring may start by itself (the app comes back to front while the
 * receiver waits for the screen). Nothing registers a listener yet, so there is none to remove.
 */
public class ScreenLifecycleHelper {
    public interface Listener {
        void onAutoStartScreenProjection();
    }

    public static void remove(Listener listener) {
    }
}
