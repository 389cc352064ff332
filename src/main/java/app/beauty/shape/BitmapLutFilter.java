package app.beauty.shape;

/**
 * Colour lookup through a 512x512 table of 8x8 blue slices (64 levels each).
 */
public class BitmapLutFilter extends ColorFilter {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n{\n"
            + "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float blue = color.b * 63.0;\n"
            + "    highp vec2 q1; q1.y = floor(floor(blue) / 8.0); q1.x = floor(blue) - q1.y * 8.0;\n"
            + "    highp vec2 q2; q2.y = floor(ceil(blue) / 8.0); q2.x = ceil(blue) - q2.y * 8.0;\n"
            + "    highp vec2 rg = 0.5 / 512.0 + (63.0 / 512.0) * color.rg;\n"
            + "    lowp vec4 c1 = texture2D(inputImageTexture2, q1 * 0.125 + rg);\n"
            + "    lowp vec4 c2 = texture2D(inputImageTexture2, q2 * 0.125 + rg);\n"
            + "    lowp vec4 mapped = mix(c1, c2, fract(blue));\n"
            + "    gl_FragColor = mix(color, vec4(mapped.rgb, color.a), intensity);\n}";

    public BitmapLutFilter() {
        super(FRAGMENT_SHADER);
    }
}
