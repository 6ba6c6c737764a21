/*
 * Defines a GPU fragment shader that samples the input texture and writes its RGB unchanged, with
 * alpha forced to 1.0.
 */
package com.lorribex.textphotocollagemakaer;

import android.content.Context;

public class PassthroughFilter extends ImageFilter  {
	public PassthroughFilter(Context context) {
		// Only the alpha channel changes: any transparency in the input comes out fully opaque.
		super("precision lowp float;\n" +
				" precision lowp float;\n" +
				" varying highp vec2 textureCoordinate;\n" +
				" \n" +
				" uniform sampler2D inputImageTexture;\n" +
				"\n" +
				" void main()\n" +
				" {\n" +
				"     \n" +
				"     vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
				"     \n" +
				"     gl_FragColor = vec4(texel, 1.0);\n" +
				" }",0);
    }
}
