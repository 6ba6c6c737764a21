package com.lorribex.textphotocollagemakaer;

/**
 * The paths that the screens hand on to each other: the photo in hand and the one first picked.
 */
public class ImagePaths {
    /**
     * These are static and shared by all screens, and null until a photo is picked.
     */
    public static String currentPath;
    public static String originalPath;
}
