/*
 * An image view that, in edit mode, shows a fixed set of face landmarks as dots over the image,
 * lets the user drag them, and keeps an undo/redo history of the moves. Entering edit mode builds
 * the editing state: the chosen point indices, their image-space coordinates in pointCoords, and
 * copies of the starting values for undo. Leaving edit mode drops all of it. onDraw maps
 * pointCoords into view space in displayCoords, onTouchEvent moves a dot there, and on release
 * commitPoint maps it back to image space and writes it into FacePoints. Outside edit mode, once a
 * touch listener is set, one-finger drags are reported to the listeners in image coordinates.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.image.mapping.PointMap;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 美化带触点的图片效果视图基类
 *
 * 继承自{@link SgImageView},修改了原本的点击/触摸事件的传递,用于提供美化
 * 时显示触摸点的显示绘制,以及处理触摸点的一系列移动。
 *
 */
public class BeautyPointView extends SgImageView {
    /**主要用于处理面部触点的位置映射*/
    private PointMap pointMap;
    /**主要用于获取图片的位置映射*/
    private ImageLocation imageLocation;
    /**
     * Taken once in init; imageLocation.update(imageMatrix) refreshes the mapping before each
     * conversion.
     */
    private Matrix imageMatrix;
    /**触摸点不为空时记录已经操作的触点,(-1为未选中触点)*/
    private int selectedIndex = -1;
    /**
     * Reference point of the last handled event; during a dot drag it moves with every event, so
     * the offsets are step by step.
     */
    private float downX;
    private float downY;
    /**在编辑模式下是否允许单手触点的移动,在与该视图的其他项混合使用时,不允许进行单手移动操作*/
    private boolean singlePointerMove = true;
    /**是否已通过双手移动操作,通过双手移动操作将不进行捕获点击事件*/
    private boolean pointerMoved = false;
    /**是否是有效的移动操作,移动超过最小检测距离或拖动触点时变为true*/
    private boolean dragging = false;
    /**触点绘制的半径*/
    private int touchRadius;
    /**触摸最小检测距离,单位为像素*/
    private int touchSlop;

    /**触点记录,原始触点数组*/
    private float[] originalPoints;
    /**
     * Copied from editFacePoints in initEditing and set to null on leaving edit mode, so
     * setOpenMouth, undo and redo need edit mode to be on.
     */
    private FacePoints facePoints;
    /**the face points that edit mode shows and moves*/
    private FacePoints editFacePoints;
    /**在UI中触点全部的索引数组*/
    private int[] pointIndexes;
    /**以蓝色绘制的点位个数,索引不小于该值的点位以白色绘制*/
    private int visiblePointCount;
    /**在UI中点位的总数*/
    private int totalPointCount;
    /**开口与不开口时分界的点位(嘴部点位个数)*/
    private int mouthPointCount;
    /**开口与不开口显示的面部点位的起始索引,在未开口的时候为嘴部点位个数,否则为0*/
    private int startIndex;
    /**标识UI中的触点数组*/
    private float[] pointCoords;
    /**初始化的触点数组,主要用于撤销某些操作的实现*/
    private float[] initialPoints;
    /**触点映射到视图上的坐标*/
    private float[] displayCoords;
    /**正在编辑, 绘制触点位置*/
    private boolean editing = false ;
    /**画笔*/
    private Paint paint;

    /**后退功能的实现(可以简单理解为[已操作]触点记录栈)*/
    private List<PointRecord> undoStack;
    /**触点记录*/
    private static class PointRecord {
        /**相应触点位置*/
        private int pointIndex;
        /**
         * Image coordinates of the point after the move.
         */
        private float posX;
        private float posY;

        private PointRecord(int index, float x, float y) {
            pointIndex = index;
            posX = x;
            posY = y;
        }
    }

    /**重做记录栈*/
    private List<PointRecord> redoStack;
    /**单点触摸移动监听*/
    private OnPointTouchListener pointMoveListener;
    private OnPointTouchListener touchListener;
    /**选中指定索引触点的回调函数*/
    private PointSelectListener pointSelectListener;
    /**撤销/重做可用状态的监听*/
    private BackEnableListener backEnableListener;

    public BeautyPointView(Context context) {
        super(context);
        init();
    }

