/*
 * Hosts the smear-editing controls over a SgImageView. The eraser, paint-size and undo/redo
 * buttons drive a SmearTool, while a magnified preview follows the finger during a drag. On
 * creation it records the image's scale and position, then a posted task zooms toward the face or
 * hair using points from the FacePoints singleton. Cancel and confirm both scale the image back to
 * that recorded start before handing off to the tool. setSmearTool must be called before any tool
 * button is tapped, because those handlers go through that field.
 */
package com.miribex.libmakeup.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.tool.SmearTool;
import com.miribex.libbeautycommon.util.PointGeometry;
import com.miribex.libbeautycommon.util.map.PointMap;
import com.miribex.libbeautycommon.view.BeautyPointView;
import com.miribex.libbeautycommon.view.SgImageView;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.tool.WigTool;

import org.cyvirix.lib.util.ScreenUtil;

public class TrimSmearView extends FrameLayout implements View.OnClickListener, BeautyPointView.PointMoveListener {
    /**
     * Set only through setSmearTool. onClick dereferences it for every button except help, so a
     * tap before that call throws.
     */
    private SmearTool smearTool;
    private View eraserButton;
    private View undoView, redoView;
    private ViewGroup paintContainer;

    private SgImageView imageView;
    private FacePoints facePoints;
    private PointMap pointMap;
    /**
     * Shared by the focus methods, restoreInitialZoom and getMaxScale, and each refreshes it from
     * a matrix before reading it. focusHair briefly points it at a trial matrix.
     */
    private SgImageView.ImageLocation imageLocation;
    private Matrix imageMatrix;

    /**
     * Captured once in initViews; restoreInitialZoom scales back to these values on cancel and
     * confirm.
     */
    private float initialScale;
    private float[] initialPos;

    private ImageView zoomPreview;
    private View zoomPreviewContainer;
    /**
     * Created lazily on the first preview render and then redrawn in place, so every preview shows
     * the same Bitmap instance.
     */
    private Bitmap previewBitmap;
    private Canvas previewCanvas;
    private Matrix previewMatrix;
    private View zoomIndicator;

    public TrimSmearView(Context context, SgImageView sgImageView, TrimPointView.TrimLocation trimLocation) {
        super(context);
        imageView = sgImageView;
        initViews(trimLocation);
    }

    private void initViews(final TrimPointView.TrimLocation trimLocation) {
        // Attaches the layout to this view, so every findViewById below searches that inflated
        // tree.
        LayoutInflater.from(getContext()).inflate(R.layout.view_trim, this, true);
        eraserButton = findViewById(R.id.btn_eraser);
        eraserButton.setOnClickListener(this);
        findViewById(R.id.btn_undo).setOnClickListener(this);
        findViewById(R.id.btn_redo).setOnClickListener(this);
        undoView = findViewById(R.id.view_undo);
        redoView = findViewById(R.id.view_redo);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        paintContainer = (ViewGroup) findViewById(R.id.trim_paint_container);
        findViewById(R.id.btn_trim_paint1).setOnClickListener(this);
        findViewById(R.id.btn_trim_paint2).setOnClickListener(this);
        // The third paint button starts selected without a setPaint call, so the tool keeps
        // whatever paint it already has until a paint button is tapped.
        View selectedTrimPaint = findViewById(R.id.btn_trim_paint3);
        setTrimPaintSelected(selectedTrimPaint);
        selectedTrimPaint.setOnClickListener(this);
        findViewById(R.id.btn_trim_paint4).setOnClickListener(this);
        findViewById(R.id.btn_trim_paint5).setOnClickListener(this);

        zoomPreview = (ImageView) findViewById(R.id.iv_zoom_preview);
        zoomPreviewContainer = findViewById(R.id.zoom_preview_container);
        zoomIndicator = findViewById(R.id.indicator_zoom_preview);

        findViewById(R.id.btn_help).setOnClickListener(this);

        // Both start disabled; updateUndoRedo later enables them from the tool's canUndo and
        // canRedo.
        undoView.setEnabled(false);
        redoView.setEnabled(false);

        facePoints = FacePoints.getSingletonInstance();
        pointMap = new PointMap();
        imageLocation = imageView.getImageLocation();
        imageMatrix = imageView.getImageMatrix();
        // Refreshes imageLocation from the current matrix so the saved start matches the image as
        // it is now.
        imageLocation.update(imageMatrix);
        initialPos = new float[2];
        // Copying keeps initialPos independent of whatever array getPosition returns.
        System.arraycopy(imageLocation.getPosition(), 0, initialPos, 0, 2);
        initialScale = imageLocation.getScale();

        // The zoom runs later on the UI thread, after the constructor returns, and uses the image
        // view's size at that time. Other locations lead to no zoom.
        post(new Runnable() {
            @Override
            public void run() {
                if (trimLocation == TrimPointView.TrimLocation.FACE) {
                    focusFace();
                } else if (trimLocation == TrimPointView.TrimLocation.HAIR) {
                    focusHair();
                }
            }
        });
    }

