package com.lorribex.textphotocollagemakaer;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.LruCache;

import java.io.InputStream;

/**
 * The loaders for model classes, and the memory of loaded resources that all requests share.
 * Integer models are resource ids; any CharSequence is a Uri (content, file or android.resource).
 */
public class ModelLoaderRegistry {
    private static final int MEMORY_STEP = 20;
    /**
     * There is one shared instance, so every request uses the same memory; the context is not
     * kept.
     */
    private static ModelLoaderRegistry instance;

    /** Loaded resources by load key, signature and size. */
    final LruCache<Object, Object> memory = new LruCache<>(MEMORY_STEP);

    /**
     * This is synchronized so two first calls cannot each create an instance.
     */
    public static synchronized ModelLoaderRegistry from(Context context) {
        if (instance == null) {
            instance = new ModelLoaderRegistry();
        }
        return instance;
    }

    /** The loader for exactly modelClass, or null. */
    @SuppressWarnings("unchecked")
    static <T> ModelLoader<T, ?> getLoader(Class<T> modelClass, Context context) {
        // Only the exact class matches here; CharSequence models go to getFallbackLoader.
        if (modelClass != Integer.class) {
            return null;
        }
        ModelLoader<Integer, InputStream> loader = (id, width, height) -> uriLoad(context, id,
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + id);
        return (ModelLoader<T, ?>) (ModelLoader<?, ?>) loader;
    }

    /** The loader for a supertype of modelClass, or null. */
    @SuppressWarnings("unchecked")
    static <T> ModelLoader<T, ?> getFallbackLoader(Class<T> modelClass, Context context) {
        if (modelClass == null || !CharSequence.class.isAssignableFrom(modelClass)) {
            return null;
        }
        // The text is both the key and the Uri, so equal text shares one cache entry.
        ModelLoader<CharSequence, InputStream> loader = (s, width, height) -> uriLoad(context, s.toString(), s.toString());
        return (ModelLoader<T, ?>) (ModelLoader<?, ?>) loader;
    }

    private static LoadResult<InputStream> uriLoad(Context context, Object key, String uri) {
        return new LoadResult<>(key, new UriInputStreamFetcher(context, Uri.parse(uri)));
    }

    /** Memory for MEMORY_STEP resources per category step; category 0 keeps one. */
    public void setMemoryCategory(int memoryCategory) {
        // The size counts entries, not bytes: category 2 keeps 40, and category 0 still keeps 1.
        memory.resize(Math.max(1, MEMORY_STEP * memoryCategory));
    }

    public void clear() {
        memory.evictAll();
    }
}
