/*
 * Turns the chosen wig picture, tinted in the chosen colour, into a sticker task kept by the
 * engine under one key, with this helper as its placer. Slider changes either tint the picture
 * again through applySelection or only change the sticker's alpha. In fine-tune, touches move the
 * task's own placement matrices. setTrimView snapshots them for cancel, each finger-down snapshots
 * them for undo, and moves translate them in place. The undo and redo stacks hold copies of the
 * matrices.
 */
package u3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;

import app.makeup.material.WigColorThumbProvider;
import app.makeup.material.WigProvider;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus.WigStatus;
import com.obvivex.libmakeup.view.TrimSmearView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import j3.FoundationController;
import j3.MakeupTask;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

import n3.StickerTask;

import sticker.StickerFilter;

import w3.MakeupEngine;

import wig.WigController;

/**
 * Hairstyle: the chosen wig (built in or from the store) as a sticker over the head, in the chosen
 * colour and as opaque as the slider says. Its fine-tune drags the wig into place.
 */
public class WigMakeupHelper extends MakeupTask implements FoundationController, WigController, StickerTask.Placer {
    static final String KEY = "wig";
    /** The chosen wig before tinting; it outlives the panel, as the sticker does. */
    private static Bitmap picture;
    private final Deque<List<Matrix>> undoStack = new ArrayDeque<>();
    private final Deque<List<Matrix>> redoStack = new ArrayDeque<>();
    private WigProvider provider;
    private TrimSmearView trimView;
    private List<Matrix> before;
    private float lastX;
    private float lastY;
    /**
     * True from start until the first selection, so applyStickerChange gets true only once per
     * start.
     */
    private boolean first;

