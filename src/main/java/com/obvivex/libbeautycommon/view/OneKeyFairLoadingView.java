/*
 * Each attach to a window starts a 1.5-second animator from 0 to 1 whose value moves the bar and
 * redraws the view. onDraw fits the bitmap from BmpData.getSrcBitmap into the view, centred, and
 * paints the bar over it. When the animation ends, the dialog is closed if it is still showing,
 * and then the listener, if set, is called.
 */
package com.obvivex.libbeautycommon.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.obvivex.libbeautycommon.data.BmpData;

/**
 * Shown in a dialog while the one-key beauty runs: the photo with a light bar sweeping down it.
 * When the sweep ends it closes its dialog and tells the listener.
 */
public class OneKeyFairLoadingView extends View {
    private static final long SWEEP_MS = 1500;

    private final Dialog dialog;
    private final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint barPaint = new Paint();
    private final Matrix matrix = new Matrix();
    private AutoFairAnimListener listener;
    private float sweep;

    public OneKeyFairLoadingView(Context context, Dialog dialog) {
        super(context);
        this.dialog = dialog;
        // Translucent white for the sweep bar.
        barPaint.setColor(0x88FFFFFF);
    }

    public void setOnAutoFairAnimListener(AutoFairAnimListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_MS);
        animator.addUpdateListener(animation -> {
            sweep = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked first so a dialog that is already closed is not dismissed again.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap photo = BmpData.getSrcBitmap();
        if (photo != null && !photo.isRecycled() && getWidth() > 0) {
            // Fit-centre: a 2000x1500 photo in a 1080x1920 view gets scale min(0.54, 1.28) = 0.54,
            // so it becomes 1080x810 and is shifted down (1920 - 810) / 2 = 555 px.
            float scale = Math.min((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - photo.getWidth() * scale) / 2f, (getHeight() - photo.getHeight() * scale) / 2f);
            canvas.drawBitmap(photo, matrix, photoPaint);
        }
        float y = sweep * getHeight();
        // The bar is one twentieth of the view high, with its bottom edge at the sweep line, so at
        // sweep 0 it sits above the view.
        canvas.drawRect(0, y - getHeight() / 20f, getWidth(), y, barPaint);
    }

    public interface AutoFairAnimListener {
        void onAnimEnd();
    }
}
