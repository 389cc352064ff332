/*
 * Base class for one OpenGL ES 3.0 draw pass: it compiles a program from two shader sources, looks
 * up the shared attribute and uniform locations, and draws GeometryData.CUBE_VERTICES as a
 * triangle strip. drawWithBuffers selects the program, runs queued uniform writes, binds the
 * vertex, coordinate, matrix and texture data, and calls the hooks around glDrawArrays before
 * unbinding. Every GL call, including the constructor's, needs a current GL context on the calling
 * thread.
 */
package gl.filter;

import android.opengl.GLES30;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.LinkedList;

import gl.BufferUtils;
import glutil.GeometryData;

public class GlFilter {
	/**
	 * All filters share one vertex buffer unless a subclass replaces cubeBuffer.
	 */
	private static final FloatBuffer defaultCubeBuffer = BufferUtils.createFloatBuffer(GeometryData.CUBE_VERTICES);
	protected FloatBuffer cubeBuffer = defaultCubeBuffer;
	protected FloatBuffer textureBuffer = BufferUtils.createFloatBuffer(GeometryData.TEXTURE_COORDS);
	protected FloatBuffer flippedTextureBuffer = BufferUtils.createFloatBuffer(GeometryData.FLIPPED_TEXTURE_COORDS);

	protected int programHandle;
	protected int positionLocation;
	protected int texCoordLocation;
	protected int inputTextureLocation;
	protected int mvpMatrixLocation;
	protected int coordsPerVertex = 2;
	/**
	 * Computed once during field initialisation, while coordsPerVertex is 2. For example, 8 floats
	 * give 4 vertices. Changing coordsPerVertex later does not update this count.
	 */
	protected int vertexCount = GeometryData.CUBE_VERTICES.length / coordsPerVertex;
	protected int displayWidth;
	protected int displayHeight;
	protected int inputWidth;
	protected int inputHeight;
	protected float[] textureMatrix = new float[16];
	protected float[] mvpMatrix = new float[16];

	private final LinkedList<Runnable> runOnDrawTasks = new LinkedList<>();

	public GlFilter(String vertexShader, String fragmentShader){
		programHandle = BufferUtils.createProgram(vertexShader, fragmentShader);
		getLocations();
		resetMatrices();
	}
	protected void bindDrawData(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
		// Each buffer is rewound because glVertexAttribPointer reads from the buffer's current
		// position.
		cubeBuffer.position(0);
		GLES30.glVertexAttribPointer(positionLocation, coordsPerVertex, GLES30.GL_FLOAT, false, 0, cubeBuffer);
		GLES30.glEnableVertexAttribArray(positionLocation);
		textureBuffer.position(0);
		GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, textureBuffer);
		GLES30.glEnableVertexAttribArray(texCoordLocation);
		GLES30.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
		// The sampler uniform is set to 0 to match texture unit 0, which is activated here.
		GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
		GLES30.glBindTexture(getTextureTarget(), textureId);
		GLES30.glUniform1i(inputTextureLocation, 0);
	}

	public boolean drawWithBuffers(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
		// An id of -1 draws nothing and returns false.
		if (textureId == -1) {
			return false;
		}
		GLES30.glUseProgram(programHandle);
		// Queued uniform writes run here, after glUseProgram, because glUniform only affects the
		// program currently in use.
		runPendingOnDrawTasks();
		bindDrawData(textureId, cubeBuffer, textureBuffer);
		onDrawArraysPre();
		GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, vertexCount);
		onDrawArraysAfter();
		unbindDrawData();
		GLES30.glUseProgram(0);
		return true;
	}

	public boolean drawFrame(int textureId,boolean isflipTexture) {
		if(isflipTexture){
			return drawWithBuffers(textureId, cubeBuffer, flippedTextureBuffer);
		}else{
			return drawWithBuffers(textureId, cubeBuffer, textureBuffer);
		}
	}

    protected void getLocations() {
        positionLocation = GLES30.glGetAttribLocation(programHandle, "aPosition");
        texCoordLocation = GLES30.glGetAttribLocation(programHandle, "aTextureCoord");
        mvpMatrixLocation = GLES30.glGetUniformLocation(programHandle, "uMVPMatrix");
        inputTextureLocation = GLES30.glGetUniformLocation(programHandle, "inputTexture");
    }

	public void resetMatrices() {
		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.setIdentityM(textureMatrix, 0);
	}

	public void onDisplayChanged(int width, int height) {
		this.displayWidth = width;
		this.displayHeight = height;
	}

	public void onInputSizeChanged(int w, int h) {
		this.inputWidth = w;
		this.inputHeight = h;
	}

	public int getTextureTarget() {
		return GLES30.GL_TEXTURE_2D;
	}

	public void destroy() {
		GLES30.glDeleteProgram(programHandle);
		programHandle = -1;
	}

	/**
	 * array and elements pre set uniforms here
	 */
	public void onDrawArraysPre() {
	}

	/**
	 * array and elements after set uniforms here
	 */
	public void onDrawArraysAfter() {
	}

	protected void runOnDraw(final Runnable runnable) {
		synchronized (runOnDrawTasks) {
			// The queue is locked so tasks can be added from any thread while the GL thread drains
			// it.
			runOnDrawTasks.addLast(runnable);
		}
	}

	protected void runPendingOnDrawTasks() {
		synchronized (runOnDrawTasks) {
			while (!runOnDrawTasks.isEmpty()) {
				// Runs tasks oldest first until the queue is empty, including any task that a
				// running task queues.
				runOnDrawTasks.removeFirst().run();
			}
		}
	}

	protected void setFloat(final int location, final float floatValue) {
		runOnDraw(new Runnable() {

			@Override
			public void run() {
				GLES30.glUniform1f(location, floatValue);
			}
		});
	}

	protected void setFloatVec2(final int location, final float[] arrayValue) {
		runOnDraw(new Runnable() {

			@Override
			public void run() {
				// The array is read when the task runs, so any changes made to it before the next
				// draw are what the shader receives.
				GLES30.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
			}
		});
	}

	protected void setFloatVec3(final int location, final float[] arrayValue) {
		runOnDraw(new Runnable() {

			@Override
			public void run() {
				GLES30.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
			}
		});
	}

	public void setMvpMatrix(float[] mvpMatrix) {
		// Keeps the caller's array by reference rather than a copy, so later edits to that array
		// reach the next draw. An equal array leaves the current one in place.
		if (!Arrays.equals(this.mvpMatrix, mvpMatrix)) {
			this.mvpMatrix = mvpMatrix;
		}
	}

	protected void unbindDrawData() {
		GLES30.glDisableVertexAttribArray(positionLocation);
		GLES30.glDisableVertexAttribArray(texCoordLocation);
		GLES30.glBindTexture(getTextureTarget(), 0);
	}
}
