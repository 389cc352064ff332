/*
 * Drives the trim screen for smeared makeup on top of an SgImageView. On creation it records the
 * image's current position and scale; once laid out, it zooms in on the face or hair region
 * computed from FacePoints. Button taps go to the bound FoundationController: brush size, eraser,
 * undo/redo, cancel and confirm, where cancel and confirm first restore the saved image position.
 * Touch moves reported through onPointTouch render a magnified patch of the image into a reused
 * preview bitmap, shown while the finger is down. bind must be called before any button other than
 * help is used, since every other handler dereferences controller.
 */
package com.obvivex.libmakeup.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import util.DensityUtil;
import app.makeup.storage.EventReporter;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.image.mapping.PointMap;
import com.obvivex.libbeautycommon.view.BeautyPointView;
import com.obvivex.libbeautycommon.view.SgImageView;
import com.obvivex.libmakeup.R;

import j3.FoundationController;

import util.GeometryUtil;

import wig.WigController;

/**
 * Trim panel for smeared makeup: brush sizes, eraser, undo/redo and a zoom preview.
 */
public class TrimSmearView extends FrameLayout implements View.OnClickListener, BeautyPointView.OnPointTouchListener {

    /**
     * Set only by bind; it is null until then, and showHelp then falls back to the smear hint.
     */
    private FoundationController controller;

    private View eraserButton;

    private View undoView;
    private View redoView;
    private View zoomPreviewContainer;
    private View zoomIndicator;
    private SgImageView imageView;
    private Matrix imageMatrix;
    private SgImageView.ImageLocation imageLocation;
    /**
     * Maps face-point coordinates into view coordinates using imageLocation, for the zoom targets.
     */
    private PointMap pointMapper;
    /**
     * Image location and scale captured in initViews before any zoom; restoreImageLocation scales
     * back to them.
     */
    private float[] savedLocation;
    private float savedScale;
    private FacePoints facePoints;
    private ImageView zoomPreviewImage;
    private ViewGroup paintContainer;
    /**
     * previewBitmap, previewMatrix and previewCanvas are created together on the first preview
     * render and reused afterwards; a null previewCanvas means none of them exist yet.
     */
    private Bitmap previewBitmap;
    private Matrix previewMatrix;
    private Canvas previewCanvas;

    public TrimSmearView(@NonNull Context context, SgImageView view, TrimPointView.TrimLocation location, FacePoints facePoints) {
        super(context);
        imageView = view;
        this.facePoints = facePoints;
        initViews(location);
    }

    /**
     * Makes the zoom indicator a square of the given pixel size; the brush buttons pass dp values
     * converted to pixels.
     */
    private void setIndicatorSize(int size) {
        ViewGroup.LayoutParams params = zoomIndicator.getLayoutParams();
        params.width = size;
        params.height = size;
        zoomIndicator.setLayoutParams(params);
    }

    /**
     * Draws bitmap at the given scale so that the point (x, y), given as fractions of the bitmap's
     * width and height, lands at the preview's centre. Example: a 1000 px wide bitmap, x = 0.5 and
     * scale 2 give translateX 1000. With a 300 px preview the shift is 150 - 1000 = -850, which
     * moves bitmap pixel 500 (at 1000 after scaling) to 150, the centre.
     */
    private Bitmap renderZoomPreview(Bitmap bitmap, float x, float y, float scale, int length) {
        if (previewCanvas == null) {
            // length is the preview view's width, which is 0 before layout, so a 100 dp fallback
            // is used. The size chosen on the first call is kept for all later calls.
            if (length == 0) {
                length = DensityUtil.dip2px(getContext(), 100.0F);
            }
            previewBitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
            previewCanvas = new Canvas(previewBitmap);
            previewMatrix = new Matrix();
        }
        // Fills the reused bitmap with opaque white so areas outside the source bitmap don't keep
        // the previous patch.
        previewCanvas.drawColor(0xFFFFFFFF);

        // setScale resets the matrix, so each call starts from a fresh scale before the translate
        // is added.
        previewMatrix.setScale(scale, scale);
        float translateX = x * bitmap.getWidth() * scale;
        float translateY = y * bitmap.getHeight() * scale;
        float centerX = previewBitmap.getWidth() / 2f;
        float centerY = previewBitmap.getHeight() / 2f;
        previewMatrix.postTranslate(centerX - translateX, centerY - translateY);
        previewCanvas.drawBitmap(bitmap, previewMatrix, null);

        return previewBitmap;
    }

