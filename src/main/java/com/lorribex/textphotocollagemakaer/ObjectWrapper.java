package com.lorribex.textphotocollagemakaer;

/**
 * An object wrapped to be handed to an SDK service, which unwraps it.
 */
public final class ObjectWrapper<T> {
    private final T object;

    /**
     * Private, so wrap is the only way to make one; the object is kept as given.
     */
    private ObjectWrapper(T object) {
        this.object = object;
    }

    public static <T> ObjectWrapper<T> wrap(T object) {
        return new ObjectWrapper<>(object);
    }

    public T unwrap() {
        return object;
    }
}
