/*
 * An image view that, in edit mode, draws face landmark dots over the image and lets the user drag
 * one, saving the result in image coordinates with an undo record. Dot positions are held in image
 * space in originalPoints. onDraw maps them into view space in displayCoords, and when a drag ends
 * they are mapped back through pointMap. Outside edit mode, with single-pointer move off,
 * one-finger drags past the touch slop are reported to the listeners in image coordinates.
 * Multi-finger moves that start before any drag go to the parent image view.
 */
package com.miribex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.event.touch.PointTouchListener;
import com.miribex.libbeautycommon.image.mapping.PointMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 带面部触点编辑的美化图片视图
 */
public class BeautyViewGroup extends SgImageView {
    /**
     * Created at the first layout; onDraw and the notify methods use it, so they depend on a
     * layout having happened.
     */
    private PointMap pointMap;
    /**
     * Both come from the parent in init, and imageLocation.update(imageMatrix) is called before
     * each conversion so the mapping matches the image's current placement.
     */
    private ImageLocation imageLocation;
    private Matrix imageMatrix;

    private int touchSlop;

    private PointTouchListener touchListener;

    /**
     * Maps a slot in displayCoords and originalPoints to the face point index passed to facePoints
     * and the select listener.
     */
    private int[] pointIndexes;
    /**
     * Slot of the dot under the finger, or -1 when none is held.
     */
    private int selectedIndex = -1;

    private float downX;
    private float downY;

    /**
     * True leaves one-finger moves to the parent; false lets this view handle them.
     */
    private boolean singlePointerMove = true;
    /**
     * Set once a move goes to the parent; it blocks dot dragging and listener reports until the
     * gesture ends.
     */
    private boolean pointerMoved = false;
    /**
     * While true, onDraw stops remapping, so the dragged dot keeps its view position instead of
     * snapping back to the stored image position.
     */
    private boolean dragging = false;
    private BackEnableListener backEnableListener;

    private float[] originalPoints;
    private FacePoints facePoints;
    private int visiblePointCount;
    private int totalPointCount;
    private int mouthPointCount;
    /**
     * Interleaved x,y view coordinates, two floats per slot.
     */
    private float[] displayCoords;

    private boolean editing = false ;

    private Paint paint;

    /**
     * One committed move: the slot and its new image coordinates.
     */
    private static class PointRecord {
        private int pointIndex;
        private float posX;
        private float posY;

        private PointRecord(int index, float x, float y) {
            pointIndex = index;
            posX = x;
            posY = y;
        }
    }

    /**
     * Each commit pushes a record here, and each new commit clears the redo list.
     */
    private List<PointRecord> undoStack = new ArrayList<>();
    private List<PointRecord> redoStack = new ArrayList<>();

    private PointMoveListener pointMoveListener;
    private PointSelectListener pointSelectListener;

    public BeautyViewGroup(Context context) {
        super(context);
        init();
    }

