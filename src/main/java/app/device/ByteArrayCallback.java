/*
 * Generic one-method callback that hands a single result of type T back.
 */
package app.device;

public interface ByteArrayCallback<T> {
    void onResult(T result);
}
