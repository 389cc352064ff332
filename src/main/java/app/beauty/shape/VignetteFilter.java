package app.beauty.shape;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

/**
 * Darkens the frame towards its corners.
 */
public class VignetteFilter extends GPUDrawFilter {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float d = distance(textureCoordinate, vec2(0.5));\n"
            + "    gl_FragColor = vec4(mix(color.rgb, vec3(0.0), smoothstep(0.3, 0.75, d)), color.a);\n}";

    public VignetteFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