    public WigMakeupHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints);
        // A default provider until setResProvider replaces it; wig positions are read from
        // whichever provider is current.
        provider = new WigProvider(context);
    }

    @Override
    public void start() {
        first = true;
        canvasListener.onSelectFilter(new GPUImageBrightnessFilter(0f));
    }

    @Override
    public void setResProvider(WigProvider provider) {
        this.provider = provider;
    }

    /** The wig colour as a tint for the store's previews; null while the wig keeps its own. */
    @Override
    public StickerFilter getStoreFilter() {
        int color = wigColor();
        // Multiply keeps the preview's shading and scales each channel by the wig colour.
        return color == 0 ? null : new StickerFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }

    private int wigColor() {
        int pos = WigStatus.sCurSelectWigColorPos;
        // A colour position of 0 or below means no tint; otherwise the colour comes from colorOf
        // on that position's thumbnail.
        return pos <= 0 ? 0 : colorOf(new WigColorThumbProvider(context).getBitmap(pos));
    }

    /**
     * (wig, colour): a wig position of the current provider (-1 none, -2 unchanged) and a colour
     * position; the wig picture is kept, so a colour change tints the same wig again.
     */
    @Override
    public void applySelection(boolean fromUser, int... positions) {
        // With no positions the current wig is kept, just as with -2.
        int pos = positions.length > 0 ? positions[0] : -2;
        if (pos == -1) {
            picture = null;
        } else if (pos != -2) {
            picture = provider.getBitmap(pos);
        }
        // Choosing none still puts a sticker task, with a null picture, and mask visibility
        // follows whether a wig is chosen.
        StickerTask task = new StickerTask(KEY, picture == null ? null : tint(picture), facePoints, this);
        task.setAlpha(strength(WigStatus.sCurWigProgress));
        MakeupEngine.getInstance(context).putSticker(task);
        canvasListener.applyStickerChange(task, first);
        canvasListener.setMaskVisible(picture != null);
        first = false;
    }

    @Override
    public void applyProgress(boolean fromUser, int... values) {
        // Any value except -2 counts as a colour-strength change; -2 or no value only updates the
        // opacity from the stored wig progress.
        if (values.length > 0 && values[0] != -2) {
            // the colour strength changed: the picture is tinted again
            applySelection(fromUser, -2);
            return;
        }
        StickerTask task = MakeupEngine.getInstance(context).getSticker(KEY);
        if (task != null) {
            task.setAlpha(strength(WigStatus.sCurWigProgress));
            canvasListener.applyStickerChange(task, false);
        }
    }

    /** The wig in the chosen colour: its shading kept, mixed by the colour strength. */
    private Bitmap tint(Bitmap wig) {
        int color = wigColor();
        if (color == 0) {
            return wig;
        }
        float amount = strength(WigStatus.sCurWigColorProgress);
        int[] pixels = new int[wig.getWidth() * wig.getHeight()];
        wig.getPixels(pixels, 0, wig.getWidth(), 0, 0, wig.getWidth(), wig.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Luma weights are divided by 128, so mid-grey gives a factor of 1 and darker strands
            // get a darker shade of the colour. Example: grey 64 under a red of 200 targets 100,
            // and amount 0.5 gives 82.
            float lum = (Color.red(c) * 0.299f + Color.green(c) * 0.587f + Color.blue(c) * 0.114f) / 128f;
            pixels[i] = Color.argb(Color.alpha(c),
                    mix(Color.red(c), Color.red(color) * lum, amount),
                    mix(Color.green(c), Color.green(color) * lum, amount),
                    mix(Color.blue(c), Color.blue(color) * lum, amount));
        }
        return Bitmap.createBitmap(pixels, wig.getWidth(), wig.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static int mix(int from, float to, float amount) {
        // A luminance factor of nearly 2 can push the target toward 510, so the result is capped
        // at 255.
        return Math.min(255, Math.round(from + (to - from) * amount));
    }

    /** Twice the face width, centred on the face, its middle a little above the eyes. */
    @Override
    public List<Matrix> place(Bitmap wig, FacePoints points) {
        float[] left = points.getPoint(0);
        float[] right = points.getPoint(32);
        float[] eyes = points.getPoint(45);
        // Face width in photo pixels, from the x distance between points 0 and 32; the wig is
        // scaled so its width is twice this.
        float faceWidth = Math.abs(right[0] - left[0]) * BmpData.sBmpWidth;
        float scale = 2f * faceWidth / wig.getWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled wig between those points horizontally, and vertically at point 45's
        // height raised by a fifth of the face width. Example: a face width of 400 puts the centre
        // 80 pixels above point 45.
        matrix.postTranslate((left[0] + right[0]) / 2f * BmpData.sBmpWidth - wig.getWidth() * scale / 2f,
                eyes[1] * BmpData.sBmpHeight - 0.2f * faceWidth - wig.getHeight() * scale / 2f);
        return Collections.singletonList(matrix);
    }

    private List<Matrix> placements() {
        StickerTask task = MakeupEngine.getInstance(context).getSticker(KEY);
        // An empty list when no sticker exists, so dragging and restoring then change nothing.
        return task == null ? new ArrayList<Matrix>() : task.getPlacements();
    }

    /**
     * Copies are needed because the live matrices are later translated in place.
     */
    private static List<Matrix> copy(List<Matrix> matrices) {
        List<Matrix> copy = new ArrayList<>();
        for (Matrix m : matrices) {
            copy.add(new Matrix(m));
        }
        return copy;
    }

    /**
     * Writes values into the task's own matrices rather than replacing the list, pairing them by
     * index up to the shorter list, then redraws the sticker.
     */
    private void restore(List<Matrix> state) {
        List<Matrix> live = placements();
        for (int i = 0; i < live.size() && i < state.size(); i++) {
            live.get(i).set(state.get(i));
        }
        StickerTask task = MakeupEngine.getInstance(context).getSticker(KEY);
        if (task != null) {
            canvasListener.applyStickerChange(task, false);
        }
    }

    @Override
    public void setTrimView(TrimSmearView view) {
        trimView = view;
        before = copy(placements());
        undoStack.clear();
        redoStack.clear();
    }

    /** Drags the wig by the finger's move, in photo pixels. */
    @Override
    public void onPointTouch(MotionEvent event, float x, float y, float scale) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            undoStack.push(copy(placements()));
            redoStack.clear();
        } else if (action == MotionEvent.ACTION_MOVE) {
            for (Matrix m : placements()) {
                // Touch points are fractions of the photo, so the step since the last event is
                // scaled to photo pixels. lastX and lastY are updated on every action, including
                // down, so the first move starts from the touch-down point.
                m.postTranslate((x - lastX) * BmpData.sBmpWidth, (y - lastY) * BmpData.sBmpHeight);
            }
            // Passing the live list back changes no values; this only redraws the sticker.
            restore(placements());
        } else if (trimView != null) {
            trimView.updateUndoRedoState();
        }
        lastX = x;
        lastY = y;
    }

    @Override
    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    @Override
    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /**
     * This mode has no eraser or brush, so this call and setBrush do nothing.
     */
    @Override
    public void switchEraser() {
    }

    @Override
    public void undo() {
        if (canUndo()) {
            // A copy of the current placement goes onto the other stack before the popped state is
            // written back.
            redoStack.push(copy(placements()));
            restore(undoStack.pop());
        }
    }

    @Override
    public void redo() {
        if (canRedo()) {
            undoStack.push(copy(placements()));
            restore(redoStack.pop());
        }
    }

    @Override
    public void setBrush(boolean fromUser, int... values) {
    }

    @Override
    public void cancel() {
        if (before != null) {
            restore(before);
        }
        canvasListener.onFilterPreviewCancel(null, trimView);
    }

    @Override
    public void confirm() {
        canvasListener.onFilterPreviewDone(null, trimView);
    }
}
