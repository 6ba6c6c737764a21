/*
 * Builds GL image filters by index. Index 0 gives a PassthroughFilter; any other index gives a
 * fragment shader that samples the texture and replaces each colour with the matching COLOURS
 * expression.
 */
package com.lorribex.textphotocollagemakaer;

import android.content.Context;

/**
 * The Stylish tab's filters, one per thumbnail (sca1..sca15). Filter 0 leaves the photo as it is.
 */
public class FilterFactory {
    /** What each filter makes of a pixel's colour c, in GLSL. */
    private static final String[] COLOURS = {
            null,
            "vec3(dot(c, vec3(0.299, 0.587, 0.114)))",
            "vec3(dot(c, vec3(0.393, 0.769, 0.189)), dot(c, vec3(0.349, 0.686, 0.168)), dot(c, vec3(0.272, 0.534, 0.131)))",
            "1.0 - c",
            "c * vec3(1.15, 1.0, 0.85)",
            "c * vec3(0.85, 1.0, 1.15)",
            "clamp((c - 0.5) * 1.4 + 0.5, 0.0, 1.0)",
            "c * 0.75",
            "min(c * 1.25, 1.0)",
            "floor(c * 4.0) / 4.0",
            "c.bgr",
            "c.grb",
            "vec3(c.r, c.g * 0.8, c.b)",
            "vec3(step(0.5, dot(c, vec3(0.299, 0.587, 0.114))))",
            "mix(c, vec3(dot(c, vec3(0.299, 0.587, 0.114))), 0.5)",
    };

    public static ImageFilter create(Context context, int position) {
        if (position == 0) {
            return new PassthroughFilter(context);
        }
        // The expression is spliced into vec4(..., 1.0), so alpha is always opaque; for position 3
        // the shader writes vec4(1.0 - c, 1.0). The position is kept as the filter's value, and an
        // index past the end of the array throws.
        return new ImageFilter("varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main()\n"
                + "{\n"
                + "    lowp vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
                + "    gl_FragColor = vec4(" + COLOURS[position] + ", 1.0);\n"
                + "}", position);
    }
}
