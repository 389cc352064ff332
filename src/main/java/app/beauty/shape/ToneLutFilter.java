package app.beauty.shape;

/**
 * Per-channel tone mapping through a table 256 wide: red, green and blue each look up their own
 * channel of the table.
 */
public class ToneLutFilter extends ColorFilter {
    static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float r = texture2D(inputImageTexture2, vec2(color.r, 0.5)).r;\n"
            + "    lowp float g = texture2D(inputImageTexture2, vec2(color.g, 0.5)).g;\n"
            + "    lowp float b = texture2D(inputImageTexture2, vec2(color.b, 0.5)).b;\n"
            + "    gl_FragColor = mix(color, vec4(r, g, b, color.a), intensity);\n}";

    public ToneLutFilter() {
        super(FRAGMENT_SHADER);
    }
}
