/*
 * Draws its drawable clipped to a circle (shape type 1) or a rounded rectangle (type 2) with an
 * optional border, and falls back to normal ImageView drawing for type 0 or when the drawable
 * cannot be turned into a bitmap. The constructor reads shape, border color, border width and
 * corner radius from styled attributes. onDraw converts the drawable through toBitmap, caches a
 * BitmapShader per bitmap, scales it to the area inside the border, then strokes the border and
 * fills the inner shape with the shader.
 */
package photo.photoeditor.snappycamera.prettymakeup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import photo.photoeditor.snappycamera.prettymakeup.R;

public class ImageViewPlus extends AppCompatImageView {
    /**
     * 0 means default drawing, 1 a circle fitted to the shorter side, 2 a rounded rectangle
     * filling the view.
     */
    private int shapeType;
    private int borderColor;
    private int borderWidth;
    private int cornerRadius;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF strokeRect = new RectF();
    private RectF fillRect = new RectF();
    private Bitmap bitmap;
    private BitmapShader shader;
    private Matrix shaderMatrix = new Matrix();

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices are positions in the styleable array: 3 shape type, 0 border color, 1 border
        // width, 2 corner radius; recycle must come after all reads.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.D0);
        shapeType = attributes.getInt(3, 0);
        borderColor = attributes.getColor(0, Color.TRANSPARENT);
        // dpToPx(0) is 0, so border width and corner radius default to zero pixels.
        borderWidth = attributes.getDimensionPixelSize(1, dpToPx(0));
        cornerRadius = attributes.getDimensionPixelSize(2, dpToPx(0));
        attributes.recycle();
    }

    /**
     * Returns a BitmapDrawable's own bitmap, or for a ColorDrawable a new bitmap the size of its
     * bounds filled with its color; any other drawable, or null, gives null, which makes onDraw
     * use super.onDraw.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            Rect rect = drawable.getBounds();
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            return bitmap;
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = toBitmap(drawable);
        if (null == bitmap || shapeType == 0) {
            super.onDraw(canvas);
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // For a circle both draw sizes are the shorter side, so a 300x200 view draws in a 200x200
        // square at the top left.
        int size = Math.min(width, height);
        float drawWidth = (shapeType == 1) ? size : width;
        float drawHeight = (shapeType == 1) ? size : height;
        float halfBorderWidth = borderWidth / 2f;
        float doubleBorderWidth = borderWidth * 2;

        //shader
        if (shader == null || !bitmap.equals(this.bitmap)) {
            // The shader is rebuilt only when the bitmap differs from the cached one, so repeated
            // draws of the same bitmap reuse it.
            this.bitmap = bitmap;
            this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        //shader matrix
        if (shader != null) {
            float actualWidth = drawWidth - doubleBorderWidth;
            float actualHeight = drawHeight - doubleBorderWidth;

            // Axes scale independently so the bitmap fills the inner area, stretching when aspect
            // ratios differ; e.g. border 10 on a 200 square leaves 180, so a 360x90 bitmap gets
            // scaleX 0.5 and scaleY 2.
            float scaleX = actualWidth / bitmap.getWidth();
            float scaleY = actualHeight / bitmap.getHeight();

            shaderMatrix.setScale(scaleX, scaleY);

            shader.setLocalMatrix(shaderMatrix);
        }
        //fill painter
        fillPaint.setShader(shader);

        //stroke painter
        strokePaint.setStyle(Paint.Style.STROKE);
        // 设置画笔宽度
        strokePaint.setStrokeWidth(borderWidth);
        // 设置画笔颜色
        strokePaint.setColor((borderWidth > 0) ? borderColor : Color.TRANSPARENT);

        //画图
        if (shapeType == 1) { //draw circle
            //stroke
            float cx = size / 2f;
            float cy = size / 2f;
            float radius = size / 2f;
            // A stroke is centered on its path, so radius minus half the border keeps its outer
            // edge on the square; e.g. size 200, border 10 gives radius 95 covering 90 to 100.
            // With border 0 the paint is transparent because a zero-width stroke still draws a
            // one-pixel hairline.
            canvas.drawCircle(cx, cy, radius - halfBorderWidth, strokePaint);

            //fill
            canvas.translate(borderWidth, borderWidth);
            // After translating by the border, center cx minus border maps back to the view center
            // and the shader origin moves to (border, border), so in the example the scaled bitmap
            // spans 10 to 190, matching the fill circle of radius 90.
            canvas.drawCircle(cx - borderWidth, cy - borderWidth, radius - borderWidth, fillPaint);
        } else if (shapeType == 2) { //draw rectangle
            //stroke
            strokeRect.set(halfBorderWidth, halfBorderWidth, drawWidth - halfBorderWidth, drawHeight - halfBorderWidth);
            // The stroke rectangle is inset by half the border so the stroke stays inside the
            // view, and its corner radius shrinks by the same amount, clamped at 0.
            canvas.drawRoundRect(strokeRect, (cornerRadius - halfBorderWidth > 0) ? cornerRadius - halfBorderWidth : 0, (cornerRadius - halfBorderWidth > 0) ? cornerRadius - halfBorderWidth : 0, strokePaint);

            //fill
            fillRect.set(0, 0, drawWidth - doubleBorderWidth, drawHeight - doubleBorderWidth);
            // The fill rectangle is built at the origin and then moved by the border, so it spans
            // border to size minus border in view coordinates, the same area the shader was scaled
            // to; its corner radius drops by the full border, clamped at 0.
            canvas.translate(borderWidth, borderWidth);
            canvas.drawRoundRect(fillRect, (cornerRadius - borderWidth > 0) ? cornerRadius - borderWidth : 0, (cornerRadius - borderWidth > 0) ? cornerRadius - borderWidth : 0, fillPaint);
        }
    }

    private int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5, truncated to 5.
        return (int)(dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