    public BeautyPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Also turns single-pointer move off, so one-finger drags are reported instead of going to the
     * parent; clearing either listener turns it back on, even if the other listener is still set.
     */
    public void setTouchListener(OnPointTouchListener touchListener){
        this.touchListener=touchListener;
        singlePointerMove = false;
    }

    public void clearTouchListener(){
        touchListener = null;
        singlePointerMove = true;
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        imageLocation = getImageLocation();
        imageMatrix = getImageMatrix();
        // Dot radius of 4 dp, converted to pixels for this screen.
        touchRadius = DensityUtil.dip2px(getContext(), 4.0F);
    }

    /**
     * 设置能否进行单手移动,在与该视图的其他项混合使用时,不允许进行单手移动操作
     *
     * @param allow 是否允许移动
     */
    public void setAllowSinglePointerMove(boolean allow) {
        singlePointerMove = allow;
    }

    /**
     * 设置单点触摸移动监听,通过该函数的监听将会使单点触摸不可用状态
     *
     * {@link #singlePointerMove}
     */
    public void setTouchView(OnPointTouchListener listener) {
        pointMoveListener = listener;
        singlePointerMove = false;
    }
    public void resetTouchView() {
        pointMoveListener = null;
        singlePointerMove = true;
    }

    public void setPointSelectListener(PointSelectListener listener) {
        pointSelectListener = listener;
    }
    public void clearPointSelectListener() {
        pointSelectListener = null;
    }

    public void setOnBackEnableListener(BackEnableListener listener) {
        backEnableListener = listener;
    }

    /**
     * Edit mode on (true) shows these points and lets the user move them; off leaves it.
     */
    public void setFacePoints(FacePoints points, boolean edit) {
        // The points are always stored. They are applied at once only when editing is already on
        // and the object differs from the one being edited; otherwise setEditMode builds from them
        // when edit mode is entered.
        editFacePoints = points;
        if (edit && editing && points != facePoints) {
            initEditing();
            invalidate();
        }
        setEditMode(edit);
    }

    /**提供外部切换编辑模式的接口*/
    public void setEditMode(boolean active) {
        // Does nothing when the mode is unchanged, so repeated calls keep the current history.
        if (editing != active) {
            editing = active;
            if (editing) {
                initEditing();
            } else {
                releaseEditing();
            }
            invalidate();
        }
    }

