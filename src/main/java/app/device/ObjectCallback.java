/*
 * Callback for start, update and finish events on untyped values, with an acceptance check on a
 * value.
 */
package app.device;

public interface ObjectCallback {

    void onStart(Object value);

    void onUpdate(Object value);

    void onFinish(Object value);

    boolean isAccepted(Object value);
}
