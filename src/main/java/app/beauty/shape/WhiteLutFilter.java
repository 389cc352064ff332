package app.beauty.shape;

/**
 * Whitening: the brightness of each pixel goes through a table 256 wide, the colour keeps its
 * hue.
 */
public class WhiteLutFilter extends ColorFilter {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    lowp float white = texture2D(inputImageTexture2, vec2(lum, 0.5)).r;\n"
            + "    lowp vec3 mapped = clamp(color.rgb + (white - lum), 0.0, 1.0);\n"
            + "    gl_FragColor = mix(color, vec4(mapped, color.a), intensity);\n}";

    public WhiteLutFilter() {
        super(FRAGMENT_SHADER);
    }
}
