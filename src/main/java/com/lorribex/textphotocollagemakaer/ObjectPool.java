package com.lorribex.textphotocollagemakaer;

/**
 * Keeps up to maxPoolSize released elements for take to hand out again. Not thread-safe; SyncPool is.
 */
public class ObjectPool<T> {
    private final Object[] pool;
    private int size;

    public ObjectPool(int maxPoolSize) {
        pool = new Object[maxPoolSize];
    }

    /** The last released element, or null when the pool is empty. */
    @SuppressWarnings("unchecked")
    public T take() {
        if (size == 0) {
            return null;
        }
        // Last in, first out: the most recently released element comes back first.
        T element = (T) pool[--size];
        // Clears the slot so the pool keeps no reference to an element it has handed out.
        pool[size] = null;
        return element;
    }

    /** Keeps element for a later take; false when the pool is full. */
    public boolean release(T element) {
        // Identity check over the held elements; a duplicate throws even when the pool is full.
        for (int i = 0; i < size; i++) {
            if (pool[i] == element) {
                throw new IllegalStateException("Already in the pool");
            }
        }
        if (size == pool.length) {
            // When the pool is full the element is not kept.
            return false;
        }
        pool[size++] = element;
        return true;
    }
}