    public void setSmearTool(SmearTool smearTool) {
        this.smearTool = smearTool;
        this.smearTool.attachView(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_eraser) {
            // Flips the button's selected state on each tap, alongside toggleEraser, so its look
            // alternates with the eraser mode.
            if (view.isSelected()) {
                view.setSelected(false);
            } else {
                view.setSelected(true);
            }
            smearTool.toggleEraser();
        } else if (id == R.id.btn_undo) {
            // Taps are ignored while the matching indicator is disabled; after acting,
            // updateUndoRedo re-reads both states from the tool.
            if (undoView.isEnabled()) {
                smearTool.undo();
                updateUndoRedo();
            }
        } else if (id == R.id.btn_redo) {
            if (redoView.isEnabled()) {
                smearTool.redo();
                updateUndoRedo();
            }
        } else if (id == R.id.btn_cancel) {
            // The zoom is restored before the tool is told to cancel or confirm.
            restoreInitialZoom();
            smearTool.cancel();
        } else if (id == R.id.btn_confirm) {
            restoreInitialZoom();
            smearTool.confirm();
        } else if (id == R.id.btn_trim_paint1) {
            // Each paint button sets the indicator to a dp size and passes a growing third value
            // to setPaint: 7, 10, 13, 17 and 19 dp pair with 60, 80, 100, 140 and 160.
            setIndicatorSize(ScreenUtil.dpToPx(getContext(), 7.0F));
            setTrimPaintSelected(view);
            smearTool.setPaint(true, new int[]{-2, -2, 60});
        } else if (id == R.id.btn_trim_paint2) {
            setIndicatorSize(ScreenUtil.dpToPx(getContext(), 10.0F));
            setTrimPaintSelected(view);
            smearTool.setPaint(true, new int[]{-2, -2, 80});
        } else if (id == R.id.btn_trim_paint3) {
            setIndicatorSize(ScreenUtil.dpToPx(getContext(), 13.0F));
            setTrimPaintSelected(view);
            smearTool.setPaint(true, new int[]{-2, -2, 100});
        } else if (id == R.id.btn_trim_paint4) {
            setIndicatorSize(ScreenUtil.dpToPx(getContext(), 17.0F));
            setTrimPaintSelected(view);
            smearTool.setPaint(true, new int[]{-2, -2, 140});
        } else if (id == R.id.btn_trim_paint5) {
            setIndicatorSize(ScreenUtil.dpToPx(getContext(), 19.0F));
            setTrimPaintSelected(view);
            smearTool.setPaint(true, new int[]{-2, -2, 160});
        } else if (id == R.id.btn_help) {
            showHelp();
        }
    }

