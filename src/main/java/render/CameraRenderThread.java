/*
 * Runs the camera preview pipeline on its own HandlerThread. onSurfaceCreated sets up the EGL
 * context and window surface, binds the camera to an external SurfaceTexture, and starts a worker
 * thread that drains taskQueue. onSurfaceChanged then starts the preview, and each drawFrame
 * renders the latched camera texture through RenderManager. Preview callbacks run face detection
 * and publish results to FaceInfoHolder, either inline or on the worker, depending on the measured
 * frame rate. onSurfaceDestroyed stops the worker and releases the texture and EGL objects, so a
 * new onSurfaceCreated is needed before drawing again.
 */
package render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;

import meltavik.best.libfacestickercamera.tools.CameraConfig;

import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.detector.SgFaceInfo;

import app.face.FaceDetector;
import app.face.FaceInfoHolder;
import camera.CameraUtil;
import defaults.FaceMeshBuffers;
import defaults.IntPair;
import image.loader.Size;
import filter.BeautyFilter;
import egl.EglCore;
import egl.EglWindowSurface;
import gl.BufferUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Of the two listener roles, only the preview callback does work; new camera frames are picked up
 * by drawFrame, not by onFrameAvailable.
 */
public class CameraRenderThread extends HandlerThread implements SurfaceTexture.OnFrameAvailableListener,Camera.PreviewCallback {
    /**
     * Receives message 3 from requestDetection; while it is null, onPreviewFrame skips all frame
     * processing.
     */
    private RenderHandler messageListener;
    private EglCore eglCore;
    private EglWindowSurface eglSurface;
    private final Object bufferLock = new Object();
    /**
     * The one callback buffer that is handed back to the camera after each preview frame; once it
     * is null, no buffer is re-added.
     */
    private byte[] previewBuffer;
    private final Object frameLock = new Object();
    /**
     * Set by onSurfaceChanged and resumePreview, cleared by stopPreview and onSurfaceDestroyed; it
     * gates frame processing and requestDetection and is reported to stateListener on each change.
     */
    private boolean previewing = false;
    /**
     * drawFrame forwards frames to RenderThreadManager only while this is set and statsPaused is
     * clear.
     */
    private boolean statsEnabled = false;
    private boolean statsPaused = false;
    /**
     * Refilled from the SurfaceTexture on every drawFrame before its values are snapped.
     */
    private final float[] transformMatrix = new float[16];// 纹理变换矩阵
    private int cameraTextureId;
    private SurfaceTexture cameraTexture;
    private FpsCounter fpsCounter;
    /**
     * Held weakly so this thread does not keep the caller's handler alive; drawFrame posts the FPS
     * to it as message 256.
     */
    private WeakReference<Handler> handlerRef;
    private int previewWidth; //（宽、高交换后的）宽
    private int previewHeight; //   （宽、高交换后的)高
    private int surfaceWidth; // SurfaceView的宽
    private int surfaceHeight; // SurfaceView的高
    private final Object taskLock = new Object();
    // 是否暂停渲染
    private boolean paused = false;
    private final Object stateLock = new Object();
    private int pendingCount = 0;
    /**
     * One-shot flag set by requestCapture and cleared by the next drawFrame, which reads the
     * pixels back.
     */
    private boolean captureRequested = false;
    private volatile String status = "NotInitSuccess";
    /**
     * Passed to RenderManager.setScale and reused as the zoom in enableStats.
     */
    private float beautyLevel = 1.0f;
    private Context context;
    private FaceInfoHolder faceResultHolder;

    /**
     * Cleared after each zoom step, so every step needs a fresh run of movement.
     */
    private double zoomAccumulator = 0; // 累加平移距离

    /**
     * Recomputed on every applyZoomDelta call: screen width / 25, or 36 when no screen size is
     * known.
     */
    private double zoomStep; // 单步最小距离

    private RenderCallback stateListener;
    /**
     * Starts at 0, so detection runs inline until drawFrame has measured 25 fps or more.
     */
    private float frameRate = 0.0f;

    private int viewWidth;
    private int viewHeight;

    /**
     * Only stores the context and the shared result holder; GL and camera setup wait for
     * onSurfaceCreated.
     */
    public CameraRenderThread(Context context,String name) {
        super(name);
        this.context=context;
        faceResultHolder=FaceInfoHolder.getInstance();

    }

