/*
 * Returns the Class object of a device's logic, not an instance of it.
 */
package config;

/**
 * Names the logic class that serves a device.
 */
public interface LogicClassProvider {
    Class<?> getLogicClass();
}
