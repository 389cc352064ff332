/*
 * Debug overlay that draws every detected face landmark as a small red dot, reading faces from the
 * FaceInfoHolder singleton on each draw. Landmark coordinates are treated as fractions and scaled
 * by the screen size captured once at construction, not by this view's own size. Nothing in the
 * class requests a redraw, so the dots change only when the view is invalidated from elsewhere.
 */
package meltavik.best.libfacestickercamera.view;

import app.face.FaceInfoHolder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.detector.SgFaceInfo;

public class CameraPointView extends View {
    private int screenWidth, screenHeight;

    private Paint paint;

    public CameraPointView(Context context) {
        this(context, null);
    }

    public CameraPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenSize(context);
        initPaint(context);
    }

    private void initScreenSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    private void initPaint(Context context) {
        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.RED);
        // Null means no face data, and nothing is drawn.
        SgFaceInfo[] infos = FaceInfoHolder.getInstance().getFaces();
        if (infos == null) {
            return;
        }
        for (int i = 0; i < infos.length; i++) {
            FacePoints facePoints = infos[i].points;

            // Points are stored as flat x,y pairs, so the count is half the array length. Example:
            // a point (0.5, 0.25) on a 1080x1920 screen is drawn at (540, 480) with radius 2 px.
            for (int j = 0; j < facePoints.getPoints().length / 2; j++) {
                canvas.drawCircle(facePoints.getPoint(j)[0] * screenWidth, facePoints.getPoint(j)[1] * screenHeight, 2, paint);
            }
        }

    }
}
