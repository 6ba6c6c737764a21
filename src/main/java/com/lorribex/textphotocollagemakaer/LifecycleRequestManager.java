/*
 * Ties image requests to a screen's lifecycle and to network state. The constructor registers this
 * object with the RequestManagerTree, and also registers a connectivity monitor. After that, start
 * and stop events resume and pause every request in the shared RequestTracker, and destroy clears
 * them. Reconnecting to the network restarts them. Requests are created as TypedRequest objects
 * for Integer or String models, or through the nested builder chain fromModelLoader, then load,
 * then as for a caller-supplied loader. Every request made shares the same tracker, registry,
 * lifecycle and target tracker, and each one is passed to RequestTargetTracker.track when it is
 * made.
 */
package com.lorribex.textphotocollagemakaer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LifecycleRequestManager implements LifecycleListener {
    private final Context appContext;
    private final RequestManagerTree lifecycle;
    private final ModelLoaderRegistry loaderRegistry;
    private final RequestTracker requestTracker;
    private final RequestTargetTracker targetTracker;
    /**
     * Stays null unless set elsewhere; while null, RequestTargetTracker.track notifies no one.
     */
    private RequestAddedListener listener;

    public LifecycleRequestManager(Context context, RequestManagerTree lifecycle,
                                   RequestOptions requestOptions) {
        this(context, lifecycle, requestOptions, new RequestTracker(),
                new ConnectivityMonitorFactory());
    }

    LifecycleRequestManager(Context context, final RequestManagerTree lifecycle,
                            RequestOptions requestOptions,
                            RequestTracker requestTracker, ConnectivityMonitorFactory factory) {
        // Holding the application context rather than the given one means this manager does not
        // keep an activity or view context alive.
        this.appContext = context.getApplicationContext();
        this.lifecycle = lifecycle;
        this.requestTracker = requestTracker;
        this.loaderRegistry = ModelLoaderRegistry.from(context);
        this.targetTracker = new RequestTargetTracker();

        // The monitor reports to NetworkRestartListener, which restarts the shared tracker's
        // requests when the network comes back.
        ConnectivityMonitor connectivityMonitor = factory.build(context,
                new NetworkRestartListener(requestTracker));

        // On the main thread, registration is posted to the main looper, so it runs after this
        // constructor returns and after the connectivity monitor below is registered. On any other
        // thread it happens right away.
        if (ThreadUtils.isOnMainThread()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    lifecycle.register(LifecycleRequestManager.this);
                }
            });
        } else {
            lifecycle.register(LifecycleRequestManager.this);
        }
        lifecycle.register(connectivityMonitor);
    }

    private <T> TypedRequest<T> createTypedRequest(Class<T> modelClass) {
        ModelLoader<T, ?> modelLoader = ModelLoaderRegistry.getLoader(modelClass, appContext);
        ModelLoader<T, ?> nullableModelLoader = ModelLoaderRegistry.getFallbackLoader(modelClass,
                appContext);

        // Both the primary and the fallback loader must be missing to fail. A null modelClass
        // never throws here; it goes on to build a request with whatever loaders were returned.
        if (modelClass != null && modelLoader == null && nullableModelLoader == null) {
            throw new IllegalArgumentException("Unknown type " + modelClass
                    + ". You must provide a Model of a type for which there is a registered ModelLoader, "
                    + "if you are using a custom model, you must first call Glide#register with a "
                    + "ModelLoaderFactory for your custom model class");
        }
        TypedRequest<T> result = new TypedRequest<T>(modelClass, modelLoader, nullableModelLoader,
                appContext, loaderRegistry, requestTracker, lifecycle, targetTracker);
        // Tracking happens at creation, so a set listener hears of the request before any model is
        // loaded into it.
        targetTracker.track(result);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> classOf(T model) {
        // Gives null for a null model, so a builder loaded with null carries a null model class.
        return model != null ? (Class<T>) model.getClass() : null;
    }

    public TypedRequest<Integer> loadInteger(Integer id) {
        RequestBuilder<Integer> request = integerRequest();
        // The builder from integerRequest is a TypedRequest, so the cast below holds for what load
        // leaves in place.
        request.load(id);
        return (TypedRequest<Integer>) request;
    }

    public TypedRequest<String> loadString(String s) {
        RequestBuilder<String> request = stringRequest();
        request.load(s);
        return (TypedRequest<String>) request;
    }

    public <A, T> ModelRequestBuilder<A, T> fromModelLoader(ModelLoader<A, T> modelLoader,
                                                            Class<T> dataClass) {
        return new ModelRequestBuilder<>(modelLoader, dataClass);
    }

    public void setMemoryCategory(int memoryCategory) {
        loaderRegistry.setMemoryCategory(memoryCategory);
    }

    @SuppressWarnings("unchecked")
    public TypedRequest<Integer> integerRequest() {
        RequestBuilder<Integer> ret = createTypedRequest(Integer.class);
        // Only integer requests get a signature from the application context; stringRequest builds
        // its request without one.
        ret.setSignature(ApplicationInfoHelper.obtainSignature(appContext));
        return (TypedRequest<Integer>) ret;
    }

    public TypedRequest<String> stringRequest() {
        return createTypedRequest(String.class);
    }

    public void clearMemory() {
        loaderRegistry.clear();
    }

    public void pauseRequests() {
        // Pausing and resuming must run on the main thread; ThreadUtils asserts this before the
        // shared tracker is touched.
        ThreadUtils.assertMainThread();
        requestTracker.pauseRequests();
    }

    public void resumeRequests() {
        ThreadUtils.assertMainThread();
        requestTracker.resumeRequests();
    }

    @Override
    public void onStart() {
        // Lifecycle start and stop map straight onto resume and pause, so requests sleep while the
        // screen is stopped.
        resumeRequests();
    }

    @Override
    public void onStop() {
        pauseRequests();
    }

    @Override
    public void onDestroy() {
        requestTracker.clearRequests();
    }

    private static class NetworkRestartListener implements ConnectivityListener {
        private final RequestTracker restartHandler;

        public NetworkRestartListener(RequestTracker restartHandler) {
            this.restartHandler = restartHandler;
        }

        @Override
        public void onConnectivityChanged(boolean isConnected) {
            // A lost connection is ignored; only a change to connected restarts requests.
            if (isConnected) {
                restartHandler.restartRequests();
            }
        }
    }

    public interface RequestAddedListener {
        <T> void onRequestAdded(LoadTarget<T, ?, ?, ?> target);
    }

    class RequestTargetTracker {
        /**
         * Returns the same target it was given, so callers can wrap creation in a call to track.
         */
        public <A, X extends LoadTarget<A, ?, ?, ?>> X track(X target) {
            if (listener != null) {
                listener.onRequestAdded(target);
            }
            return target;
        }
    }

    public final class ModelRequestBuilder<A, T> {
        private final ModelLoader<A, T> modelLoader;
        private final Class<T> dataClass;

        ModelRequestBuilder(ModelLoader<A, T> modelLoader, Class<T> dataClass) {
            this.modelLoader = modelLoader;
            this.dataClass = dataClass;
        }

        /**
         * The load step only captures the model; nothing is built until as names the resource
         * class.
         */
        public ModelRequestBuilder<A, T>.TranscodeRequestBuilder load(A model) {
            return new TranscodeRequestBuilder(model);
        }

        public final class TranscodeRequestBuilder {
            private final A model;
            private final Class<A> modelClass;
            private final boolean isModelSet;

            @SuppressWarnings("unchecked")
            TranscodeRequestBuilder(A model) {
                // Always true in the only constructor, so as always loads the captured model, even
                // when that model is null.
                this.isModelSet = true;
                this.model = model;
                this.modelClass = (Class<A>) classOf(model);
            }

            @SuppressWarnings("unchecked")
            public <Z> TranscodeRequest<A, T, Z> as(Class<Z> resourceClass) {
                // The loader given to fromModelLoader is used as is; no registry lookup or
                // unknown-type check runs on this path, unlike createTypedRequest.
                TranscodeRequest<A, T, Z> ret = new TranscodeRequest<A, T, Z>(appContext, loaderRegistry, modelClass,
                        ModelRequestBuilder.this.modelLoader, dataClass, resourceClass,
                        requestTracker, lifecycle, targetTracker);
                targetTracker.track(ret);
                if (isModelSet) {
                    ret.load(model);
                }
                return ret;
            }
        }
    }

}
