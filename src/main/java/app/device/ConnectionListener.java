/*
 * Marker interface with no methods; implementing it requires no code.
 */
package app.device;

public interface ConnectionListener {
}
