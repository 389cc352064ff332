/*
 * Lets overlay filters hook into GPUDrawFilter's frame cycle: onDraw runs draw, which subclasses
 * may override, then the onFrameEnd hook, and onDestroy leads to onRelease. Overlay bitmaps are
 * queued with runOnDraw and uploaded on the GL thread at the next draw.
 */
package glfilter;

import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import java.nio.FloatBuffer;

import app.makeup.BaseGLFilter;

/**
 * Base of the overlay filters: draw() per frame, an overlay texture set from a bitmap, and
 * onRelease / onFrameEnd hooks.
 */
public class GLFilterBase extends GPUDrawFilter {
    protected int textureUniformHandle, positionHandle, textureCoordinateHandle;
    /**
     * -1 until the first upload; each upload is handed the current id and the id it returns is
     * stored.
     */
    protected int overlayTextureId = -1;
    protected boolean noFaceDetected;

    public GLFilterBase(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    protected void onInitialized() {
        textureUniformHandle = uniformTexture;
        positionHandle = attribPosition;
        textureCoordinateHandle = attribTextureCoordinate;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        draw(textureId, cubeBuffer, textureBuffer);
        // Runs after the frame is drawn, giving subclasses a place to reset per-frame state.
        onFrameEnd();
    }

    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    public void onFrameEnd() {
    }

    @Override
    public void onDestroy() {
        onRelease();
    }

    public void onRelease() {
    }

    /**
     * The overlay is uploaded at the next draw, on the GL thread.
     */
    public void setBitmap(final Bitmap bitmap) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // A null or recycled bitmap is skipped, which leaves any earlier overlay texture
                // in place.
                if (bitmap != null && !bitmap.isRecycled()) {
                    overlayTextureId = BaseGLFilter.TextureBinding.upload(overlayTextureId, bitmap);
                }
            }
        });
    }
}
