/*
 * Keeps the filter's mask as an ARGB pixel array, copied when the trim view is attached. Until
 * then the array is null and touches return early. Each finger-down saves a copy for undo and
 * clears redo. Each down or move stamps a disc of opaque white, or of zero while erasing. Every
 * change rebuilds the mask bitmap and selects the filter again. Cancel restores the array taken at
 * attach time, and both cancel and confirm drop the working array.
 */
package u3;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.view.TrimSmearView;

import java.util.ArrayDeque;
import java.util.Deque;

import j3.FoundationController;
import j3.MakeupTask;

import t3.MakeupFilter;

/**
 * Hand editing of a filter's region: the brush paints it on, the eraser takes it off, each stroke
 * can be undone, and cancel restores the region the editing began with.
 */
abstract class SmearHelper extends MakeupTask implements FoundationController {
    /**
     * Each stack keeps at most this many states, and push drops the oldest one beyond that.
     */
    private static final int HISTORY = 10;
    private final Deque<int[]> undoStack = new ArrayDeque<>();
    private final Deque<int[]> redoStack = new ArrayDeque<>();
    private TrimSmearView trimView;
    private boolean eraser;
    private int brushSize = 100;
    private int[] before;
    private int[] pixels;
    private int width;
    private int height;

    SmearHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints);
    }

    abstract MakeupFilter getSmearFilter();

    /** Paints the region once; later picks change only colour and strength, keeping the smear. */
    void showRegion() {
        MakeupFilter filter = getSmearFilter();
        if (filter.getMask() == null) {
            filter.update(facePoints);
        }
        canvasListener.onSelectFilter(filter);
        canvasListener.setMaskVisible(filter.isActive());
    }

    @Override
    public void setTrimView(TrimSmearView view) {
        trimView = view;
        MakeupFilter filter = getSmearFilter();
        if (filter.getMask() == null) {
            filter.update(facePoints);
        }
        Bitmap mask = filter.getMask();
        width = mask.getWidth();
        height = mask.getHeight();
        pixels = new int[width * height];
        mask.getPixels(pixels, 0, width, 0, 0, width, height);
        before = pixels.clone();
        undoStack.clear();
        redoStack.clear();
        eraser = false;
    }

    @Override
    public void onPointTouch(MotionEvent event, float x, float y, float scale) {
        if (pixels == null) {
            return;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            push(undoStack, pixels.clone());
            redoStack.clear();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Brush size is in screen pixels: dividing by the view scale gives photo pixels, and
            // width over the photo width turns those into mask pixels. Example: size 100, scale 2,
            // a 500-wide mask on a 1000-wide photo gives a radius of 12.5.
            float radius = brushSize / 2f / Math.max(scale, 0.01f) * width / Math.max(1, BmpData.sBmpWidth);
            paintDisc(x * width, y * height, radius);
            showPixels();
        } else if (trimView != null) {
            trimView.updateUndoRedoState();
        }
    }

    private void paintDisc(float cx, float cy, float radius) {
        int color = eraser ? 0 : 0xFFFFFFFF;
        // Only the disc's bounding box, clipped to the mask, is scanned, and a pixel is set when
        // its centre lies within the radius.
        for (int py = Math.max(0, (int) (cy - radius)); py < Math.min(height, (int) (cy + radius) + 1); py++) {
            for (int px = Math.max(0, (int) (cx - radius)); px < Math.min(width, (int) (cx + radius) + 1); px++) {
                float dx = px + 0.5f - cx;
                float dy = py + 0.5f - cy;
                if (dx * dx + dy * dy <= radius * radius) {
                    pixels[py * width + px] = color;
                }
            }
        }
    }

    private void showPixels() {
        MakeupFilter filter = getSmearFilter();
        filter.setMask(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        canvasListener.onSelectFilter(filter);
    }

    private static void push(Deque<int[]> stack, int[] state) {
        stack.push(state);
        if (stack.size() > HISTORY) {
            stack.removeLast();
        }
    }

    @Override
    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    @Override
    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    @Override
    public void switchEraser() {
        eraser = !eraser;
    }

    @Override
    public void undo() {
        if (canUndo()) {
            // The current array can go onto redo without a copy, because pixels is reassigned at
            // once and painting only writes to the current array.
            push(redoStack, pixels);
            pixels = undoStack.pop();
            showPixels();
        }
    }

    @Override
    public void redo() {
        if (canRedo()) {
            push(undoStack, pixels);
            pixels = redoStack.pop();
            showPixels();
        }
    }

    @Override
    public void setBrush(boolean fromUser, int... values) {
        // Brush size is the third value; a missing or non-positive value keeps the previous size,
        // which starts at 100.
        if (values.length > 2 && values[2] > 0) {
            brushSize = values[2];
        }
    }

    @Override
    public void cancel() {
        if (before != null) {
            // Showing the saved array rebuilds the mask before the canvas is told of the cancel.
            pixels = before;
            showPixels();
        }
        pixels = null;
        canvasListener.onFilterPreviewCancel(getSmearFilter(), trimView);
    }

    @Override
    public void confirm() {
        pixels = null;
        canvasListener.onFilterPreviewDone(getSmearFilter(), trimView);
    }
}
