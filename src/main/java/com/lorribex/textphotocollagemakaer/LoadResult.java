package com.lorribex.textphotocollagemakaer;

/**
 * What a ModelLoader builds for a model: the key its data is cached under, and the fetcher that
 * opens the data.
 */
public class LoadResult<T> {
    /**
     * LoadTarget uses this in its memory key, together with the signature, width and height.
     */
    public final Object key;
    public final LocalUriFetcher<T> fetcher;

    public LoadResult(Object key, LocalUriFetcher<T> fetcher) {
        this.key = key;
        this.fetcher = fetcher;
    }
}
