/*
 * Serializes the inherited take and release on one private lock, so several threads can share one
 * pool without overlapping calls.
 */
package com.lorribex.textphotocollagemakaer;

public class SyncPool<T> extends ObjectPool<T>
{
    public SyncPool(int maxPoolSize)
    {
        super(maxPoolSize);
    }

    /**
     * Private, so no outside code can hold this lock.
     */
    private final Object lock = new Object();

    @Override
    public T take()
    {
        synchronized (lock)
        {
            return super.take();
        }
    }


    @Override
    public boolean release(T element)
    {
        synchronized (lock)
        {
            return super.release(element);
        }
    }
}
