package com.lorribex.textphotocollagemakaer;

/**
 * A GL image filter: the fragment shader that draws each pixel and a value that the shader is
 * tuned with.
 */
public class ImageFilter {
    public final String fragmentShader;
    /**
     * FilterFactory passes the filter's position here.
     */
    public final int value;

    public ImageFilter(String fragmentShader, int value) {
        this.fragmentShader = fragmentShader;
        this.value = value;
    }
}
