/*
 * Keeps one Android Camera in static fields and drives it through its lifecycle. openCamera sets
 * frame rate, antibanding, focus mode, preview and picture size, and display rotation. The preview
 * methods bind a SurfaceTexture and start or stop frames, releaseCamera frees the camera, and
 * switchCamera chains these steps to move to another lens. The camera, its id, the display
 * orientation and the focus matrices are shared by every method, so openCamera must run before any
 * preview, focus or flash call has an effect. Tap focus turns view touch points into the driver's
 * -1000..1000 area space through an inverted matrix, then runs an autofocus pass that may briefly
 * switch to macro mode.
 */
package camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import logging.Logger;

import meltavik.best.libfacestickercamera.render.util.CalculateType;

import com.obvivex.libbeautycommon.data.BmpData;

import defaults.IntPair;
import defaults.PreviewSize;

import image.loader.SdkInitializer;
import image.loader.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtil {

	/**
	 * Pairs a focus rectangle in driver area coordinates (-1000 to 1000 on each axis) with its
	 * weight; calculateTapArea fills it and applyFocusAreas turns each one into a Camera.Area.
	 */
	public static class FocusArea {

		public Rect rect;
		public int weight;

		public FocusArea(Rect r, int w) {
			this.rect = r;
			this.weight = w;
		}
	}

	/**
	 * The single open camera, or null before openCamera and after releaseCamera; all camera work
	 * goes through this field.
	 */
	private static Camera camera;
	/**
	 * Starts at 1, which equals CAMERA_FACING_FRONT, so the front camera is assumed until
	 * openCamera or switchCamera stores another id.
	 */
	private static int cameraId = 1;
	/**
	 * Set false when openCamera finishes and true once releaseCamera frees the camera, so a
	 * repeated release call does nothing.
	 */
	public static volatile boolean released;

	/**
	 * Width over height, 9/16 by default; openCamera only switches to 800x600 targets when this is
	 * exactly 3/4, which 3f / 4 represents without rounding.
	 */
	private static float aspectRatio = 0.5625f;

	private static boolean flashSupported;
	private static int displayOrientation;
	private static int previewFps;

	/**
	 * Maps driver focus coordinates to view pixels; it is rebuilt on every tap and inverted into
	 * inverseMatrix, so both hold the last view size used.
	 */
	private static Matrix focusMatrix = new Matrix();
	private static Matrix inverseMatrix = new Matrix();

	/**
	 * 设置焦点模式
	 */
	static void resumeFocusMode() {
		// Goes through setContinuousFocus, which runs one more auto pass before settling on
		// continuous focus.
		setContinuousFocus();
	}

	// 设置连续的对焦，模拟连续对焦功能，手动点了对焦之后，再设成连续对焦
	private static void setContinuousFocus() {
		// Reads the shared camera without a null check, so this must only be reached while a
		// camera is open.
		Camera mCamera = camera;
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFocusMode("auto"); // 先自动对焦，再切换成其它对焦
		mCamera.setParameters(parameters);
		mCamera.autoFocus(new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				// Only a successful pass switches mode; on failure the camera is left in auto
				// focus mode.
				if (success) {
					camera.cancelAutoFocus();
					//KORIDY H30这个手机还是用auto模式
					if(!Build.MODEL.equals("KORIDY H30")){
						Camera.Parameters parameters = camera.getParameters();
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
						camera.setParameters(parameters);
					}else{
						Camera.Parameters parameters = camera.getParameters();
						parameters.setFocusMode("auto");
						camera.setParameters(parameters);
					}
				}
			}
		});
	}

	/**
	 * 调用一次自动对焦 当手动对焦完成时，对焦模式又重新转换成自动对焦
	 */
	public static void refocus() {
		// Does nothing when no camera is open; any exception from the driver, here or in the
		// callback, is swallowed.
		if (camera != null) {
			try {
				camera.cancelAutoFocus();
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						try {
							if (success) {
								camera.cancelAutoFocus();
								resumeFocusMode();
							}
						} catch (Exception ex) {
						}
					}
				});
			} catch (Exception ex) {
			}
		}
	}

	public static int getCameraId() {
		return cameraId;
	}

	public static boolean isFrontCamera() {
		// Compares the id with the facing constant, which holds because openCamera only opens ids
		// 0 and 1.
		return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public static Camera getCamera() {
		return camera;
	}

	public static int getDisplayOrientation() {
		return displayOrientation;
	}

	public static boolean isFlashSupported() {
		return flashSupported;
	}

	private static void sortSizes(List<Camera.Size> sizes) {
		Collections.sort(sizes, new SizeComparator());
	}

	/**
	 * Reopens the current camera with the given frame rate.
	 */
	public static void reopenCamera(Context context, int fps) {
		// Reuses the last stored id, so the lens stays the same and only the frame rate target
		// changes.
		openCamera(context, cameraId, fps);
	}

	public static void setAspectRatio(float ratio) {
		// Only openCamera reads this, so a new ratio takes effect on the next open.
		aspectRatio = ratio;
	}
	public static void setPreviewCallback(final Camera.PreviewCallback cb) {
		if (camera != null) {
			camera.setPreviewCallback(cb);
		}
	}
	public static IntPair getCameraInfo() {
		if (camera != null) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			// Returns facing first and sensor orientation in degrees second; null means no camera
			// is open.
			return new IntPair(info.facing, info.orientation);
		}
		return null;
	}

	public static Size getPreviewSize2() {
		// Falls back to 0x0 when no camera is open or reading parameters throws, so callers sizing
		// buffers from it get zero rather than an exception.
		try {
			if (camera != null) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				return new Size(size.width, size.height);
			}
		} catch (Exception e) {
		}
		return new Size(0, 0);
	}

	public static Size getPictureSize2() {
		// Gives the same 0x0 fallback as getPreviewSize2, but exceptions from getParameters
		// propagate here.
		if (camera != null) {
			Camera.Size size = camera.getParameters().getPictureSize();
			return new Size(size.width, size.height);
		}
		return new Size(0, 0);
	}

	public static void openCamera(Context context, int id, int fps) {
		Logger.log("tomw","CameraUtil openCamera  Thread:"+ Thread.currentThread().getName()+"  id:"+ Thread.currentThread().getId());
		// Only the back (0) and front (1) ids are passed to Camera.open, which itself throws a
		// RuntimeException when the lens cannot be opened.
		if (id == Camera.CameraInfo.CAMERA_FACING_FRONT ||  id == Camera.CameraInfo.CAMERA_FACING_BACK) {
			camera = Camera.open(id);
		} 
		if (camera == null) {
			Logger.log("tomw","CameraUtil openCamera Unable to open camera");
			throw new RuntimeException("Unable to open camera");
		}

		cameraId = id;

		Camera.Parameters parameters = camera.getParameters();

		flashSupported = hasFlashMode(parameters);
		// The API counts frame rates in thousandths, so fps 30 becomes the target 30000.
		previewFps = configurePreviewFps(parameters, fps * 1000);

		parameters.setRecordingHint(true);

		List<String> modes = parameters.getSupportedAntibanding();
		if (modes != null && modes.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
			parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
		}
		modes = parameters.getSupportedFocusModes();
		if (modes != null
				&& modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}

		// These parameters are committed before the size steps, which each read fresh parameters
		// from the driver and commit again.
		camera.setParameters(parameters);
		int PREVIEW_1280x720_RATIO = 16 * 80; // 16:9
		int PREVIEW_960x540_RATIO = 16 * 60; // 16:9
		int PREVIEW_800x600_RATIO = 16 * 50; // 4:3
		// The target defaults to 960x540; a successful SdkInitializer.init raises it to 1280x720,
		// and a 3/4 aspect ratio overrides both with 800x600. These are only targets, and
		// chooseBestSize picks the closest supported size.
		int pw = PREVIEW_960x540_RATIO, ph = 540;
		try {
			SdkInitializer.init(context.getApplicationContext());
			pw = PREVIEW_1280x720_RATIO;
			ph = 720;
		} catch (Exception e) {
		}
		if (aspectRatio == 3f / 4) {
			pw = PREVIEW_800x600_RATIO;
			ph = 600;
		}
		configurePreviewSize(camera, pw, ph);
		configurePictureSize(camera, pw, ph);

		// The cast requires context to be an Activity; orientation is computed after cameraId is
		// stored because it reads that id's sensor info.
		calculateDisplayOrientation((Activity) context);
		camera.setDisplayOrientation(displayOrientation);

		released = false;
	}

	public static boolean hasFlashMode(Camera.Parameters parameters) {
		// No current flash mode means no flash.
		if (parameters.getFlashMode() == null) {
			return false;
		}

		// Check if camera flash exists
		List<String> flashModes = parameters.getSupportedFlashModes();
		// && binds before ||, so a list holding only FLASH_MODE_OFF counts as no flash, as does a
		// null or empty list.
		if (flashModes == null || flashModes.isEmpty()
				|| flashModes.size() == 1
				&& flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
			return false;
		}
		return true;
	}

	public static int[] selectFpsRange(List<int[]> ranges) {
		// 30000 is 30 fps in the API's thousandths; an empty list yields {-1, -1}.
		return selectFpsRange(ranges, 30000);
	}

	private static int[] selectFpsRange(List<int[]> ranges, int targetRate) {
		// prefer the lowest minimum among ranges reaching the target rate
		int minMin = -1;
		int maxMax = -1;

		// Among ranges whose max reaches the target, the lowest min wins and ties go to the larger
		// max: for target 30000, [15000,30000], [30000,30000] and [7000,30000] give [7000,30000].
		for (int i = 0, i_sz = ranges.size(); i < i_sz; i++) {
			int[] range = ranges.get(i);
			int minFps = range[0];
			int maxFps = range[1];
			if (maxFps >= targetRate) {
				if (minMin == -1
						|| (minFps < minMin) || (minFps == minMin && maxFps > maxMax)) {
					minMin = minFps;
					maxMax = maxFps;
				}
			}
		}
		// No range reaches the target rate, so the widest span wins: [5000,24000] beats [10000,20000].
		if (minMin == -1) {
			// otherwise take the widest range
			int minDiff = -1;
			for (int i = 0, i_sz = ranges.size(); i < i_sz; i++) {
				int[] range = ranges.get(i);
				int minFps = range[0];
				int maxFps = range[1];
				// Ties in span go to the higher max; the first range is always taken on entry
				// through minDiff == -1.
				int diff = maxFps - minFps;
				if (minDiff == -1
						|| (diff > minDiff || (diff == minDiff && maxFps > maxMax))) {
					minMin = minFps;
					maxMax = maxFps;
					minDiff = diff;
				}
			}
		}
		return new int[] { minMin, maxMax };
	}

	private static int configurePreviewFps(Camera.Parameters parameters,    int targetRate) {
		// Camera drivers may or may not support the camera frame rate
		// selected above.

		List<int[]> supportedPreviewFpsRanges = parameters.getSupportedPreviewFpsRange();
		if (supportedPreviewFpsRanges != null && supportedPreviewFpsRanges.size() > 0) {
			int[] range = selectFpsRange(supportedPreviewFpsRanges, targetRate);
			parameters.setPreviewFpsRange(range[0], range[1]);
		}

		// Reads the range back from the Parameters object, so it is the selected range, or the
		// driver default when no ranges were listed.
		int[] fpsRange = new int[2];
		parameters.getPreviewFpsRange(fpsRange);
		// A fixed range returns its single rate; a variable range returns half its max, so
		// [15000,30000] gives 15000, still in thousandths.
		if (fpsRange[0] == fpsRange[1]) {
			return fpsRange[0];
		} else {
			return fpsRange[1] / 2;
		}
	}

	private static void configurePreviewSize(Camera cam, int targetWidth, int targetHeight) {
		Logger.log("tommi","CameraUtil setPreviewSize");
		Camera.Parameters parameters = cam.getParameters();
		List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();

		Camera.Size previewSize = chooseBestSize(supportedSizes, targetWidth, targetHeight, CalculateType.Lower);
		parameters.setPreviewSize(previewSize.width, previewSize.height);

		cam.setParameters(parameters);

		// Publishes the chosen preview size swapped, height as the BmpData width and width as its
		// height.
		BmpData.sBmpWidth = previewSize.height;
		BmpData.sBmpHeight = previewSize.width;
		new StringBuilder().append("openCamera  setPreviewSize w:").append(getPreviewSize2().getWidth()).append("  h:").append(getPreviewSize2().getHeight());
	}

	private static void configurePictureSize(Camera cam, int targetWidth, int targetHeight) {
		Camera.Parameters parameters = cam.getParameters();
		List<Camera.Size> supportedSizes = parameters.getSupportedPictureSizes();

		Camera.Size pictureSize = chooseBestSize(supportedSizes, targetWidth, targetHeight, CalculateType.Lower);
		parameters.setPictureSize(pictureSize.width, pictureSize.height);

		cam.setParameters(parameters);

		new StringBuilder().append("openCamera  setPictureSize w:").append(getPictureSize2().getWidth()).append("  h:").append(getPictureSize2().getHeight());

	}

	private static Camera.Size chooseBestSize(List<Camera.Size> sizes,
			int targetWidth, int targetHeight, CalculateType calculateType) {
		// Sorts the driver's list in place by area, so the later stable sort breaks score ties
		// toward the smaller size.
		sortSizes(sizes);

		List<PreviewSize> previewSizes = new ArrayList<>();
		double scaleWidth = targetWidth;
		double scaleHeight = targetHeight;
		double scaleRatio = scaleWidth / scaleHeight;
		double inputSize = scaleWidth * scaleHeight;
		for(Camera.Size size: sizes){
			int width = size.width;
			int height = size.height;
			// The score is the squared ratio gap plus the squared relative area gap. For target
			// 1280x720, 1280x720 scores 0, 960x540 scores 0.4375^2 ≈ 0.19 and 1920x1080 scores
			// 1.25^2 ≈ 1.56, so smaller sizes lose less than larger ones with the same ratio.
			double ratio = scaleRatio - (double) width / height;
			double resize = (inputSize - (double) width * height) / inputSize;
			previewSizes.add(
					new PreviewSize(Math.pow(ratio, 2) + Math.pow(resize, 2), size));
		}

		previewSizes.sort(Comparator.comparingDouble(PreviewSize::getRatio));

		// An empty size list makes get(0) throw IndexOutOfBoundsException.
		return previewSizes.get(0).getSize();
	}

	private static class SizeComparator implements Comparator<Camera.Size> {

		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			// The products are taken in long so large sizes cannot overflow int before the sign is
			// taken.
			return Long.signum((long) lhs.width * lhs.height - (long) rhs.width * rhs.height);
		}
	}

	private static void buildFocusMatrix(float w, float h) {
		// Builds the mapping from driver area space to view pixels: mirror x for the front camera,
		// rotate by the display orientation, scale 2000 units to the view size, then move the
		// origin to the view centre.
		focusMatrix.reset();
		boolean mirror = isFrontCamera();
		focusMatrix
				.setScale((mirror ? -1 : 1), 1);
		focusMatrix.postRotate(displayOrientation);
		focusMatrix.postScale(w / 2000f, h / 2000f);
		focusMatrix.postTranslate(w / 2f, h / 2f);
	}

	private static void updateInverseMatrix(float w, float h) {
		buildFocusMatrix(w, h);
		// The inverse carries touch pixels back into driver space; with orientation 0 on a back
		// camera in a 1080-wide view, x = 1080 at mid height maps to (1000, 0).
		focusMatrix.invert(inverseMatrix);
	}

	private static ArrayList<FocusArea> calculateTapArea(float x, float y,
			float w, float h) {
		float[] points = new float[2];
		points[0] = x;
		points[1] = y;

		updateInverseMatrix(w, h);
		inverseMatrix.mapPoints(points);

		final float focus_x = points[0];
		final float focus_y = points[1];

		// A fixed 100x100 square around the mapped point, in driver units.
		final int areaRadius = 50;
		final int areaWidth = areaRadius * 2;
		final int areaHeight = areaRadius * 2;

		final Rect rect = new Rect();

		rect.left = (int) focus_x - areaRadius;
		rect.right = (int) focus_x + areaRadius;
		rect.top = (int) focus_y - areaRadius;
		rect.bottom = (int) focus_y + areaRadius;

		// Edges past ±1000 slide the whole square back inside while keeping its size: a centre at
		// x 980 gives 930..1030, which becomes 900..1000.
		if (rect.left < -1000) {
			rect.left = -1000;
			rect.right = -1000 + areaWidth;
		} else if (rect.right > 1000) {
			rect.right = 1000;
			rect.left = 1000 - areaWidth;
		}

		if (rect.top < -1000) {
			rect.top = -1000;
			rect.bottom = -1000 + areaHeight;
		} else if (rect.bottom > 1000) {
			rect.bottom = 1000;
			rect.top = 1000 - areaHeight;
		}
		new StringBuilder().append("rect.left :").append(rect.left).append(" rect.top:").append(rect.top)
				.append("rect.right:").append(rect.right).append(" rect.bottom:").append(rect.bottom);
		ArrayList<FocusArea> list = new ArrayList<FocusArea>();

		// Weight 1000 is the top of the API's 1..1000 weight range.
		list.add(new FocusArea(rect, 1000));
		return list;
	}

	/**
	 * Starts preview on the given texture.
	 */
	public static void startPreviewWithTexture(SurfaceTexture previewSurface) {
		// Throws when no camera is open, and stops any running preview before rebinding; an
		// IOException from setPreviewTexture is only printed, and preview is then not started.
		if (camera == null) {
			throw new IllegalStateException("Camera must be set when start preview");
		}
		stopPreview();

		try {
			camera.setPreviewTexture(previewSurface);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the preview to the given texture.
	 */
	public static void bindPreviewTexture(SurfaceTexture previewSurface) {
		if (camera == null) {
			throw new IllegalStateException("Camera must be set when start preview");
		}

		try {
			// Binds without stopping or starting preview, so the caller controls when frames flow.
			camera.setPreviewTexture(previewSurface);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void startPreview() {
		if (camera == null) {
			return;
		}

		try {
			// Any pending autofocus is cancelled after start; driver exceptions are swallowed.
			camera.startPreview();
			camera.cancelAutoFocus();
		} catch (Exception e) {

		}
	}

	public static void stopPreview() {
		if (camera != null) {
			Logger.log("tomw", "CameraUtils mCamera != null  stopPreview");
			camera.stopPreview();
		}
	}

	/**
	 * 设置焦点，传递触屏事件的xy 进来，生成mapped xy，可以让相机focus对焦上去
	 */
	public static void tapToFocus(final int touchX, final int touchY, final int viewWidth, final int viewHeight) {
		// Ignores taps while no camera is open, and swallows any failure while mapping or applying
		// the area.
		if (camera == null) {
			return;
		}

		try {
			// Cancels an ongoing focus pass first so that the new areas start a fresh one.
			cancelAutoFocus();
			ArrayList<FocusArea> arrayList = calculateTapArea(touchX, touchY,
					viewWidth, viewHeight);

			applyFocusAreas(arrayList);
		} catch (Exception ex) {

		}

	}
	
	public static void cancelAutoFocus() {
		try {
			// Only RuntimeException is caught, and it is printed.
			camera.cancelAutoFocus();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public static boolean applyFocusAreas(ArrayList<FocusArea> listFocusAreas) {
		List<Camera.Area> areas = new ArrayList<Camera.Area>();
		for (FocusArea area : listFocusAreas) {
			areas.add(new Camera.Area(area.rect, area.weight));
		}

		// Returns false only when no camera is open; every other path returns true, whether or not
		// areas were set.
		if (camera == null) {
			return false;
		}

		Camera.Parameters parameters = camera.getParameters();
		String currentFocusMode = parameters.getFocusMode();
		// Focus areas are set only when the device supports them and the current mode uses them;
		// metering areas are set whenever the device supports any.
		if (parameters.getMaxNumFocusAreas() != 0
				&& currentFocusMode != null
				&& (currentFocusMode
						.equals(Camera.Parameters.FOCUS_MODE_AUTO)
						|| currentFocusMode
								.equals(Camera.Parameters.FOCUS_MODE_MACRO)
						|| currentFocusMode
								.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || currentFocusMode
							.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {
			parameters.setFocusAreas(areas);
			if (parameters.getMaxNumMeteringAreas() != 0) {
				parameters.setMeteringAreas(areas);
			}

		} else if (parameters.getMaxNumMeteringAreas() != 0) {
			parameters.setMeteringAreas(areas);
		}
		boolean supportMacro = false;
		List<String> supportedFocusModes = parameters.getSupportedFocusModes();
		for (String supportedFocusMode : supportedFocusModes) {
			if (Camera.Parameters.FOCUS_MODE_MACRO.equals(supportedFocusMode)) {
				supportMacro = true;
				break;
			}
		}

		// With macro available, focus runs once in macro mode and the previous mode is restored in
		// the callback; otherwise the current mode focuses with a callback that does nothing.
		if (supportMacro) {
			final String previousFocusMode = parameters.getFocusMode();
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
			camera.setParameters(parameters);
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					try {
						Camera.Parameters parameters = camera
								.getParameters();

						parameters.setFocusMode(previousFocusMode);

						camera.setParameters(parameters);
					} catch (Exception e) {

					}
				}
			});
		} else {
			camera.setParameters(parameters);
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
				}
			});
		}
		return true;
	}

	public static void setFlashMode(String mode) {
		Camera.Parameters p = null;

		try {

			// Does nothing when no camera is open; any error from the driver, such as a rejected
			// mode, is swallowed.
			if (camera != null) {

				p = camera.getParameters();

				p.setFlashMode(mode);

				camera.setParameters(p);

			}

		} catch (Exception e) {

		}
	}

	public static void setTorch(boolean on) {
		Camera.Parameters parameters;
		// Unlike setFlashMode, errors from setParameters propagate to the caller.
		if (camera != null) {
			parameters = camera.getParameters();
			if (on) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			camera.setParameters(parameters);
		}
	}

	public static synchronized void releaseCamera() {
		Logger.log("tomw", "CameraUtils releaseCamera  thread:" + Thread.currentThread().getId());
		// The synchronized lock and the released flag keep concurrent or repeated calls from
		// releasing twice; callbacks are cleared before stopping and releasing.
		if (camera != null && !released) {
			Logger.log("tomw", "CameraUtils releaseCamera   要release了!!!");
			camera.setPreviewCallbackWithBuffer(null);
			camera.addCallbackBuffer(null);
			camera.stopPreview();

			camera.release();
			camera = null;
			// Flash support is reset, while previewFps and cameraId keep their last values.
			flashSupported = false;
			released = true;
		}
	}

	public static int calculateDisplayOrientation(Activity activity) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(getCameraId(), info);

		int orientation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		// Turns the display rotation constant into degrees; an unknown value stays 0.
		switch (orientation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
		}

		// Front cameras are mirrored, so the sum is negated: sensor 270 at rotation 0 gives (360 -
		// 270) % 360 = 90. Back cameras subtract: sensor 90 at rotation 90 gives 0.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			displayOrientation = (info.orientation + degrees) % 360;
			displayOrientation = (360 - displayOrientation) % 360;
		} else {
			displayOrientation = (info.orientation - degrees + 360) % 360;
		}
		return displayOrientation;
	}

	public static byte[] switchCamera(Context context, int cameraId, SurfaceTexture surfaceTexture,
									  Camera.PreviewCallback previewCallback, byte[] data) {
		// With the same id nothing changes and the buffer is returned untouched.
		if (CameraUtil.getCameraId() == cameraId) {
			return data;
		}
		CameraUtil.stopPreview();
		// The id is stored before release and open, so the retry below and later callers see the
		// new lens.
		CameraUtil.cameraId = cameraId;
		CameraUtil.releaseCamera();
		try {
			CameraUtil.openCamera(context, cameraId, 30);
		} catch (Exception e) {
			// On a failed open, this frees any camera left, waits 1.5 s and tries once more; a
			// second failure propagates.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			CameraUtil.openCamera(context, cameraId, 30);
		}

		Size size = CameraUtil.getPreviewSize2();
		// The buffer must hold one frame of w*h*3/2 bytes, 12 bits per pixel as in the default
		// NV21 preview format: 1280x720 needs 1382400. It only grows, never shrinks.
		int HWratio = 3;
		if (size.getHeight() * size.getWidth() * HWratio / 2 > data
				.length) {
			data = new byte[size.getHeight() * size.getWidth() * HWratio / 2];
		}
		CameraUtil.setPreviewCallback(previewCallback);
		CameraUtil.startPreviewWithTexture(surfaceTexture);
		return data;
	}
}
