/*
 * A fragment-shader filter that shifts RGB by one uniform offset and keeps alpha. The value can be
 * set before or after the GL program exists, because onInit looks up the uniform and then pushes
 * the stored value.
 */
package beauty;

import android.opengl.GLES20;

import app.beauty.shape.SoftFilter;

/**
 * The camera's exposure: adds a brightness offset (-1..1) to every channel. It takes the chain's
 * soft slot.
 */
public class BrightnessFilter extends SoftFilter {
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float brightness;\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(color.rgb + vec3(brightness), color.a);\n}";

    private int brightnessLocation = -1;
    private float brightness;

    public BrightnessFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        // Re-sending the stored field here applies any brightness that was set before the program
        // was built.
        setBrightness(brightness);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        // Until onInit runs the location is -1, so the value is only stored and sent later.
        if (brightnessLocation > -1) {
            setFloat(brightnessLocation, brightness);
        }
    }
}
