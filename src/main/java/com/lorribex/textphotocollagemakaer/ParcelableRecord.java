/*
 * Holds one immutable record: a start and end time, an enabled flag, a title, subtitle, url and a
 * Bundle of extras. writeToParcel flattens these through ParcelWriter as an object whose fields
 * carry ids 1 to 7, and CREATOR is what the platform uses to rebuild a record from a Parcel.
 */
package com.lorribex.textphotocollagemakaer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
  Bir kaydı yazılabilir bir nesne olarak temsil eder.
    */
public final class ParcelableRecord extends AbstractParcelable {

    /**
     * Android looks up a public static field named CREATOR to unparcel this type, so it must keep
     * this name.
     */
    public static final Parcelable.Creator<ParcelableRecord> CREATOR = new ParcelableRecordCreator();

    public final String title;
    public final String subtitle;
    public final String url;
    public final Bundle extras;
    public final long startTime;
    public final long endTime;
    public final boolean enabled;

     ParcelableRecord(long startTime, long endTime, boolean enabled,
                    String title, String subtitle, String url, Bundle extras) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.enabled = enabled;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.extras = extras;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginObject returns a start marker that finishObject needs once the last field is
        // written; the ids 1 to 7 must stay stable for readers to match fields.
        int start = ParcelWriter.beginObject(dest);
        ParcelWriter.writeLong(dest, 1, startTime);
        ParcelWriter.writeLong(dest, 2, endTime);
        ParcelWriter.writeBoolean(dest, 3, enabled);
        ParcelWriter.writeString(dest, 4, title, false);
        ParcelWriter.writeString(dest, 5, subtitle, false);
        ParcelWriter.writeString(dest, 6, url, false);
        ParcelWriter.writeBundle(dest, 7, extras, false);
        ParcelWriter.finishObject(dest, start);
    }
}
