package u3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.makeup.material.MaterialResourceLoader;
import app.makeup.resource.MakeupItem;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;

import controller.MakeupChangeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import j3.MakeupTask;

import n3.StickerTask;

import t3.MaskPainter;

import w3.MakeupEngine;

/**
 * An accessory tool: the chosen picture becomes a sticker placed on the face, as opaque as the
 * slider says; none (-1) takes it off.
 */
abstract class StickerHelper extends MakeupTask implements MakeupChangeListener, StickerTask.Placer {
    private final String key;
    private boolean first;

    StickerHelper(Context context, CanvasListener canvasListener, FacePoints facePoints, String key) {
        super(context, canvasListener, facePoints);
        this.key = key;
    }

    /** The full picture of the item at a list position. */
    abstract Bitmap loadSticker(int position);

    /**
     * The full picture at a list position of a part: slot 0 is none, then the pictures bundled
     * under makeup/{part}/res, then the part's downloaded materials.
     */
    Bitmap loadPartPicture(String part, List<MakeupItem> materials, int position) {
        List<String> paths = new ArrayList<>();
        paths.add(null);
        try {
            for (String file : context.getAssets().list("makeup/" + part + "/res")) {
                paths.add("makeup/" + part + "/res/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        MaterialResourceLoader loader = new MaterialResourceLoader(context);
        loader.setAssetPaths(paths);
        loader.setMaterials(materials);
        return loader.loadBitmap(position);
    }

    /** The status's stored strength, 0..100. */
    abstract int storedProgress();

    @Override
    public void start() {
        first = true;
    }

    @Override
    public void applySelection(boolean fromUser, int... positions) {
        int pos = positions.length > 0 ? positions[0] : -1;
        if (pos == -2) {
            return;
        }
        StickerTask task = new StickerTask(key, pos > 0 ? loadSticker(pos) : null, facePoints, this);
        task.setAlpha(strength(storedProgress()));
        MakeupEngine.getInstance(context).putSticker(task);
        canvasListener.applyStickerChange(task, first);
        first = false;
    }

    @Override
    public void applyProgress(boolean fromUser, int... values) {
        StickerTask task = MakeupEngine.getInstance(context).getSticker(key);
        if (task != null && values.length > 0 && values[0] >= 0) {
            task.setAlpha(strength(values[0]));
            canvasListener.applyStickerChange(task, false);
        }
    }

    /**
     * A matrix that puts the picture's points (ax, ay) and (bx, by), in fractions of its size, on
     * the photo points a and b (fractions of the photo), keeping the picture's aspect.
     */
    static Matrix pin(Bitmap bitmap, float ax, float ay, float bx, float by, float[] a, float[] b) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] src = {ax * w, ay * h, bx * w, by * h};
        float[] dst = {a[0] * BmpData.sBmpWidth, a[1] * BmpData.sBmpHeight, b[0] * BmpData.sBmpWidth, b[1] * BmpData.sBmpHeight};
        // the third point: a quarter turn from the first towards the second, in both
        return MaskPainter.affine(new float[]{src[0], src[1], src[2], src[3], src[0] - (src[3] - src[1]), src[1] + (src[2] - src[0])},
                new float[]{dst[0], dst[1], dst[2], dst[3], dst[0] - (dst[3] - dst[1]), dst[1] + (dst[2] - dst[0])});
    }

    /** The point from a towards b by t of their distance (t may be below 0 or above 1). */
    static float[] along(float[] a, float[] b, float t) {
        return new float[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }
}
