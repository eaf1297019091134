/*
 * Has one method and no pool logic of its own; what clear() resets is left to each implementer.
 */
package com.renvivex.sdk.util.pool;

/**
 * An object that a pool can hand out again once clear() has reset it.
 */
public interface Poolable {
    void clear();
}
