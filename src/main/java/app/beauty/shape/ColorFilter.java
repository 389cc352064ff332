package app.beauty.shape;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import java.nio.FloatBuffer;

import app.makeup.BaseGLFilter;

/**
 * Colour filter of the camera chain (one slot): its fragment shader reads the frame
 * (inputImageTexture) and, where it has one, a table bitmap (inputImageTexture2), and mixes the
 * result with the frame by intensity.
 */
public class ColorFilter extends GPUDrawFilter {
    private int intensityLocation;
    private int tableLocation;
    private float intensity = 1f;
    private int tableTexture = -1;

    public ColorFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    protected void onInit() {
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        tableLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        setFloat(intensityLocation, intensity);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    /**
     * The table is uploaded at the next draw.
     */
    public void setBitmap(final Bitmap bitmap) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && !bitmap.isRecycled()) {
                    tableTexture = BaseGLFilter.TextureBinding.upload(tableTexture, bitmap);
                }
            }
        });
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Pending uploads and uniforms run first, with the program current; the table then
        // stays bound on unit 3 for the draw.
        GLES20.glUseProgram(getProgram());
        runPendingOnDrawTasks();
        GLES20.glUniform1i(tableLocation, 3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tableTexture);
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        if (tableTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{tableTexture}, 0);
            tableTexture = -1;
        }
    }
}
