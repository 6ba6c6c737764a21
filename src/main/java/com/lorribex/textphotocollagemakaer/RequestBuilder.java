package com.lorribex.textphotocollagemakaer;

import android.graphics.Bitmap;

/**
 * A request for a model's picture as a Bitmap.
 */
public class RequestBuilder<A> extends LoadTarget<A, Object, Bitmap, Bitmap> {
    RequestBuilder(ModelLoaderRegistry registry, RequestTracker tracker, ModelLoader<A, ?> loader) {
        // Both the resource and the result are Bitmap; the data type stays Object.
        super(registry, tracker, loader, Bitmap.class);
    }

    /** Marks what the picture's cached copies belong to, such as an app version. */
    public void setSignature(Object signature) {
        // Sets LoadTarget's signature field.
        this.signature = signature;
    }
}
