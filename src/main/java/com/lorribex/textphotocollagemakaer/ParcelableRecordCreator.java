/*
 * Reads the layout ParcelWriter produces: an object header of number and byte length, then fields
 * with their own number and length, up to the object's end.
 */
package com.lorribex.textphotocollagemakaer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back a ParcelableRecord that writeToParcel wrote through ParcelWriter: fields by their
 * numbers, unknown ones skipped, absent or empty ones left at their defaults.
 */
public class ParcelableRecordCreator implements Parcelable.Creator<ParcelableRecord> {
    @Override
    public ParcelableRecord createFromParcel(Parcel in) {
        in.readInt(); // the object's field number
        int end = in.readInt();
        // end becomes the absolute position just past the object's content, since the length
        // counts only the bytes after the header.
        end += in.dataPosition();
        long startTime = 0;
        long endTime = 0;
        boolean enabled = false;
        String title = null;
        String subtitle = null;
        String url = null;
        Bundle extras = null;
        while (in.dataPosition() < end) {
            int field = in.readInt();
            int length = in.readInt();
            // Taking next before the read lets setDataPosition below land on the following field,
            // whatever a case reads or skips.
            int next = in.dataPosition() + length;
            // A zero length, as writeString or writeBundle leave for a null with writeNull set,
            // maps to the default case, so that value stays null.
            switch (length > 0 ? field : 0) {
                case 1: startTime = in.readLong(); break;
                case 2: endTime = in.readLong(); break;
                case 3: enabled = in.readInt() != 0; break;
                case 4: title = in.readString(); break;
                case 5: subtitle = in.readString(); break;
                case 6: url = in.readString(); break;
                case 7: extras = in.readBundle(getClass().getClassLoader()); break;
                default: break;
            }
            in.setDataPosition(next);
        }
        // Leaves the parcel just after the object, so data written after it reads from the right
        // place.
        in.setDataPosition(end);
        return new ParcelableRecord(startTime, endTime, enabled, title, subtitle, url, extras);
    }

    @Override
    public ParcelableRecord[] newArray(int size) {
        return new ParcelableRecord[size];
    }
}
