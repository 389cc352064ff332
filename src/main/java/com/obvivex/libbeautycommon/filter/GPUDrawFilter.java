/*
 * Wraps one GL shader program: init compiles it and looks up the position, texture-coordinate and
 * sampler locations, onDraw feeds a four-vertex strip and a texture through it, and destroy
 * deletes it. Subclasses pass their own shaders and extend the onInit, onInitialized and onDestroy
 * hooks. Queued uniform changes wait in a locked list that onDraw empties on the GL thread after
 * making the program current, so the values land on this program.
 */
package com.obvivex.libbeautycommon.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * A GL program that draws one texture into the bound target: init on the GL thread, onDraw per
 * frame, destroy at the end. Uniform changes queued with runOnDraw run at the next draw.
 */
public class GPUDrawFilter {
    /**
     * Passes each position through unchanged and hands the xy of the texture coordinate on as a
     * varying.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    /**
     * Outputs the sampled input colour as it is, so the default filter draws the texture
     * unchanged.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n{\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    protected int programId;
    protected int attribPosition;
    protected int uniformTexture;
    protected int attribTextureCoordinate;
    protected int inputWidth, inputHeight;
    protected int outputWidth, outputHeight;
    protected boolean isInitialized;

    public GPUDrawFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUDrawFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Builds the program, then calls the onInit and onInitialized hooks.
     */
    public final void init() {
        // Needs a current GL context on the calling thread; the three lookups use the names
        // declared in the default shaders, so custom shaders keep those names for the base drawing
        // to work.
        programId = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
        attribPosition = GLES20.glGetAttribLocation(programId, "position");
        uniformTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        attribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        onInit();
        // onInit runs while isInitialized is still false, and onInitialized runs after it is set.
        isInitialized = true;
        onInitialized();
    }

    protected void onInit() {
    }

    protected void onInitialized() {
    }

    public final void destroy() {
        isInitialized = false;
        GLES20.glDeleteProgram(programId);
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Draws the texture over the quad given as a strip of four x,y positions and coordinates.
     */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is made current before the queued tasks run, since glUniform calls act on
        // the current program; the queue is emptied even when the filter is not initialized.
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();
        if (!isInitialized) {
            return;
        }
        // glVertexAttribPointer reads from the buffer's current position, so each buffer is
        // rewound; each needs at least eight floats, two per vertex.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        // -1 skips the bind and the sampler setting, leaving the texture state as the caller left
        // it.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(uniformTexture, 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        // Leaves no enabled arrays and no bound 2D texture for the next program.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void runPendingOnDrawTasks() {
        // Tasks run in the order they were queued, under the same lock that runOnDraw takes.
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public int getProgram() {
        return programId;
    }

    /**
     * Queued rather than set at once, so it can be called off the GL thread and before the program
     * is in use.
     */
    protected void setFloat(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, value, 0);
            }
        });
    }

    /**
     * Strength of the effect, 0..1; a plain filter has none.
     */
    public void setIntensity(float intensity) {
    }
}