    private void initViews(TrimPointView.TrimLocation location) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_trim, this, true);
        eraserButton = findViewById(R.id.btn_eraser);
        eraserButton.setOnClickListener(this);
        findViewById(R.id.btn_undo).setOnClickListener(this);
        findViewById(R.id.btn_redo).setOnClickListener(this);
        undoView = findViewById(R.id.view_undo);
        redoView = findViewById(R.id.view_redo);
        View cancel = findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(this);
        View confirm = findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);
        paintContainer = findViewById(R.id.trim_paint_container);
        findViewById(R.id.btn_trim_paint1).setOnClickListener(this);
        findViewById(R.id.btn_trim_paint2).setOnClickListener(this);
        View paint3 = findViewById(R.id.btn_trim_paint3);
        // Brush 3 starts out marked as selected; no brush size is sent to the controller here.
        setTrimPaintSelected(paint3);
        paint3.setOnClickListener(this);
        findViewById(R.id.btn_trim_paint4).setOnClickListener(this);
        findViewById(R.id.btn_trim_paint5).setOnClickListener(this);
        zoomPreviewImage = findViewById(R.id.iv_zoom_preview);
        zoomPreviewContainer = findViewById(R.id.zoom_preview_container);
        zoomIndicator = findViewById(R.id.indicator_zoom_preview);
        View help = findViewById(R.id.btn_help);
        help.setOnClickListener(this);
        // Both start disabled until updateUndoRedoState reports the controller's history.
        undoView.setEnabled(false);
        redoView.setEnabled(false);

        pointMapper = new PointMap();
        imageLocation = imageView.getImageLocation();
        imageMatrix = imageView.getImageMatrix();
        // Refreshes imageLocation from the current matrix so the saved values below describe what
        // is on screen now.
        imageLocation.update(imageMatrix);
        // save current image location & scale
        savedLocation = new float[2];
        float[] location2 = imageLocation.getLocation();
        // Copied into its own array so savedLocation does not share the array that getLocation
        // returns.
        System.arraycopy(location2, 0, savedLocation, 0, 2);
        savedScale = imageLocation.getScale();

        // center the view on the face or hair
        post(new Runnable() {
            @Override
            public void run() {
                if (location == TrimPointView.TrimLocation.FACE) {
                    zoomToFace();
                } else if (location == TrimPointView.TrimLocation.HAIR) {
                    zoomToHair();
                }
            }
        });
    }

    /**
     * Extra scale factor still allowed, relative to the current scale, before reaching the view's
     * maximum. Example: base scale 1, view max 4 and current scale 2 give 1 * 4 / 2 = 2; the zoom
     * methods then cap at 2 * 0.94 = 1.88.
     */
    private float getMaxScale() {
        return imageLocation.getBaseScale() * imageView.getMaxScale() / imageLocation.getScale();
    }

    /**
     * Scales the image so the face spans 85% of the view width, then moves point 45 to the view
     * centre. Example: view width 1000 and an on-screen face width of 200 give 0.85 * 1000 / 200 =
     * 4.25, reduced to the cap if larger. getScalePivot turns the target point, the view centre
     * and the scale into the pivot passed to postImageScale.
     */
    private void zoomToFace() {
        imageLocation.update(imageMatrix);
        float imgScale = imageLocation.getScale();

        // face width
        float[] p0 = facePoints.getPoint(0);
        float[] p32 = facePoints.getPoint(32);
        // The horizontal distance between points 0 and 32 in image coordinates, times the current
        // image scale, gives the on-screen face width; abs makes the point order irrelevant.
        float faceWidth = Math.abs(imgScale * (p0[0] - p32[0]));

        // fit the face to 85% of the view width
        float scale = 0.85F * imageView.getWidth() / faceWidth;
        float maxScale = getMaxScale() * 0.94F;
        if (scale > maxScale) {
            scale = maxScale;
        }

        // face center
        float[] center = new float[2];
        float[] midEye = facePoints.getPoint(45);
        pointMapper.mapToView(midEye, center, imageLocation);

        float[] wigScreenCenter = new float[]{imageView.getWidth() * 0.5F, imageView.getHeight() * 0.5F};
        float[] newLocation = imageView.getScalePivot(center, wigScreenCenter, scale);
        imageView.postImageScale(scale, scale, newLocation[0], newLocation[1]);
    }

    /**
     * Works like zoomToFace but with a looser 70% fit, targets the midpoint of points 37 and 38,
     * and adds one correction pass for the image's bounds.
     */
    private void zoomToHair() {
        imageLocation.update(imageMatrix);
        float imgScale = imageLocation.getScale();

        // face width
        float[] p0 = facePoints.getPoint(0);
        float[] p32 = facePoints.getPoint(32);
        float faceWidth = Math.abs(imgScale * (p0[0] - p32[0]));

        // fit the face to 70% of the view width
        float scale = 0.7F * imageView.getWidth() / faceWidth;
        float maxScale = getMaxScale() * 0.94F;
        if (scale > maxScale) {
            scale = maxScale;
        }

        // hair center
        float[] hair0 = facePoints.getPoint(37);
        float[] hair1 = facePoints.getPoint(38);
        float[] center = GeometryUtil.midPoint(hair0, hair1);
        pointMapper.mapToView(center, center, imageLocation);

        float[] wigScreenCenter = new float[]{imageView.getWidth() * 0.5F, imageView.getHeight() * 0.5F};
        float[] newLocation = imageView.getScalePivot(center, wigScreenCenter, scale);

        // correct the target by the bound offset the scaled image would have
        Matrix tmp = new Matrix(imageMatrix);
        tmp.postScale(scale, scale, newLocation[0], newLocation[1]);
        imageLocation.update(tmp);
        float[] offset = imageView.getBoundOffset(imageLocation);
        wigScreenCenter[0] += offset[0];
        wigScreenCenter[1] += offset[1];
        newLocation = imageView.getScalePivot(center, wigScreenCenter, scale);
        // update location
        imageLocation.update(imageMatrix);
        imageView.postImageScale(scale, scale, newLocation[0], newLocation[1]);
    }

    /**
     * Adds a full-size GestureHelpView on top of this panel and fades it in. A wig controller gets
     * the drag hint; any other controller, or none yet, gets the smear hint.
     */
    private void showHelp() {
        GestureHelpView helpView = new GestureHelpView(getContext());
        if (controller instanceof WigController) {
            helpView.showHint(R.drawable.wig_drag_help, getResources().getString(R.string.makeup_help_drag_hint));
        } else {
            helpView.showHint(R.drawable.foundation_smear_hint, getResources().getString(R.string.makeup_help_smear_hint));
        }
        addView(helpView, new ViewGroup.LayoutParams(-1, -1));
        fadeIn(helpView);
    }

    /**
     * Scales by savedScale divided by the current scale, around a pivot from getScalePivot, to
     * return the image to the position recorded in initViews. Example: saved scale 1.5 and current
     * scale 4.5 give a factor of 1/3.
     */
    private void restoreImageLocation() {
        imageLocation.update(imageMatrix);
        float[] oldLocation = imageLocation.getLocation();
        float oldScale = imageLocation.getScale();
        float scaleFactor = savedScale / oldScale;

        float[] newLocation = imageView.getScalePivot(oldLocation, savedLocation, scaleFactor);
        imageView.postImageScale(scaleFactor, scaleFactor, newLocation[0], newLocation[1]);
    }

    /**
     * Animates alpha from 0 to 1 over one second.
     */
    private void fadeIn(View view) {
        ObjectAnimator an = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        an.setDuration(1000);
        an.start();
    }

    /**
     * Clears selection on every child of paintContainer before selecting button, so only one brush
     * appears selected.
     */
    private void setTrimPaintSelected(View button) {
        for (int i = 0; i < paintContainer.getChildCount(); i++) {
            View child = paintContainer.getChildAt(i);
            child.setSelected(false);
        }
        button.setSelected(true);
    }

    /**
     * drawing serves as the preview's zoom factor. Moves refresh the preview and show its
     * container, lifting or cancelling hides it, and other actions leave it unchanged.
     */
    @Override
    public void onPointTouch(MotionEvent event, float x, float y, float drawing) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                Bitmap bitmap = imageView.getBitmap();
                Bitmap zoomPreview = renderZoomPreview(bitmap, x, y, drawing, zoomPreviewImage.getWidth());
                zoomPreviewImage.setImageBitmap(zoomPreview);
                if (zoomPreviewContainer.getVisibility() != VISIBLE) {
                    zoomPreviewContainer.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zoomPreviewContainer.setVisibility(GONE);
                break;
        }
    }

    /**
     * Links this panel and the controller in both directions. The help overlay is shown only when
     * no first-launch value is stored; the value is written just before the help appears.
     */
    public void bind(FoundationController c) {
        controller = c;

        controller.setTrimView(this);

        String launchTimes = EventReporter.getString(getContext(), "trim_smear_launch_times", "first_launch_trim_smear");
        if (launchTimes == null) {
            EventReporter.putString(getContext(), "trim_smear_launch_times", "first_launch_trim_smear", "has_launch");
            showHelp();
        }
    }

    /**
     * Copies the controller's undo and redo availability onto the views; onClick checks these
     * flags before calling undo or redo.
     */
    public void updateUndoRedoState() {
        undoView.setEnabled(controller.canUndo());
        redoView.setEnabled(controller.canRedo());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tap flips the button's selected state and calls switchEraser once.
        if (id == R.id.btn_eraser) {
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
            controller.switchEraser();
        } else if (id == R.id.btn_undo) {
            // Guarded by the view's enabled flag, so undo runs only when the controller last
            // reported it possible; the state is refreshed right after.
            if (undoView.isEnabled()) {
                controller.undo();
                updateUndoRedoState();
            }
        } else if (id == R.id.btn_redo) {
            if (redoView.isEnabled()) {
                controller.redo();
                updateUndoRedoState();
            }
        } else if (id == R.id.btn_cancel) {
            // For both cancel and confirm, the image position is restored before handing off to
            // the controller.
            restoreImageLocation();
            controller.cancel();
        } else if (id == R.id.btn_confirm) {
            restoreImageLocation();
            controller.confirm();
        } else if (id == R.id.btn_trim_paint1) {
            // Each brush button pairs an indicator size in dp with a value for setBrush: 7/60,
            // 10/80, 13/100, 17/140 and 19/160 for brushes 1 to 5.
            setIndicatorSize(DensityUtil.dip2px(getContext(), 7.0F));
            setTrimPaintSelected(v);
            controller.setBrush(true, -2, -2, 60);
        } else if (id == R.id.btn_trim_paint2) {
            setIndicatorSize(DensityUtil.dip2px(getContext(), 10.0F));
            setTrimPaintSelected(v);
            controller.setBrush(true, -2, -2, 80);
        } else if (id == R.id.btn_trim_paint3) {
            setIndicatorSize(DensityUtil.dip2px(getContext(), 13.0F));
            setTrimPaintSelected(v);
            controller.setBrush(true, -2, -2, 100);
        } else if (id == R.id.btn_trim_paint4) {
            setIndicatorSize(DensityUtil.dip2px(getContext(), 17.0F));
            setTrimPaintSelected(v);
            controller.setBrush(true, -2, -2, 140);
        } else if (id == R.id.btn_trim_paint5) {
            setIndicatorSize(DensityUtil.dip2px(getContext(), 19.0F));
            setTrimPaintSelected(v);
            controller.setBrush(true, -2, -2, 160);
        } else if (id == R.id.btn_help) {
            showHelp();
        }
    }

    /**
     * Shows or hides the eraser button; GONE collapses its space in the layout.
     */
    public void setEraserVisible(boolean visible) {
        eraserButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
