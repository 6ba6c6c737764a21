package com.lorribex.textphotocollagemakaer;

import android.os.RemoteException;

/**
 * Hands requests for an activity to an SDK's remote delegate, which answers through a
 * ResultCallback. Each request is a CallbackStub whose execute makes the call.
 */
public class PermissionBridge {
    /** Stand-in for the SDK's remote delegate interface. */
    public interface Delegate {
        void dispatch(ObjectWrapper<?> activity, ResultCallback callback, int token) throws RemoteException;
    }

    /** The delegate's answer to the request with that token. */
    public interface ResultCallback {
        void onResult(int token, boolean granted);
    }

    final Delegate delegate;
    /**
     * Counter for stub tokens; each new CallbackStub takes the next value.
     */
    private int nextToken;

    public PermissionBridge(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Holds the bridge that its stubs call through. */
    public static class CallbackHolder {
        final PermissionBridge bridge;

        public CallbackHolder(PermissionBridge bridge) {
            this.bridge = bridge;
        }
    }

    /** One call to the delegate; its token, unique in the bridge, pairs the answer with it. */
    abstract class CallbackStub {
        /**
         * Set when the stub is made, not when it runs. As an inner class it draws on its own
         * bridge's counter: 0, 1, 2 in creation order.
         */
        final int token = nextToken++;

        abstract void execute() throws RemoteException;
    }
}
