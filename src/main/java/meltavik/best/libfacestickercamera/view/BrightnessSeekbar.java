/*
 * A hand-drawn vertical slider. A thumb bitmap sits at the touch's y position, with a grey line
 * above it and a pink line below. Each touch reports a value to the listener, from 0 at the bottom
 * to 1 at the top. onLayout records the view's width and height, and the width doubles as the
 * thumb size, so the thumb is a square as wide as the view. Before the first touch, the thumb is
 * placed using defaultProgress as a fraction of the height measured from the top.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import util.DensityUtil;

import meltavik.best.libfacestickercamera.R;

import java.io.IOException;
import java.io.InputStream;

public class BrightnessSeekbar extends FrameLayout {
    private int touchX;
    /**
     * -1 means no touch yet, in which case onDraw places the thumb from defaultProgress.
     */
    private int touchY = -1;
    /**
     * Fraction of the height from the top, used only while touchY is still -1. It must be set
     * before the first draw to take effect.
     */
    private float defaultProgress;

    //模式
    private int mode = 1;
    private Context context;
    private Paint paint;
    private Rect thumbSrcRect;

    public void setOnSeekbarProgressUpdateListener(OnSeekbarProgressUpdateListener listener) {
        this.progressListener = listener;
    }

    //滑动条的实际宽度
    private int trackWidth;
    //滑动条的实际高度
    private int trackHeight;
    private Bitmap thumbBitmap;
    private OnSeekbarProgressUpdateListener progressListener;
    private RectF bounds = new RectF();
    private float scale = 1f;
    /**
     * Replaced by 2 dp in initView.
     */
    private int strokeWidth = 6;

    public interface OnSeekbarProgressUpdateListener {
        void onProgressChanged(float progress);
    }

    /**
     * Decodes a raw resource into a bitmap. On IOException it prints the trace and returns
     * whatever was decoded, possibly null.
     */
    private Bitmap loadBitmap(int id) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = context.getResources().openRawResource(id);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
        return bitmap;

    }

    public BrightnessSeekbar(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ly_brightness_seekbar, this, true);
        // The context field must be set before loadBitmap runs, because loadBitmap reads it.
        this.context = context;
        //创建画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        strokeWidth = DensityUtil.dip2px(context,2);
        paint.setStrokeWidth(strokeWidth);
        //加载拇指资源
        thumbBitmap = loadBitmap(R.drawable.camera_brightness_thumb);
        //设置重新绘制
        setWillNotDraw(false);
        // The source rectangle covers the whole bitmap, so the image is scaled into the
        // destination rectangle.
        thumbSrcRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
    }

    public BrightnessSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrightnessSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touchY == -1) {
            // For example, a defaultProgress of 0.5 with a height of 600 puts the thumb centre at
            // y = 300.
            touchY = (int) (defaultProgress * trackHeight);
        }
        // Clamps the thumb centre so half a thumb always fits inside the view. With a width of 60
        // and a height of 600, the centre stays between 30 and 570.
        if (touchY < trackWidth / 2f) {
            touchY = (int) (trackWidth / 2f);
        } else if (touchY > trackHeight - trackWidth / 2.0f) {
            touchY = (int) (trackHeight - trackWidth / 2.0f);
        }
        //设置抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.setStrokeWidth(strokeWidth);
        // The grey segment runs from the top down to two-thirds of a width above the thumb centre.
        // It is drawn only when that end point lies below the start point.
        if (touchY - trackWidth * 2 / 3f > trackWidth / 2f) {


            paint.setColor(0xffb4b4b4);
            canvas.drawLine(getWidth() / 2.0f, 0 + trackWidth / 2.0f, getWidth() / 2.0f, touchY - trackWidth * 2 / 3f, paint);


        }
        // The pink segment runs from two-thirds of a width below the thumb centre to the bottom,
        // under the same condition.
        if (touchY + trackWidth * 2 / 3f < getHeight() - trackWidth / 2f) {


            paint.setColor(0xffff4669);
            canvas.drawLine(getWidth() / 2.0f, touchY + trackWidth * 2 / 3f, getWidth() / 2.0f, getHeight() - trackWidth / 2f, paint);
        }


        Rect thumbDestRect = new Rect((int) (getWidth() / 2.0f - trackWidth / 2f), (int) (touchY - trackWidth / 2f), trackWidth, (int) (touchY - trackWidth / 2f) + trackWidth);
        canvas.drawBitmap(thumbBitmap, thumbSrcRect, thumbDestRect, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both values are 0 until the first layout pass, and drawing and progress math depend on
        // them.
        trackWidth = getWidth();
        trackHeight = getHeight();

    }

    public void setDefaultProgress(float defaultProgress) {
        this.defaultProgress = defaultProgress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        int currentX;
        int currentY;
        // Down, move and up all run the same steps: store the point, report progress and redraw.
        // Returning true keeps the view receiving the rest of the gesture.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                touchX = currentX;
                touchY = currentY;
                updateProgress(currentY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                touchX = currentX;
                touchY = currentY;
                updateProgress(currentY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                touchX = currentX;
                touchY = currentY;
                updateProgress(currentY);
                invalidate();
                break;
        }
        return true;
    }


    private void updateProgress(int currentY) {
        // Maps y to a distance along the usable track, which is the height minus the width. For
        // example, with width 60 and height 600, y = 330 becomes 300, and 300/540 ≈ 0.556.
        if (currentY <= trackWidth / 2f) {
            currentY = 0;
        } else if (currentY >= trackHeight - trackWidth / 2f) {
            currentY = (int) (trackHeight - trackWidth / 2.0f);
        } else {
            currentY = (int) (currentY - trackWidth / 2.0f);
        }
        float progress = currentY / ((trackHeight - trackWidth) * 1.0f);
        if (progress <= 0.0f) {
            progress = 0f;
        }
        if (progress >= 1.0f) {
            progress = 1.0f;
        }

        // The value is inverted so the top reports 1 and the bottom 0; the example above reports
        // about 0.444. A listener must be set before the first touch.
        this.progressListener.onProgressChanged(1 - progress);
    }
}
