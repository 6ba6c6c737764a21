/*
 * Callback whose execute forwards its activity, wrapped through RemoteWrapper, and the inherited
 * timestamp to the bridge's service as an activity event.
 */
package com.lorribex.textphotocollagemakaer;

import android.app.Activity;
import android.os.RemoteException;

final class ActivityCallback extends SdkBridge.CallbackStub {
    private final Activity activity;
    private final SdkBridge.CallbackHolder holder;

    ActivityCallback(SdkBridge.CallbackHolder holder, Activity activity) {
        // CallbackStub is an inner class of SdkBridge, so its constructor must be called on the
        // holder's bridge instance.
        holder.bridge.super();
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        this.holder.bridge.service.notifyActivityEvent(RemoteWrapper.wrap(this.activity), this.timestamp);
    }
}
