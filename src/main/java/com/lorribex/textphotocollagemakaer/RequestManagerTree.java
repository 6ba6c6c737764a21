package com.lorribex.textphotocollagemakaer;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A lifecycle: its host calls onStart, onStop and onDestroy, and it passes each on to every
 * registered listener. Being a listener itself, a tree can hold child trees.
 */
public class RequestManagerTree implements LifecycleListener {
    /**
     * Copy-on-write, so a listener registered while an event is passed on gets no part of that
     * pass. A set, so registering twice has no effect.
     */
    private final Set<LifecycleListener> listeners = new CopyOnWriteArraySet<>();

    public void register(LifecycleListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onStart() {
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }
}
