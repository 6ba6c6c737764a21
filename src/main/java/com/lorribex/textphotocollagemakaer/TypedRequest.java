package com.lorribex.textphotocollagemakaer;

import android.content.Context;

/**
 * A manager's request for a model class: through the class's loader, or the fallback when it has
 * none.
 */
public class TypedRequest<T> extends RequestBuilder<T> {
    TypedRequest(Class<T> modelClass, ModelLoader<T, ?> modelLoader, ModelLoader<T, ?> fallbackLoader,
                 Context context, ModelLoaderRegistry registry, RequestTracker tracker,
                 RequestManagerTree lifecycle, LifecycleRequestManager.RequestTargetTracker targetTracker) {
        // The fallback is used only when the class has no loader of its own; with both null the
        // request gets no loader.
        super(registry, tracker, modelLoader != null ? modelLoader : fallbackLoader);
    }
}
