/*
 * Loads data for a plain URL by wrapping it in a CacheableUrl and delegating to a loader that
 * works on those.
 */
package com.lorribex.textphotocollagemakaer;

import java.net.URL;

public class UrlModelLoader<T> implements ModelLoader<URL, T> {
    private final ModelLoader<CacheableUrl, T> urlLoader;

    public UrlModelLoader(ModelLoader<CacheableUrl, T> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadResult<T> buildLoadData(URL url, int width, int height) {
        // Width and height pass through unchanged; only the model type is changed.
        return urlLoader.buildLoadData(new CacheableUrl(url), width, height);
    }
}
