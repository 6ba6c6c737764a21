package com.lorribex.textphotocollagemakaer;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * A request: model A, loaded as data T through a ModelLoader and decoded into resource Z, gives
 * result R. An InputStream decodes to a Bitmap; other data is the resource itself. Resources are
 * kept in the registry's memory under the load key, the signature and the size.
 */
public class LoadTarget<A, T, Z, R> {
    private final ModelLoaderRegistry registry;
    private final RequestTracker tracker;
    private final ModelLoader<A, ? extends T> loader;
    private final Class<R> resultClass;
    /**
     * The signature is part of the cache key, so a different signature misses entries loaded under
     * another.
     */
    Object signature;
    private A model;
    private int width;
    private int height;
    private R result;

    LoadTarget(ModelLoaderRegistry registry, RequestTracker tracker, ModelLoader<A, ? extends T> loader,
               Class<R> resultClass) {
        this.registry = registry;
        this.tracker = tracker;
        this.loader = loader;
        this.resultClass = resultClass;
    }

    public LoadTarget<A, T, Z, R> load(A model) {
        this.model = model;
        return this;
    }

    /** Asks for the model at width x height; it loads now unless the manager's requests are paused. */
    public void into(int width, int height) {
        this.width = width;
        this.height = height;
        // The tracker decides when begin runs.
        tracker.runRequest(this);
    }

    /** The result; null until the request has loaded, and after it failed or was cleared. */
    public R get() {
        return result;
    }

    void begin() {
        // With no loader or no model, nothing loads and result stays as it was.
        LoadResult<? extends T> load = loader == null || model == null ? null
                : loader.buildLoadData(model, width, height);
        if (load == null) {
            return;
        }
        // The key combines the load key, signature and size, so the same model at another size is
        // loaded again.
        List<Object> key = Arrays.asList(load.key, signature, width, height);
        Object resource = registry.memory.get(key);
        if (resource == null) {
            try {
                Object data = load.fetcher.loadData();
                // Streams are decoded to a Bitmap. A stream that fails to decode gives null, and
                // nothing is cached for it.
                resource = data instanceof InputStream ? BitmapFactory.decodeStream((InputStream) data) : data;
                // Cleanup runs after decoding, since the decoder has read the stream by then.
                load.fetcher.cleanup();
            } catch (IOException e) {
                return;
            }
            if (resource == null) {
                return;
            }
            registry.memory.put(key, resource);
        }
        // A cached resource of another type gives null here, not a cast error.
        result = resultClass.isInstance(resource) ? resultClass.cast(resource) : null;
    }

    void clear() {
        result = null;
    }
}