    /**
     * Removing pending message 3 before posting a new one at the front leaves at most one such
     * message queued after this call.
     */
    private void requestDetection() {
        if(!previewing||messageListener==null)return;
        messageListener.removeMessages(3);
        messageListener.sendMessageAtFrontOfQueue(messageListener.obtainMessage(3));
    }

    /**
     * GlobalData.previewSize is always stored as {height, width}. The fields swap only for a 90 or
     * 270 orientation: a 1280x720 preview at 90 gives previewWidth 720 and previewHeight 1280.
     * When there is no camera info, the fields keep their old values.
     */
    private void updatePreviewSize() {
        Size previewSize = CameraUtil.getPreviewSize2();
        IntPair info = CameraUtil.getCameraInfo();
        GlobalData.previewSize= new float[]{previewSize.getHeight(),previewSize.getWidth()};
        if(info != null){
            if (info.getSecond() == 90 || info.getSecond() ==270){
                previewWidth = previewSize.getHeight(); //交换 宽高
                previewHeight = previewSize.getWidth();
            } else{
                previewWidth = previewSize.getWidth();
                previewHeight = previewSize.getHeight();
            }
        }
    }
    // 分配缓冲区,并添加预览回调
    private void allocatePreviewBuffer() {
        Size previewSize = CameraUtil.getPreviewSize2();
        // Width × height × 3 / 2; for example, 1280x720 gives 921600 × 3 / 2 = 1382400 bytes.
        int bufferSize = previewSize.getWidth() * previewSize.getHeight() * 3 / 2;
        previewBuffer = new byte[bufferSize];
        CameraUtil.setPreviewCallback(this);
    }


    /**
     * The flag is cleared before the camera stops, so frames still arriving are skipped unless
     * stats are enabled.
     */
    void stopPreview() {
        previewing = false;
        Log.e("camdbg","RenderThread stopPreview");
        CameraUtil.stopPreview();
        if (stateListener != null) {
            stateListener.onStateChanged(previewing);
        }
    }

    void stopStats() {
        RenderThreadManager.getInstance().finish();
        statsEnabled = false;
    }

    /**
     * RenderManager is reset before the new viewport is set, and the preview starts only here,
     * after onSurfaceCreated has bound the camera texture.
     */
    void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        viewWidth = width;
        viewHeight = height;
        RenderManager.getInstance().reset();
        //设置视图大小
        RenderManager.getInstance().setViewport(width, height);

