/*
 * Runs a single background Looper thread that serializes recorder commands. Each public sender
 * posts a numbered message, RenderThreadHandler handles it on that thread, and the matching
 * RenderThread method forwards the call to the GlRenderer singleton while holding the thread's
 * lock. startThread blocks until the thread's handler exists, so messages can be posted as soon as
 * it returns. quitThread posts a quit and forgets the thread, after which the loop ends and
 * GlRenderer is released on that same thread. The recording methods near the end map prepare,
 * setOutputPath, startRecording, stopRecording and release onto these commands.
 */
package render;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

import media.MediaMuxerWrapper;

import s.FrameProcessing;
import s.GlRenderer;

public final class RenderThreadManager {
    private static RenderThreadManager instance;
    /**
     * Null until startThread and again after quitThread; most senders return early while it is
     * null, so their commands are dropped.
     */
    private RenderThread renderThread;
    private String path;

    public static RenderThreadManager getInstance() {
        if (instance == null) {
            instance = new RenderThreadManager();
        }
        return instance;
    }

    /**
     * renderThread is read here without a null check, so this needs startThread to have run and
     * quitThread not yet.
     */
    public void destroySurface() {
        RenderThreadHandler handler = renderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.DESTROY_SURFACE));
        }
    }


    public synchronized void quitThread() {
        if (renderThread != null) {

            RenderThreadHandler handler = renderThread.getHandler();
            if (handler != null) {
                // Messages already queued run first; the QUIT_THREAD case then removes anything
                // queued after it and stops the loop.
                handler.sendMessage(handler.obtainMessage(RenderThreadHandler.QUIT_THREAD));
            }

            // Cleared at once, before the thread has ended, so a following startThread creates a
            // new thread while the old one may still be finishing.
            renderThread = null;
        }
    }


    public synchronized void sendFrameTime(int frameID, long shutterTimeInNanos) {
        if (renderThread == null) return;

        RenderThreadHandler handler = renderThread.getHandler();
        if (handler != null) {
            // frameID travels in arg1 and the nanosecond timestamp is boxed into obj as a Long,
            // matching the handler's cast.
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.SEND_FRAME_TIME, frameID, 0, shutterTimeInNanos));
        }
    }


    public void setEnabled(boolean enable) {
        // Same precondition as destroySurface.
        RenderThreadHandler handler = renderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.SET_ENABLED, enable));
        }
    }

    public synchronized void flush() {
        if (renderThread == null) return;

        RenderThreadHandler handler = renderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.FLUSH));
        }
    }

    public synchronized void configure(int cameraWidth, int cameraHeight, FrameProcessing.Processor frameProcessor) {
        if (renderThread == null) return;

        RenderThreadHandler handler = renderThread.getHandler();
        if (handler != null) {
            // Width and height go in arg1 and arg2, the processor in obj.
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.CONFIGURE, cameraWidth, cameraHeight, frameProcessor));
        }
    }

    public synchronized void startThread() {
        if (renderThread == null) {
            renderThread = new RenderThread();
            // The handler is created inside run on the new thread, so awaitReady is needed before
            // getHandler can return it.
            renderThread.start();
            renderThread.awaitReady();

        }
    }


    public void startRender() {
        // Same precondition as destroySurface.
        RenderThreadHandler handler = renderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.START_RENDER));
        }
    }

    public synchronized void setZoom(float zoom) {
        if (renderThread == null) return;

        RenderThreadHandler handler = renderThread.getHandler();
        if (handler != null) {
            // Boxed to Float; the handler's (float) cast unboxes it.
            Object obj = zoom;
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.SET_ZOOM, obj));
        }
    }


    public synchronized void setViewport(int width, int height) {
        if (renderThread == null) return;

        RenderThreadHandler handler = renderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.SET_VIEWPORT, width, height));
        }
    }

    /**
     * Guards against a null thread itself instead of being synchronized.
     */
    public void setPaused(boolean pauseDraw) {

        if (renderThread != null) {
            RenderThreadHandler handler = renderThread.getHandler();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(RenderThreadHandler.SET_PAUSED, pauseDraw));
            }
        }

    }

    public void setPath(String path3) {
        path = path3;
        // Kept for startRecording and also handed straight to GlRenderer on the caller's thread,
        // not through the queue.
        GlRenderer.getInstance().setPath(path3);
    }

    public synchronized void setSize(int renderWidth, int renderHeight) {


        if (renderThread == null) return;

        RenderThreadHandler handler = renderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.SET_SIZE, renderWidth, renderHeight));
        }
    }


    public synchronized void setOffset(int x, int y) {

        if (renderThread == null) return;

        RenderThreadHandler handler = renderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.SET_OFFSET, x, y));
        }
    }


    public synchronized void setEglContext(EGLContext eglContext) {
        if (renderThread == null) return;

        RenderThreadHandler handler = renderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.SET_EGL_CONTEXT, eglContext));
        }
    }


    public synchronized void finish() {
        if (renderThread == null) return;

        RenderThreadHandler handler = renderThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.FINISH));
        }
    }

    /**
     * The recorder's API as the camera screen calls it: prepare, set the output, then
     * startRecording; stopRecording ends the file and release ends the thread.
     */
    public void prepare() {
        // Blocks until the thread is ready; calling it again while a thread exists does nothing.
        startThread();
    }

    public void setOutputPath(String path) {
        setPath(path);
    }

    public void setRecordAudio(boolean recordAudio) {
        // A static field read by startRecording, so the setting applies to every later recording.
        AssetPaths.recordAudio = recordAudio;
    }

    public void setMirror(boolean mirror) {
        // Goes directly to GlRenderer on the caller's thread rather than through the message
        // queue.
        GlRenderer.getInstance().setMirror(mirror);
    }

    /**
     * Opens the video file at width x height; the listener hears when the encoders are ready, and
     * the camera then sends its frames.
     */
    public void startRecording(int width, int height, MediaMuxerWrapper.MuxerListener listener) {
        try {
            // The muxer is built with the stored path before configure is posted; if construction
            // throws, the error is logged and no CONFIGURE is sent. configure also drops the call
            // when prepare has not started the thread.
            configure(width, height, new MediaMuxerWrapper(path, width, height, AssetPaths.recordAudio, listener));
        } catch (IOException | RuntimeException e) {
            Log.e("RenderThreadManager", "cannot record to " + path, e);
        }
    }

    public void stopRecording() {
        // Posts FINISH; the thread keeps running until release.
        finish();
    }

    public void release() {
        quitThread();
    }

    private RenderThreadManager() {
    }

    /**
     * Owns the Looper and the handler; every GlRenderer call made through it is serialized by
     * lock, which is also the monitor for the ready handshake.
     */
    private static class RenderThread extends Thread {
        private Object lock = new Object();

        void destroySurface() {
            synchronized (lock) {
                GlRenderer.getInstance().destroySurface();
            }
        }

        void sendFrameTime(int frameID, long shutterTimeInNanos) {
            synchronized (lock) {
                GlRenderer.getInstance().sendFrameTime(frameID, shutterTimeInNanos);
            }
        }

        void setEnabled(boolean enable) {
            synchronized (lock) {
                GlRenderer.getInstance().setEnabled(enable);
            }
        }

        void flush() {
            synchronized (lock) {
                GlRenderer.getInstance().flush();
            }
        }

        void configure(int cameraWidth, int cameraHeight, FrameProcessing.Processor frameProcessor) {
            synchronized (lock) {
                GlRenderer.getInstance().configure(cameraWidth, cameraHeight, frameProcessor);
            }
        }

        void startRender() {
            synchronized (lock) {
                GlRenderer.getInstance().startRender();
            }
        }

        void setZoom(float zoom) {
            synchronized (lock) {
                GlRenderer.getInstance().setZoom(zoom);
            }
        }

        void setViewport(int width, int height) {
            synchronized (lock) {
                GlRenderer.getInstance().setViewport(width, height);
            }
        }

        void setPaused(boolean pauseDraw) {
            synchronized (lock) {
                GlRenderer.getInstance().setPaused(pauseDraw);
            }
        }

        void setRotation(int orientation) {
            synchronized (lock) {
                GlRenderer.getInstance().setRotation(orientation);
            }
        }

        void setSize(int renderWidth, int renderHeight) {
            synchronized (lock) {
                GlRenderer.getInstance().setSize(renderWidth, renderHeight);
            }
        }

        void setOffset(int x, int y) {
            synchronized (lock) {
                GlRenderer.getInstance().setOffset(x, y);
            }
        }

        void setEglContext(EGLContext eglContext) {
            synchronized (lock) {
                GlRenderer.getInstance().setEglContext(eglContext);
            }
        }

        void finish() {
            synchronized (lock) {
                GlRenderer.getInstance().finish();
            }
        }

        private RenderThreadHandler handler;
        private boolean ready;

        void awaitReady() {
            synchronized (lock) {
                // Loops on ready to survive spurious wakeups; an interrupt is swallowed and the
                // wait resumes.
                while (!ready) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) { }
                }
            }
        }

        @Override
        public void run() {
            // Looper.prepare has to come before the handler is built, because its no-argument
            // Handler constructor binds to the current thread's Looper.
            Looper.prepare();

            synchronized (lock) {
                // Setting ready and notifying under the lock releases awaitReady, and the waiter
                // sees the handler field through the same monitor.
                handler = new RenderThreadHandler(RenderThread.this);
                ready = true;

                lock.notify();
            }

            // Blocks here processing messages until QUIT_THREAD quits the Looper.
            Looper.loop();

            synchronized (lock) {
                // Runs on this thread after the loop ends, so GlRenderer is released on the thread
                // that drove it.
                GlRenderer.getInstance().release();

                ready = false;
                handler = null;
            }
        }


        public RenderThreadHandler getHandler() {
            return handler;
        }
    }

    private static class RenderThreadHandler extends Handler {
        /**
         * Weak so a pending message does not keep the thread object alive; messages that arrive
         * after it is collected are ignored.
         */
        private WeakReference<RenderThread> renderThreadRef;

        /**
         * Codes shared by the senders above and the switch below; each value must stay distinct.
         */
        static final int CONFIGURE = 0;
        static final int SET_EGL_CONTEXT = 1;
        static final int FLUSH = 2;
        static final int SEND_FRAME_TIME = 3;
        static final int FINISH = 4;
        static final int START_RENDER = 5;
        static final int DESTROY_SURFACE = 6;
        static final int SET_ROTATION = 7;
        static final int SET_ENABLED = 8;
        static final int SET_PAUSED = 9;
        static final int QUIT_THREAD = 10;
        static final int SET_OFFSET = 11;
        static final int SET_VIEWPORT = 12;
        static final int SET_ZOOM = 13;
        static final int SET_SIZE = 14;

        /**
         * Uses the no-argument Handler constructor, so it has to be created on the thread whose
         * Looper will run it, as RenderThread.run does.
         */
        public RenderThreadHandler(RenderThread renderThread) {
            this.renderThreadRef = new WeakReference<>(renderThread);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;

            final RenderThread renderThread = renderThreadRef.get();
            if (renderThread == null) return;

            switch (what) {
                case CONFIGURE:
                    // Fields are unpacked in the layout the sender packed them in, ints in
                    // arg1/arg2 and objects in obj; a cast throws if a different type is posted.
                    renderThread.configure(inputMessage.arg1, inputMessage.arg2, (FrameProcessing.Processor) inputMessage.obj);
                    break;
                case SET_EGL_CONTEXT:
                    renderThread.setEglContext((EGLContext) inputMessage.obj);
                    break;
                case FLUSH:
                    renderThread.flush();
                    break;
                case SEND_FRAME_TIME:
                    renderThread.sendFrameTime(inputMessage.arg1, (Long) inputMessage.obj);
                    break;
                case FINISH:
                    renderThread.finish();
                    break;
                case START_RENDER:
                    renderThread.startRender();
                    break;
                case DESTROY_SURFACE:
                    renderThread.destroySurface();
                    break;
                case SET_ROTATION:
                    renderThread.setRotation((int) inputMessage.obj);
                    break;
                case SET_ENABLED:
                    renderThread.setEnabled((boolean) inputMessage.obj);
                    break;
                case SET_PAUSED:
                    renderThread.setPaused((boolean) inputMessage.obj);
                    break;
                case QUIT_THREAD:
                    // Drops every pending message and callback of this handler before quitting, so
                    // commands queued after the quit never run.
                    removeCallbacksAndMessages(null);
                    Looper.myLooper().quit();
                    break;
                case SET_OFFSET:
                    renderThread.setOffset(inputMessage.arg1, inputMessage.arg2);
                    break;
                case SET_VIEWPORT:
                    renderThread.setViewport(inputMessage.arg1, inputMessage.arg2);
                    break;
                case SET_SIZE:
                    renderThread.setSize(inputMessage.arg1, inputMessage.arg2);
                    break;
                case SET_ZOOM:
                    renderThread.setZoom((float) inputMessage.obj);
                    break;
                default:
                    // A code with no case throws on the render thread.
                    throw new RuntimeException("Unhandled msg what = " + what);
            }
        }
    }
}
