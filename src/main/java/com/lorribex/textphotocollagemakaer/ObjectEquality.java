package com.lorribex.textphotocollagemakaer;

final class ObjectEquality {
    private ObjectEquality() {
    }

    /** True when both are null or a equals b. */
    static boolean equal(Object a, Object b) {
        // a == b covers two nulls; equals runs only when a is not null.
        return a == b || (a != null && a.equals(b));
    }
}
