/*
 * Offers rotate and flip buttons for the current photo. Each press adds a step to one shared
 * Matrix and sends a transformed copy of BmpData.sSrcBmp to the OnEditListener as a preview.
 * Confirm applies the accumulated matrix to the source, face-region and hair-region bitmaps in
 * BmpData, resets the matrix, reruns face point detection on the new source, and only then
 * notifies the listener.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.detect.FacePointsDetector;
import com.miribex.libbeautycommon.view.OnEditListener;
import com.miribex.libmakeup.R;

public class EditView extends FrameLayout implements View.OnClickListener {

    private OnEditListener editListener;
    private FacePoints facePoints;


    /**
     * Steps accumulate through post-calls, so each new rotation or flip applies after the earlier
     * ones; for example, two right rotations give 180 degrees.
     */
    private Matrix transformMatrix = new Matrix();

    public EditView(Context context) {
        super(context);
        initViews();
    }

    public void setOnEditListener(OnEditListener listener) {
        editListener = listener;
    }

    private void initViews() {
        // Shared instance whose points detectFaces overwrites after each confirm.
        facePoints = FacePoints.getSingletonInstance();
        LayoutInflater.from(getContext()).inflate(R.layout.view_edit, this, true);
        findViewById(R.id.btn_crop).setOnClickListener(this);
        findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        findViewById(R.id.btn_flip_h).setOnClickListener(this);
        findViewById(R.id.btn_flip_v).setOnClickListener(this);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any id not listed is ignored.
        int id = v.getId();
        if (id == R.id.btn_crop) {
            cropImage();
        } else if (id == R.id.btn_rotate_left) {
            rotateLeft();
        } else if (id == R.id.btn_rotate_right) {
            rotateRight();
        } else if (id == R.id.btn_flip_h) {
            flipHorizontal();
        } else if (id == R.id.btn_flip_v) {
            flipVertical();
        } else if (id == R.id.btn_cancel) {
            cancelEdit();
        } else if (id == R.id.btn_confirm) {
            confirmEdit();
        }
    }

    private void cropImage() {

    }

    private void rotateLeft() {
        // Negative degrees rotate counterclockwise on screen.
        transformMatrix.postRotate(-90);
        previewTransform();
    }

    private void rotateRight() {
        transformMatrix.postRotate(90);
        previewTransform();
    }

    private void flipHorizontal() {
        // Scale -1 on x mirrors left to right; createBitmap shifts the mapped result back to start
        // at 0, so no translate step is needed.
        transformMatrix.postScale(-1, 1);
        previewTransform();
    }

    private void flipVertical() {
        transformMatrix.postScale(1, -1);
        previewTransform();
    }

    private void cancelEdit() {
        editListener.onEditCancel(null, this);
    }

    private void confirmEdit() {
        Bitmap srcBmp = BmpData.sSrcBmp;
        // All three bitmaps get the same matrix, so the face and hair regions stay aligned with
        // the source.
        srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), transformMatrix, true);
        BmpData.sSrcBmp = srcBmp;

        Bitmap faceBmp = BmpData.sFaceRegionBmp;
        faceBmp = Bitmap.createBitmap(faceBmp, 0, 0, faceBmp.getWidth(), faceBmp.getHeight(), transformMatrix, true);
        BmpData.sFaceRegionBmp = faceBmp;

        Bitmap hairBmp = BmpData.sHairRegionBmp;
        hairBmp = Bitmap.createBitmap(hairBmp, 0, 0, hairBmp.getWidth(), hairBmp.getHeight(), transformMatrix, true);
        BmpData.sHairRegionBmp = hairBmp;
        // Reset after applying, so the next edit starts from the new bitmaps instead of stacking
        // on the old steps.
        transformMatrix.reset();

        // The listener receives the new source before detection, and onEditConfirm comes only
        // after the face points are updated.
        editListener.onBitmapChanged(BmpData.sSrcBmp);
        detectFaces();

        editListener.onEditConfirm(null, this);
    }

    private void detectFaces() {
        FacePointsDetector tempFaceDetector = new FacePointsDetector();
        boolean bFaceDetect = tempFaceDetector.detect(getContext(), BmpData.sSrcBmp);
        // On failure a toast is shown, yet the points returned by the detector are still stored.
        if (!bFaceDetect) {
            Toast.makeText(getContext(), "没有检测到人脸", Toast.LENGTH_SHORT).show();
        }
        facePoints.setPoints(tempFaceDetector.getPoints());
    }

    private void previewTransform() {
        // Built from sSrcBmp, which stays unchanged until confirm, with the whole matrix applied,
        // so each preview shows every step taken so far.
        Bitmap transformBmp = Bitmap.createBitmap(BmpData.sSrcBmp, 0, 0, BmpData.sSrcBmp.getWidth(), BmpData.sSrcBmp.getHeight(), transformMatrix, true);
        editListener.onPreview(transformBmp);
    }
}
