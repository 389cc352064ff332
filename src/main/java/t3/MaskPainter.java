package t3;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.data.FacePoints;

/**
 * Paints where a face part is into a small ARGB mask, pixel by pixel: alpha is the weight of the
 * effect there, rgb its colour. Points are fractions of the photo (0..1), as in FacePoints.
 */
public class MaskPainter {
    private static final int MAX_SIDE = 512;
    public final int width;
    public final int height;
    public final int[] pixels;
    private final FacePoints points;

    public MaskPainter(int photoWidth, int photoHeight, FacePoints points) {
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(photoWidth, photoHeight));
        width = Math.max(1, Math.round(photoWidth * scale));
        height = Math.max(1, Math.round(photoHeight * scale));
        pixels = new int[width * height];
        this.points = points;
    }

    /** The face points of the given indexes as mask pixel x/y pairs. */
    public float[] polygon(int... indexes) {
        float[] xy = new float[indexes.length * 2];
        for (int i = 0; i < indexes.length; i++) {
            float[] p = points.getPoint(indexes[i]);
            xy[i * 2] = p[0] * width;
            xy[i * 2 + 1] = p[1] * height;
        }
        return xy;
    }

    public float[] point(int index) {
        return polygon(index);
    }

    /** Fills the polygons with color; a pixel inside an even number of them stays as it is. */
    public void fillPolygons(int color, float[]... polygons) {
        for (int y = 0; y < height; y++) {
            float cy = y + 0.5f;
            for (int x = 0; x < width; x++) {
                float cx = x + 0.5f;
                boolean inside = false;
                for (float[] poly : polygons) {
                    int n = poly.length / 2;
                    for (int i = 0, j = n - 1; i < n; j = i++) {
                        float yi = poly[i * 2 + 1];
                        float yj = poly[j * 2 + 1];
                        if ((yi > cy) != (yj > cy)
                                && cx < (poly[j * 2] - poly[i * 2]) * (cy - yi) / (yj - yi) + poly[i * 2]) {
                            inside = !inside;
                        }
                    }
                }
                if (inside) {
                    pixels[y * width + x] = color;
                }
            }
        }
    }

    /** A soft ellipse: full color in the middle, fading to nothing at the rim. */
    public void fillEllipse(int color, float cx, float cy, float rx, float ry) {
        for (int y = Math.max(0, (int) (cy - ry)); y < Math.min(height, (int) (cy + ry) + 1); y++) {
            for (int x = Math.max(0, (int) (cx - rx)); x < Math.min(width, (int) (cx + rx) + 1); x++) {
                float dx = (x + 0.5f - cx) / rx;
                float dy = (y + 0.5f - cy) / ry;
                float d = 1f - (float) Math.sqrt(dx * dx + dy * dy);
                if (d > 0) {
                    blend(y * width + x, color, Math.min(1f, d * 2f));
                }
            }
        }
    }

    /** A band of the given half width along the points, fading towards its edges. */
    public void strokeLine(int color, float halfWidth, float[] xy) {
        for (int i = 0; i + 3 < xy.length; i += 2) {
            float x0 = xy[i], y0 = xy[i + 1], x1 = xy[i + 2], y1 = xy[i + 3];
            float dx = x1 - x0, dy = y1 - y0;
            float len2 = Math.max(1e-6f, dx * dx + dy * dy);
            for (int y = Math.max(0, (int) (Math.min(y0, y1) - halfWidth)); y < Math.min(height, (int) (Math.max(y0, y1) + halfWidth) + 1); y++) {
                for (int x = Math.max(0, (int) (Math.min(x0, x1) - halfWidth)); x < Math.min(width, (int) (Math.max(x0, x1) + halfWidth) + 1); x++) {
                    float t = Math.max(0f, Math.min(1f, ((x + 0.5f - x0) * dx + (y + 0.5f - y0) * dy) / len2));
                    float ex = x + 0.5f - (x0 + t * dx), ey = y + 0.5f - (y0 + t * dy);
                    float d = 1f - (float) Math.sqrt(ex * ex + ey * ey) / halfWidth;
                    if (d > 0) {
                        blend(y * width + x, color, d);
                    }
                }
            }
        }
    }

    /**
     * Lays a material bitmap over the mask with the matrix (bitmap pixels to mask pixels). Its
     * alpha becomes the weight; tint, when not 0, replaces its colour.
     */
    public void drawBitmap(Bitmap bitmap, Matrix toMask, int tint) {
        Matrix inverse = new Matrix();
        if (bitmap == null || !toMask.invert(inverse)) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int[] src = new int[bw * bh];
        bitmap.getPixels(src, 0, bw, 0, 0, bw, bh);
        float[] bounds = {0, 0, bw, 0, 0, bh, bw, bh};
        toMask.mapPoints(bounds);
        int left = (int) Math.max(0, Math.min(Math.min(bounds[0], bounds[2]), Math.min(bounds[4], bounds[6])));
        int right = (int) Math.min(width - 1, Math.max(Math.max(bounds[0], bounds[2]), Math.max(bounds[4], bounds[6])));
        int top = (int) Math.max(0, Math.min(Math.min(bounds[1], bounds[3]), Math.min(bounds[5], bounds[7])));
        int bottom = (int) Math.min(height - 1, Math.max(Math.max(bounds[1], bounds[3]), Math.max(bounds[5], bounds[7])));
        float[] p = new float[2];
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                p[0] = x + 0.5f;
                p[1] = y + 0.5f;
                inverse.mapPoints(p);
                int sx = (int) p[0];
                int sy = (int) p[1];
                if (sx >= 0 && sy >= 0 && sx < bw && sy < bh) {
                    int c = src[sy * bw + sx];
                    blend(y * width + x, tint != 0 ? tint : c | 0xFF000000, Color.alpha(c) / 255f);
                }
            }
        }
    }

    /**
     * Maps a material whose horizontal middle line runs from an outer to an inner point of a face
     * part onto that part, keeping its aspect; the material's top stays on the forehead side.
     * The material spans a little more than the part, by margin of its length on each side.
     */
    public Matrix partMatrix(Bitmap bitmap, int outer, int inner, float margin) {
        float[] o = point(outer);
        float[] i = point(inner);
        float vx = i[0] - o[0];
        float vy = i[1] - o[1];
        float[] a = {o[0] - vx * margin, o[1] - vy * margin};
        float[] b = {i[0] + vx * margin, i[1] + vy * margin};
        float length = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
        float half = length * bitmap.getHeight() / bitmap.getWidth() / 2f;
        // the normal that points up in the photo
        float nx = vy / (float) Math.hypot(vx, vy);
        float ny = -vx / (float) Math.hypot(vx, vy);
        if (ny > 0) {
            nx = -nx;
            ny = -ny;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        return affine(new float[]{0, bh / 2f, bw, bh / 2f, 0, 0},
                new float[]{a[0], a[1], b[0], b[1], a[0] + nx * half, a[1] + ny * half});
    }

    /** The affine matrix taking the three points src (x, y pairs) to the three points dst. */
    public static Matrix affine(float[] src, float[] dst) {
        float x0 = src[0], y0 = src[1];
        float ux = src[2] - x0, uy = src[3] - y0, vx = src[4] - x0, vy = src[5] - y0;
        float det = ux * vy - uy * vx;
        float px = dst[2] - dst[0], py = dst[3] - dst[1], qx = dst[4] - dst[0], qy = dst[5] - dst[1];
        // dst = M * (src - src0) + dst0, with M taking u to p and v to q
        float a = (px * vy - qx * uy) / det, b = (qx * ux - px * vx) / det;
        float c = (py * vy - qy * uy) / det, d = (qy * ux - py * vx) / det;
        Matrix matrix = new Matrix();
        matrix.setValues(new float[]{a, b, dst[0] - a * x0 - b * y0, c, d, dst[1] - c * x0 - d * y0, 0, 0, 1});
        return matrix;
    }

    /** Copies a black-and-white region picture (white is inside) into the mask in color. */
    public void fillRegion(Bitmap region, int color) {
        if (region == null) {
            return;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(region, width, height, true);
        int[] src = new int[width * height];
        scaled.getPixels(src, 0, width, 0, 0, width, height);
        for (int k = 0; k < src.length; k++) {
            blend(k, color, Color.red(src[k]) / 255f);
        }
    }

    /** Blurs the mask (box blur, two passes), which softens the edges of what was painted. */
    public void feather(int radius) {
        if (radius <= 0) {
            return;
        }
        int[] tmp = new int[pixels.length];
        boxBlur(pixels, tmp, width, height, radius, true);
        boxBlur(tmp, pixels, width, height, radius, false);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int k = 0; k < length; k++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int d = Math.max(0, k - r); d <= Math.min(length - 1, k + r); d++) {
                    int c = in[horizontal ? line * w + d : d * w + line];
                    int ca = Color.alpha(c);
                    a += ca;
                    red += Color.red(c) * ca;
                    green += Color.green(c) * ca;
                    blue += Color.blue(c) * ca;
                    n++;
                }
                int index = horizontal ? line * w + k : k * w + line;
                out[index] = a == 0 ? 0 : Color.argb(a / n, red / a, green / a, blue / a);
            }
        }
    }

    private void blend(int index, int color, float weight) {
        int old = pixels[index];
        int alpha = Math.round(Color.alpha(color) * weight);
        if (alpha > Color.alpha(old)) {
            pixels[index] = (color & 0x00FFFFFF) | (alpha << 24);
        }
    }

    public Bitmap toBitmap() {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