    public BeautyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        imageLocation = getImageLocation();
        imageMatrix = getImageMatrix();
    }

    public void setAllowSinglePointerMove(boolean allow) {
        singlePointerMove = allow;
    }

    public void setOnBackEnableListener(BackEnableListener listener) {
        backEnableListener = listener;
    }

    /**
     * With the mouth open only the first mouthPointCount slots are drawn and hit-tested; otherwise
     * all totalPointCount slots are.
     */
    private void updateVisibleCount() {
        if (facePoints.isOpenMouth()) {
            visiblePointCount = mouthPointCount;
        } else {
            visiblePointCount = totalPointCount;
        }
    }

    public void setFacePoints(FacePoints points) {
        facePoints = points;
    }

    /**
     * Needs facePoints to be set; does nothing when the state is unchanged.
     */
    public void setOpenMouth(boolean open) {
        if (facePoints.isOpenMouth() != open) {
            facePoints.setOpenMouth(open);
            updateVisibleCount();
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Built only once, so later size changes keep the size passed on the first layout.
        if (pointMap == null) {
            pointMap = new PointMap(getWidth(), getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!editing) {
            return;
        }

        if (!dragging) {
            imageLocation.update(imageMatrix);
            pointMap.mapToView(originalPoints, displayCoords, imageLocation);
        }

        // Each dot is a circle with a 5-pixel radius at its mapped view position.
        for (int i = 0; i < visiblePointCount; ++i) {
            float x = displayCoords[i * 2];
            float y = displayCoords[i * 2 + 1];

            canvas.drawCircle(x, y, 5, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                super.onTouchEvent(event);
                // In listener mode the down point is kept for the slop check and the down event is
                // reported at once.
                if (!singlePointerMove && !editing) {
                    downX = event.getX();
                    downY = event.getY();
                    imageLocation.update(imageMatrix);
                    notifyTouch(event);
                }

                if (editing) {
                    float ex = event.getX();
                    float ey = event.getY();

                    // A hit turns single-pointer move off, so the moves that follow drag the dot
                    // instead of going to the parent.
                    selectedIndex = findPointAt(ex, ey);
                    if (selectedIndex != -1) {
                        singlePointerMove = false;
                        downX = ex;
                        downY = ey;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A second finger before any drag hands the rest of the gesture to the parent
                // through pointerMoved.
                if (event.getPointerCount() > 1 && !dragging) {
                    super.onTouchEvent(event);
                    pointerMoved = true;
                    break;
                }

                if (!singlePointerMove && !pointerMoved) {
                    if (!dragging && !editing) {
                        float ex = event.getX();
                        float ey = event.getY();
                        float diffX = ex - downX;
                        float diffY = ey - downY;

                        // Each axis is checked on its own: with a slop of 16, a move of (10,17)
                        // starts a drag because 17 > 16.
                        if (Math.abs(diffX) > touchSlop || Math.abs(diffY) > touchSlop) {
                            dragging = true;
                        }
                    }

                    if (dragging && !editing) {
                        notifyTouch(event);
                    }

                    if (editing && selectedIndex != -1) {
                        dragging = true;

                        float ex = event.getX();
                        float ey = event.getY();
                        float diffX = ex - downX;
                        float diffY = ey - downY;
                        // Moves the dot by the change since the last event and then resets the
                        // reference point, so the steps add up; a down at (100,100) followed by
                        // moves to (103,98) and (110,98) shifts the dot by (3,-2) and then by
                        // (7,0).
                        displayCoords[selectedIndex * 2] += diffX;
                        displayCoords[selectedIndex * 2 + 1] += diffY;

                        downX = ex;
                        downY = ey;

                        invalidate();

                        notifyPointMove(event,
                                displayCoords[selectedIndex * 2], displayCoords[selectedIndex * 2 + 1]);
                    }
                    break;
                }

                // Reached when one-finger moves belong to the parent or a move has already gone
                // there.
                super.onTouchEvent(event);
                pointerMoved = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                super.onTouchEvent(event);
                // Only a drag that this view handled leads to a final report or a commit; a plain
                // tap ends here.
                if (!singlePointerMove && dragging) {
                    if (!editing) {
                        notifyTouch(event);
                    } else {
                        // The dot is mapped back to image space and recorded before single-pointer
                        // move is turned back on.
                        commitPoint();

                        // 编辑完成之后重新允许单点拖动
                        singlePointerMove = true;

                        notifyTouch(event);
                    }
                }

                // Clears the per-gesture state so the next ACTION_DOWN starts fresh.
                pointerMoved = false;
                dragging = false;
                selectedIndex = -1;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                super.onTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                super.onTouchEvent(event);
                break;
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface PointSelectListener {
        void onPointSelected(int pointPos);
    }

    public interface PointMoveListener {
        void onPointMove(MotionEvent event, float x, float y, float scale);
    }

    public interface BackEnableListener {
        void onBackEnableChanged(boolean canUndo, boolean canRedo);
    }

    private void notifyPointMove(MotionEvent event, float x, float y) {
        if (pointMoveListener != null) {
            // Zoom relative to the initial fit: a current scale of 1.5 over an initial scale of
            // 0.75 gives 2.
            float scale = imageLocation.getCurrentScale() / imageLocation.getInitialScale();

            // The same array is used as both source and destination of the mapping.
            float[] temp = new float[]{x, y};
            pointMap.mapToImage(temp, temp, imageLocation);
            pointMoveListener.onPointMove(event, temp[0], temp[1], scale);
        }
    }

    private void notifyTouch(MotionEvent event) {
        if (pointMoveListener != null || touchListener != null) {
            float scale = imageLocation.getCurrentScale() / imageLocation.getInitialScale();

            float[] temp = new float[]{event.getX(), event.getY()};
            pointMap.mapToImage(temp, temp, imageLocation);
            if (pointMoveListener != null) {
                pointMoveListener.onPointMove(event, temp[0], temp[1], scale);
            }
            if (touchListener != null) {
                touchListener.onTouch(event, temp[0], temp[1], scale);
            }
        }
    }

    public PointMap getPointMap() {
        return pointMap;
    }

    private int findPointAt(float ex, float ey) {

        for (int i = 0; i < visiblePointCount; ++i) {
            float x = displayCoords[i * 2];
            float y = displayCoords[i * 2 + 1];

            // Returns the first slot strictly within 8 pixels of the touch, so where dots overlap
            // the lower slot wins.
            if (Math.sqrt(
                            Math.pow(x - ex, 2.0D)
                                    + Math.pow(y - ey, 2.0D)) < 8.0D) {
                return i;
            }
        }

        return -1;
    }

    private void commitPoint() {
        if (selectedIndex != -1) {
            float x = displayCoords[selectedIndex * 2];
            float y = displayCoords[selectedIndex * 2 + 1];

            float[] temp = new float[2];
            // Refreshed because the image may have moved since the last draw.
            imageLocation.update(imageMatrix);
            pointMap.mapToImage(new float[]{x, y}, temp, imageLocation);

            undoStack.add(new PointRecord(selectedIndex, temp[0], temp[1]));
            redoStack.clear();

            applyPoint(selectedIndex, temp[0], temp[1]);
        }
    }

    /**
     * Slot -1 writes nothing and tells the select listener -1; either way the back listener then
     * gets the current undo and redo availability.
     */
    private void applyPoint(int pointPos, float x, float y) {
        if (pointPos != -1) {
            originalPoints[pointPos * 2] = x;
            originalPoints[pointPos * 2 + 1] = y;
            facePoints.setPoint(pointIndexes[pointPos], new float[]{x, y});
            if (pointSelectListener != null) {
                pointSelectListener.onPointSelected(pointIndexes[pointPos]);
            }
        } else {
            if (pointSelectListener != null) {
                pointSelectListener.onPointSelected(-1);
            }
        }

        if (backEnableListener != null) {
            backEnableListener.onBackEnableChanged(!undoStack.isEmpty(), !redoStack.isEmpty());
        }
    }
}
