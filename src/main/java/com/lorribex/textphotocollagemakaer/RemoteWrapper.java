/*
 * Forwards to ObjectWrapper.wrap, giving the same wrapper type for the SDK side to unwrap.
 */
package com.lorribex.textphotocollagemakaer;

/**
 * SdkBridge's name for ObjectWrapper.wrap.
 */
public final class RemoteWrapper {
    private RemoteWrapper() {
    }

    public static <T> ObjectWrapper<T> wrap(T object) {
        return ObjectWrapper.wrap(object);
    }
}
