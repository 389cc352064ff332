/*
 * Hosts point-trimming controls over a BeautyPointView. Region buttons zoom the image onto the
 * face, either eye or the mouth, and undo and redo are passed to the point view. Cancel and
 * confirm call a TrimController, then return the image to its starting zoom. While a point is
 * held, it shows a magnified view of the shared source bitmap and a model preview of the touched
 * and trimmed points. bind must be called before cancel, confirm, the mouth switch or a point
 * selection, as those handlers call the controller.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.image.mapping.PointMap;
import com.obvivex.libbeautycommon.view.BeautyPointView;
import com.obvivex.libbeautycommon.view.SgImageView;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.tool.TrimController;
import com.obvivex.libmakeup.data.ModelFacePoints;

import util.DensityUtil;

public class TrimPointView extends FrameLayout implements View.OnClickListener, BeautyPointView.OnPointTouchListener, BeautyPointView.BackEnableListener, BeautyPointView.PointSelectListener {
    private BeautyPointView beautyPointView;
    /**
     * Set only by bind.
     */
    private TrimController controller;
    private View undoView, redoView;

    private FacePoints facePoints;
    private PointMap pointMap;
    private SgImageView.ImageLocation imageLocation;
    private Matrix imageMatrix;

    /**
     * Captured once in initViews; cancel and confirm both scale back to these values.
     */
    private float initialScale;
    private float[] initialPos;

    //zoom preview
    private ImageView zoomPreview;
    private View zoomPreviewContainer;
    /**
     * The bitmap, canvas and matrix are created together, so a null previewCanvas means none exist
     * yet.
     */
    private Bitmap previewBitmap;
    private Canvas previewCanvas;
    private Matrix previewMatrix;

    /**
     * A fresh instance per view, handed to the model preview on each touch-down.
     */
    private ModelFacePoints modelFacePoints;

    private ModelPointsPreviewView modelPreview;
    private View modelPreviewContainer;

    /**
     * facePoints supplies the points for every focus zoom and the mouth switch's starting state.
     */
    public TrimPointView(Context context, BeautyPointView pointView, TrimLocation trimLocation, FacePoints facePoints) {
        super(context);
        beautyPointView = pointView;
        this.facePoints = facePoints;
        this.modelFacePoints = new ModelFacePoints();
        initViews(trimLocation);
    }

    private View faceButton, leftEyeButton, rightEyeButton, mouthButton;

    private void initViews(final TrimLocation trimLocation) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_trim_point, this, true);
        // Registers for undo/redo availability; onDetachedFromWindow clears it again.
        beautyPointView.setOnBackEnableListener(this);

        final View switch_open_mouth = findViewById(R.id.switch_open_mouth);
        final TextView txt_open_close_mouth = (TextView) findViewById(R.id.txt_open_close_mouth);
        // The switch's initial state and label come from the edited face points, not from
        // beautyPointView.
        boolean isopen = facePoints.isOpenMouth();
        if (isopen) {
            txt_open_close_mouth.setText(getResources().getText(R.string.makeup_trim_point_bottom_mouth_open));
        } else {
            txt_open_close_mouth.setText(getResources().getText(R.string.makeup_trim_point_bottom_mouth_close));
        }
        switch_open_mouth.setSelected(isopen);
        switch_open_mouth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the switch, then pushes the new state to the point view, the label and
                // the controller, in that order.
                view.setSelected(!view.isSelected());
                beautyPointView.setOpenMouth(view.isSelected());
                if (view.isSelected()) {
                    txt_open_close_mouth.setText(getResources().getText(R.string.makeup_trim_point_bottom_mouth_open));
                } else {
                    txt_open_close_mouth.setText(getResources().getText(R.string.makeup_trim_point_bottom_mouth_close));
                }
                controller.setMouthOpen(view.isSelected());
            }
        });
        faceButton = findViewById(R.id.btn_trim_face);
        faceButton.setOnClickListener(this);
        leftEyeButton = findViewById(R.id.btn_trim_lefteye);
        leftEyeButton.setOnClickListener(this);
        rightEyeButton = findViewById(R.id.btn_trim_righteye);
        rightEyeButton.setOnClickListener(this);
        mouthButton = findViewById(R.id.btn_trim_mouth);
        mouthButton.setOnClickListener(this);

        // EYE preselects the left-eye button; HAIR selects no button and, below, triggers no zoom.
        if (trimLocation == TrimLocation.FACE) {
            faceButton.setSelected(true);
        } else if (trimLocation == TrimLocation.EYE) {
            leftEyeButton.setSelected(true);
        } else if (trimLocation == TrimLocation.MOUTH) {
            mouthButton.setSelected(true);
        }
        findViewById(R.id.btn_undo).setOnClickListener(this);
        findViewById(R.id.btn_redo).setOnClickListener(this);
        undoView = findViewById(R.id.view_undo);
        redoView = findViewById(R.id.view_redo);
        // Both start disabled until beautyPointView reports availability through
        // onBackEnableChanged.
        undoView.setEnabled(false);
        redoView.setEnabled(false);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        zoomPreview = (ImageView) findViewById(R.id.iv_zoom_preview);
        zoomPreviewContainer = findViewById(R.id.zoom_preview_container);

        modelPreview = (ModelPointsPreviewView) findViewById(R.id.iv_model_preview);
        modelPreviewContainer = findViewById(R.id.model_preview_container);

        pointMap = beautyPointView.getPointMap();
        imageLocation = beautyPointView.getImageLocation();
        imageMatrix = beautyPointView.getImageMatrix();
        // Refreshes imageLocation from the matrix before the starting scale and position are
        // saved.
        imageLocation.update(imageMatrix);
        initialPos = new float[2];
        // Copied into a separate array so the saved start stays fixed even if getLocation() hands
        // back an array that later update() calls overwrite.
        System.arraycopy(imageLocation.getLocation(), 0, initialPos, 0, 2);
        initialScale = imageLocation.getScale();

        // The first zoom runs on the UI thread after the constructor returns, using
        // beautyPointView's size at that moment.
        post(new Runnable() {
            @Override
            public void run() {
                if (trimLocation == TrimLocation.FACE) {
                    focusFace();
                } else if (trimLocation == TrimLocation.EYE) {
                    focusEye();
                } else if (trimLocation == TrimLocation.MOUTH) {
                    focusMouth();
                }
            }
        });
    }

    public void bind(TrimController controller) {
        this.controller = controller;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the back-enable listener so the point view stops updating this detached view's
        // indicators.
        beautyPointView.setOnBackEnableListener(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Undo and redo are passed on without checking the indicators; those change only through
        // onBackEnableChanged.
        if (id == R.id.btn_undo) {
            beautyPointView.undo();
        } else if (id == R.id.btn_redo) {
            beautyPointView.redo();
        } else if (id == R.id.btn_cancel) {
            // The controller acts first, then the image returns to its starting zoom.
            controller.cancel();
            cancelEdit();
        } else if (id == R.id.btn_confirm) {
            controller.confirm();
            confirmEdit();
        } else if (id == R.id.btn_trim_face) {
            // Each region button clears all four selections, selects itself and zooms from the
            // current zoom.
            resetTrimSelection();
            view.setSelected(true);
            focusFace();
        } else if (id == R.id.btn_trim_lefteye) {
            resetTrimSelection();
            view.setSelected(true);
            focusEye();
        } else if (id == R.id.btn_trim_righteye) {
            resetTrimSelection();
            view.setSelected(true);
            focusRightEye();
        } else if (id == R.id.btn_trim_mouth) {
            resetTrimSelection();
            view.setSelected(true);
            focusMouth();
        }
    }

    private void resetTrimSelection() {
        faceButton.setSelected(false);
        leftEyeButton.setSelected(false);
        rightEyeButton.setSelected(false);
        mouthButton.setSelected(false);
    }

    @Override
    public void onPointTouch(MotionEvent motionEvent, float posX, float posY, float scale) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A result of -1 from getTouchPointPos means no point is held, so the touch shows
                // no preview.
                if (beautyPointView.getTouchPointPos() == -1) break;

                // Renders from the static BmpData.sSrcBmp; posX and posY are fractions of its
                // width and height.
                Bitmap zoomedBitmap = renderZoomPreview(BmpData.sSrcBmp, posX, posY, scale, zoomPreview.getWidth());
                zoomPreview.setImageBitmap(zoomedBitmap);

                if (zoomPreviewContainer.getVisibility() != View.VISIBLE) {
                    zoomPreviewContainer.setVisibility(View.VISIBLE);
                }

                // 修型框显示
                modelPreview.setModelFacePoints(modelFacePoints);
                // The model preview gets the touched and trimmed point indices on each touch-down
                // and is redrawn through invalidate.
                modelPreview.setTouchPointPos(beautyPointView.getTouchPointPos());
                modelPreview.setTrimPointPos(beautyPointView.getTrimPointPos());
                modelPreview.invalidate();
                if (modelPreviewContainer.getVisibility() != View.VISIBLE) {
                    modelPreviewContainer.setVisibility(View.VISIBLE);
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Both previews hide on UP or CANCEL, whether or not a point was held.
                zoomPreviewContainer.setVisibility(View.GONE);
                // 修型框消失
                modelPreviewContainer.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_MOVE: {
                // MOVE refreshes only the zoom image; the model preview keeps the indices set on
                // touch-down.
                if (beautyPointView.getTouchPointPos() == -1) break;
                Bitmap zoomedBitmap = renderZoomPreview(BmpData.sSrcBmp, posX, posY, scale, zoomPreview.getWidth());
                zoomPreview.setImageBitmap(zoomedBitmap);
            }
            break;
        }
    }

    private Bitmap renderZoomPreview(Bitmap srcBitmap, float posX, float posY, float scale, int width) {

        // The bitmap is allocated once at the width of the first call and reused, so every call
        // returns the same Bitmap instance. A width of 0 (preview not laid out yet) falls back to
        // 100dp.
        if (previewCanvas == null) {
            if (width == 0) {
                width = DensityUtil.dip2px(getContext(), 100.0F);
            }
            previewBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            previewCanvas = new Canvas(previewBitmap);
            previewMatrix = new Matrix();
        }

        // White fill clears the previous frame and any area the scaled source doesn't cover.
        // Example: a 1000 x 800 source with posX 0.5, posY 0.25, scale 2 and width 200 puts source
        // pixel 500, 200 at the preview center, 100, 100.
        previewCanvas.drawColor(Color.WHITE);
        previewMatrix.setScale(scale, scale);
        float focusX = srcBitmap.getWidth() * posX * scale;
        float focusY = srcBitmap.getHeight() * posY * scale;
        previewMatrix.postTranslate(width / 2f - focusX, width / 2f - focusY);
        previewCanvas.drawBitmap(srcBitmap, previewMatrix, null);

        return previewBitmap;
    }

    @Override
    public void onBackEnableChanged(boolean undoable, boolean redoable) {
        // Called by beautyPointView when its undo or redo availability changes; the states go
        // straight onto the indicators.
        undoView.setEnabled(undoable);
        redoView.setEnabled(redoable);
    }

    @Override
    public void onPointSelected(int pointIndex) {
        // Forwards the selected point index to the controller.
        controller.setPointIndex(pointIndex);
    }

    private void focusFace() {
        imageLocation.update(imageMatrix);
        float scale = imageLocation.getScale();
        float[] pointLeft = facePoints.getPoint(0);
        float[] pointRight = facePoints.getPoint(32);
        // Multiplying by the current scale turns the image-space span into view pixels, so
        // desiredScale is relative to the current zoom, as postImageScale expects. If both points share
        // an x, width is 0, the division gives infinity and the cap below takes over.
        float width = Math.abs(scale * (pointLeft[0] - pointRight[0]));
        // Targets 85% of the view width for the span between points 0 and 32, capped at 94% of
        // getMaxScale. Example: view 1080 and a span of 600 view pixels give 0.85 * 1080 / 600 =
        // 1.53.
        float desiredScale = 0.85f * beautyPointView.getWidth() / width;
        float maxScale = 0.94f * getMaxScale();
        if (desiredScale > maxScale) {
            desiredScale = maxScale;
        }

        // Point 45, mapped into view coordinates, is the spot moved toward the view center.
        float[] facePos = facePoints.getPoint(45);
        float[] posInImage = new float[2];
        pointMap.mapToView(facePos, posInImage, imageLocation);
        float[] posInView = new float[]{beautyPointView.getWidth() * 0.5f, beautyPointView.getHeight() * 0.5f};

        // The pivot from getScalePivot lets one postImageScale both zoom and move the mapped point
        // toward the view center.
        float[] offset = beautyPointView.getScalePivot(posInImage, posInView, desiredScale);
        beautyPointView.postImageScale(desiredScale, desiredScale, offset[0], offset[1]);
    }

    private void focusEye() {
        // Same steps as focusFace, but the span runs from point 52 to 55 at 66% of the view width,
        // capped at 95%, centered on point 74.
        imageLocation.update(imageMatrix);
        float scale = imageLocation.getScale();
        float[] pointLeft = facePoints.getPoint(52);
        float[] pointRight = facePoints.getPoint(55);
        float width = Math.abs(scale * (pointLeft[0] - pointRight[0]));
        float desiredScale = 0.66f * beautyPointView.getWidth() / width;
        float maxScale = 0.95f * getMaxScale();
        if (desiredScale > maxScale) {
            desiredScale = maxScale;
        }

        float[] facePos = facePoints.getPoint(74);
        float[] posInImage = new float[2];
        pointMap.mapToView(facePos, posInImage, imageLocation);
        float[] posInView = new float[]{beautyPointView.getWidth() * 0.5f, beautyPointView.getHeight() * 0.5f};

        float[] offset = beautyPointView.getScalePivot(posInImage, posInView, desiredScale);
        beautyPointView.postImageScale(desiredScale, desiredScale, offset[0], offset[1]);
    }

    private void focusRightEye() {
        // Mirrors focusEye with points 58 to 61 at 64%, capped at 96%, centered on point 77.
        imageLocation.update(imageMatrix);
        float scale = imageLocation.getScale();
        float[] pointLeft = facePoints.getPoint(58);
        float[] pointRight = facePoints.getPoint(61);
        float width = Math.abs(scale * (pointLeft[0] - pointRight[0]));
        float desiredScale = 0.64f * beautyPointView.getWidth() / width;
        float maxScale = 0.96f * getMaxScale();
        if (desiredScale > maxScale) {
            desiredScale = maxScale;
        }

        float[] facePos = facePoints.getPoint(77);
        float[] posInImage = new float[2];
        pointMap.mapToView(facePos, posInImage, imageLocation);
        float[] posInView = new float[]{beautyPointView.getWidth() * 0.5f, beautyPointView.getHeight() * 0.5f};

        float[] offset = beautyPointView.getScalePivot(posInImage, posInView, desiredScale);
        beautyPointView.postImageScale(desiredScale, desiredScale, offset[0], offset[1]);
    }

    private void focusMouth() {
        // Spans points 84 to 90 at 80%, capped at 97%, and centers on the midpoint of those same
        // two points. Example: x 400 and 600 at scale 1 in a 1080 view give 0.8 * 1080 / 200 =
        // 4.32 before the cap.
        imageLocation.update(imageMatrix);
        float scale = imageLocation.getScale();
        float[] pointLeft = facePoints.getPoint(84);
        float[] pointRight = facePoints.getPoint(90);
        float width = Math.abs(scale * (pointLeft[0] - pointRight[0]));
        float desiredScale = 0.8f * beautyPointView.getWidth() / width;
        float maxScale = 0.97f * getMaxScale();
        if (desiredScale > maxScale) {
            desiredScale = maxScale;
        }

        float[] facePos = new float[]{(pointLeft[0] + pointRight[0]) * 0.5f, (pointLeft[1] + pointRight[1]) * 0.5f};
        float[] posInImage = new float[2];
        pointMap.mapToView(facePos, posInImage, imageLocation);
        float[] posInView = new float[]{beautyPointView.getWidth() * 0.5f, beautyPointView.getHeight() * 0.5f};

        float[] offset = beautyPointView.getScalePivot(posInImage, posInView, desiredScale);
        beautyPointView.postImageScale(desiredScale, desiredScale, offset[0], offset[1]);
    }

    private void cancelEdit() {
        restoreInitialZoom();
    }

    private void confirmEdit() {
        restoreInitialZoom();
    }

    /**
     * Example: start scale 1 and current 2.5 give 0.4. The pivot from getScalePivot makes that
     * scale also carry the current location back to initialPos.
     */
    private void restoreInitialZoom() {
        imageLocation.update(imageMatrix);
        float[] pos = imageLocation.getLocation();
        float scale = imageLocation.getScale();
        float normalizeRatio = initialScale / scale;
        float[] offset = beautyPointView.getScalePivot(pos, initialPos, normalizeRatio);
        beautyPointView.postImageScale(normalizeRatio, normalizeRatio, offset[0], offset[1]);
    }

    /**
     * Ratio from the current scale to fitScale times the view's max scale, which is the largest
     * relative factor the focus methods pass to postImageScale. Example: fit 0.5, max 4 and current
     * scale 1 give 2.
     */
    private float getMaxScale() {
        return imageLocation.getBaseScale() * beautyPointView.getMaxScale() / imageLocation.getScale();
    }

    /**
     * Chooses the region zoomed to on entry; this view acts on FACE, EYE and MOUTH, while HAIR
     * leaves the zoom unchanged.
     */
    public static enum TrimLocation {
        FACE, EYE, MOUTH, HAIR
    }
}
