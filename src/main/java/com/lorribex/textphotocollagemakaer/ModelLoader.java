package com.lorribex.textphotocollagemakaer;

/**
 * Builds, for a model of type T wanted at width x height, the LoadResult that loads its data Y.
 */
public interface ModelLoader<T, Y> {
    /**
     * This may return null, and LoadTarget then loads nothing.
     */
    LoadResult<Y> buildLoadData(T model, int width, int height);
}
