/*
 * Builds each makeup and face-shape filter by reading its fragment shader source from a raw
 * resource and passing that text to the filter's constructor, along with the context where the
 * filter takes one. Every create or get call builds a new filter and reads its shader again,
 * because nothing is cached. Each get*Filter method only forwards to its matching create method,
 * so both routes give the same filter class with the same shader. createFaceShape also sets the
 * landmark indices right after it builds the filter.
 */
package makeup;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.beauty.shape.FaceShapeFilter;
import app.makeup.BitmapSourceLoader;
import app.makeup.BlushFilter;
import app.makeup.BrowAreaFilter;
import app.makeup.BrowRenderer;
import app.makeup.EyeFilter;
import app.makeup.EyeShadowFilter;
import app.makeup.EyelineFilter;
import app.makeup.ZalmerexFilter;
import photo.photoeditor.snappycamera.prettymakeup.R;

/**
 * Makes the camera's makeup filters, each with its fragment shader (res/raw). The create* and
 * get*Filter names make the same filters.
 */
public class MakeupFilterFactory {
    /** The landmarks FaceShapeFilter's location0..7 get: pupils, cheeks, chin, nose tip, nose wings. */
    public static final int[] FACE_SHAPE_POINTS = {74, 77, 3, 29, 16, 46, 82, 83};

    public static BlushFilter createBlush(Context context) {
        return new BlushFilter(shader(context, R.raw.makeup_blush_fragment), context);
    }

    public static BrowRenderer createBrow(Context context) {
        // makeup_tint_fragment is shared: createBrow, createEyeliner and createZalmerex all load
        // the same shader source into different filter classes.
        return new BrowRenderer(shader(context, R.raw.makeup_tint_fragment), context);
    }

    public static BrowAreaFilter createBrowLiner(Context context) {
        return new BrowAreaFilter(shader(context, R.raw.makeup_browarea_fragment), context);
    }

    /** The eye colour (contact lens). */
    public static EyeFilter createCheek(Context context) {
        return new EyeFilter(shader(context, R.raw.makeup_eye_fragment), context);
    }

    public static EyelineFilter createEyeliner(Context context) {
        return new EyelineFilter(shader(context, R.raw.makeup_tint_fragment), context);
    }

    public static EyeShadowFilter createEyeshadow(Context context) {
        return new EyeShadowFilter(shader(context, R.raw.makeup_eyeshadow_fragment), context);
    }

    public static BitmapSourceLoader createLipcolor(Context context) {
        // Unlike the other filters, BitmapSourceLoader gets only the shader text, not the context.
        return new BitmapSourceLoader(shader(context, R.raw.makeup_lip_fragment));
    }

    public static ZalmerexFilter createZalmerex(Context context) {
        return new ZalmerexFilter(shader(context, R.raw.makeup_tint_fragment), context);
    }

    /** The face-shape warp (slim face, big eyes, short face, slim nose), its landmarks set. */
    public static FaceShapeFilter createFaceShape(Context context) {
        // The point count passed here is FACE_SHAPE_POINTS.length (8), and setPointIndices gets
        // that same array next, so adding or removing an index keeps the count and the indices in
        // step.
        FaceShapeFilter filter = new FaceShapeFilter(shader(context, R.raw.makeup_faceshape_fragment), FACE_SHAPE_POINTS.length);
        filter.setPointIndices(FACE_SHAPE_POINTS);
        return filter;
    }

    public static BlushFilter getBlushFilter(Context context) {
        return createBlush(context);
    }

    public static BrowRenderer getBrowFilter(Context context) {
        return createBrow(context);
    }

    public static BrowAreaFilter getBrowAreaFilter(Context context) {
        return createBrowLiner(context);
    }

    public static EyeFilter getEyeFilter(Context context) {
        return createCheek(context);
    }

    public static EyeShadowFilter getEyeShadowFilter(Context context) {
        return createEyeshadow(context);
    }

    public static EyelineFilter getEyelineFilter(Context context) {
        return createEyeliner(context);
    }

    public static BitmapSourceLoader getLipFilter(Context context) {
        return createLipcolor(context);
    }

    public static ZalmerexFilter getZalmerexFilter(Context context) {
        return createZalmerex(context);
    }

    /**
     * Reads the whole raw resource into memory and decodes it as UTF-8 only at the end, so a
     * multi-byte character split across two 4096-byte reads still decodes correctly. A read
     * failure becomes an unchecked IllegalStateException that names the resource id, and
     * try-with-resources closes the stream in either case.
     */
    private static String shader(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("shader " + rawId, e);
        }
    }
}
