/*
 * Builds monitors on the application context, so a monitor does not keep the caller's own context.
 */
package com.lorribex.textphotocollagemakaer;

import android.content.Context;

public class ConnectivityMonitorFactory {
    public ConnectivityMonitor build(Context context, ConnectivityListener listener) {
        return new ConnectivityMonitor(context.getApplicationContext(), listener);
    }
}
