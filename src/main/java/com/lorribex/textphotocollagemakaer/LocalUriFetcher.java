package com.lorribex.textphotocollagemakaer;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens the data at a Uri through the context's ContentResolver, and closes it again.
 */
public abstract class LocalUriFetcher<T> {
    private final Context context;
    private final Uri uri;
    private T data;

    protected LocalUriFetcher(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** Opens the data; the caller hands it back with cleanup. */
    public T loadData() throws FileNotFoundException {
        // The data is kept so cleanup can close it; a second loadData replaces it.
        data = loadResource(uri, context.getContentResolver());
        return data;
    }

    /** Closes what loadData opened, if anything is open. */
    public void cleanup() throws IOException {
        if (data != null) {
            T opened = data;
            // The field is cleared before closing, so a second cleanup, or one after a failed
            // close, does nothing.
            data = null;
            close(opened);
        }
    }

    protected abstract T loadResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

    protected abstract void close(T data) throws IOException;
}
