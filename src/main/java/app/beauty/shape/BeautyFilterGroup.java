package app.beauty.shape;

import android.opengl.GLES20;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

/**
 * Skin smoothing: skin-toned pixels are mixed with a blur of their neighbours, by intensity.
 */
public class BeautyFilterGroup extends GPUDrawFilter {
    private static final String FRAGMENT_SHADER = "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texelStep;\n"
            + "uniform float intensity;\n"
            + "void main()\n{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 sum = vec3(0.0);\n"
            + "    for (int x = -2; x <= 2; x++) {\n"
            + "        for (int y = -2; y <= 2; y++) {\n"
            + "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texelStep * 2.0).rgb;\n"
            + "        }\n"
            + "    }\n"
            + "    float skin = step(0.3, color.r - color.b) * step(color.b, color.g);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, sum / 25.0, intensity * skin), color.a);\n}";

    private int intensityLocation;
    private int stepLocation;
    private float intensity;

    public BeautyFilterGroup() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        stepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
        setFloat(intensityLocation, intensity);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(stepLocation, new float[]{1f / Math.max(1, width), 1f / Math.max(1, height)});
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
