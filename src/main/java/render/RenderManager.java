/*
 * Singleton that owns the GL drawing chain for camera frames. Each drawFrame first runs queued
 * tasks, then passes the input texture through a face filter, a filter group and finally a ratio
 * overlay that draws into the current viewport. Filter-group swaps, replacements and destructions
 * may be queued from any thread and run at the start of the next drawFrame, so their GL work
 * happens on the drawing thread. initialize must run before drawFrame, setInputSize pushes sizes
 * through the three stages, and release destroys the filters and buffers.
 */
package render;

import android.opengl.GLES30;

import meltavik.best.libfacestickercamera.type.GLFilterType;
import com.miribex.libbeautycommon.render.BeautyGPUImage.ScaleType;
import meltavik.best.libfacestickercamera.view.BeautyViewListener;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;
import com.obvivex.libbeautycommon.filter.GPUFilterGroup;

import app.makeup.FilterChainManager;

import gl.filter.DisplayRatioFilter;

import n.FaceFilter;

import camera.CameraUtil;

import glutil.GeometryData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public final class RenderManager {
    private static RenderManager instance;

    /**
     * The three stages, applied in this order by drawFrame; each is skipped while null.
     */
    private FaceFilter faceFilter;
    private GPUFilterGroup filterGroup;
    private DisplayRatioFilter overlayFilter;
    /**
     * setInputSize fills the preview size and sets the output size equal to it; a viewport width
     * above zero overrides the output size for the final draw.
     */
    private int previewWidth, previewHeight;
    private int outputWidth, outputHeight;
    private int viewportWidth, viewportHeight;
    private int textureId;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    static private Object lock = new Object();
    /**
     * Work posted by queueRunnable and drained by runPending under the queue's own lock; null
     * until initialize.
     */
    protected LinkedList<Runnable> taskQueue;
    /**
     * Display ratio for the overlay, applied only when greater than zero, so the default 0 leaves
     * the overlay's ratio as it was.
     */
    private float scale;

    private ScaleType scaleType = ScaleType.CENTER_CROP;

    /**
     * Creates the instance on the first call and returns that same one afterward.
     */
    public static RenderManager getInstance() {
        if (instance == null) {
            instance = new RenderManager();
        }
        return instance;
    }

    private RenderManager() {
    }

    private void initBuffers() {
        float[] vertices = GeometryData.CUBE_VERTICES;
        // Direct, native-order buffers with 4 bytes per float are what GL reads vertex data from;
        // position(0) after put rewinds each buffer so drawing starts at its first element.
        vertexBuffer = ByteBuffer
                .allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(vertices).position(0);
        texCoordBuffer = ByteBuffer
                .allocateDirect(GeometryData.getTextureCoords().length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer.put(GeometryData.getTextureCoords()).position(0);
    }

    private void initFilters() {
        faceFilter = new FaceFilter();
        // The overlay is made from the NONE filter type and cast, so FilterFactory has to return a
        // DisplayRatioFilter for that type or the cast throws.
        overlayFilter = (DisplayRatioFilter) FilterFactory.createFilter(GLFilterType.NONE);

        // The group comes from FilterChainManager's shared instance and is initialized here,
        // before any size is set on it.
        filterGroup = FilterChainManager.Companion.getInstance().getChainFilterGroup();
        filterGroup.init();
    }

    private void releaseBuffers() {
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }
        if (texCoordBuffer != null) {
            texCoordBuffer.clear();
            texCoordBuffer = null;
        }
    }

    private void destroyFilters() {
        if (faceFilter != null) {
            faceFilter.destroy();
            faceFilter = null;
        }
        if (filterGroup != null) {
            filterGroup.destroy();
            filterGroup = null;
        }
        if (overlayFilter != null) {
            overlayFilter.destroy();
            overlayFilter = null;
        }
    }

    public void setViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    public void setTransform(float[] matrix) {
        if (faceFilter != null) {
            faceFilter.setTransform(matrix);
        }
    }

    public void reset() {
        if (faceFilter != null) {
            faceFilter.reset();
        }
    }

    public void drawFrame(int textureId) {

        // Queued filter changes run first so this frame already draws with them.
        runPending();

        new StringBuilder()
                .append("RenderManager drawFrame textureId: ")
                .append(textureId)
                .append("  time:")
                .append(System.currentTimeMillis());

        this.textureId = textureId;
        if (faceFilter != null) {
            // Each stage returns the texture it drew into, which becomes the next stage's input;
            // getTextureId reports the last one stored.
            this.textureId = faceFilter.process(textureId);
        }


        boolean flipHorizontal=false;

        // Flip is true only when the group actually drew and the display orientation is 270; with
        // orientation 90, for example, flip stays false even when filters are present.
        if (this.filterGroup != null && this.filterGroup.getFilters().size() > 0) {
            flipHorizontal=true;
            this.textureId = this.filterGroup.onDraw(this.textureId,vertexBuffer,texCoordBuffer);
        }
        if(CameraUtil.getDisplayOrientation() != 270){
            flipHorizontal=false;
        }




        if (overlayFilter != null) {

            if (scale > 0) {
                overlayFilter.setDisplayRatio(scale);
            }
            // Only the width is tested: a viewport width above zero selects the viewport,
            // otherwise the output size (the preview size) is used, even if a viewport height was
            // set.
            if (viewportWidth > 0) {
                GLES30.glViewport(0, 0, viewportWidth, viewportHeight);
            } else {
                GLES30.glViewport(0, 0, outputWidth, outputHeight);
            }

            overlayFilter.drawFrame(this.textureId,flipHorizontal);
        }

    }


    public void release() {
        destroyFilters();
        releaseBuffers();
    }


    /**
     * Each stage learns the new size here; a group created later gets sizes only through
     * recreateFilterGroup or rebuildFilters, which re-apply the stored values.
     */
    public void setInputSize(int inputWidth, int inputHeight) {

        new StringBuilder().append("修改渲染Texture的大小 onInputSizeChanged  PreviewSize  width：")
                .append(inputWidth).append(" height:").append(inputHeight);

        previewWidth = inputWidth;
        previewHeight = inputHeight;
        // The chain draws at the preview's size; the overlay scales it to the viewport.
        outputWidth = inputWidth;
        outputHeight = inputHeight;

        if (faceFilter != null) {
            faceFilter.onInputSizeChanged(inputWidth, inputHeight);
            faceFilter.setSize(previewWidth, previewHeight);
        }

        if (filterGroup != null) {
            filterGroup.onInputSizeChanged(inputWidth, inputHeight);
            filterGroup.onOutputSizeChanged(outputWidth, outputHeight);
        }
        if (overlayFilter != null) {
            overlayFilter.onInputSizeChanged(inputWidth, inputHeight);
        }

    }


    public void initialize() {

        // A fresh queue drops any tasks posted before this call, and old filters and buffers are
        // destroyed before new ones are made, so a second initialize does not keep the earlier GL
        // objects.
        taskQueue = new LinkedList<Runnable>();


        destroyFilters();
        releaseBuffers();
        initBuffers();
        initFilters();
    }

    protected void queueRunnable(Runnable runnable) {
        // Before initialize the queue is null and the task is dropped.
        if(taskQueue!=null) {
            synchronized (taskQueue) {
                taskQueue.addLast(runnable);
            }
        }
    }

    protected void runPending() {
        // Tasks run while the queue lock is held; the lock is reentrant, so a task that queues
        // another one is drained in the same call. The queue must exist, so initialize has to come
        // first.
        synchronized (taskQueue) {
            while (!taskQueue.isEmpty()) {
                taskQueue.removeFirst().run();
            }
        }
    }

    public void setFilter(GPUDrawFilter newFilter, Class<? extends GPUDrawFilter> replacedType) {
        final GPUDrawFilter filter = newFilter;
        final Class<? extends GPUDrawFilter> type = replacedType;
        queueRunnable(new Runnable() {
            @Override
            public void run() {
                // The group is looked up when the task runs, so the change applies to whatever
                // group is current at that frame, including one made by a rebuild queued earlier.
                getFilterGroup().replaceFilter(filter, type);
            }
        });
    }

    public void destroyFilter(GPUDrawFilter filter) {
        final GPUDrawFilter tempFilter = filter;
        queueRunnable(new Runnable() {
            @Override
            public void run() {
                // Destruction is deferred to the drawing thread at the next frame.
                tempFilter.destroy();
            }
        });
    }

    public GPUFilterGroup getFilterGroup() {
        return filterGroup;
    }

    public int getTextureId() {
        return textureId;
    }

    public void setMode(int mode) {
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void recreateFilterGroup() {
        queueRunnable(new Runnable() {
            @Override
            public void run() {
                // The old group is destroyed before a new one is fetched, and the stored preview
                // and output sizes are re-applied because the new group has not seen them.
                filterGroup.destroy();
                filterGroup = null;
                filterGroup = FilterChainManager.Companion.getInstance().getChainFilterGroup();

                filterGroup.init();
                filterGroup.onInputSizeChanged(previewWidth, previewHeight);
                filterGroup.onOutputSizeChanged(outputWidth, outputHeight);
            }
        });
    }

    public void rebuildFilters(final BeautyViewListener loading) {
        queueRunnable(new Runnable() {
            @Override
            public void run() {
                filterGroup.destroy();
                filterGroup = null;
                filterGroup = FilterChainManager.Companion.getInstance().getChainFilterGroup();

                filterGroup.init();
                filterGroup.onInputSizeChanged(previewWidth, previewHeight);
                filterGroup.onOutputSizeChanged(outputWidth, outputHeight);

                // The loading listener is dismissed only after the rebuilt group is ready, on the
                // drawing thread; null is allowed.
                if (loading != null) {

                    loading.dismissLoading();
                }
            }
        });
    }

    public void selectFilter(final Class<? extends GPUDrawFilter> type) {
        queueRunnable(new Runnable() {
            @Override
            public void run() {
                // Deferred like the other group changes, and it uses the group current at run
                // time.
                getFilterGroup().selectFilter(type);
            }
        });
    }

}
