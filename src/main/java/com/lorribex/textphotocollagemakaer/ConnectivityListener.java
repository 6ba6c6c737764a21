/*
 * Callback that ConnectivityMonitor calls when the connected state changes.
 */
package com.lorribex.textphotocollagemakaer;

public interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
}
