package t3;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * Base of the editor's photo filters. A mask (alpha: weight, rgb: colour) painted from the face
 * points says where the part is; the shader blends the colour into the photo there, by the blend
 * of the part and the tool's intensity.
 */
public class MakeupFilter extends GPUImageFilter {
    public static final int MULTIPLY = 0;
    public static final int OVERLAY = 1;
    public static final int NORMAL = 2;
    public static final int WHITEN = 3;
    public static final int DEGLOSS = 4;
    public static final int SMOOTH = 5;

    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D maskTexture;\n"
            + "uniform lowp float intensity;\n"
            + "uniform highp vec2 texelStep;\n"
            + "uniform int mode;\n"
            + "uniform lowp vec4 tint;\n"
            + "void main() {\n"
            + "    lowp vec4 src = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 m = texture2D(maskTexture, textureCoordinate);\n"
            + "    lowp vec3 c = tint.a > 0.5 ? tint.rgb : m.rgb / max(m.a, 0.004);\n"
            + "    highp float lum = dot(src.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    lowp vec3 res;\n"
            + "    if (mode == 0) {\n"
            + "        res = src.rgb * c;\n"
            + "    } else if (mode == 1) {\n"
            + "        res = mix(2.0 * src.rgb * c, 1.0 - 2.0 * (1.0 - src.rgb) * (1.0 - c), step(0.5, src.rgb));\n"
            + "    } else if (mode == 2) {\n"
            + "        res = c;\n"
            + "    } else if (mode == 3) {\n"
            + "        res = min(mix(src.rgb, vec3(lum), 0.7) + 0.12, 1.0);\n"
            + "    } else if (mode == 4) {\n"
            + "        res = src.rgb - vec3(max(lum - 0.65, 0.0));\n"
            + "    } else {\n"
            + "        lowp vec3 sum = vec3(0.0);\n"
            + "        for (int i = -2; i <= 2; i++) {\n"
            + "            for (int j = -2; j <= 2; j++) {\n"
            + "                sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texelStep * 2.0).rgb;\n"
            + "            }\n"
            + "        }\n"
            + "        res = mix(sum / 25.0, c, 0.15);\n"
            + "    }\n"
            + "    gl_FragColor = vec4(mix(src.rgb, res, m.a * intensity), src.a);\n"
            + "}";

    private final int mode;
    private int color;
    private float intensity;
    private Bitmap material;
    private Bitmap mask;
    private boolean maskChanged;
    private int maskTexture = OpenGlUtils.NO_TEXTURE;
    private int maskUniform;
    private int intensityUniform;
    private int stepUniform;
    private int modeUniform;
    private int tintUniform;
    private float[] texelStep = {0f, 0f};

    public MakeupFilter(int mode) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.mode = mode;
    }

    @Override
    public void onInit() {
        super.onInit();
        maskUniform = GLES20.glGetUniformLocation(getProgram(), "maskTexture");
        intensityUniform = GLES20.glGetUniformLocation(getProgram(), "intensity");
        stepUniform = GLES20.glGetUniformLocation(getProgram(), "texelStep");
        modeUniform = GLES20.glGetUniformLocation(getProgram(), "mode");
        tintUniform = GLES20.glGetUniformLocation(getProgram(), "tint");
        maskChanged = true;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        texelStep = new float[]{1f / width, 1f / height};
    }

    @Override
    protected void onDrawArraysPre() {
        synchronized (this) {
            if (maskChanged && mask != null) {
                if (maskTexture != OpenGlUtils.NO_TEXTURE) {
                    GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
                }
                maskTexture = OpenGlUtils.loadTexture(mask, OpenGlUtils.NO_TEXTURE, false);
                maskChanged = false;
            }
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        GLES20.glUniform1i(maskUniform, 3);
        GLES20.glUniform1f(intensityUniform, mask == null ? 0f : intensity);
        GLES20.glUniform2fv(stepUniform, 1, texelStep, 0);
        GLES20.glUniform1i(modeUniform, mode);
        GLES20.glUniform4f(tintUniform, Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, usesTint() ? 1f : 0f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (maskTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
            maskTexture = OpenGlUtils.NO_TEXTURE;
        }
    }

    public int getMode() {
        return mode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public Bitmap getMaterial() {
        return material;
    }

    /** The style picture of the part (lashes, liner, lid, brow, lens ...), or null for a plain one. */
    public void setMaterial(Bitmap material) {
        this.material = material;
    }

    public synchronized Bitmap getMask() {
        return mask;
    }

    public synchronized void setMask(Bitmap mask) {
        this.mask = mask;
        maskChanged = true;
    }

    /**
     * True when the colour is applied over the whole mask at draw time, so that a new colour
     * keeps a mask edited by hand; the mask's own colour is used otherwise.
     */
    protected boolean usesTint() {
        return false;
    }

    /** Paints the part again from the points with the current colour and material. */
    public void update(FacePoints points) {
        if (BmpData.sBmpWidth <= 0 || BmpData.sBmpHeight <= 0) {
            return;
        }
        MaskPainter painter = new MaskPainter(BmpData.sBmpWidth, BmpData.sBmpHeight, points);
        paint(painter);
        setMask(painter.toBitmap());
    }

    /** Paints where this part is and in which colour. The plain filter paints nothing. */
    protected void paint(MaskPainter painter) {
    }

    /** True when the filter changes the photo at all. */
    public boolean isActive() {
        return intensity > 0f && getMask() != null;
    }

    /** A new filter of the same kind and state, for another pass; it shares the mask bitmap. */
    public MakeupFilter copy() {
        MakeupFilter copy;
        try {
            copy = getClass() == MakeupFilter.class ? new MakeupFilter(mode)
                    : getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        copy.color = color;
        copy.intensity = intensity;
        copy.material = material;
        copy.setMask(getMask());
        return copy;
    }
}
