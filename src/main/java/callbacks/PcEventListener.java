/*
 * Method-less interface; any class can implement it without adding code.
 */
package callbacks;

public interface PcEventListener {
}
