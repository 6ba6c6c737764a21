package com.lorribex.textphotocollagemakaer;

/**
 * Told when the lifecycle it is registered with starts, stops and is destroyed.
 */
public interface LifecycleListener {
    /**
     * Implementations may get onStart again; ConnectivityMonitor ignores it while registered.
     */
    void onStart();

    void onStop();

    void onDestroy();
}
