/*
 * Wraps a GLSurfaceView and a GPUStickerRenderer so callers can show a camera preview through a
 * GPUImage filter chain, with sticker filters drawn on top. The constructor checks for OpenGL ES
 * 2.0, loads the native library and creates the renderer. It also wires the renderer's callbacks
 * out to the frame, draw and ready listeners, and routes the renderer's redraw requests to the
 * surface view. setSurfaceView must run before setCameraRotation, which dereferences the view. The
 * filter, sticker and scale setters each pass their change to the renderer and then ask for one
 * redraw.
 */
package meltavik.best.libfacestickercamera.render;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

import meltavik.best.libfacestickercamera.model.StickerItem;

public class GPUStickerImage {
	private final Context context;
	private final GPUStickerRenderer renderer;
	private GLSurfaceView surfaceView;
	private GPUImageFilter filter;
	private Bitmap bitmap;
	/**
	 * Starts as CENTER_INSIDE; setScaleType replaces it and hands the new value to the renderer.
	 */
	private ScaleType scaleType = ScaleType.CENTER_INSIDE;
	private FrameListener frameListener;
	private DrawListener drawListener;
	private ReadyListener readyListener;
	
	public interface DrawListener
	{
		public void onDraw();
	}
	
	public interface FrameListener
	{
		public void onFrameBytes(byte[] bytes);
		public void onFrameInts(int[] bytes, int w, int h);
	}

	/**
	 * Throws IllegalStateException before any other state is set when the device reports less than
	 * OpenGL ES 2.0, so no renderer is built on such devices.
	 */
	public GPUStickerImage(final Context context) {
		if (!isGlEs2Supported(context)) {
			throw new IllegalStateException(
					"OpenGL ES 2.0 is not supported on this phone.");
		}

		this.context = context;
		GPUImageNativeLibrary.initGpuNativeLibrary(context);
		filter = new GPUImageFilter();

		renderer = new GPUStickerRenderer(filter,context);
		// Frame, draw and ready callbacks arrive from the renderer and go to whichever listeners
		// are set at that moment; only the ready listener is checked for null here.
		renderer.setRenderListener(new GPUStickerRenderer.RenderListener() {

			@Override
			public void onFrameBytes(byte[] bytes) {
				frameListener.onFrameBytes(bytes);
			}

			@Override
			public void onFrameInts(int[] bytes,int w,int h) {
				frameListener.onFrameInts(bytes,w,h);
			}

			@Override
			public void onRequestRender() {
				// Sends the renderer's own redraw requests to the surface view, which draws only
				// on request while it is in RENDERMODE_WHEN_DIRTY.
				requestRender();
			}

			@Override
			public void onReady() {
				if (readyListener != null) {
					readyListener.onReady();
				}
			}

			@Override
			public void onDraw() {
				drawListener.onDraw();
			}
		});
	}

	/**
	 * Checks if OpenGL ES 2.0 is supported on the current device.
	 * 
	 * @param context
	 *            the context
	 * @return true, if supported
	 */
	private boolean isGlEs2Supported(final Context context) {
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in the upper 16 bits and the minor version in the
		// lower 16, so 0x20000 is 2.0. A device reporting 0x30000 (3.0) passes and 0x10001 (1.1)
		// fails.
		final boolean supportsGlEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

		return supportsGlEs2;
	}

	public void setSurfaceView(GLSurfaceView view,Boolean alpha) {
		surfaceView = view;
		// GLSurfaceView accepts the client version and the config chooser only before setRenderer,
		// which is why both come first.
		surfaceView.setEGLContextClientVersion(2);
		// For a see-through overlay the view is placed above other windows and uses an
		// 8-bit-per-channel RGBA config with a 16-bit depth buffer and a transparent surface
		// format.
		if(alpha)
		{
			surfaceView.setZOrderOnTop(true);
			surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		}
		surfaceView.setRenderer(renderer);
		// Draws only when asked until setCameraRotation switches to continuous rendering.
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		surfaceView.requestRender();
	}

	public void requestRender() {
		if (surfaceView != null) {
			surfaceView.requestRender();
		}
	}

	public void setCameraRotation(Camera camera, int Orientation,
                                  boolean flipHorizontal, boolean flipVertical) {
		Rotation rotation = Rotation.NORMAL;
		// Only 90, 180 and 270 change the rotation; 0 and any other value, such as 45 or -90,
		// leave it NORMAL.
		switch (Orientation) {
			case 90:
				rotation = Rotation.ROTATION_90;
				break;
			case 180:
				rotation = Rotation.ROTATION_180;
				break;
			case 270:
				rotation = Rotation.ROTATION_270;
				break;
		}
		renderer.setRotation(rotation, flipHorizontal, flipVertical);

		// Camera frames then drive redraws continuously; this line needs setSurfaceView to have
		// run first.
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		// Above API 10 the renderer takes the camera itself. On API 10 and below the renderer
		// becomes the preview callback instead, and the preview is started here.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			bindCamera(camera);
		} else {
			camera.setPreviewCallback(renderer);
			camera.startPreview();
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void bindCamera(Camera camera) {
		renderer.setCamera(camera);
	}

	public void setFilter(final GPUImageFilter filter) {
		this.filter = filter;
		renderer.setFilter(this.filter);
		requestRender();
	}

	public void changeFilter(GPUImageFilter filter1, GPUImageFilter filter2,
			int tag) {
		// Tag 1 calls the renderer's changeFilter and tag 2 calls its changeOneFilter; any other
		// tag changes nothing but still requests a redraw.
		if (tag == 1) {
			renderer.changeFilter(filter1, filter2);
		} else if (tag == 2) {
		    Log.i("filterbug2", "changeOneFilter  changeOneStickerFilter");
			renderer.changeOneFilter(filter1, filter2);
		}
		requestRender();
	}

	public void setStickerFilter(GPUImageFilter filter, StickerItem stickerItem) {
		renderer.setStickerFilter(filter, stickerItem);
		requestRender();
	}

	public void updateStickerFilter(GPUImageFilter filter,
			StickerItem stickerItem) {
		renderer.updateStickerFilter(filter, stickerItem);
		requestRender();
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
		renderer.setScaleType(scaleType);
		// Resets the renderer's scale and drops the cached bitmap so that the next frame is laid
		// out with the new scale type.
		renderer.resetScale();
		bitmap = null;
		requestRender();
	}

	public void setDrawListener(DrawListener drawListener) {
		this.drawListener = drawListener;
	}

	public void setReadyListener(ReadyListener readyListener) {
		this.readyListener = readyListener;
	}
	
	public void setFrameListener(FrameListener frameListener) {
		this.frameListener = frameListener;
	}
	
	public void saveImage(File fileName,int w,int h) {
		// Passes a null path, dcim false and a null context to the full version.
		saveImageWithOptions(fileName, w, h, null, false, null);
	}
	
	public void saveImageWithOptions(File fileName,int w,int h,String path,boolean dcim,Context context) {
		if(renderer!=null)
		{
			renderer.saveImageWithOptions(fileName,w,h,path,dcim,context);
		}
	}
	
	public boolean setRenderEnabled(boolean enabled)
	{
		if(renderer!=null)
		{
			return renderer.setRenderEnabled(enabled);
		}
		// Reports true when there is no renderer to ask.
		return true;
	}

	public enum ScaleType {
		CENTER_INSIDE, CENTER_CROP
	}
	
	public interface ReadyListener{
		public void onReady();
	}
}
