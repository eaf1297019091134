package com.renvivex.sdk.util.pool;

/**
 * acquire may return null, so callers must be ready to create a fresh object.
 */
public interface ObjectPool<T> {

    /**
     * Returns an object from the pool if one is available, or null if the pool is empty
     */
    T acquire();

    /**
     * Recycle the passed in object if possible
     */
    void recycle(T object);

}
