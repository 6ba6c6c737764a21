package com.lorribex.textphotocollagemakaer;

import java.net.URL;

/**
 * A URL as a cache key: equal by its text, where URL.equals would resolve host names.
 */
public final class CacheableUrl {
    private final String url;

    public CacheableUrl(URL url) {
        // The URL is stored as text at once, so equals and hashCode never touch the network.
        this.url = url.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheableUrl && url.equals(((CacheableUrl) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
