/*
 * Keeps up to a fixed number of reusable objects, 64 by default, in a concurrent queue. acquire
 * hands one out, or null when the queue is empty. recycle clears an object before storing it.
 */
package com.renvivex.sdk.util.pool;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BoundedObjectPool<T extends Poolable> implements ObjectPool<T> {

    private static final int DEFAULT_CAPACITY = 64;
    private final int capacity;
    private ConcurrentLinkedQueue<T> queue;

    BoundedObjectPool() {
        this(DEFAULT_CAPACITY);
    }

    BoundedObjectPool(int capacity) {
        this.capacity = capacity;
        queue = new ConcurrentLinkedQueue<T>();
    }

    @Override
    public T acquire() {
        return queue.poll();
    }

    @Override
    public void recycle(T object) {
        // Recycling skips null, skips an object already queued (matched by equals) and skips
        // anything once capacity is reached.
        if (object != null && queue.size() < capacity && !queue.contains(object)) {
            object.clear();
            queue.add(object);
        }
    }
}
