/*
 * Renders the camera's external OES texture into an offscreen RGBA 2D texture, so later passes can
 * sample it as an ordinary texture. The constructor compiles the program and looks up its
 * locations. setSize, or onInputSizeChanged, allocates the framebuffer and its texture. process
 * then draws a full-screen quad that samples the camera texture through the transform, and returns
 * the 2D texture's id. Every method issues GLES calls, so the owning GL context must be current on
 * the calling thread; destroy releases the framebuffer, the texture and the program.
 */
package n;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import gl.BufferUtils;
import glutil.GeometryData;

/**
 * First pass of the camera chain: draws the camera's external (OES) texture, through the
 * SurfaceTexture's transform, into a 2D texture of the given size, which it returns.
 */
public class FaceFilter {
    private static final String VERTEX_SHADER = "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n    gl_Position = aPosition;\n    textureCoordinate = (uTexMatrix * aTextureCoord).xy;\n}";
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputTexture;\n"
            + "void main() {\n    gl_FragColor = texture2D(inputTexture, textureCoordinate);\n}";

    private final FloatBuffer cubeBuffer = BufferUtils.createFloatBuffer(GeometryData.CUBE_VERTICES);
    private final FloatBuffer textureBuffer = BufferUtils.createFloatBuffer(GeometryData.TEXTURE_COORDS);
    /**
     * Texture-coordinate transform applied in the vertex shader; it is the identity until
     * setTransform is called, and again after reset.
     */
    private final float[] transform = new float[16];
    private int program;
    private int positionLocation, texCoordLocation, matrixLocation, textureLocation;
    private int width, height;
    private int[] frameBuffer;
    private int[] frameTexture;

    public FaceFilter() {
        program = BufferUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        matrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
        textureLocation = GLES20.glGetUniformLocation(program, "inputTexture");
        Matrix.setIdentityM(transform, 0);
    }

    public void setTransform(float[] matrix) {
        // Copies the first 16 floats, so the caller can reuse its array; an array shorter than 16
        // throws.
        System.arraycopy(matrix, 0, transform, 0, 16);
    }

    public void reset() {
        Matrix.setIdentityM(transform, 0);
    }

    public void onInputSizeChanged(int width, int height) {
        setSize(width, height);
    }

    /**
     * Size of the 2D texture drawn into; a new size makes a new framebuffer.
     */
    public void setSize(int width, int height) {
        // Same size with a framebuffer already made means nothing to rebuild. The first call
        // always builds, since frameBuffer starts out null.
        if (frameBuffer != null && width == this.width && height == this.height) {
            return;
        }
        this.width = width;
        this.height = height;
        // The old texture and framebuffer are deleted before new ones are generated, so a resize
        // does not leave the previous GL objects behind.
        destroyFrameBuffer();
        frameBuffer = new int[1];
        frameTexture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
        // Passing null data allocates width by height RGBA storage without uploading any pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp to edge, with no mipmaps, keeps textures whose sizes are not powers of two usable
        // in GLES 2.0.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        // Unbinding leaves the default framebuffer current for whatever draws next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws the camera texture into the 2D texture and returns it (the camera texture while no
     * size is set).
     */
    public int process(int oesTextureId) {
        if (frameBuffer == null) {
            // Before setSize there is nowhere to draw, so the camera texture passes through
            // unchanged.
            return oesTextureId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        // The viewport stays at this size after return, so a later pass drawing at another size
        // must set its own.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        cubeBuffer.position(0);
        // Two floats per vertex, tightly packed; the shader's vec4 attributes fill z and w with 0
        // and 1.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, transform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // A camera texture must be bound to the external target; the sampler reads texture unit 0.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glUniform1i(textureLocation, 0);
        // Four vertices drawn as a triangle strip make the full quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The same texture id is returned every frame until the size changes.
        return frameTexture[0];
    }

    private void destroyFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteTextures(1, frameTexture, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
            frameTexture = null;
        }
    }

    public void destroy() {
        destroyFrameBuffer();
        GLES20.glDeleteProgram(program);
        program = 0;
    }
}