        CameraUtil.startPreview();
        previewing = true;
        if (stateListener != null) {
            stateListener.onStateChanged(previewing);
        }
        CameraUtil.refocus();
    }

    /**
     * Steps must run in this order: the EGL surface is made current before the texture is created
     * and before any GL call. updatePreviewSize must run before setInputSize, which uses the
     * swapped sizes. If the camera fails to open, the queued messages are dropped, the error is
     * reported and setup stops.
     */
    void onSurfaceCreated(SurfaceHolder holder) {
        if (!holder.getSurface().isValid()) {
            return;
        }
        // 直接初始化一些只需要初始化一次的内容
        eglCore = new EglCore(null, 1);
        eglSurface = new EglWindowSurface(eglCore, holder.getSurface(), false);
        eglSurface.makeCurrent();
        // 创建纹理id
        cameraTextureId = BufferUtils.createTexture();
        // 创建SurfaceTexture 与 cameraTextureId 绑定
        if(cameraTexture!=null){
            Log.e("camdbg","RenderThread surfaceCreated   CameraTexture.release");
            cameraTexture.release();
            cameraTexture=null;
        }
        cameraTexture = new SurfaceTexture(cameraTextureId);
        cameraTexture.setOnFrameAvailableListener(this);
        //打开相机
        try{
            CameraUtil.reopenCamera(context,30);
        }catch (Throwable t){
            messageListener.removeCallbacksAndMessages(null);
            if(stateListener!=null)stateListener.onError(t);
            return;
        }
        CameraUtil.bindPreviewTexture(cameraTexture);
        updatePreviewSize();
        // Cleared before the worker starts; otherwise a flag left set by onSurfaceDestroyed would
        // end the new loop at once.
        stopRequested = false;
        Thread st = new Thread(taskRunner);
        st.start();
        //初始化RenderManager
        RenderManager.getInstance().initialize();
        RenderManager.getInstance().setInputSize(previewWidth, previewHeight);
        // 禁用深度
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);
        // 禁用剔除
        GLES30.glDisable(GLES30.GL_CULL_FACE);
        allocatePreviewBuffer();
        createFaceHelper();
    }

    /**
     * Steps run in this order: stop the worker and drop the preview buffer so no buffer is
     * re-added, release RenderManager, then the SurfaceTexture, and the EGL surface before the EGL
     * core.
     */
    void onSurfaceDestroyed() {
        Log.e("camdbg","RenderThread surfaceDestoryed");
        previewing = false;
        if (stateListener != null) {
            stateListener.onStateChanged(previewing);
        }
        if (handlerRef != null) {
            handlerRef.clear();
            handlerRef = null;
        }
        stopRequested = true;
        previewBuffer=null;
        RenderManager.getInstance().release();
        if (cameraTexture != null) {
            Log.e("camdbg","RenderThread surfaceDestoryed   CameraTexture.release");
            cameraTexture.release();
            cameraTexture=null;
        }
        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * Toggles the camera id: 1 becomes 0, and any other id becomes 1. The call is synchronized on
     * this, as closeCamera is, so the two never overlap.
     */
    synchronized void switchCamera() {
        int targetCameraId = 0;
        if (CameraUtil.getCameraId() == 1) {
            targetCameraId = 0;
        } else {
            targetCameraId = 1;
        }
        previewBuffer = CameraUtil.switchCamera(context, targetCameraId, cameraTexture,this,previewBuffer);
    }


    void resumeStats() {
        RenderThreadManager.getInstance().startRender();
        statsPaused = false;
    }

    void pauseStats() {
        RenderThreadManager.getInstance().destroySurface();
        statsPaused = true;
    }


    /************************************ 渲染相关 ****************************************************/
    void drawFrame() {
        // eglSurface and cameraTexture are used without checks below, so drawing is valid only
        // between onSurfaceCreated and onSurfaceDestroyed.
        if (paused) return;
        // 将当前线程的上下文绑定到此surface
        eglSurface.makeCurrent();
        cameraTexture.getTransformMatrix(transformMatrix);

        // 将变换矩阵的元素取整为 -1、0、1
        float[] newMatrix = new float[transformMatrix.length];
        // Snaps each entry: below -0.5 gives -1, from -0.5 up to 0.5 gives 0, and 0.5 or more
        // gives 1, so 0.98 gives 1 and -0.02 gives 0. A NaN matches no branch and keeps the
        // array's default of 0.
        for (int i = 0; i < transformMatrix.length; i++) {
            if (transformMatrix[i] < -0.5) {
                newMatrix[i] = -1f;
            } else if (transformMatrix[i] < 0) {
                newMatrix[i] = 0f;
            } else if (transformMatrix[i] < 0.5) {
                newMatrix[i] = 0f;
            } else if (transformMatrix[i] >= 0.5) {
                newMatrix[i] = 1f;
            }
        }
        RenderManager.getInstance().setTransform(newMatrix);
        bindCameraTexture();

        // Pixels are read before swapBuffers, because the back buffer's contents are not
        // guaranteed after a swap.
        if (captureRequested) {
            captureRequested = false;
            ByteBuffer buffer = eglSurface.readPixels();
            // The last argument is the rotation code of the read-back rows: 0, a half turn.
            frameProcessor.onCapturePreviewListener(
                    buffer,
                    eglSurface.getWidth(), eglSurface.getHeight(),
                    CameraConfig.isPreviewEnabled(),
                    0
            );
        }
        eglSurface.swapBuffers();
        // The stats pipeline is flushed first, then given RenderManager's output texture and the
        // camera frame's timestamp.
        if (statsEnabled && !statsPaused) {
            RenderThreadManager.getInstance().flush();
            int textureId = RenderManager.getInstance().getTextureId();
            RenderThreadManager.getInstance().sendFrameTime(textureId, cameraTexture.getTimestamp());
        }
        // The first call only creates a counter, without a tick. frameRate is refreshed only while
        // the handler is still alive.
        if (fpsCounter != null) {
            fpsCounter.tick();
            if (handlerRef != null && handlerRef.get() != null) {
                handlerRef.get().sendMessage(handlerRef.get().obtainMessage(256, fpsCounter.getFps()));
                frameRate = fpsCounter.getFps();
            }
        } else {
            fpsCounter = new FpsCounter();
            frameRate = fpsCounter.getFps();
        }
        // Latches the next camera frame after drawing, so each draw shows the frame latched by the
        // previous call.
        if(cameraTexture!=null)
            cameraTexture.updateTexImage();
    }



    void processPreviewFrame(final byte[] data) {
        // At 25 fps or more, detection is queued to the task-runner thread so this callback
        // returns quickly; it works on a copy, since the camera refills this buffer once the
        // callback returns it. Below that, it runs inline on the callback thread.
        if (frameRate >= 25) {
            final byte[] frame = data.clone();
            enqueueTask(new Runnable() {
                @Override
                public void run() {
                    Size size;

                    try {
                        size = CameraUtil.getPreviewSize2();
                    } catch (Exception e) {
                        // Without a preview size the frame is dropped, with no result published.
                        return;
                    }
                    int faceCount = BeautyFilter.maxFaces;
                    SgFaceInfo[] faces = FaceDetector.detect(frame, size.getWidth(),
                            size.getHeight(), CameraConfig.isPreviewEnabled(),
                            faceCount);
                    // The mesh buffers are flagged as updated before the new faces are published.
                    FaceMeshBuffers.setUpdated(true);
                    faceResultHolder.setFaces(faces);
                }
            });
            // Posted right after queuing, not after detection ends, so the message may be handled
            // before the results are in.
            requestDetection();
        } else {
            Size size;

            try {
                size = CameraUtil.getPreviewSize2();
            } catch (Exception e) {
                return;
            }
            int faceCount = BeautyFilter.maxFaces;
            SgFaceInfo[] faces = FaceDetector.detect(data, size.getWidth(),
                    size.getHeight(), CameraConfig.isPreviewEnabled(),
                    faceCount);
            FaceMeshBuffers.setUpdated(true);
            faceResultHolder.setFaces(faces);
            requestDetection();
        }
    }


    synchronized void closeCamera() {
        CameraUtil.releaseCamera();
    }



    /*************************************************** 线程间通信 **************************************************/
    boolean stopRequested = false;

    /**
     * Guarded by its own monitor, which taskRunner also uses as its wait object.
     */
    private final Queue<Runnable> taskQueue = new LinkedList<Runnable>();

    /**
     * Runs every queued task while holding the queue lock, so enqueueTask blocks while a detection
     * runs. enqueueTask never calls notify, so a new task can wait up to the 5 ms timeout. An
     * interrupt ends the loop.
     */
    Runnable taskRunner = new Runnable() {

        @Override
        public void run() {

            while (!stopRequested) {
                synchronized (taskQueue) {
                    while (!taskQueue.isEmpty()) {
                        Runnable runnable = taskQueue.poll();
                        runnable.run();
                    }
                    try {
                        taskQueue.wait(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    };

    /**
     * 任务队列
     *
     * @param runnable current runnable instance
     */
    protected void enqueueTask(Runnable runnable) {
        // Appends under the lock; the task runs within about 5 ms, or once the current drain
        // finishes.
        synchronized (taskQueue) {
            taskQueue.add(runnable);
        }
    }

    /************************************ 预览回调  ****************************************************/
    /**
     * 处理一帧预览回调数据
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are processed while previewing or while stats are enabled, and only when a
        // listener is set.
        if (messageListener != null && (previewing || statsEnabled)) {
            processPreviewFrame(data);
        }
        // The buffer is re-added only after processing returns, so the inline path finishes with
        // the data before the camera can refill it.
        if (previewBuffer != null) {
            camera.addCallbackBuffer(previewBuffer);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
        RenderManager.getInstance().setScale(level);
    }
    void setFrameProcessor(FrameProcessor processor) {
        frameProcessor = processor;
    }

    /**
     * A fresh counter restarts the FPS measurement for the new handler.
     */
    void setHandler(android.os.Handler handler) {
        handlerRef = new WeakReference<>(handler);
        fpsCounter = new FpsCounter();
    }
    /**
     * A step fires only when the accumulated movement passes zoomStep. With a 1080 px screen, the
     * step is 43.2, so moves totalling 50 raise zoomIndex by 2. A step that would go below 0 is
     * ignored. One that would pass the maximum sets the zoom to maxZoom without changing
     * zoomIndex.
     */
    void applyZoomDelta(double len) {
        if (CameraUtil.getCamera() == null) return;
        Camera.Parameters parameters = CameraUtil.getCamera().getParameters();
        int maxZoom = parameters.getMaxZoom();
        if (parameters.isZoomSupported()) {
            int del = 0;
            if(GlobalData.screenSize!=null&&GlobalData.screenSize.length>0)
                zoomStep = GlobalData.screenSize[0] / 25f;
            else
                zoomStep = 36f;
            zoomAccumulator += len; // 累加移动距离
            if (zoomAccumulator > zoomStep) { // 向上移动距离
                del = 2; // 放大
                zoomAccumulator = 0;// 累积向上移动清空
            }
            if (zoomAccumulator < -zoomStep) { // 向下移动距离
                del = -2;
                zoomAccumulator = 0; // 累积向下移动清空
            }
            if ((zoomIndex + del >= 0) && (zoomIndex + del <= maxZoom)) {
                parameters.setZoom(zoomIndex + del);
                zoomIndex += del;
                CameraUtil.getCamera().setParameters(parameters);
            } else if (zoomIndex + del > maxZoom) {
                parameters.setZoom(maxZoom);
                CameraUtil.getCamera().setParameters(parameters);
            }
        }
    }
    /**
     * Restarts the preview only while a SurfaceTexture exists, that is, after onSurfaceCreated and
     * before onSurfaceDestroyed; the paused flag is cleared in either case.
     */
    void resumePreview() {
        paused = false;
        Log.e("camtime","Camera onResume-----RenderThread-----startPreview");
        if (cameraTexture != null) {
            RenderManager.getInstance().reset();
            allocatePreviewBuffer();
            CameraUtil.startPreview();
            previewing = true;
            if (stateListener != null) {
                stateListener.onStateChanged(previewing);
            }
        }
        Log.e("camtime","Camera onResume-----RenderThread-----startPreview end");

    }

    /**
     * The stats renderer is configured only when EGL is up and the preview is running, but the
     * flag is set in every case.
     */
    void enableStats() {
        if (eglCore != null && previewing) {
            RenderThreadManager.getInstance().setOffset(surfaceWidth, surfaceHeight);
            RenderThreadManager.getInstance().setSize(surfaceWidth, surfaceHeight);
            RenderThreadManager.getInstance().setZoom(beautyLevel);
            RenderThreadManager.getInstance().setViewport(viewWidth, viewHeight);
            RenderThreadManager.getInstance().setEglContext(eglCore.getEglContext());
        }
        statsEnabled = true;
    }

    /***************************************************** 变量 *************************************/
    private FrameProcessor frameProcessor;

    /**
     * Built at the end of onSurfaceCreated from the stored context.
     */
    private BeautyFilter faceHelper;

    /**
     * Kept locally from 0 rather than read back from the camera.
     */
    private int zoomIndex = 0;

    /********************************************** 绘制 **********************************************/
    private void bindCameraTexture() {
        RenderManager.getInstance().drawFrame(cameraTextureId);

    }

    /********************************************** 创建滤镜 **********************************************/
    private void createFaceHelper(){
        faceHelper = new BeautyFilter(context);

    }
    /******************************************** 控制选项 **********************************************/
    void requestCapture() {
        captureRequested = true;
    }

    void setFilterIndex(int index) {
        RenderManager.getInstance().setMode(index);
    }


    void setFlashEnabled(boolean enabled) {
        CameraUtil.setTorch(enabled);
    }

    void setFlashMode(String mode) {
        CameraUtil.setFlashMode(mode);
    }

    /**
     * Sets no viewport; the four sizes go to CameraUtil.tapToFocus.
     */
    void setViewport(int width, int height, int surfaceWidth, int surfaceHeight) {
        CameraUtil.tapToFocus(width, height, surfaceWidth, surfaceHeight);
    }

    public void setMessageListener(RenderHandler messageListener) {
        this.messageListener = messageListener;
    }

    void setStateListener(RenderCallback stateListener) {
        this.stateListener = stateListener;
    }
}
