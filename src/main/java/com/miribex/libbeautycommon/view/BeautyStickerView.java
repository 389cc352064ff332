/*
 * Overlays one sticker, which may be a group, on the image drawn by the parent point view, and
 * splits touch gestures between that sticker and the parent. The sticker draws itself during
 * onDraw using the parent's image info. During a gesture, the sticker's answer to ACTION_DOWN
 * decides who gets the move events that follow, and that choice is reset when the gesture ends.
 * renderStickers draws the bitmap stickers into a new copy of the base bitmap.
 */
package com.miribex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.miribex.libbeautycommon.sticker.BitmapSticker;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libbeautycommon.sticker.StickerGroup;
import com.miribex.libbeautycommon.sticker.StickerInfo;

/**
 * 美化带贴纸效果视图基类
 *
 * 继承自{@link BeautyPointView},添加了显示和操作贴纸的属性和方法。
 * 贴纸的显示由{@link #onDraw}完成;贴纸的触摸事件由{@link #onTouchEvent}
 * 方法转交给贴纸处理。
 *
 */
public class BeautyStickerView extends BeautyPointView {
    private Sticker sticker;
    //贴纸初始状态为被触摸
    private boolean stickerTouched = true;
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

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
        invalidate();
    }

    public Sticker getSticker() {
        return sticker;
    }

    public void setCanShowSticker(boolean canShow) {
        this.canShowSticker = canShow;
        invalidate();
    }

    public void setCanTouchSticker(boolean canTouch) {
        this.canTouchSticker = canTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sticker != null && canShowSticker) {
            sticker.draw(canvas, getImageInfo());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the sticker takes part in touch handling, every event is reported as consumed
        // whatever the sticker or the parent returns; otherwise the parent's own result is passed
        // on.
        boolean ret = true;
        if (sticker != null && canShowSticker && canTouchSticker) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // The sticker's result here fixes the rest of the gesture: false sends later
                    // moves only to the parent view.
                    stickerTouched = sticker.onTouchEvent(event);
                    super.onTouchEvent(event);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    sticker.onTouchEvent(event);
                    super.onTouchEvent(event);
                    // Set back to true so the next gesture starts by offering its events to the
                    // sticker again.
                    stickerTouched = true;
                    break;
                }
                default: {
                    if (!stickerTouched) {
                        super.onTouchEvent(event);
                    } else {
                        // Moves the sticker declines still reach the parent.
                        if (!sticker.onTouchEvent(event)) {
                            super.onTouchEvent(event);
                        }
                    }
                    break;
                }
            }
            invalidate();
        } else {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    public Bitmap renderStickers() {
        Bitmap base = getBitmap();
        // The copy leaves the view's bitmap unchanged, and it must be mutable for the Canvas to
        // draw into it.
        Bitmap bitmap = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);

        // A group is drawn member by member; drawSticker skips any sticker that is not a
        // BitmapSticker.
        if (sticker instanceof StickerGroup) {
            for (Sticker s : ((StickerGroup) sticker).getStickers()) {
                drawSticker(canvas, s);
            }
        } else {
            drawSticker(canvas, sticker);
        }

        return bitmap;
    }

    private void drawSticker(Canvas canvas, Sticker sticker) {
        if (sticker instanceof BitmapSticker) {
            StickerInfo si = ((BitmapSticker) sticker).getStickerInfo();
            Bitmap stickerBitmap = si.getBitmap();
            if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                Matrix m1 = si.getMatrix();
                Matrix m2 = si.getExtraMatrix();

                Matrix m = new Matrix();
                //翻转
                if(si.isFlipped()){
                    // The flip mirrors around the bitmap centre; for a 200x100 bitmap the pivot is
                    // (100,50). postConcat then applies the sticker matrix and the extra matrix
                    // after the flip, so the flip works in the sticker's own coordinates before
                    // placement.
                    m.setScale(-1, 1, stickerBitmap.getWidth() >> 1, stickerBitmap.getHeight() >> 1);
                }
                m.postConcat(m1);
                m.postConcat(m2);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setAlpha(si.getAlpha());
                canvas.drawBitmap(stickerBitmap, m, paint);
            }
        }
    }
}
