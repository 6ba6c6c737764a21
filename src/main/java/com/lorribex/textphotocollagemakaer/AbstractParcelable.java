package com.lorribex.textphotocollagemakaer;

import android.os.Parcelable;

/**
 * A Parcelable that writes no file descriptors.
 */
public abstract class AbstractParcelable implements Parcelable {
    /**
     * Zero: no CONTENTS_FILE_DESCRIPTOR bit, so subclasses must not write file descriptors into
     * the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
