package com.lorribex.textphotocollagemakaer;

import android.os.RemoteException;

/**
 * Hands activity events to an SDK's remote service. Each event is a CallbackStub whose execute
 * makes the call.
 */
public class SdkBridge {
    /** Stand-in for the SDK's remote service interface. */
    public interface Service {
        void notifyActivityEvent(ObjectWrapper<?> activity, long timestamp) throws RemoteException;
    }

    final Service service;

    public SdkBridge(Service service) {
        this.service = service;
    }

    /** Holds the bridge that its stubs call through. */
    public static class CallbackHolder {
        final SdkBridge bridge;

        public CallbackHolder(SdkBridge bridge) {
            this.bridge = bridge;
        }
    }

    /** One call to the service, stamped with the time the stub was made. */
    abstract class CallbackStub {
        /**
         * Taken when the stub is made, not when execute runs, so a call made later still carries
         * the event's time. Inner class: each stub belongs to one bridge.
         */
        final long timestamp = System.currentTimeMillis();

        abstract void execute() throws RemoteException;
    }
}
