/*
 * One-method callback that reports an outcome as a single true or false.
 */
package callbacks;

public interface PictureCallback {
    void onResult(boolean result);
}
