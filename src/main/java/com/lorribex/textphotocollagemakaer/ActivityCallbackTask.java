package com.lorribex.textphotocollagemakaer;

import android.app.Activity;
import android.os.RemoteException;

/**
 * Given an Activity and a ResultCallback, this defines the task that passes
 * the wrapped activity, the callback and the token to the delegate object.
 */
final class ActivityCallbackTask extends PermissionBridge.CallbackStub {

    private final Activity activity;
    private final PermissionBridge.ResultCallback callback;
    private final PermissionBridge.CallbackHolder owner;

    ActivityCallbackTask(PermissionBridge.CallbackHolder holder, Activity activity,
                         PermissionBridge.ResultCallback callback) {
        // Qualified superclass constructor call, needed because CallbackStub is an inner class. It
        // makes holder.bridge the stub's enclosing instance.
        holder.bridge.super();
        this.owner = holder;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    final void execute() throws RemoteException {
        // The token is inherited from CallbackStub. The activity is wrapped before it is passed to
        // the delegate.
        owner.bridge.delegate.dispatch(ObjectWrapper.wrap(activity), callback, token);
    }
}
