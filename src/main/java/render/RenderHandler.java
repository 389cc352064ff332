/*
 * Routes numbered messages posted to a Looper thread into calls on a CameraRenderThread, so
 * surface, preview, camera, stats, capture, filter, beauty and zoom commands run on that thread in
 * the order they were posted. Each code reads its argument from arg1/arg2, obj or the data Bundle
 * and casts it to the type the renderer method takes. The renderer is reached through a weak
 * reference, and a command is skipped once the renderer is gone; a code with no case throws.
 */
package render;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import app.face.FaceDetector;

import logging.Logger;

import java.lang.ref.WeakReference;

/**
 * Holds the renderer weakly so queued messages do not keep it reachable; the Looper passed to the
 * constructor decides which thread runs every handleMessage call.
 */
public class RenderHandler extends Handler {

	private WeakReference<CameraRenderThread> renderer;

	public RenderHandler(Looper looper, CameraRenderThread renderThread) {
		super(looper);
		this.renderer = new WeakReference<>(renderThread);
	}

	@Override
	public void handleMessage(Message inputMessage) {
		int what = inputMessage.what;
		switch (what) {
		// obj must be the SurfaceHolder; this call, like every renderer call below, is skipped if
		// the renderer has been collected.
		case 1: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().onSurfaceCreated((SurfaceHolder) inputMessage.obj);
			}
		}
			break;
		case 2: {

			if (renderer != null && renderer.get() != null) {
				// arg1 and arg2 carry the new surface width and height.
				renderer.get().onSurfaceChanged(inputMessage.arg1, inputMessage.arg2);
			}

		}
			break;

		case 3: {

			if (renderer != null && renderer.get() != null) {

				Logger.log("RenderHandler", "handleMessage: draw start");

				renderer.get().drawFrame();

				Logger.log("RenderHandler", "handleMessage: draw end");
			}

			break;
		}

		case 4: {

			if (renderer != null) {

				renderer.get();
			}
		}
			break;
		// Codes 5, 8, 258, 259, 263, 768 and 1280 are accepted with no action, so they do not fall
		// through to the default branch and throw.
		case 5:
			break;
		case 6: {

			if (renderer != null && renderer.get() != null) {

				Logger.log("RenderHandler", "handleMessage: surface destroy");

				renderer.get().onSurfaceDestroyed();
			}

		}
			break;
		case 8:
			break;
		case 256: {
			if (renderer != null && renderer.get() != null) {

				renderer.get().resumePreview();

			}
		}
			break;
		case 257: {
			if (renderer != null && renderer.get() != null) {

				Logger.log("RenderHandler", "handleMessage: stop preview");

				renderer.get().stopPreview();

			}

		}
			break;
		case 258:
		case 259:
		case 263:
			break;
		case 260: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().switchCamera();
			}
		}
			break;
		case 261: {
			if (renderer != null && renderer.get() != null) {

				// obj must be the raw preview frame as a byte array.
				renderer.get().processPreviewFrame((byte[]) inputMessage.obj);
			}

		}
			break;
		case 262: {

			if (renderer != null && renderer.get() != null) {

				// Bundle.getInt returns 0 for a missing key, so a message with an empty Bundle
				// passes four zeros to setViewport.
				Bundle bundle = inputMessage.getData();

				renderer.get().setViewport(bundle.getInt("x"), bundle.getInt("y"),
						bundle.getInt("surfaceWidth"), bundle.getInt("surfaceHeight"));
			}
		}
			break;
		case 264: {
			if (renderer != null && renderer.get() != null) {
				// obj is cast and unboxed here and in the Integer, Float and Double cases below; a
				// wrong type throws, and so does a null on unboxing.
				renderer.get().setFlashEnabled((Boolean) inputMessage.obj);
			}
		}
			break;
		case 265: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().setFlashMode((String) inputMessage.obj);
			}
		}
			break;
		case 272: {
			if (renderer != null && renderer.get() != null) {


				Logger.log("RenderHandler", "handleMessage: release camera");

				renderer.get().closeCamera();

			}
		}
			break;
		case 512: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().enableStats();
			}
		}
			break;
		case 513: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().stopStats();
			}
		}
			break;
		case 514: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().pauseStats();
			}
		}
			break;
		case 515: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().resumeStats();
			}
		}
			break;
		case 768:
			break;
		case 769: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().setHandler((Handler) inputMessage.obj);
			}
		}
			break;
		case 770: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().setStateListener((RenderCallback) inputMessage.obj);
			}
		}
			break;
		case 1024: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().requestCapture();
			}
		}
			break;
		case 1025: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().setFrameProcessor((FrameProcessor) inputMessage.obj);
			}
		}
			break;
		case 1280:
			break;
		case 1281: {
			if (renderer != null && renderer.get() != null){
				renderer.get().setFilterIndex((Integer) inputMessage.obj);
			}

		}
			break;
		case 1536: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().setBeautyLevel((Float) inputMessage.obj);
			}
		}
			break;
		case 1792: {
			if (renderer != null && renderer.get() != null) {
				renderer.get().applyZoomDelta((Double) inputMessage.obj);
			}
		}
			break;
		case 2048: {
			// Runs whether or not the renderer is still alive, since it does not go through the
			// renderer.
			FaceDetector.refresh();
		}
			break;
		default:
			// Any code without a case fails loudly instead of being dropped.
			throw new IllegalStateException("Can not handle message what is: " + inputMessage.what);
		}
	}
}
