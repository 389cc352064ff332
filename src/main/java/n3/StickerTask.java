package n3;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.data.FacePoints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One sticker of the editor (wig, eyewear, hat, necklace, earrings): its picture, where it sits on
 * the photo (picture pixels to photo pixels, one matrix per copy) and how opaque it is. It is
 * placed from the face points and placed again when they have moved.
 */
public class StickerTask {
    private final String key;
    private final Bitmap bitmap;
    private final FacePoints facePoints;
    private final Placer placer;
    private final List<Matrix> placements = new ArrayList<>();
    private float[] placedFrom;
    private float alpha = 1f;
    private boolean selected;

    /** Works out where the picture goes on the face. */
    public interface Placer {
        List<Matrix> place(Bitmap bitmap, FacePoints points);
    }

    /**
     * @param bitmap null removes the sticker of this key
     */
    public StickerTask(String key, Bitmap bitmap, FacePoints facePoints, Placer placer) {
        this.key = key;
        this.bitmap = bitmap;
        this.facePoints = facePoints;
        this.placer = placer;
        place();
    }

    /** Places the sticker again if the face points changed since it was placed. */
    public void place() {
        if (bitmap == null || facePoints == null || Arrays.equals(placedFrom, facePoints.getPoints())) {
            return;
        }
        placedFrom = facePoints.getPoints().clone();
        placements.clear();
        placements.addAll(placer.place(bitmap, facePoints));
    }

    public String getKey() {
        return key;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public List<Matrix> getPlacements() {
        return placements;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
