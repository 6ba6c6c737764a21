/*
 * Supplies data from a content URI as an InputStream. The stream is opened through the given
 * ContentResolver, and the same stream is closed when it is released.
 */
package com.lorribex.textphotocollagemakaer;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens an {@link java.io.InputStream} for a {@link Uri} through the {@link ContentResolver}.
 */
public class UriInputStreamFetcher extends LocalUriFetcher<InputStream> {

    public UriInputStreamFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    protected InputStream loadResource(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        // ContentResolver.openInputStream throws FileNotFoundException when the URI cannot be
        // opened, and that exception passes straight to the caller.
        return contentResolver.openInputStream(uri);
    }

    @Override
    protected void close(InputStream data) throws IOException {
        // Closes exactly the stream handed back by loadResource, so the resolver's stream is not
        // left open.
        data.close();
    }
}
