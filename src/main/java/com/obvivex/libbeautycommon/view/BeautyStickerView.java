package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvivex.libmakeup.view.TrimPointView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import j3.FoundationController;
import n3.StickerTask;
import sticker.StickerSource;

/**
 * 美化带贴纸效果视图基类
 *
 * 继承自{@link BeautyPointView},添加了显示和操作贴纸的属性和方法。
 * 贴纸的显示由{@link #onDraw}完成;贴纸的触摸事件由{@link #onTouchEvent}
 * 方法转交给贴纸处理。
 *
 * The stickers are the editor's sticker tasks (one per key) and stickers placed from the face
 * (a store wig on a preview, ...). A one-finger drag moves the selected task, else the last one.
 */
public class BeautyStickerView extends BeautyPointView {
    private final List<StickerSource> stickers = new ArrayList<>();
    private final Map<String, StickerTask> stickerTasks = new LinkedHashMap<>();
    private final Paint stickerPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    //a drag on a sticker is going on
    private boolean stickerTouched = false;
    private float lastX, lastY;
    //是否显示贴纸
    private boolean canShowSticker = true;
    //是否可以进行触摸操作
    private boolean canTouchSticker = true;

    public BeautyStickerView(Context context) {
        super(context);
    }

    public BeautyStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The only face sticker from now on; null removes them all.
     */
    public void setSticker(StickerSource sticker) {
        stickers.clear();
        if (sticker != null) {
            stickers.add(sticker);
        }
        invalidate();
    }

    public void addSticker(StickerSource sticker) {
        stickers.add(sticker);
        invalidate();
    }

    /**
     * Keeps the task in place of the one of its key; a task without a picture removes that key.
     */
    public void applyStickerTask(StickerTask task) {
        if (task.getBitmap() == null) {
            stickerTasks.remove(task.getKey());
        } else {
            stickerTasks.put(task.getKey(), task);
        }
        invalidate();
    }

    public void setCanShowSticker(boolean canShow) {
        this.canShowSticker = canShow;
        invalidate();
    }

    public void setCanTouchSticker(boolean canTouch) {
        this.canTouchSticker = canTouch;
    }

    /**
     * Touches on the photo go to the smear task as well, while it is set.
     */
    public void setSmearTask(FoundationController task) {
        setTouchListener(task);
    }

    public void resetSmearTask() {
        clearTouchListener();
    }

    /**
     * The trim panel hears which face point the user picked.
     */
    public void setTrimPointView(TrimPointView view) {
        setPointSelectListener(view);
    }

    public void resetTrimPointView() {
        clearPointSelectListener();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canShowSticker) {
            drawStickers(canvas, getImageMatrix());
        }
    }

    private void drawStickers(Canvas canvas, Matrix imageMatrix) {
        Bitmap photo = getBitmap();
        if (photo == null) {
            return;
        }
        for (StickerSource sticker : stickers) {
            sticker.draw(canvas, imageMatrix, photo.getWidth(), photo.getHeight());
        }
        for (StickerTask task : stickerTasks.values()) {
            Bitmap bitmap = task.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            stickerPaint.setAlpha(Math.round(task.getAlpha() * 255));
            for (Matrix placement : task.getPlacements()) {
                Matrix m = new Matrix(placement);
                m.postConcat(imageMatrix);
                canvas.drawBitmap(bitmap, m, stickerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        StickerTask task = touchedTask();
        if (task == null || !canShowSticker || !canTouchSticker) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stickerTouched = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (stickerTouched && event.getPointerCount() == 1) {
                    // the drag in view pixels, turned into photo pixels
                    getImageLocation().update(getImageMatrix());
                    float scale = getImageLocation().getScale();
                    for (Matrix placement : task.getPlacements()) {
                        placement.postTranslate((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                    }
                    invalidate();
                } else {
                    stickerTouched = false;
                    super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                stickerTouched = false;
                super.onTouchEvent(event);
                break;
            default:
                stickerTouched = false;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private StickerTask touchedTask() {
        StickerTask last = null;
        for (StickerTask task : stickerTasks.values()) {
            if (task.isSelected()) {
                return task;
            }
            last = task;
        }
        return last;
    }

    /**
     * A copy of the photo with the stickers drawn on it; the shown picture is left as it is.
     */
    public Bitmap getResultBitmap() {
        Bitmap base = getBitmap();
        Bitmap bitmap = base.copy(Bitmap.Config.ARGB_8888, true);
        drawStickers(new Canvas(bitmap), new Matrix());
        return bitmap;
    }
}
