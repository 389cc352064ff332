/*
 * Image view that shows its bitmap with rounded corners, choosing which corners through
 * CornerType. On each draw, onDraw takes the bitmap from a BitmapDrawable, roundBitmap paints a
 * grey mask of the chosen shape into a new ARGB bitmap of the same size and draws the source over
 * it with SRC_IN so only pixels under the mask remain, and the result is scaled to the view's
 * bounds. The mask shape comes from drawCorners, which calls one of eight draw helpers, or
 * drawRoundRect for ALL. Other drawables, or none, are drawn by the base ImageView unchanged.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import util.DensityUtil;

public class DrawRoundImageView extends androidx.appcompat.widget.AppCompatImageView {
    private Context context;
    /**
     * Corner radius in bitmap pixels, fixed at 7; because the rounded bitmap is then scaled to the
     * view, a 140 px bitmap shown in 70 px makes the corners look 3.5 px.
     */
    private int radius;//圆角的弧度
    /**
     * Side of the square each corner arc sits in: 14 for radius 7.
     */
    private int diameter;//所需变成圆角的矩形框的长
    /**
     * Shared between mask drawing and the final draw; onDraw resets it between them.
     */
    private Paint paint;
    /**
     * Defaults to ALL; setCornerType only stores a new value, which shows on the next draw.
     */
    private CornerType cornerType = CornerType.ALL;


    public DrawRoundImageView(Context context) {
        this(context, null);
    }

    public DrawRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //初始化类
    public DrawRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();
        radius = 7;
        diameter = radius * 2;
    }

    /**
     * Each helper fills the area with rectangles that leave out the chosen corner squares, then
     * fills those corners with pie wedges (useCenter true). Angles start at 3 o'clock and run
     * clockwise, so 90 to 180 is the bottom-left quarter and 0 to 90 the bottom-right.
     */
    private void drawBottomRound(Canvas canvas, Paint paint, float width, float height) {
        //先绘制矩形，在绘制圆
        RectF rectF = new RectF(0, 0, width, height-radius);
        canvas.drawRect(rectF,paint);

        rectF = new RectF(radius, height - radius, width-radius, height);
        canvas.drawRect(rectF,paint);

        rectF = new RectF(0, height-diameter, diameter, height);
        canvas.drawArc(rectF, 90, 90, true, paint);

        rectF = new RectF(width -diameter, height -diameter, width, height);
        canvas.drawArc(rectF, 0, 90, true, paint);
    }

    private void drawLeftBottomRound(Canvas canvas, Paint paint, float width, float height) {
        //先绘制矩形，在绘制圆
        RectF rectF = new RectF(0, 0, width, height-radius);
        canvas.drawRect(rectF,paint);

        rectF = new RectF(radius, height - radius, width, height);
        canvas.drawRect(rectF,paint);

        rectF = new RectF(0, height-diameter, diameter, height);
        canvas.drawArc(rectF, 90, 90, true, paint);
    }

    /**
     * Example with width 100 and height 60: the body is (7,0,100,60), the left strip (0,7,7,53),
     * and wedges fill (0,0,14,14) from 180 and (0,46,14,60) from 90.
     */
    private void drawLeftRound(Canvas canvas, Paint paint, float width, float height) {
        //先绘制矩形，在绘制圆
        RectF rectF = new RectF(radius, 0, width, height);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(0, radius, radius, height - radius);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(0, 0, diameter, diameter);
        canvas.drawArc(rectF, 180, 90, true, paint);

        rectF = new RectF(0, height-diameter, diameter, height);
        canvas.drawArc(rectF, 90, 90, true, paint);
    }

    private void drawLeftTopRound(Canvas canvas, Paint paint, float width, float height) {
        //先绘制矩形，在绘制圆
        RectF rectF = new RectF(radius, 0, width, height);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(0, radius, radius, height);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(0, 0, diameter, diameter);
        canvas.drawArc(rectF, 180, 90, true, paint);
    }

    private void drawRightBottomRound(Canvas canvas, Paint paint, float width, float height) {
        //先绘制矩形，在绘制圆
        RectF rectF = new RectF(0, 0, width, height-radius);
        canvas.drawRect(rectF,paint);

        rectF = new RectF(0, height - radius, width-radius, height);
        canvas.drawRect(rectF,paint);

        rectF = new RectF(width -diameter, height -diameter, width, height);
        canvas.drawArc(rectF, 0, 90, true, paint);
    }

    private void drawRightRound(Canvas canvas, Paint paint, float width, float height) {
        //先绘制矩形，在绘制圆
        RectF rectF = new RectF(0, 0, width-radius, height);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(width-radius, radius, width, height-radius);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(width-diameter, 0, width, diameter);
        canvas.drawArc(rectF, 270, 90, true, paint);

        rectF = new RectF(width -diameter, height -diameter, width, height);
        canvas.drawArc(rectF, 0, 90, true, paint);
    }

    private void drawRightTopRound(Canvas canvas, Paint paint, float width, float height) {
        //先绘制矩形，在绘制圆
        RectF rectF = new RectF(0, 0, width-radius, height);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(width-radius, radius, width, height);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(width-diameter, 0, width, diameter);
        canvas.drawArc(rectF, 270, 90, true, paint);
    }

    /**
     * The body starts at y = radius, the strip between the two corner squares fills the top edge,
     * and the wedges from 180 and 270 round the top-left and top-right corners.
     */
    private void drawTopRound(Canvas canvas, Paint paint, float width, float height) {
        //先绘制矩形，在绘制圆
        RectF rectF = new RectF(0, radius, width, height);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(radius, 0, width - radius, radius);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(0, 0, diameter, diameter);
        canvas.drawArc(rectF, 180, 90, true, paint);

        rectF = new RectF(width -diameter, 0, width, diameter);
        canvas.drawArc(rectF, 270, 90, true, paint);
    }

    /**
     * Any type not listed, which is ALL, rounds all four corners with one drawRoundRect.
     */
    private void drawCorners(Canvas canvas, Paint paint, float width, float height) {
        //画圆角
        switch (cornerType) {
            case LEFT_TOP:
                drawLeftTopRound(canvas, paint, width, height);
                break;
            case LEFT_BOTTOM:
                drawLeftBottomRound(canvas, paint, width, height);
                break;
            case RIGHT_TOP:
                drawRightTopRound(canvas, paint, width, height);
                break;
            case RIGHT_BOTTOM:
                drawRightBottomRound(canvas, paint, width, height);
                break;
            case LEFT:
                drawLeftRound(canvas, paint, width, height);
                break;
            case RIGHT:
                drawRightRound(canvas, paint, width, height);
                break;
            case TOP:
                drawTopRound(canvas, paint, width, height);
                break;
            case BOTTOM:
                drawBottomRound(canvas, paint, width, height);
                break;
            //全部圆角
            default:
                RectF rectF = new RectF(0, 0, width, height);
                canvas.drawRoundRect(rectF, radius, radius, paint);
                break;
        }
    }

    private Bitmap roundBitmap(Bitmap bitmap, final int radius) {//画带圆角的图片
        Bitmap sbmp = bitmap;
        Bitmap output = Bitmap.createBitmap(sbmp.getWidth(), sbmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Adds anti-aliasing and bitmap filtering to every draw on this canvas, smoothing the
        // mask's curved edges.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so areas outside the mask stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the mask's alpha matters for SRC_IN; this colour itself never shows.
        paint.setColor(0xff424242);

        drawCorners(canvas, paint, bitmap.getWidth(), bitmap.getHeight());

        // SRC_IN keeps each source pixel only where the mask already painted, scaled by the mask's
        // alpha, so the cut-out corners become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src = rect;
        Rect dst = rect;
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Builds a fresh rounded copy of the bitmap on every draw.
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                super.onDraw(canvas);
                return;
            }
            Bitmap ex = this.roundBitmap(bitmap, DensityUtil.dpToPx(this.context, 5.0F));
            Rect rect1 = new Rect(0, 0, ex.getWidth(), ex.getHeight());
            Rect rect2 = new Rect(0, 0, this.getWidth(), this.getHeight());
            // Clears the SRC_IN mode left on the shared paint, so it does not apply to the view's
            // canvas here and the next mask in roundBitmap is drawn normally.
            this.paint.reset();
            // Scales the rounded bitmap from its own size to the view's full width and height,
            // ignoring the ImageView scale type and padding.
            canvas.drawBitmap(ex, rect1, rect2, this.paint);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setCornerType(CornerType cornerType) {
        this.cornerType = cornerType;
    }

    /**
     * LEFT, RIGHT, TOP and BOTTOM round the two corners on that side, the four two-word names
     * round a single corner, and ALL rounds every corner.
     */
    public enum CornerType {
        ALL,
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        LEFT,
        RIGHT,
        BOTTOM,
        TOP
    }
}
