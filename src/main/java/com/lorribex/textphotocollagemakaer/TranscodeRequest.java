package com.lorribex.textphotocollagemakaer;

import android.content.Context;

/**
 * A request through a caller's loader, giving data T as a resource of resourceClass.
 */
public class TranscodeRequest<A, T, Z> extends LoadTarget<A, T, Z, Z> {
    TranscodeRequest(Context context, ModelLoaderRegistry registry, Class<A> modelClass,
                     ModelLoader<A, T> loader, Class<T> dataClass, Class<Z> resourceClass,
                     RequestTracker tracker, RequestManagerTree lifecycle,
                     LifecycleRequestManager.RequestTargetTracker targetTracker) {
        // The superclass gets the registry, tracker, loader and resourceClass; the resource and
        // result types are both Z.
        super(registry, tracker, loader, resourceClass);
    }
}
