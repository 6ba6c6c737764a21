/*
 * Tracks the device's network state with a broadcast receiver that is registered in onStart and
 * removed in onStop. The listener is called only when the connected flag changes value.
 */
package com.lorribex.textphotocollagemakaer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * While its lifecycle is started, tells the listener each time the device connects or disconnects.
 * Without the ACCESS_NETWORK_STATE permission it stays silent.
 */
public class ConnectivityMonitor implements LifecycleListener {
    private final Context context;
    private final ConnectivityListener listener;
    /**
     * Last known state. It is read fresh in onStart, so only a change after registering is
     * reported.
     */
    private boolean connected;
    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the new state with the stored one; a broadcast that leaves the state as it
            // was calls nothing.
            boolean wasConnected = connected;
            connected = isConnected();
            if (connected != wasConnected) {
                listener.onConnectivityChanged(connected);
            }
        }
    };

    public ConnectivityMonitor(Context context, ConnectivityListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private boolean isConnected() {
        // With no active network the call returns null, which counts as disconnected.
        NetworkInfo info = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onStart() {
        if (registered || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        connected = isConnected();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    @Override
    public void onStop() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Nothing is released here; the receiver is removed only in onStop.
     */
    @Override
    public void onDestroy() {
    }
}
