/*
 * Draws a circular download indicator. It is a white ring with a translucent white pie wedge that
 * grows clockwise from the top as progress rises, and it draws nothing once progress passes 99.
 * Callers push the value through setProgress, which stores it and schedules a redraw.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import util.DensityUtil;

public class DownloadView extends View {

    /**
     * Percent complete, read by onDraw. At 0 only the ring is drawn.
     */
    private int progress = 0;
    private Paint paint;
    private int padding;

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.WHITE);  //设置圆环的颜色
        paint.setAntiAlias(true);  //消除锯齿
        padding = DensityUtil.dip2px(getContext(), 10);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At 100 or above the view draws nothing, so the indicator disappears when the download
        // completes.
        if(progress>99){
            return;
        }

        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setAlpha(255);
        paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
        // The ring bounds are fixed in dp (5 to 70 on both axes) and do not depend on the view's
        // measured size.
        RectF oval = new RectF(DensityUtil.dip2px(getContext(),5),DensityUtil.dip2px(getContext(),5),DensityUtil.dip2px(getContext(),70),DensityUtil.dip2px(getContext(),70));  //用于定义的圆弧的形状和大小的界限
        canvas.drawOval(oval,paint);



        // Integer degrees of the wedge. For example, 25 gives 25*360/100 = 90, a quarter circle.
        int angle = (progress * 360) / 100;
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(150);
        // Starting at -90 degrees puts the wedge's edge at twelve o'clock. useCenter true fills it
        // as a pie slice rather than an arc.
        canvas.drawArc(oval, -90, angle, true, paint);
    }
}