    /**
     * Adds a full-size overlay as the last child, so it draws above the controls. The image and
     * text differ when the tool is a WigTool.
     */
    private void showHelp() {
        GestureHelpView helpView = new GestureHelpView(getContext());
        if (smearTool instanceof WigTool) {
            helpView.showHint(R.drawable.wig_drag_help,getResources().getString( R.string.makeup_help_drag_hint));
        } else {
            helpView.showHint(R.drawable.foundation_smear_hint, getResources().getString(R.string.makeup_help_smear_hint));
        }
        addView(helpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animateHelp(helpView);
    }

    private void animateHelp(final View view) {
        // Fades alpha from 0 to 1 over 1000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
        animator.setDuration(1000);
        animator.start();
    }

    private void setTrimPaintSelected(View selectedTrimPaint) {
        // Clears every child of the paint container first, so only the passed button stays
        // selected.
        for (int i = 0; i < paintContainer.getChildCount(); i++) {
            paintContainer.getChildAt(i).setSelected(false);
        }
        selectedTrimPaint.setSelected(true);
    }

    public void setEraserVisible(boolean visible) {
        eraserButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setIndicatorSize(int size) {
        // Reuses the indicator's existing layout params with a square size; setLayoutParams then
        // requests a new layout.
        ViewGroup.LayoutParams layoutParams = zoomIndicator.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        zoomIndicator.setLayoutParams(layoutParams);
    }

    @Override
    public void onPointMove(MotionEvent motionEvent, float posX, float posY, float scale) {
        // DOWN is not handled, so the preview first appears on the first MOVE and hides on UP or
        // CANCEL.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zoomPreviewContainer.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_MOVE: {
                // Re-renders from the image view's current bitmap on every move. zoomPreview has
                // width 0 before layout, which renderZoomPreview replaces with 100 dp.
                Bitmap zoomedBitmap = renderZoomPreview(imageView.getBitmap(), posX, posY, scale, zoomPreview.getWidth());
                zoomPreview.setImageBitmap(zoomedBitmap);
                if (zoomPreviewContainer.getVisibility() != View.VISIBLE) {
                    zoomPreviewContainer.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }

    public void updateUndoRedo() {
        undoView.setEnabled(smearTool.canUndo());
        redoView.setEnabled(smearTool.canRedo());
    }

    private Bitmap renderZoomPreview(Bitmap srcBitmap, float posX, float posY, float scale, int width) {

        // The bitmap is sized from the first call's width and never resized.
        if (previewCanvas == null) {
            if (width == 0) {
                width = ScreenUtil.dpToPx(getContext(), 100.0F);
            }
            previewBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            previewCanvas = new Canvas(previewBitmap);
            previewMatrix = new Matrix();
        }

        // White fill clears the previous frame and any area the scaled source doesn't cover.
        previewCanvas.drawColor(Color.WHITE);
        previewMatrix.setScale(scale, scale);
        // posX and posY are fractions of the source size. Take a 1000 x 800 source with posX 0.5,
        // posY 0.25, scale 2 and a 200-pixel preview. That gives focus 1000, 400 and translation
        // -900, -300, so source pixel 500, 200 lands at the preview center, 100, 100.
        float focusX = srcBitmap.getWidth() * posX * scale;
        float focusY = srcBitmap.getHeight() * posY * scale;
        // The bitmap is square, so its width serves for both axes.
        previewMatrix.postTranslate(previewBitmap.getWidth() / 2f - focusX, previewBitmap.getWidth() / 2f - focusY);
        previewCanvas.drawBitmap(srcBitmap, previewMatrix, null);

        return previewBitmap;
    }

    private void focusFace() {
        // scale is the current zoom, so width is the horizontal span between points 0 and 32 in
        // view pixels. That makes desiredScale a factor on top of the current zoom.
        imageLocation.update(imageMatrix);
        float scale = imageLocation.getScale();
        float[] pointLeft = facePoints.getPoint(0);
        float[] pointRight = facePoints.getPoint(32);
        float width = Math.abs(scale * (pointLeft[0] - pointRight[0]));
        // Aims for that span to fill 85% of the view width, capped at 94% of getMaxScale. Example:
        // view 1080, image span 400 at scale 1.5 is 600 view pixels, giving 0.85 * 1080 / 600 =
        // 1.53.
        float desiredScale = 0.85f * imageView.getWidth() / width;
        float maxScale = 0.94f * getMaxScale();
        if (desiredScale > maxScale) {
            desiredScale = maxScale;
        }

        float[] facePos = facePoints.getPoint(45);
        float[] posInImage = new float[2];
        pointMap.mapToView(facePos, posInImage, imageLocation);
        float[] posInView = new float[]{imageView.getWidth() * 0.5f, imageView.getHeight() * 0.5f};

        // The pivot is computed from the mapped point, the view center and the scale, so one
        // postScale both zooms and shifts that point toward the center.
        float[] offset = imageView.getScalePivot(posInImage, posInView, desiredScale);
        imageView.postScale(desiredScale, desiredScale, offset[0], offset[1]);
    }


    /**
     * Follows focusFace with a 70% target centered on the midpoint of points 37 and 38. Unlike
     * focusFace, it first trials the scale on a copy of the matrix.
     */
    private void focusHair() {
        imageLocation.update(imageMatrix);
        float scale = imageLocation.getScale();
        float[] pointLeft = facePoints.getPoint(0);
        float[] pointRight = facePoints.getPoint(32);
        float width = Math.abs(scale * (pointLeft[0] - pointRight[0]));
        float desiredScale = 0.7f * imageView.getWidth() / width;
        float maxScale = 0.94f * getMaxScale();
        if (desiredScale > maxScale) {
            desiredScale = maxScale;
        }

        float[] facePos = PointGeometry.midPoint(facePoints.getPoint(37), facePoints.getPoint(38));
        // Maps the midpoint in place, using facePos as both input and output.
        pointMap.mapToView(facePos, facePos, imageLocation);
        float[] posInView = new float[]{imageView.getWidth() * 0.5f, imageView.getHeight() * 0.5f};

        float[] offset = imageView.getScalePivot(facePos, posInView, desiredScale);
        // Scales a copy so the image is untouched. imageLocation points at the copy only so
        // getBoundsOffset can report an offset for that trial placement.
        Matrix desiredMatrix = new Matrix(imageMatrix);
        desiredMatrix.postScale(desiredScale, desiredScale, offset[0], offset[1]);
        imageLocation.update(desiredMatrix);
        float[] renderBounds = imageView.getBoundsOffset(imageLocation);
        // The target is shifted by that offset and the pivot recomputed before the real zoom.
        posInView[0] += renderBounds[0];
        posInView[1] += renderBounds[1];
        float[] tempOffset = imageView.getScalePivot(facePos, posInView, desiredScale);

        // imageLocation must return to the real matrix before scaling, since the other methods
        // read it as the image's current placement.
        imageLocation.update(imageMatrix);
        imageView.postScale(desiredScale, desiredScale, tempOffset[0], tempOffset[1]);
    }

    /**
     * Ratio from the current scale to fit scale times the image view's max scale. Example: fit
     * 0.5, max 4 and current 1 give 2, and the focus methods cap at 94% of that, 1.88.
     */
    private float getMaxScale() {
        return imageLocation.getFitScale() * imageView.getMaxScale() / imageLocation.getScale();
    }


    private void restoreInitialZoom() {
        // Example: start scale 1 and current 2.5 give a ratio of 0.4. The pivot makes that same
        // scale move the current position back to initialPos.
        imageLocation.update(imageMatrix);
        float[] pos = imageLocation.getPosition();
        float scale = imageLocation.getScale();
        float normalizeRatio = initialScale / scale;
        float[] offset = imageView.getScalePivot(pos, initialPos, normalizeRatio);
        imageView.postScale(normalizeRatio, normalizeRatio, offset[0], offset[1]);
    }
}
