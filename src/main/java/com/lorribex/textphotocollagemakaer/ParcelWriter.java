package com.lorribex.textphotocollagemakaer;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Writes an object as tagged fields: each field is its number, its length in bytes and its value,
 * so a reader finds fields by number and skips those it does not know. The object itself is a
 * field (number OBJECT) around its fields.
 */
public final class ParcelWriter {
    /**
     * Field number of the object's frame; the reader reads past it without checking it.
     */
    private static final int OBJECT = 0x4f42;

    private ParcelWriter() {
    }

    /** Starts an object; pass the result to finishObject after its fields. */
    public static int beginObject(Parcel dest) {
        return begin(dest, OBJECT);
    }

    public static void finishObject(Parcel dest, int start) {
        finish(dest, start);
    }

    public static void writeLong(Parcel dest, int field, long value) {
        int start = begin(dest, field);
        dest.writeLong(value);
        finish(dest, start);
    }

    public static void writeBoolean(Parcel dest, int field, boolean value) {
        int start = begin(dest, field);
        dest.writeInt(value ? 1 : 0);
        finish(dest, start);
    }

    /** A null value is left out, or written as an empty field when writeNull is set. */
    public static void writeString(Parcel dest, int field, String value, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        int start = begin(dest, field);
        // With writeNull and a null value the field has length 0, which the reader treats as
        // absent.
        if (value != null) {
            dest.writeString(value);
        }
        finish(dest, start);
    }

    /** A null value is left out, or written as an empty field when writeNull is set. */
    public static void writeBundle(Parcel dest, int field, Bundle value, boolean writeNull) {
        if (value == null && !writeNull) {
            return;
        }
        int start = begin(dest, field);
        if (value != null) {
            dest.writeBundle(value);
        }
        finish(dest, start);
    }

    /**
     * Writes the field number and a zero length slot; the returned position is just after the
     * slot, where the value starts.
     */
    private static int begin(Parcel dest, int field) {
        dest.writeInt(field);
        dest.writeInt(0);
        return dest.dataPosition();
    }

    // Writes the field's length into the slot that begin left before start.
    private static void finish(Parcel dest, int start) {
        int end = dest.dataPosition();
        // start - 4 is the length slot, the last int begin wrote before start.
        dest.setDataPosition(start - 4);
        // The length counts the value's bytes as Parcel laid them out: 8 for writeLong, 4 for
        // writeBoolean, 16 for an object holding one long (its field's 8-byte header plus 8).
        dest.writeInt(end - start);
        // Back to the end, so the next write appends.
        dest.setDataPosition(end);
    }
}
