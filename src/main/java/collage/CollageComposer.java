/*
 * Collects captured frames into one ARGB_8888 picture. The first addFrame fixes its size, and each
 * call crops a frame around its centre to the aspect of its cell, scales it and pastes it into
 * that cell. compose returns the picture built so far; release drops it so the next addFrame
 * starts a new one.
 */
package collage;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.nio.ByteBuffer;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;

/**
 * Builds a collage: each captured RGBA frame is centre-cropped to its cell's shape, scaled and
 * copied into the cell of one picture as wide as the screen (square or 3:4).
 */
public class CollageComposer {
    private Bitmap result;

    public void addFrame(FSFrameBorderManager.FrameShape shape, FSBorderInfo borderInfo, float previewWidth, float previewHeight,
                         int screenWidth, ByteBuffer buffer, int index, int w, int h, float ratio) {
        if (result == null) {
            // The size is set only once, so later shapes and widths are ignored. A width of 1080
            // gives 1080x1080 for SQUARE and 1080x1440 otherwise.
            int height = shape == FSFrameBorderManager.FrameShape.SQUARE ? screenWidth : screenWidth * 4 / 3;
            result = Bitmap.createBitmap(screenWidth, height, Bitmap.Config.ARGB_8888);
        }
        RectF cell = borderInfo.getCellRect(index, result.getWidth(), result.getHeight());
        int cellW = Math.max(1, Math.round(cell.width()));
        int cellH = Math.max(1, Math.round(cell.height()));

        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Rewinding makes the copy start at the buffer's first byte; the buffer must hold w*h RGBA
        // pixels.
        buffer.rewind();
        frame.copyPixelsFromBuffer(buffer);
        // centre crop to the cell's aspect
        int cropW = w;
        // For a 720x1280 frame and a 540x720 cell, cropH = 720*720/540 = 960, which fits, so the
        // crop is 720x960 starting at y=160.
        int cropH = w * cellH / cellW;
        if (cropH > h) {
            cropH = h;
            cropW = h * cellW / cellH;
        }
        Bitmap cropped = Bitmap.createBitmap(frame, (w - cropW) / 2, (h - cropH) / 2, Math.max(1, cropW), Math.max(1, cropH));
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, cellW, cellH, true);
        int left = Math.round(cell.left);
        int top = Math.round(cell.top);
        // Clamping keeps a cell that reaches past the right or bottom edge inside the picture.
        cellW = Math.min(cellW, result.getWidth() - left);
        cellH = Math.min(cellH, result.getHeight() - top);
        int[] pixels = new int[cellW * cellH];
        scaled.getPixels(pixels, 0, cellW, 0, 0, cellW, cellH);
        result.setPixels(pixels, 0, cellW, left, top, cellW, cellH);
        // Android can hand back its input when no crop or scale is needed, so each bitmap is
        // recycled only when it is a distinct object.
        if (scaled != cropped) {
            scaled.recycle();
        }
        if (cropped != frame) {
            cropped.recycle();
        }
        frame.recycle();
    }

    public Bitmap compose() {
        return result;
    }

    public void release() {
        result = null;
    }
}