    /**初始化相关参数*/
    private void initEditing() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0f);

        // Each entry into edit mode starts with an empty history.
        undoStack = new ArrayList<>();
        redoStack = new ArrayList<>();

        int[] t2 = new int[]{
                0, 4, 8, 12, 16, 20, 24, 28,
                32, 33, 42, 43, 46, 52, 55, 58, 61, 72,
                73, 75, 76, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95,
                301, 302, 303, 304
        };
        int[] t3 = new int[]{74, 77};
        int[] t5 = new int[]{96, 98, 100, 102};

        pointIndexes = new int[t2.length + t3.length + t5.length];
        // Slots are ordered t5, then t3, then t2, and the counts below rely on this order: 4 mouth
        // slots, 6 slots drawn in blue, and 47 slots in all.
        System.arraycopy(t5, 0, pointIndexes, 0, t5.length);
        System.arraycopy(t3, 0, pointIndexes, t5.length, t3.length);
        System.arraycopy(t2, 0, pointIndexes, t5.length + t3.length, t2.length);

        facePoints = editFacePoints;
        // A full copy of the points array taken on entry; undo copies it back into the array
        // returned by getPoints before replaying the history.
        float[] temp = facePoints.getPoints();
        originalPoints = new float[temp.length];
        //复制原始触点数据
        System.arraycopy(temp, 0, originalPoints, 0, temp.length);

        //面部的索引触点坐标
        pointCoords = new float[pointIndexes.length * 2];
        // Gathers the x,y of each chosen point, two floats per slot, in slot order.
        for (int i = 0; i < pointIndexes.length; ++i) {
            int pointIndex = pointIndexes[i];
            float[] pt = facePoints.getPoint(pointIndex);
            System.arraycopy(pt, 0, pointCoords, i * 2, 2);
        }

        // The starting slot coordinates, restored by undo before it replays the remaining records.
        initialPoints = new float[pointCoords.length];
        System.arraycopy(pointCoords, 0, initialPoints, 0, pointCoords.length);

        // Filled by onDraw on the next draw.
        displayCoords = new float[pointCoords.length];

        visiblePointCount = t3.length + t5.length;
        mouthPointCount = t5.length;
        totalPointCount = pointIndexes.length;

        updateStartIndex();
    }

    /**根据是否张嘴更新起始索引*/
    private void updateStartIndex() {
        if (facePoints.isOpenMouth()) {
            startIndex = 0;
        } else {
            startIndex = mouthPointCount;
        }
    }

    /**释放视图使用的内存*/
    private void releaseEditing() {
        paint = null;
        undoStack = null;
        redoStack = null;

        pointIndexes = null;
        facePoints = null;
        originalPoints = null;
        pointCoords = null;
        initialPoints = null;
        displayCoords = null;
    }

    /**开启嘴部*/
    public void setOpenMouth(boolean open) {
        if (facePoints.isOpenMouth() != open) {
            facePoints.setOpenMouth(open);
            updateStartIndex();
            invalidate();
        }
    }

    /**
     * 布局完成后按视图尺寸创建触点的位置映射
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pointMap == null) {
            // Built only once, at the first layout.
            pointMap = new PointMap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!editing) {
            return;
        }

        // Remapping is skipped during a drag so the dragged dot is not overwritten by its stored
        // image position.
        if (!dragging) {
            imageLocation.update(imageMatrix);
            pointMap.mapToView(pointCoords, displayCoords, imageLocation);
        }

        //绘制已被映射的标识坐标
        for (int i = startIndex; i < visiblePointCount; ++i) {
            float x = displayCoords[i * 2];
            float y = displayCoords[i * 2 + 1];
            //画出外边框
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(0xff333333);
            canvas.drawCircle(x, y, touchRadius, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff576bff);//蓝色
            canvas.drawCircle(x, y, touchRadius, paint);
        }

        for (int i = visiblePointCount; i < totalPointCount; ++i) {
            float x = displayCoords[i * 2];
            float y = displayCoords[i * 2 + 1];

            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(0xff333333);
            canvas.drawCircle(x, y, touchRadius, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffffff);
            canvas.drawCircle(x, y, touchRadius, paint);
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

                    // A hit turns single-pointer move off and starts dragging right away, so even
                    // a second finger no longer goes to the parent; the dot's current position is
                    // reported as the drag starts.
                    selectedIndex = findPointAt(ex, ey);
                    if (selectedIndex != -1) {
                        singlePointerMove = false;
                        dragging = true;
                        downX = ex;
                        downY = ey;

                        notifyPointMove(event,
                                displayCoords[selectedIndex * 2], displayCoords[selectedIndex * 2 + 1]);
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
                        float offsetX = ex - downX;
                        float offsetY = ey - downY;

                        // Each axis is checked on its own: with a slop of 16, a move of (10,17)
                        // starts a drag because 17 > 16.
                        if (Math.abs(offsetX) > touchSlop || Math.abs(offsetY) > touchSlop) {
                            dragging = true;
                        }
                    }

                    if (dragging && !editing) {
                        notifyTouch(event);
                    }

                    //编辑模式下的触点移动
                    if (editing && selectedIndex != -1) {
                        dragging = true;

                        float ex = event.getX();
                        float ey = event.getY();
                        float diffX = ex - downX;
                        float diffY = ey - downY;
                        // Moves the dot by the change since the last event; moves from (100,100)
                        // to (103,98) and then to (110,98) shift it by (3,-2) and then by (7,0).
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

                // One-finger moves belong to the parent, or a move has already gone there.
                super.onTouchEvent(event);
                pointerMoved = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                super.onTouchEvent(event);
                // Only a drag that this view handled is reported or committed; a plain tap ends
                // here.
                if (!singlePointerMove && dragging) {
                    if (!editing) {
                        notifyTouch(event);
                    } else {
                        // The dot is mapped back to image space and recorded first; the line after
                        // it turns single-pointer move on, even if setTouchListener or
                        // setTouchView had turned it off.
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

    private void notifyPointMove(MotionEvent event, float x, float y) {
        if (pointMoveListener != null) {
            // Zoom relative to the base fit: a scale of 1.5 over a base of 0.75 gives 2.
            float scale = imageLocation.getScale() / imageLocation.getBaseScale();

            float[] temp = new float[]{x, y};
            pointMap.mapToImage(temp, temp, imageLocation);
            pointMoveListener.onPointTouch(event, temp[0], temp[1], scale);
        }
    }

    private void notifyTouch(MotionEvent event) {
        if (pointMoveListener != null || touchListener != null) {
            float scale = imageLocation.getScale() / imageLocation.getBaseScale();

            float[] temp = new float[]{event.getX(), event.getY()};
            pointMap.mapToImage(temp, temp, imageLocation);
            if (pointMoveListener != null) {
                pointMoveListener.onPointTouch(event, temp[0], temp[1], scale);
            }
            if (touchListener != null) {
                touchListener.onPointTouch(event, temp[0], temp[1], scale);
            }
        }
    }

    public PointMap getPointMap() {
        return pointMap;
    }

    /**
     * 获取触摸触点的索引
     */
    public int getTouchPointPos() {
        // Returns a face point index, not a slot, and only during a dot drag, because
        // selectedIndex is cleared on release.
        return selectedIndex != -1 ? pointIndexes[selectedIndex] : -1;
    }

    public int[] getTrimPointPos() {
        // Returns the array itself, which is null outside edit mode.
        return pointIndexes;
    }

    private int findPointAt(float ex, float ey) {

        // Every slot from startIndex up is hit-tested, white dots included; the first slot
        // strictly within 2.5 dp of the touch wins.
        for (int i = startIndex; i < totalPointCount; ++i) {
            float x = displayCoords[i * 2];
            float y = displayCoords[i * 2 + 1];

            if (Math.sqrt(
                            Math.pow(x - ex, 2.0D)
                                    + Math.pow(y - ey, 2.0D)) < DensityUtil.dip2px(getContext(), 2.5F)) {
                return i;
            }
        }

        return -1;
    }

    /**提交点的位置*/
    private void commitPoint() {
        if (selectedIndex != -1) {
            float x = displayCoords[selectedIndex * 2];
            float y = displayCoords[selectedIndex * 2 + 1];

            float[] temp = new float[2];
            // Refreshed because the image may have moved since the last draw.
            imageLocation.update(imageMatrix);
            pointMap.mapToImage(new float[]{x, y}, temp, imageLocation);

            // A new commit makes the redo history invalid, so it is cleared.
            undoStack.add(new PointRecord(selectedIndex, temp[0], temp[1]));
            redoStack.clear();

            applyPoint(selectedIndex, temp[0], temp[1]);
        }
    }

    /**操作记录的方式实现点的撤销*/
    public void undo() {
        // Undo rebuilds from the start: it restores the slot and face point values saved on
        // entering edit mode, then replays each remaining record in order. With records A, B and
        // C, it moves C to the redo list and reapplies A and then B; with none left,
        // applyPoint(-1) still tells the listeners.
        if (undoStack.size() > 0) {
            PointRecord record = undoStack.remove(undoStack.size() - 1);
            redoStack.add(record);

            System.arraycopy(initialPoints, 0, pointCoords, 0, initialPoints.length);
            System.arraycopy(originalPoints, 0, facePoints.getPoints(), 0, originalPoints.length);
            if (undoStack.isEmpty()) {
                applyPoint(-1, -1, -1);
            } else {
                for (PointRecord pr : undoStack) {
                    applyPoint(pr.pointIndex, pr.posX, pr.posY);
                }
            }
            invalidate();
        }
    }
    /**实现了点的重做功能*/
    public void redo() {
        // Applies only the popped record, because the current state already equals a replay of the
        // undo list.
        if (redoStack.size() > 0) {
            PointRecord record = redoStack.remove(redoStack.size() - 1);
            undoStack.add(record);
            applyPoint(record.pointIndex, record.posX, record.posY);
            invalidate();
        }
    }

    /**
     * Writes both the slot value and the FacePoints entry and reports the face point index, not
     * the slot; the back listener is told the undo and redo availability on every call.
     */
    private void applyPoint(int pointPos, float x, float y) {
        if (pointPos != -1) {
            pointCoords[pointPos * 2] = x;
            pointCoords[pointPos * 2 + 1] = y;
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

    public interface PointSelectListener {
        void onPointSelected(int pointPos);
    }

    public interface OnPointTouchListener {
        /**
         * x and y are image coordinates; scale is the current zoom over the base fit.
         */
        void onPointTouch(MotionEvent event, float x, float y, float scale);
    }

    public interface BackEnableListener {
        void onBackEnableChanged(boolean canUndo, boolean canRedo);
    }
}
