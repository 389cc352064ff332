package render;

import java.nio.ByteBuffer;

/**
 * Gets a captured preview frame: RGBA rows of w x h as read back from the screen (bottom row
 * first), whether it is mirrored, and a rotation code (0: turn 180 degrees, 1: -90, 2: 90, other:
 * none). Called on the render thread.
 */
public interface FrameProcessor {
    void onCapturePreviewListener(ByteBuffer byteBuffer, int w, int h, boolean mirror, int frameRotation);
}
