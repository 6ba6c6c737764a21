package com.lorribex.textphotocollagemakaer;

/**
 * The ad units that the banners ask for.
 */
public class AdUnitIds {
    /**
     * These are shared static fields, so every reader sees the last value assigned.
     */
    public static String banner = "";
    public static String admobBannerId = "";
    public static String facebookBannerId = "";
}
