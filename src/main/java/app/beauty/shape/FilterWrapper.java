package app.beauty.shape;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import t3.MakeupFilter;

/**
 * A set of makeup filters found in the registry, handed out as one filter for a single pass.
 */
public class FilterWrapper {
    private final List<MakeupFilter> filters;

    public FilterWrapper(List<MakeupFilter> filters) {
        this.filters = filters;
    }

    public boolean isEmpty() {
        return filters.isEmpty();
    }

    /**
     * Copies of the filters chained into one: each draws the previous one's output.
     */
    public GPUImageFilter copyFilter() {
        List<GPUImageFilter> copies = new ArrayList<>();
        for (MakeupFilter filter : filters) {
            copies.add(filter.copy());
        }
        return copies.size() == 1 ? copies.get(0) : new Chain(copies);
    }

    /**
     * Draws its filters one after the other through frame buffers, keeping each intermediate
     * result in the input's layout and using the given texture coordinates only in the last
     * pass, so masks stay aligned with the photo in every pass.
     */
    static class Chain extends GPUImageFilter {
        private final List<GPUImageFilter> filters;
        private final FloatBuffer fullCube = toBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        private final FloatBuffer sameLayout = toBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
        private int[] frameBuffers;
        private int[] textures;

        Chain(List<GPUImageFilter> filters) {
            this.filters = filters;
        }

        @Override
        public void onInit() {
            super.onInit();
            for (GPUImageFilter filter : filters) {
                filter.ifNeedInit();
            }
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            deleteBuffers();
            int count = Math.max(0, filters.size() - 1);
            frameBuffers = new int[count];
            textures = new int[count];
            GLES20.glGenFramebuffers(count, frameBuffers, 0);
            GLES20.glGenTextures(count, textures, 0);
            for (int i = 0; i < count; i++) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, textures[i], 0);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            for (GPUImageFilter filter : filters) {
                filter.onOutputSizeChanged(width, height);
            }
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            runPendingOnDrawTasks();
            int input = textureId;
            for (int i = 0; i < filters.size(); i++) {
                boolean last = i == filters.size() - 1;
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, last ? 0 : frameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                filters.get(i).onDraw(input, last ? cubeBuffer : fullCube, last ? textureBuffer : sameLayout);
                if (!last) {
                    input = textures[i];
                }
            }
        }

        @Override
        public void onDestroy() {
            deleteBuffers();
            for (GPUImageFilter filter : filters) {
                filter.destroy();
            }
            super.onDestroy();
        }

        private static FloatBuffer toBuffer(float[] values) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }

        private void deleteBuffers() {
            if (frameBuffers != null) {
                GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
                GLES20.glDeleteTextures(textures.length, textures, 0);
                frameBuffers = null;
            }
        }
    }
}
